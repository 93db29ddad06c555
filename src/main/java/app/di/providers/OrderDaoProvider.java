package app.di.providers;

import com.priravik.core.database.room.AppDatabase;

import app.dao.IdentityDao;
import provision.core.d_2;
import provision.core.e_2;

public final class OrderDaoProvider implements e_2 {
  /**
   * Supplies the IdentityDao of the given database, passed through d_2.c.
   */
  public static IdentityDao provideOrderDao(AppDatabase database) {
    return d_2.c(DatabaseDaos.INSTANCE.identityDao(database));
  }
}
