/*
 * Holds one top-up variant's account id, header, footer and instruction lines.
 */
package calsavo

data class CalsavoTopUpMethodType(
    val accountId: String,
    val footerText: String,
    val headerText: String,
    val instruction: List<String>,
    val name: String
)
