package app.di.providers;

import com.priravik.core.database.room.AppDatabase;

import app.dao.PushMessageStore;
import provision.core.Preconditions;

public final class TariffDaoProvider {
  /**
   * Supplies the PushMessageStore of the given database, passed through Preconditions.requireProvided.
   */
  public static PushMessageStore provideTariffDao(AppDatabase database) {
    return Preconditions.requireProvided(DatabaseDaos.INSTANCE.pushMessageStore(database));
  }
}
