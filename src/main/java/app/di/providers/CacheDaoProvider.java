package app.di.providers;

import com.priravik.core.database.room.AppDatabase;

import app.dao.FavoriteDao;
import provision.core.Preconditions;

public final class CacheDaoProvider {
  /**
   * Supplies the FavoriteDao of the given database, passed through Preconditions.requireProvided.
   */
  public static FavoriteDao provideCacheDao(AppDatabase database) {
    return Preconditions.requireProvided(DatabaseDaos.INSTANCE.favoriteDao(database));
  }
}
