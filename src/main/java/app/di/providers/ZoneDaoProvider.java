package app.di.providers;

import com.priravik.core.database.room.AppDatabase;

import app.dao.PushMessageDao;
import provision.core.Preconditions;

public final class ZoneDaoProvider {
  /**
   * Supplies the PushMessageDao of the given database, passed through Preconditions.requireProvided.
   */
  public static PushMessageDao provideZoneDao(AppDatabase database) {
    return Preconditions.requireProvided(DatabaseDaos.INSTANCE.pushMessageDao(database));
  }
}
