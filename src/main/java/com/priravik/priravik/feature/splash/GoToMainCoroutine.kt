/*
 * Starts the next screen through splashRouter and marks navgated. One branch forwards the launch
 * intent's data, action and extras; the other requests main navigation and passes the user's
 * pointA, if any.
 */
package com.priravik.priravik.feature.splash

import android.content.Intent
import mapping.toModel
import kotlin.jvm.internal.Ref

internal suspend fun SplashScreen.goToMainScreen(
    hasClientFlag: Ref.BooleanRef,
    navigateToMain: Boolean,
    mainIntent: Intent,
    firstRef: Ref.BooleanRef
) {
    // Only a cleared client flag with navigateToMain true takes the else branch.
    if (hasClientFlag.element || !navigateToMain) {
        intent?.data?.let { data ->
            mainIntent.data = data
        }
        // An empty action is skipped, so mainIntent keeps its own.
        if (!intent?.action.isNullOrEmpty()) {
            mainIntent.action = intent?.action
        }
        mainIntent.putExtras(intent)
        mainIntent.putExtra("extraCheckCityIfNeeded", firstRef.element)
        mainIntent.putExtra("extraOverrideAnimation", true)
        val coreIntent = splashRouter.buildNextIntent(mainIntent, this)
        startActivity(coreIntent)
        navgated = true
    } else {
        mainIntent.putExtra("extraNavigateToMain", true)
        mainIntent.putExtra("extraPointIndex", 0)
        mainIntent.putExtra("extraShowTelbeVex", true)
        val currentUser = userRepository.getUser()
        currentUser?.pointA?.let { pointA ->
            mainIntent.putExtra("extraPreviousAddress", pointA.toModel())
        }
        val coreIntent = splashRouter.buildNextIntent(mainIntent, this)
        startActivity(coreIntent)
        navgated = true
    }
}
