package app.di.providers;

import com.priravik.core.database.room.AppDatabase;

import app.dao.FavoriteDao;
import provision.core.d_2;
import provision.core.e_2;

public final class CacheDaoProvider implements e_2 {
  /**
   * Supplies the FavoriteDao of the given database, passed through d_2.c.
   */
  public static FavoriteDao provideCacheDao(AppDatabase database) {
    return d_2.c(DatabaseDaos.INSTANCE.favoriteDao(database));
  }
}
