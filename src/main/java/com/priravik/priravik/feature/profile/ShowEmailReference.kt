/*
 * Binds showEmail on one ProfileFragment as a Function1, forwarding every EmailDataset to it.
 */
package com.priravik.priravik.feature.profile

import app.dataset.EmailDataset
import kotlin.jvm.internal.FunctionReferenceImpl

internal class ShowEmailReference(receiver: Any) : FunctionReferenceImpl(1, receiver, ProfileFragment::class.java, "showEmail", "showEmail(Lcom/priravik/priravik/feature/profile/models/EmailDataset;)V", 0), Function1<EmailDataset, Unit> {
    /**
     * The receiver is cast on each call, so it must be a ProfileFragment.
     */
    public override operator fun invoke(p0: EmailDataset) {
        (receiver as ProfileFragment).showEmail(p0)
    }
}
