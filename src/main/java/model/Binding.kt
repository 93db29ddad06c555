package model

/**
 * A card binding the acquiring bank opened: the form to show, whether it opens inside the app,
 * the parameters to post to it and the bank's error text.
 */
data class Binding(
    val formUrl: String,
    val inside: Boolean,
    val postParameter: String,
    val errorMessage: String,
)
