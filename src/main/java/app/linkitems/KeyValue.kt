/*
 * Holds one key and one value, either of which may be null.
 */
package app.linkitems

data class KeyValue(val key: String?, val value: String?)
