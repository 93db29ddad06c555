package app.di.providers;

import com.priravik.core.database.room.AppDatabase;

import app.dao.PushMessageDao;
import provision.core.d_2;
import provision.core.e_2;

public final class ZoneDaoProvider implements e_2 {
  /**
   * Supplies the PushMessageDao of the given database, passed through d_2.c.
   */
  public static PushMessageDao provideZoneDao(AppDatabase database) {
    return d_2.c(DatabaseDaos.INSTANCE.pushMessageDao(database));
  }
}
