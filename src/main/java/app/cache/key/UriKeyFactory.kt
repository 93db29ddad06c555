/*
 * Builds cache keys from Uris. android.resource Uris also carry a key from the current
 * configuration, so one resource gets separate keys under different configurations.
 */
package app.cache.key

import android.content.ContentResolver
import android.net.Uri
import options.ConfirmDriverViewModelFactory
import util.DeliveryInfo

class UriKeyFactory : KeyFactory<Uri> {

    override fun key(data: Uri, options: ConfirmDriverViewModelFactory): String {
        return if (data.scheme == ContentResolver.SCHEME_ANDROID_RESOURCE) {
            "$data-${DeliveryInfo.configurationKey(options.context.resources.configuration)}"
        } else {
            data.toString()
        }
    }
}
