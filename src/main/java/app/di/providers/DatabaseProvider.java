package app.di.providers;

import android.content.Context;

import com.priravik.core.database.room.AppDatabase;

import java.util.Set;

import provision.core.d_2;
import provision.core.e_2;
import migration.b_2;

/**
 * Builds AppDatabase from the given migrations and context, then passes the result through d_2.c.
 */
public final class DatabaseProvider implements e_2 {
  public static AppDatabase provideAppDatabase(Set<b_2> migrations, Context context) {
    return d_2.c(DatabaseDaos.INSTANCE.appDatabase(migrations, context));
  }
}
