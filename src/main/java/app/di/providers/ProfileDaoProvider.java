package app.di.providers;

import com.priravik.core.database.room.AppDatabase;

import app.dao.ExpiringEventDao;
import provision.core.Preconditions;

public final class ProfileDaoProvider {
  /**
   * Supplies the ExpiringEventDao of the given database, passed through Preconditions.requireProvided.
   */
  public static ExpiringEventDao provideProfileDao(AppDatabase database) {
    return Preconditions.requireProvided(DatabaseDaos.INSTANCE.expiringEventDao(database));
  }
}
