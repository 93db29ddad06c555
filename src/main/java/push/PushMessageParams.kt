/*
 * Carries the display settings of a push message: show style, deeplink, buttons, hosts, statuses
 * and inbox fields, with empty() giving a blank default.
 */
package push

data class PushMessageParams(
    val chatMessageId: Long?,
    val deeplink: String,
    val showType: ShowType,
    val showCount: Int?,
    val dialogButtons: List<DialogButton>?,
    val ttl: Int,
    val dr: Int,
    val data: String?,
    val header: String?,
    val hosts: List<String>?,
    val allowedStatuses: List<String>?,
    val customHeader: CustomHeader?,
    val htmlContent: HtmlContent?,
    val inbox: Int,
    val inboxLifetime: Int
) {

    /**
     * Each object's toString gives a plain label, which the params toString embeds; Dialog2 prints
     * as Dialog and Toast2 as Toast.
     */
    sealed interface ShowType {
        data object BottomSheet : ShowType {
            override fun toString(): String = "BottomSheet"
        }

        data object HeadsUp : ShowType {
            override fun toString(): String = "HeadsUp"
        }

        data object Dialog2 : ShowType {
            override fun toString(): String = "Dialog"
        }

        data object Snack : ShowType {
            override fun toString(): String = "Snack"
        }

        data object Toast2 : ShowType {
            override fun toString(): String = "Toast"
        }
    }

    /**
     * Spells out every field in declaration order; customHeader and htmlContent print through
     * their own toString.
     */
    override fun toString(): String {
        return "PushMessageParams(chatMessageId=$chatMessageId, deeplink=$deeplink, showType=$showType, showCount=$showCount, dialogButtons=$dialogButtons, ttl=$ttl, dr=$dr, data=$data, header=$header, hosts=$hosts, allowedStatuses=$allowedStatuses, customHeader=$customHeader, htmlContent=$htmlContent, inbox=$inbox, inboxLifetime=$inboxLifetime)"
    }

    companion object {

        /**
         * Defaults to the Dialog2 show type with zero ttl, dr, inbox and inboxLifetime, so a
         * PushMessage holding it has isInbox false.
         */
        fun empty(): PushMessageParams = PushMessageParams(
            chatMessageId = null,
            deeplink = "",
            showType = ShowType.Dialog2,
            showCount = null,
            dialogButtons = emptyList(),
            ttl = 0,
            dr = 0,
            data = "",
            header = "",
            hosts = emptyList(),
            allowedStatuses = emptyList(),
            customHeader = null,
            htmlContent = null,
            inbox = 0,
            inboxLifetime = 0
        )
    }
}
