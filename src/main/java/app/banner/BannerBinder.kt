/*
 * Fills a banner header view from a Banner model and wires its two click zones. Each click runs
 * the caller's callback first and then reports to BannerNetworkViewModel; closing also hides the
 * root, and the main click opens the banner's deep link. The icon is resolved in two stages: a
 * synchronous lookup in the image loader's caches, then, only on a miss, an asynchronous Coil
 * request whose target fills the icon later. The icon steps after the URL check run inside
 * runCatching, so an error there hides the icon instead of propagating.
 */
package app.banner

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.toBitmap
import coil.ImageLoader
import coil.memory.MemoryCache
import coil.request.ImageRequest
import coil.target.Target
import android.view.View
import androidx.core.view.isVisible
import app.logging3.logSevereError
import app.text.openDeepLink
import app.ui.dpToPxInt
import app.ui.setStartMargin
import banner3.Banner
import binding.HeaderBinding

/**
 * Returns null when imageLoader is null, because the value of the with block is its last
 * expression, the safe-call let; otherwise it returns Unit. With no loader the icon view is left
 * untouched.
 */
fun bindBanner(
    content: Banner,
    viewBinding: HeaderBinding,
    viewModel: BannerNetworkViewModel,
    imageLoader: ImageLoader?,
    applicationId: String,
    onBannerClick: (() -> Unit),
    onBannerCloseClick: (() -> Unit),
): Unit? = with(viewBinding) {
    val context = root.context
    title.text = content.title
    subtitle.text = content.subtitle
    // A null, empty or whitespace-only subtitle hides the view.
    subtitle.isVisible = !content.subtitle.isNullOrBlank()

    closeIcon.isVisible = content.canBeClosed
    closeClickZone.isVisible = content.canBeClosed
    // The root is hidden locally before the view model is told, so the banner disappears whatever
    // closeBanner does.
    closeClickZone.setOnClickListener {
        onBannerCloseClick()
        root.isVisible = false
        viewModel.closeBanner()
    }

    clickZone.setOnClickListener {
        onBannerClick()
        viewModel.clickBanner()
        openDeepLink(
            context,
            content.link.url,
            applicationId,
            content.link.inside
        )
    }

    imageLoader?.let<ImageLoader, Unit> { loader ->
        val iconData = content.icon
        val iconUrl = iconData?.toString()

        // A null icon or a blank string skips all cache and network work and hides the icon.
        if (!iconUrl.isNullOrBlank()) {
            var bitmap: Bitmap? = null
            // Look the icon up in the memory cache first, then in the disk cache
            runCatching {
                val imageUrl = content.icon?.toString()
                if (!imageUrl.isNullOrBlank()) {
                    bitmap = loader.memoryCache?.get(MemoryCache.Key(imageUrl))?.bitmap
                        ?: BitmapFactory.decodeFile(loader.diskCache?.openSnapshot(imageUrl)?.use { it.data.toFile().path } ?: "")
                }
            }

            runCatching {
                if (bitmap != null) {
                    // The 64 dp start margin is applied only when a bitmap was found.
                    title.setStartMargin(context.dpToPxInt(64))
                }

                icon.setImageBitmap(bitmap)
                icon.visibility = if (bitmap != null) View.VISIBLE else View.GONE
            }

            if (bitmap == null) {
                runCatching {
                    val imageUrl = content.icon?.toString()
                    if (imageUrl.isNullOrBlank()) {
                        icon.setImageBitmap(null)
                        icon.visibility = View.GONE
                    } else {
                        // The cache keys are the same URL string the lookup above uses, so a later
                        // bind can find this result there.
                        val request = ImageRequest.Builder(context)
                            .data(content.icon)
                            .memoryCacheKey(content.icon?.toString())
                            .diskCacheKey(content.icon?.toString())
                            .allowHardware(true)
                            .target(object : Target {
                                override fun onStart(placeholder: Drawable?) {}

                                override fun onError(error: Drawable?) {
                                    runCatching {
                                        icon.setImageBitmap(null)
                                        icon.visibility = View.GONE
                                    }
                                }

                                // Applies the same margin and visibility rule as the cache path.
                                override fun onSuccess(result: Drawable) {
                                    val drawable = result
                                    runCatching {
                                        val bitmap = drawable.toBitmap()
                                        if (bitmap != null) {
                                            title.setStartMargin(context.dpToPxInt(64))
                                        }

                                        icon.setImageBitmap(bitmap)
                                        icon.visibility = if (bitmap != null) View.VISIBLE else View.GONE
                                    }
                                }
                            }).build()
                        // Returns at once; the target callbacks may run after this function has
                        // returned.
                        loader.enqueue(request)
                    }
                }.onFailure {
                    // Only failures while building or enqueueing the request are logged;
                    // cache-lookup failures are not.
                    loader.logSevereError(it)
                    runCatching {
                        icon.setImageBitmap(null)
                        icon.visibility = View.GONE
                    }
                }
            }
        } else {
            runCatching {
                icon.setImageBitmap(null)
                icon.visibility = View.GONE
            }
        }
    }
}
