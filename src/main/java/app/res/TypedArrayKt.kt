package app.res

import android.content.res.TypedArray

/**
 * Reads the attributes in block, then recycles the array even when block throws.
 */
inline fun TypedArray.parse(block: TypedArray.() -> Unit) {
    try {
        block()
    } finally {
        recycle()
    }
}
