/*
 * Pairs an order id with the ServiceDialog suggested for it, both read by Gson from the annotated
 * JSON keys; equals and hashCode use both fields.
 */
package com.priravik.priravik.struct

import app.ride.model.ServiceDialog
import com.google.gson.annotations.SerializedName

class ServiceDialogSuggestion {

    @SerializedName("OrderId")
    var orderId: Long = 0

    /**
     * Being lateinit, reading it before Gson or code sets it, including through equals, hashCode
     * or toString, throws UninitializedPropertyAccessException.
     */
    @SerializedName("ServiceDialog")
    lateinit var serviceDialog: ServiceDialog

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ServiceDialogSuggestion) return false
        if (orderId != other.orderId) return false
        if (serviceDialog != other.serviceDialog) return false
        return true
    }

    override fun hashCode(): Int {
        var result = orderId.hashCode()
        result = 31 * result + serviceDialog.hashCode()
        return result
    }

    override fun toString(): String {
        return "ServiceDialogSuggestion(orderId=$orderId, servicesDialog=$serviceDialog)"
    }
}
