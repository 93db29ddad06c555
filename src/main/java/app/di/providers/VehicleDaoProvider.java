package app.di.providers;

import com.priravik.core.database.room.AppDatabase;

import app.dao.TariffDao;
import provision.core.d_2;
import provision.core.e_2;

public final class VehicleDaoProvider implements e_2 {
  /**
   * Supplies the TariffDao of the given database, passed through d_2.c.
   */
  public static TariffDao provideVehicleDao(AppDatabase database) {
    return d_2.c(DatabaseDaos.INSTANCE.tariffDao(database));
  }
}
