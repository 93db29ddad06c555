/*
 * Holds the order-options screen state. loadArguments reads each screen value from a Bundle and
 * publishes it into its own private MutableLiveData, which the read-only properties at the bottom
 * expose. Options are cloned and sorted by showing place before publishing. Each value is set
 * directly on the main thread and posted otherwise, so loading works from any thread.
 */
package app.feature.orderoptions

import android.os.Bundle
import android.os.Looper
import androidx.core.os.BundleCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.priravik.priravik.feature.core.BaseViewModel
import com.priravik.priravik.struct.DeliveryInfo
import com.priravik.priravik.struct.Option

class OrderOptionsViewModel : BaseViewModel() {
    private val titleLiveData = MutableLiveData<String>()
    private val deliveryInfoLiveData = MutableLiveData<DeliveryInfo>()
    private val optionsLiveData = MutableLiveData<ArrayList<Option>?>()
    private val otherPhoneLiveData = MutableLiveData<String?>()
    private val commentLiveData = MutableLiveData<String?>()
    private val buttonTextLiveData = MutableLiveData<String>()

    /**
     * A null Bundle or a missing key publishes null into the matching LiveData.
     */
    fun loadArguments(args: Bundle?) {
        val title = args?.getString("extraTitle")
        // Assigning value is only allowed on the main thread, while postValue hands the update to
        // it later, so an observer may still see the old value right after an off-thread call.
        if (Looper.getMainLooper().isCurrentThread) {
            titleLiveData.value = title
        } else {
            titleLiveData.postValue(title)
        }

        val deliveryInfo = args?.let { BundleCompat.getParcelable(it, "extraDeliveryInfo", DeliveryInfo::class.java) }
        if (Looper.getMainLooper().isCurrentThread) {
            deliveryInfoLiveData.value = deliveryInfo
        } else {
            deliveryInfoLiveData.postValue(deliveryInfo)
        }

        // Publishes a sorted copy rather than the Bundle's own list.
        val options =
            copyOptions(args?.let { BundleCompat.getParcelableArrayList(it, "extraOptions", Option::class.java) })

        if (Looper.getMainLooper().isCurrentThread) {
            optionsLiveData.value = options
        } else {
            optionsLiveData.postValue(options)
        }

        val otherPhone = args?.getString("extraOtherPhone")
        if (Looper.getMainLooper().isCurrentThread) {
            otherPhoneLiveData.value = otherPhone
        } else {
            otherPhoneLiveData.postValue(otherPhone)
        }

        val comment = args?.getString("extraComment")
        if (Looper.getMainLooper().isCurrentThread) {
            commentLiveData.value = comment
        } else {
            commentLiveData.postValue(comment)
        }

        val buttonText = args?.getString("extraButtonText")
        if (Looper.getMainLooper().isCurrentThread) {
            buttonTextLiveData.value = buttonText
        } else {
            buttonTextLiveData.postValue(buttonText)
        }

    }

    /**
     * Null input gives null; otherwise each Option is cloned into a new list, so sorting never
     * reorders the list held by the Bundle.
     */
    private fun copyOptions(options: ArrayList<Option>?): ArrayList<Option>? {
        options ?: return null
        val newOptions = ArrayList<Option>(options.size)
        options.forEach { newOptions.add(it.clone()) }
        // sortWith is stable, so options in the same group keep their Bundle order.
        newOptions.sortWith { o1, o2 -> compareOptions(o1, o2) }
        return newOptions
    }

    // Options shown on the delivery screen come first, then those shown on the order screen
    private fun compareOptions(o: Option, other: Option): Int {
        // Equal places return 0. Otherwise, a place that is neither of the two known ones loses to
        // both and ties with other unknown places: "x" vs "order_screen" returns 1, and "x" vs "y"
        // returns 0, so unknown places end up last.
        if (o.showingPlace != other.showingPlace) {
            if (o.showingPlace == "delivery_screen") return -1
            if (other.showingPlace == "delivery_screen") return 1
            if (o.showingPlace == "order_screen") return -1
            if (other.showingPlace == "order_screen") return 1
        }
        return 0
    }

    val title: LiveData<String>
        get() = titleLiveData

    val deliveryInfo: LiveData<DeliveryInfo>
        get() = deliveryInfoLiveData

    val options: LiveData<ArrayList<Option>?>
        get() = optionsLiveData

    val otherPhone: LiveData<String?>
        get() = otherPhoneLiveData

    val comment: LiveData<String?>
        get() = commentLiveData

    val buttonText: LiveData<String>
        get() = buttonTextLiveData
}
