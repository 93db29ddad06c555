package app.di.providers;

import com.priravik.core.database.room.AppDatabase;

import app.dao.Pipeline;
import provision.core.d_2;
import provision.core.e_2;

public final class DriverDaoProvider implements e_2 {
  /**
   * Supplies the Pipeline of the given database, passed through d_2.c.
   */
  public static Pipeline provideDriverDao(AppDatabase database) {
    return d_2.c(DatabaseDaos.INSTANCE.pipeline(database));
  }
}
