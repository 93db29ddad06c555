/*
 * Binds an OnboardingEntity into an upsert on the onboarding table, replacing any row with the
 * same key. type and shown are always bound, while the JSON may be NULL.
 */
package app.dao

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement
import app.room.entity.OnboardingEntity

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
internal class OnboardingInsertAdapter : EntityInsertAdapter<OnboardingEntity>() {
  protected override fun createQuery(): String = "INSERT OR REPLACE INTO `onboarding` (`type`,`is_shown`,`onboarding_json`) VALUES (?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: OnboardingEntity) {
    statement.bindText(1, entity.type)
    // shown is converted with toLong and bound as a 64-bit integer.
    statement.bindLong(2, entity.shown.toLong())
    val _tmpOnboardingJson: String? = entity.onboardingJson
    if (_tmpOnboardingJson == null) {
      statement.bindNull(3)
    } else {
      statement.bindText(3, _tmpOnboardingJson)
    }
  }
}
