/*
 * Builds onboarding data for wallet and shared screens by combining fields from the DTO with
 * localized texts. Each known type has a table of string resource ids keyed by title, description
 * and button. buildInfo looks up all three texts for the DTO's type through getText, which
 * resolves the ids with StringManager. Missing URLs fall back to empty strings, and a missing
 * isShown falls back to false.
 */
package wallet

import app.onboarding.OnboardingData
import app.onboarding.model.OnboardingDto
import app.strings.StringManager
import res.StringRes

class WalletTextProvider(
        private val stringManager: StringManager
) {

    /**
     * The public constants are compared against the DTO's type string, while the private keys pick
     * one text within a table.
     */
    companion object {

        const val SHARED_SEARCH = "SHARED_SEARCH"
        const val SHARED_DETAILS = "SHARED_DETAILS"
        const val WALLET_NEED_CONNECT = "WALLET_NEED_CONNECT"
        const val WALLET_CONNECTED = "WALLET_CONNECTED"
        const val WALLET_NEED_REGISTRATION = "WALLET_NEED_REGISTRATION"

        private const val KEY_TITLE = "TITLE"
        private const val KEY_DESCRIPTION = "DESCRIPTION"
        private const val KEY_BUTTON = "BUTTON"
    }

    private val searchTexts = mapOf(
            KEY_TITLE to StringRes.shared_search_title,
            KEY_DESCRIPTION to StringRes.shared_search_description,
            KEY_BUTTON to StringRes.shared_search_button
    )

    private val detailsTexts = mapOf(
            KEY_TITLE to StringRes.shared_details_title,
            KEY_DESCRIPTION to StringRes.shared_details_description,
            KEY_BUTTON to StringRes.shared_details_button
    )

    private val connectTexts = mapOf(
            KEY_TITLE to StringRes.wallet_need_connect_title,
            KEY_DESCRIPTION to StringRes.wallet_need_connect_description,
            KEY_BUTTON to StringRes.wallet_need_connect_button
    )

    private val connectedTexts = mapOf(
            KEY_TITLE to StringRes.wallet_connected_title,
            KEY_DESCRIPTION to StringRes.wallet_connected_description,
            KEY_BUTTON to StringRes.wallet_connected_button
    )

    /**
     * This table has no title entry, so a WALLET_NEED_REGISTRATION item always gets an empty
     * title.
     */
    private val registrationTexts = mapOf(
            KEY_DESCRIPTION to StringRes.wallet_need_registration_description,
            KEY_BUTTON to StringRes.wallet_need_registration_button
    )


    // Unknown types, missing tags and zero resource ids yield an empty text
    private fun getText(key: String, tag: String): String {
        val text = when (key) {
            WALLET_NEED_CONNECT -> connectTexts[tag]
            SHARED_DETAILS -> detailsTexts[tag]
            SHARED_SEARCH -> searchTexts[tag]
            WALLET_NEED_REGISTRATION -> registrationTexts[tag]
            WALLET_CONNECTED -> connectedTexts[tag]
            else -> 0
        }

        return if (text == null || text == 0) {
            ""
        } else {
            stringManager.getString(text)
        }
    }

    fun buildInfo(walletDto: OnboardingDto?): OnboardingData? {
        // A null DTO or a null type returns null rather than partial data; for example, type
        // "WALLET_NEED_REGISTRATION" yields an empty title with a resolved description and button.
        val type = walletDto?.type ?: return null
        return OnboardingData(type, getText(type, KEY_TITLE),
                getText(type, KEY_DESCRIPTION),
                getText(type, KEY_BUTTON),
                walletDto.buttonUrl ?: "",
                walletDto.imageUrl ?: "",
                walletDto.isShown ?: false)
    }

}
