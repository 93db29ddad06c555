/*
 * Empty means every text is blank or null and both type and additionalData are null.
 */
package com.priravik.priravik.struct

val CancelReasonsHeaderDataset.isEmpty: Boolean get() {
    return iconUrl.isNullOrBlank()
            && title.isBlank()
            && subtitle.isBlank()
            && button.isNullOrBlank()
            && type == null
            && additionalData == null
}
