package com.priravik.feature.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/**
 * Progress bar used by list, map and form layouts; callers set its max, progress and drawable.
 */
open class CustomProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.progressBarStyle
) : ProgressBar(context, attrs, defStyleAttr)
