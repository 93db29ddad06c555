package app.bankcard

import qa.c_2

/**
 * Every field defaults to null, so any key missing from the data stays null.
 */
data class SuggestAddBankCardConfig(
    @c_2("title") val title: String? = null,
    @c_2("message") val message: String? = null,
    @c_2("imageUrl") val imageUrl: String? = null,
    @c_2("buttonText") val buttonText: String? = null,
    @c_2("buttonAction") val buttonAction: String? = null
)
