package app.di.providers;

import com.priravik.core.database.room.AppDatabase;

import app.dao.SessionDao;
import provision.core.d_2;
import provision.core.e_2;

public final class AddressDaoProvider implements e_2 {
  /**
   * Supplies the SessionDao of the given database, passed through d_2.c.
   */
  public static SessionDao provideAddressDao(AppDatabase database) {
    return d_2.c(DatabaseDaos.INSTANCE.sessionDao(database));
  }
}
