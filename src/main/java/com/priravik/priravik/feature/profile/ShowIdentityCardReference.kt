/*
 * Binds showIdentityCard on one ProfileFragment as a one-argument function, forwarding each
 * IdentityCardDataset it receives to that fragment's showIdentityCard.
 */
package com.priravik.priravik.feature.profile

import app.dataset.IdentityCardDataset
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The receiver is cast on every call.
 */
internal class ShowIdentityCardReference(receiver: Any) : FunctionReferenceImpl(1, receiver, ProfileFragment::class.java, "showIdentityCard", "showIdentityCard(Lcom/priravik/priravik/feature/profile/models/IdentityCardDataset;)V", 0), Function1<IdentityCardDataset, Unit> {
    public override operator fun invoke(p0: IdentityCardDataset) {
        (receiver as ProfileFragment).showIdentityCard(p0)
    }
}
