package app.di.providers;

import com.priravik.core.database.room.AppDatabase;

import app.dao.TripDao;
import provision.core.d_2;
import provision.core.e_2;

public final class SettingsDaoProvider implements e_2 {
  /**
   * Supplies the TripDao of the given database, passed through d_2.c.
   */
  public static TripDao provideSettingsDao(AppDatabase database) {
    return d_2.c(DatabaseDaos.INSTANCE.tripDao(database));
  }
}
