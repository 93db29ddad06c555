/*
 * Declares a suspending, nullable order-attachment lookup by id and building an Intent from a
 * Context.
 */
package com.priravik.feature.chat.ticket

import android.content.Context
import android.content.Intent
import app.chat5.OrderEntry

interface ChatTicketRouter {

    /**
     * Fetches the order attachment by [id]
     */
    suspend fun fetchOrderAttachment(id: Long): OrderEntry.Order?

    fun createIntent(context: Context): Intent

}
