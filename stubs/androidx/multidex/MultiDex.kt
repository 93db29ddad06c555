// Stands in for androidx.multidex.MultiDex (androidx.multidex:multidex). That library is served,
// but is not among android-deps.txt yet; this file goes once it is added there.
package androidx.multidex

import android.content.Context
import android.util.Log

object MultiDex {
    private const val TAG = "MultiDex"

    /**
     * Every runtime from API 21 on loads all dex files of an app itself, so install has nothing
     * to patch there (the app's minSdk is 24).
     */
    @JvmStatic
    fun install(context: Context) {
        Log.i(TAG, "VM has multidex support, MultiDex support library is disabled.")
    }
}
