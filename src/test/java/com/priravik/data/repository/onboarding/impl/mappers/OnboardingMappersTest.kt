/*
 * Checks that the onboarding mappers turn OnboardingDto into OnboardingEntity and back. isShown is
 * stored as 1 or 0. A missing or unparsable onboardingJson reads back as a default OnboardingDto
 * instead of throwing.
 */
package com.priravik.data.repository.onboarding.impl.mappers

import app.entity.OnboardingEntity
import app.onboarding.model.OnboardingDto
import org.junit.Assert.assertEquals
import org.junit.Test

class OnboardingMappersTest {

    @Test
    fun onboardingSurvivesTheRoundTripThroughItsStoredJson() {
        val dto = OnboardingDto(type = "promo", title = "T", buttonUrl = "https://x", isShown = true)

        val entity = dto.toEntity()

        assertEquals("promo", entity.type)
        // true is stored as 1; the last assertion in the next test shows false stored as 0.
        assertEquals(1, entity.isShown)
        assertEquals(dto, entity.toModel())
    }

    @Test
    fun missingOrBrokenJsonGivesAnEmptyOnboarding() {
        assertEquals(OnboardingDto(), OnboardingEntity(type = "a").toModel())
        assertEquals(OnboardingDto(), OnboardingEntity(type = "a", onboardingJson = "{not json").toModel())
        assertEquals(0, OnboardingDto(type = "b").toEntity().isShown)
    }
}
