package app.di.providers;

import com.priravik.core.database.room.AppDatabase;

import app.dao.CityDao;
import provision.core.Preconditions;

public final class RouteDaoProvider {
  /**
   * Supplies the CityDao of the given database, passed through Preconditions.requireProvided.
   */
  public static CityDao provideRouteDao(AppDatabase database) {
    return Preconditions.requireProvided(DatabaseDaos.INSTANCE.cityDao(database));
  }
}
