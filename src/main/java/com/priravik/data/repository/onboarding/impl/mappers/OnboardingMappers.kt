/*
 * Converts onboarding data between the stored entity and the DTO as Gson JSON, falling back to a
 * default object whenever conversion fails.
 */
package com.priravik.data.repository.onboarding.impl.mappers

import app.entity.OnboardingEntity
import app.onboarding.model.OnboardingDto
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

internal fun OnboardingEntity.toModel(): OnboardingDto = runCatching {
    // Missing or empty JSON, a null parse result and any thrown error all give a default
    // OnboardingDto.
    if (onboardingJson.isNullOrEmpty()) OnboardingDto()
    else Gson().fromJson(onboardingJson, object : TypeToken<OnboardingDto>() {}.type) ?: OnboardingDto()
}.getOrElse { OnboardingDto() }

internal fun OnboardingDto.toEntity(): OnboardingEntity = runCatching {
    OnboardingEntity(
        type = type ?: "",
        isShown = if (isShown == true) 1 else 0,
        onboardingJson = Gson().toJson(this),
    )
}.getOrElse { OnboardingEntity() }
