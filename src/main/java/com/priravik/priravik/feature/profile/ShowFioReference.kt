/*
 * Binds showFio on one ProfileFragment as a one-argument function that forwards each FioDataset it
 * receives to that fragment.
 */
package com.priravik.priravik.feature.profile

import app.dataset.FioDataset
import kotlin.jvm.internal.FunctionReferenceImpl

internal class ShowFioReference(receiver: Any) : FunctionReferenceImpl(1, receiver, ProfileFragment::class.java, "showFio", "showFio(Lcom/priravik/priravik/feature/profile/models/FioDataset;)V", 0), Function1<FioDataset, Unit> {
    public override operator fun invoke(p0: FioDataset) {
        (receiver as ProfileFragment).showFio(p0)
    }
}
