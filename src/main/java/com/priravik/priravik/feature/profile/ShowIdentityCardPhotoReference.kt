/*
 * Binds showIdentityCardPhoto on one ProfileFragment as a Function1, so each UploadFileDataset
 * passed in is shown as the identity card photo by that fragment.
 */
package com.priravik.priravik.feature.profile

import app.dataset.UploadFileDataset
import kotlin.jvm.internal.FunctionReferenceImpl

internal class ShowIdentityCardPhotoReference(receiver: Any) : FunctionReferenceImpl(1, receiver, ProfileFragment::class.java, "showIdentityCardPhoto", "showIdentityCardPhoto(Lcom/priravik/priravik/feature/profile/models/UploadFileDataset;)V", 0), Function1<UploadFileDataset, Unit> {
    public override operator fun invoke(p0: UploadFileDataset) {
        (receiver as ProfileFragment).showIdentityCardPhoto(p0)
    }
}
