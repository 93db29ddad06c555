package app.banner

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.view.isVisible
import app.logging3.logSevereError
import app.text.DeepLinkUtils
import app.ui.dpToPxInt
import app.ui.setStartMargin
import banner3.Banner
import binding.HeaderBinding

/**
 * Returns null when imageLoader is null and Unit otherwise, because the last expression is the
 * imageLoader?.let block.
 */
fun bindBanner(
    content: Banner,
    viewBinding: HeaderBinding,
    viewModel: BannerNetworkViewModel,
    imageLoader: l3.g_2?,
    applicationId: String,
    onBannerClick: (() -> Unit),
    onBannerCloseClick: (() -> Unit),
): Unit? = with(viewBinding) {
    val context = root.context
    title.text = content.title
    subtitle.text = content.subtitle
    // A blank subtitle is hidden so it takes no space under the title.
    subtitle.isVisible = !content.subtitle.isNullOrBlank()

    closeIcon.isVisible = content.canBeClosed
    closeClickZone.isVisible = content.canBeClosed
    // The banner is hidden at once, without waiting for the view model, after the caller's
    // callback has run.
    closeClickZone.setOnClickListener {
        onBannerCloseClick()
        root.isVisible = false
        viewModel.closeBanner()
    }

    clickZone.setOnClickListener {
        onBannerClick()
        viewModel.clickBanner()
        DeepLinkUtils.openDeepLink(
            context,
            content.link.url,
            applicationId,
            content.link.useReturnFlag
        )
    }

    imageLoader?.let { loader ->
        val iconData = content.icon
        val iconUrl = iconData?.toString()

        // A missing or blank icon URL goes to the else branch, which clears and hides the icon.
        if (!iconUrl.isNullOrBlank()) {
            // This stays null if either cache lookup throws, and that null leads on to the network
            // request below.
            var bitmap: Bitmap? = null
            // Look the icon up in the memory cache first, then in the disk cache
            runCatching {
                val imageUrl = content.icon?.toString()
                if (!imageUrl.isNullOrBlank()) {
                    bitmap = loader.i()?.b(t3.c_2.b_2(imageUrl))?.a()
                        ?: BitmapFactory.decodeFile(loader.a()?.b(imageUrl)?.data?.toFile()?.path ?: "")
                }
            }

            runCatching {
                if (bitmap != null) {
                    // The 64 dp start margin leaves room for the icon, so it is set only when a
                    // bitmap exists.
                    title.setStartMargin(context.dpToPxInt(64))
                }

                icon.setImageBitmap(bitmap)
                icon.visibility = if (bitmap != null) View.VISIBLE else View.GONE
            }

            // A cache miss, or a lookup that threw, starts an asynchronous load instead.
            if (bitmap == null) {
                runCatching {
                    val imageUrl = content.icon?.toString()
                    if (imageUrl.isNullOrBlank()) {
                        icon.setImageBitmap(null)
                        icon.visibility = View.GONE
                    } else {
                        val request = v3.h_2.a_2(context)
                            .c(content.icon)
                            .e(content.icon?.toString())
                            .j(content.icon?.toString())
                            .a(true)
                            .x(object : x3.c_2 {
                                // No placeholder is shown while the load runs.
                                override fun b(placeholder: Drawable?) {}

                                // A failed load hides the icon rather than leaving an earlier
                                // image.
                                override fun c(error: Drawable?) {
                                    runCatching {
                                        icon.setImageBitmap(null)
                                        icon.visibility = View.GONE
                                    }
                                }

                                override fun a(result: Drawable?) {
                                    val drawable = result
                                    runCatching {
                                        // The result is turned into a bitmap and gets the same
                                        // margin and visibility handling as a cache hit.
                                        val bitmap = g0.b_2.b(drawable, 0, 0, null, 7, null)
                                        if (bitmap != null) {
                                            title.setStartMargin(context.dpToPxInt(64))
                                        }

                                        icon.setImageBitmap(bitmap)
                                        icon.visibility = if (bitmap != null) View.VISIBLE else View.GONE
                                    }
                                }
                            }).b()
                        loader.j(request)
                    }
                }.onFailure {
                    // A failure while building or enqueuing the request is logged, and the icon is
                    // hidden.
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
