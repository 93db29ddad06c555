/*
 * Binds one TripActivity's showServicesButtons to a function object that takes a nullable list of
 * service dialogs, and forwards every call, including a null list, to that activity.
 */
package com.priravik.priravik.feature.trip

import kotlin.jvm.internal.FunctionReferenceImpl
import app.ride.model.ServiceDialog

internal class ServicesButtonsReference(receiver: TripActivity) :
    FunctionReferenceImpl(1, receiver, TripActivity::class.java, "showServicesButtons", "showServicesButtons(Ljava/util/List;)V", 0), Function1<List<ServiceDialog>?, Any?> {
    override fun invoke(p1: List<ServiceDialog>?) {
        (receiver as TripActivity).showServicesButtons(p1)
    }
}
