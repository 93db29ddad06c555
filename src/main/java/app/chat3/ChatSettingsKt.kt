/*
 * Reports whether settings equal the all-zero default, using data-class field equality.
 */
package app.chat3

fun ChatSettings.isDefault(): Boolean = this == ChatSettings.createDefault()
