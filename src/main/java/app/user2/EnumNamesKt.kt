/*
 * Builds lowercase Locale.ROOT keys from enum names and returns an empty string when the receiver
 * is null.
 */
package app.user2

import java.util.Locale

fun AuthCodeType.AuthCodeChannel?.typeKey(): String = this?.name?.lowercase(Locale.ROOT) ?: ""
fun AuthCodeType?.itemTypeKey(): String = this?.getType()?.name?.lowercase(Locale.ROOT) ?: ""
