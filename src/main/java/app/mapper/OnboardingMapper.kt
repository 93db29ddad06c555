package app.mapper

import app.entity.OnboardingEntity
import app.room.entity.OnboardingEntity as OnboardingRoomEntity

/** Maps a stored onboarding row to the data-layer entity and back. */
object OnboardingMapper {
    fun toModel(entity: OnboardingRoomEntity): OnboardingEntity =
        OnboardingEntity(type = entity.type, isShown = entity.shown, onboardingJson = entity.onboardingJson)

    fun toEntity(entity: OnboardingEntity): OnboardingRoomEntity =
        OnboardingRoomEntity(type = entity.type, shown = entity.isShown, onboardingJson = entity.onboardingJson)
}
