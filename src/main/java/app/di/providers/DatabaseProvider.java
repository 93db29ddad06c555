package app.di.providers;

import android.content.Context;

import com.priravik.core.database.room.AppDatabase;

import java.util.Set;

import provision.core.Preconditions;
import androidx.room.migration.Migration;

/**
 * Builds AppDatabase from the given migrations and context, then passes the result through
 * Preconditions.requireProvided.
 */
public final class DatabaseProvider {
  public static AppDatabase provideAppDatabase(Set<Migration> migrations, Context context) {
    return Preconditions.requireProvided(DatabaseDaos.INSTANCE.appDatabase(migrations, context));
  }
}
