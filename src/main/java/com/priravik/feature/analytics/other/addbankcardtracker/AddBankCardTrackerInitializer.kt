/*
 * Sends one analytics event whenever an authorized user's payment methods come to hold more bank
 * cards than in the previous emission. App Startup calls create, which reads the dependencies from
 * the Hilt singleton graph through an entry point. It then launches a coroutine on the shared
 * scope and returns at once. The flow keeps running for as long as that scope lives.
 */
package com.priravik.feature.analytics.other.addbankcardtracker

import android.content.Context
import androidx.startup.Initializer
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import app.linkitems.Result
import analytics2.AnalyticsEvent2
import analytics2.EventHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import app.payment.usecase.GetPaymentMethodsUseCase
import app.payment.usecase.PaymentMethodSelector
import dagger.hilt.android.EntryPointAccessors
import app.text.withPrevious
import auth.login.IsAuthorizedUseCase

internal class AddBankCardTrackerInitializer : Initializer<Unit> {
    override fun create(context: Context) {
        trackAddBankCard(context)
    }

    /**
     * An empty list means App Startup runs this initializer without ordering it after any other
     * initializer.
     */
    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()

    fun trackAddBankCard(context: Context) {
        val hiltEntryPoint =
            EntryPointAccessors.fromApplication(context, AddBankCardTrackerDependencies::class.java)
        // launchIn(this) collects in this launched coroutine, so collection is its child and stops
        // when the shared scope is cancelled.
        hiltEntryPoint.scope.launch(Dispatchers.Default) {
            // Reports an added card when the cards of an authorized user's own current method grow in number
            hiltEntryPoint.cardRepository.getPaymentMethods().withPrevious().onEach { (prev, current) ->
                if (!hiltEntryPoint.abTestSource.isAuthorized()) return@onEach

                // Any non-success selection becomes null; if either side is null, no event is sent
                // for that pair.
                val prevPaymentMethods =
                    when (val result = hiltEntryPoint.cardMapper.selectPaymentMethod(prev)) {
                        is Result.Success -> result.data
                        else -> null
                    }

                val currentPaymentMethods =
                    when (val result = hiltEntryPoint.cardMapper.selectPaymentMethod(current)) {
                        is Result.Success -> result.data
                        else -> null
                    }

                // Only a strict rise counts: one card then two sends one event, while two then
                // two, or two then one, sends nothing.
                if (prevPaymentMethods != null && currentPaymentMethods != null &&
                    prevPaymentMethods.bankCards.size < currentPaymentMethods.bankCards.size
                ) {
                    hiltEntryPoint.analyticsTracker.onEvent(AnalyticsEvent2("sPayAdd"))
                }
            }.launchIn(this)
        }
    }

    @EntryPoint
    @InstallIn(SingletonComponent::class)
    internal interface AddBankCardTrackerDependencies {
        val cardRepository: GetPaymentMethodsUseCase
        val cardMapper: PaymentMethodSelector
        val analyticsTracker: EventHandler
        val scope: CoroutineScope
        val abTestSource: IsAuthorizedUseCase
    }
}
