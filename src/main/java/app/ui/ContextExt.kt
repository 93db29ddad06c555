package app.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.view.WindowInsetsCompat
import kotlin.math.roundToInt

fun Context.dpToPx(dp: Float): Float {
    // Negative input is returned as given, unscaled; e.g. 8 dp at density 2.0 gives 16 px.
    return if (dp < 0) {
        dp
    } else {
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            resources.displayMetrics,
        )
    }
}

/** The same, as the location pulse calls it: `dpToPxInt(context, dp)`. */
@JvmName("dpToPxIntOf")
fun dpToPxInt(context: Context, dp: Int): Int = context.dpToPxInt(dp)

fun Context.dpToPxInt(dp: Int): Int {
    // Same negative rule; rounds to nearest, e.g. 3 dp at density 1.5 gives 4.5, rounded to 5.
    return if (dp < 0) {
        dp
    } else {
        dpToPx(dp.toFloat()).roundToInt()
    }
}

fun Context.getThemeColor(attrResId: Int, @ColorInt defaultColor: Int): Int {
    // Any failure, or an attribute that does not resolve to a plain color int, yields
    // defaultColor.
    return runCatching {
        val typedValue = TypedValue()
        theme?.resolveAttribute(attrResId, typedValue, true)
        if (typedValue.type >= TypedValue.TYPE_FIRST_COLOR_INT
            && typedValue.type <= TypedValue.TYPE_LAST_COLOR_INT
        ) {
            typedValue.data
        } else {
            defaultColor
        }
    }.getOrDefault(defaultColor)
}

fun Context.resolveThemeAttr(
    @AttrRes attrColor: Int,
    typedValue: TypedValue = TypedValue(),
    resolveRefs: Boolean = true
): Int {
    theme.resolveAttribute(attrColor, typedValue, resolveRefs)
    // A colour list (a res/color file, as the theme's hint colour) resolves to its file, not to a colour:
    // its default colour is given.
    if (typedValue.type == TypedValue.TYPE_STRING && typedValue.resourceId != 0) {
        return AppCompatResources.getColorStateList(this, typedValue.resourceId)?.defaultColor ?: typedValue.data
    }
    return typedValue.data
}

@SuppressLint("UseCompatLoadingForDrawables")
fun Context.getDrawableFromStyle(typedArray: TypedArray?, styleableRes: Int): Drawable? {
    // A missing typed array or a 0 resource id yields null without a lookup.
    return typedArray?.getResourceId(styleableRes, 0)?.takeIf { it != 0 }?.let {
        AppCompatResources.getDrawable(this, it)
    }
}

@SuppressLint("DiscouragedApi")
fun Context.getNavigationBarHeight(): Int {
    // getIdentifier gives 0 when the platform has no such dimension, so the height is then 0.
    val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
    return if (resourceId > 0) {
        resources.getDimensionPixelSize(resourceId)
    } else {
        0
    }
}

@SuppressLint("DiscouragedApi")
fun Context.getStatusBarHeight(): Int {
    val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
    return if (resourceId > 0) {
        resources.getDimensionPixelSize(resourceId)
    } else {
        0
    }
}

fun Context.runWithStatusBarHeight(view: View?, result: (statusBarHeight: Int) -> Unit) {
    var lastInsetTop = 0
    if (view != null) {
        // Callback failures are swallowed; the listener keeps reporting while the recorded value
        // stays 0.
        view.applyInsetsListener { _, insets: WindowInsetsCompat, _ ->
            val statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Only reported until a non-zero top inset has been seen
            if (lastInsetTop == 0) {
                lastInsetTop = statusBarInsets.top
                runCatching { result.invoke(lastInsetTop) }
            }
            insets
        }
    } else {
        // Without a view, the resource-based height is reported once, synchronously.
        runCatching { result.invoke(getStatusBarHeight()) }
    }
}

/** Pads the view's top by the status bar's height, once it is known. */
fun View.applyStatusBarInset(context: Context) {
    val top = paddingTop
    context.runWithStatusBarHeight(this) { setPadding(paddingLeft, top + it, paddingRight, paddingBottom) }
}

fun Context.isNightMode(): Boolean {
    // Only an explicit night flag counts; undefined or unknown values mean day.
    return when (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
        Configuration.UI_MODE_NIGHT_YES -> true
        Configuration.UI_MODE_NIGHT_NO -> false
        Configuration.UI_MODE_NIGHT_UNDEFINED -> false
        else -> false
    }
}

fun Context.spToPx(sp: Int): Int {
    // Scales with the user's font size as well as density; e.g. 14 sp at scaled density 3.0 gives
    // 42 px.
    return if (sp < 0) {
        sp
    } else {
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            sp.toFloat(),
            resources.displayMetrics,
        ).roundToInt()
    }
}
