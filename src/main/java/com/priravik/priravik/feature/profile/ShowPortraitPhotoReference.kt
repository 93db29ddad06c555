/*
 * Binds showPortraitPhoto on one ProfileFragment as a Function1, so each UploadFileDataset passed
 * in is shown as the portrait photo by that fragment.
 */
package com.priravik.priravik.feature.profile

import app.dataset.UploadFileDataset
import kotlin.jvm.internal.FunctionReferenceImpl

internal class ShowPortraitPhotoReference(receiver: Any) : FunctionReferenceImpl(1, receiver, ProfileFragment::class.java, "showPortraitPhoto", "showPortraitPhoto(Lcom/priravik/priravik/feature/profile/models/UploadFileDataset;)V", 0), Function1<UploadFileDataset, Unit> {
    public override operator fun invoke(p0: UploadFileDataset) {
        (receiver as ProfileFragment).showPortraitPhoto(p0)
    }
}
