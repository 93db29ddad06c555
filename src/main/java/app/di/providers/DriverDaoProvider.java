package app.di.providers;

import com.priravik.core.database.room.AppDatabase;

import app.dao.Pipeline;
import provision.core.Preconditions;

public final class DriverDaoProvider {
  /**
   * Supplies the Pipeline of the given database, passed through Preconditions.requireProvided.
   */
  public static Pipeline provideDriverDao(AppDatabase database) {
    return Preconditions.requireProvided(DatabaseDaos.INSTANCE.pipeline(database));
  }
}
