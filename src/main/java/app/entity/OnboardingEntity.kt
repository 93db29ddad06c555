/*
 * Room table "onboarding" keyed by type, holding a shown flag stored as an Int and an optional
 * JSON payload.
 */
package app.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "onboarding")
data class OnboardingEntity(
    @PrimaryKey
    val type: String = "",

    @ColumnInfo(name = "is_shown")
    val isShown: Int = 0,

    @ColumnInfo(name = "onboarding_json")
    val onboardingJson: String? = null
)
