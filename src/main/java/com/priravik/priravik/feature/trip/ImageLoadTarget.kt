/*
 * Coil target that turns a loaded status image into the activity's status info. On success the
 * drawable becomes a bitmap for the dataset's status renderer, while on error the renderer gets
 * null instead. Both paths pass the activity the dataset date, the rendered text and the string
 * form of a null-image render, then copy the animate flag.
 */
package com.priravik.priravik.feature.trip

import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.toBitmap
import coil.ImageLoader
import app.trip3.TripStatusDataset
import coil.target.Target

class ImageLoadTarget (
	private val imageLoader: ImageLoader,
	private val fallbackImageLoader: ImageLoader,
	private val statusDataset: TripStatusDataset,
	private val activity: TripActivity
): Target {
	override fun onSuccess(result: Drawable) {
		// failures while showing the status are ignored
		runCatching {
			val bitmap = result.toBitmap()
			val statusText = statusDataset.statusRenderer.invoke(activity, bitmap)
			activity.setStatusInfo(
				statusDataset.date,
				statusText,
				statusDataset.statusRenderer.invoke(activity, null).toString()
			)
			// Runs only if everything above succeeded, since an exception inside runCatching skips
			// the rest of the block.
			activity.animateStatus = statusDataset.isAnimateStatus
		}
	}

	override fun onStart(placeholder: Drawable?) {
	}

	override fun onError(error: Drawable?) {
		// failures while showing the status are ignored
		runCatching {
			val statusText = statusDataset.statusRenderer.invoke(activity, null)
			activity.setStatusInfo(
				statusDataset.date,
				statusText,
				statusDataset.statusRenderer.invoke(activity, null).toString()
			)
			activity.animateStatus = statusDataset.isAnimateStatus
		}
	}
}
