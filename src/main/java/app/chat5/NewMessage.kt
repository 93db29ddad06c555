/*
 * A singleton Item carrying no data of its own.
 */
package app.chat5

data object NewMessage : Item
