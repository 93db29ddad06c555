package com.priravik.priravik.feature.trip

import android.graphics.drawable.Drawable
import g0.b_2
import l3.g_2
import app.trip3.TripStatusDataset
import x3.c_2

class ImageLoadTarget (
	private val imageLoader: g_2,
	private val fallbackImageLoader: g_2,
	private val statusDataset: TripStatusDataset,
	private val activity: TripActivity
): c_2 {
	/**
	 * Renders the status with the drawable's bitmap. The third argument is always rendered without
	 * a bitmap.
	 */
	override fun a(result: Drawable) {
		// failures while showing the status are ignored
		runCatching {
			val bitmap = b_2.b(result)
			val statusText = statusDataset.statusRenderer.invoke(activity, bitmap)
			activity.setStatusInfo(
				statusDataset.date,
				statusText,
				statusDataset.statusRenderer.invoke(activity, null).toString()
			)
			// This is reached only if rendering and setStatusInfo did not throw.
			activity.animateStatus = statusDataset.isAnimateStatus
		}
	}

	override fun b(placeholder: Drawable?) {
	}

	/**
	 * The same update without an image: both rendered texts get a null bitmap.
	 */
	override fun c(error: Drawable?) {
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
