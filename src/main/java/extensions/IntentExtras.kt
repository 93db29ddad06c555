package extensions

import android.content.Intent
import android.os.Parcelable
import androidx.core.content.IntentCompat
import java.io.Serializable

/** An intent's list extra of the given type, or null when absent or of another type. */
fun <T : Parcelable> Intent.getArrayList(key: String, clazz: Class<T>): ArrayList<T>? =
    IntentCompat.getParcelableArrayListExtra(this, key, clazz)

/** An intent's serializable extra (a date) of the given type, or null when absent or of another type. */
fun <T : Serializable> Intent.getDate(key: String, clazz: Class<T>): T? =
    IntentCompat.getSerializableExtra(this, key, clazz)
