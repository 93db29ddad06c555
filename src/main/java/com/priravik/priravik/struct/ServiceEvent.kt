package com.priravik.priravik.struct

import android.content.Context

/** One-off events of the order-service screen: a text to enter, a message, an error. */
sealed class ServiceEvent {
    class RequestText(val text: CharSequence?) : ServiceEvent()
    class ShowMessage(val message: CharSequence?) : ServiceEvent()
    class ShowContextMessage(val message: (Context) -> CharSequence?) : ServiceEvent()
    class ShowError(val error: Throwable) : ServiceEvent()
}
