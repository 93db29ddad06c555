package app.di.providers;

import com.priravik.core.database.room.AppDatabase;

import app.dao.CityDao;
import provision.core.d_2;
import provision.core.e_2;

public final class RouteDaoProvider implements e_2 {
  /**
   * Supplies the CityDao of the given database, passed through d_2.c.
   */
  public static CityDao provideRouteDao(AppDatabase database) {
    return d_2.c(DatabaseDaos.INSTANCE.cityDao(database));
  }
}
