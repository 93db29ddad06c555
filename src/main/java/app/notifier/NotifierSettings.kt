/*
 * Distance limits read by Gson; a missing field reads as zero, which the notifier treats as a
 * disabled check.
 */
package app.notifier

import com.google.gson.annotations.SerializedName

data class NotifierSettings(
    @SerializedName("createOrderRadius")
    private val createOrderRadius: Int? = null,
    @SerializedName("maxDistance")
    private val maxDistance: Int? = null,
) {

    fun getMaxDistance(): Int = maxDistance ?: 0

    fun getCreateOrderRadius(): Int = createOrderRadius ?: 0

    companion object {
        /**
         * Both limits zero, so both checks stay off.
         */
        fun createDefault() = NotifierSettings(0, 0)
    }
}
