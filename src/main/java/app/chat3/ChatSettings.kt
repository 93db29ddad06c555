/*
 * Holds chat timing settings: a typing event with its animation time and sending interval, plus
 * two request periods, one for any chat and one for the active chat.
 */
package app.chat3

data class ChatSettings(val typingEvent: TypingEvent, val requestPeriodSeconds: Int, val requestPeriodForActiveChatSeconds: Int){
    companion object {
        /**
         * Every timing here is zero, and isDefault compares against exactly this value, so
         * changing these numbers changes which settings count as default.
         */
        fun createDefault(): ChatSettings {
            return ChatSettings(
                typingEvent = TypingEvent(
                    animationTimeSeconds = 0,
                    intervalSecondsSendingEvent = 0),
                requestPeriodSeconds = 0,
                requestPeriodForActiveChatSeconds = 0)
        }
    }
    data class TypingEvent(
        val animationTimeSeconds: Int,
        val intervalSecondsSendingEvent: Int
    )
}
