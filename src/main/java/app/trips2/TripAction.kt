/*
 * Sealed set of trip actions; its one subtype carries a trip id and chat text.
 */
package app.trips2

sealed class TripAction {

    class SendChatMessage(
        val tripId: Long,
        val textToChat: String
    ) : TripAction() {

        companion object {
            /**
             * Shared dialog code that TripFieldsHandlerManagerImpl uses to tag and find its added
             * dialog.
             */
            val iamOutText: String
                get() = "IamOut"
        }

    }

}
