package com.priravik.priravik.struct

import android.content.Context

/** The order-service screen's order events: a snackbar offering to order, a dialog to confirm. */
sealed class OrderServiceEvent {
    class ShowSnack(val message: CharSequence?) : OrderServiceEvent()
    class ShowDialog(val message: (Context) -> CharSequence) : OrderServiceEvent()
}
