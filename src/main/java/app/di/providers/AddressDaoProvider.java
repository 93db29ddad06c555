package app.di.providers;

import com.priravik.core.database.room.AppDatabase;

import app.dao.SessionDao;
import provision.core.Preconditions;

public final class AddressDaoProvider {
  /**
   * Supplies the SessionDao of the given database, passed through Preconditions.requireProvided.
   */
  public static SessionDao provideAddressDao(AppDatabase database) {
    return Preconditions.requireProvided(DatabaseDaos.INSTANCE.sessionDao(database));
  }
}
