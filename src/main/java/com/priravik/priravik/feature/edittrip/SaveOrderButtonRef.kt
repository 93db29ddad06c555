/*
 * Acts as a bound one-argument reference to updateSaveOrderButton, calling it on the held activity
 * with the Boolean it receives.
 */
package com.priravik.priravik.feature.edittrip

import kotlin.jvm.internal.FunctionReferenceImpl

/** Bound reference to EditTripActivity.updateSaveOrderButton. */
private class SaveOrderButtonRef(activity: EditTripActivity) :
    FunctionReferenceImpl(1, activity, EditTripActivity::class.java, "updateSaveOrderButton", "updateSaveOrderButton(Z)V", 0),
    Function1<Boolean, Unit> {
    override fun invoke(p1: Boolean) {
        (receiver as EditTripActivity).updateSaveOrderButton(p1)
    }
}
