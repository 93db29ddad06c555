package com.priravik.tools.device

import android.annotation.SuppressLint
import android.content.Context
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager

/**
 * Gives the SIM information of the device: how many SIM cards are active.
 */
object SimManagerFactory {

    @JvmStatic
    fun getInstance(context: Context): SimManager = SimManager(context.applicationContext ?: context)

    class SimManager(private val context: Context) {
        /**
         * Active subscriptions when the phone-state permission allows reading them, else 1 when a
         * SIM is ready and 0 otherwise.
         */
        val simCount: Int
            @SuppressLint("MissingPermission")
            get() {
                val subscriptions = runCatching {
                    context.getSystemService(SubscriptionManager::class.java)?.activeSubscriptionInfoCount
                }.getOrNull()
                if (subscriptions != null) return subscriptions
                val telephony = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
                return if (telephony?.simState == TelephonyManager.SIM_STATE_READY) 1 else 0
            }
    }
}
