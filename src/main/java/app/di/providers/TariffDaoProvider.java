package app.di.providers;

import com.priravik.core.database.room.AppDatabase;

import app.dao.PushMessageStore;
import provision.core.d_2;
import provision.core.e_2;

public final class TariffDaoProvider implements e_2 {
  /**
   * Supplies the PushMessageStore of the given database, passed through d_2.c.
   */
  public static PushMessageStore provideTariffDao(AppDatabase database) {
    return d_2.c(DatabaseDaos.INSTANCE.pushMessageStore(database));
  }
}
