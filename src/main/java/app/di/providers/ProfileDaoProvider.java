package app.di.providers;

import com.priravik.core.database.room.AppDatabase;

import app.dao.ExpiringEventDao;
import provision.core.d_2;
import provision.core.e_2;

public final class ProfileDaoProvider implements e_2 {
  /**
   * Supplies the ExpiringEventDao of the given database, passed through d_2.c.
   */
  public static ExpiringEventDao provideProfileDao(AppDatabase database) {
    return d_2.c(DatabaseDaos.INSTANCE.expiringEventDao(database));
  }
}
