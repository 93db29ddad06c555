package app.di.providers;

import com.priravik.core.database.room.AppDatabase;

import app.dao.IdentityDao;
import provision.core.Preconditions;

public final class OrderDaoProvider {
  /**
   * Supplies the IdentityDao of the given database, passed through Preconditions.requireProvided.
   */
  public static IdentityDao provideOrderDao(AppDatabase database) {
    return Preconditions.requireProvided(DatabaseDaos.INSTANCE.identityDao(database));
  }
}
