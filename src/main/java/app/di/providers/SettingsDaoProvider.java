package app.di.providers;

import com.priravik.core.database.room.AppDatabase;

import app.dao.TripDao;
import provision.core.Preconditions;

public final class SettingsDaoProvider {
  /**
   * Supplies the TripDao of the given database, passed through Preconditions.requireProvided.
   */
  public static TripDao provideSettingsDao(AppDatabase database) {
    return Preconditions.requireProvided(DatabaseDaos.INSTANCE.tripDao(database));
  }
}
