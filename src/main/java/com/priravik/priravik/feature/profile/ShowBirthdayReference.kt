/*
 * Binds showBirthday to one ProfileFragment as a one-argument function, so each BirthdayDataset
 * passed in reaches that fragment's showBirthday.
 */
package com.priravik.priravik.feature.profile

import app.dataset.BirthdayDataset
import kotlin.jvm.internal.FunctionReferenceImpl

internal class ShowBirthdayReference(receiver: Any) : FunctionReferenceImpl(1, receiver, ProfileFragment::class.java, "showBirthday", "showBirthday(Lcom/priravik/priravik/feature/profile/models/BirthdayDataset;)V", 0), Function1<BirthdayDataset, Unit> {
    public override operator fun invoke(p0: BirthdayDataset) {
        (receiver as ProfileFragment).showBirthday(p0)
    }
}
