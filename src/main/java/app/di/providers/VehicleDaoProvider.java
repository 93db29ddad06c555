package app.di.providers;

import com.priravik.core.database.room.AppDatabase;

import app.dao.TariffDao;
import provision.core.Preconditions;

public final class VehicleDaoProvider {
  /**
   * Supplies the TariffDao of the given database, passed through Preconditions.requireProvided.
   */
  public static TariffDao provideVehicleDao(AppDatabase database) {
    return Preconditions.requireProvided(DatabaseDaos.INSTANCE.tariffDao(database));
  }
}
