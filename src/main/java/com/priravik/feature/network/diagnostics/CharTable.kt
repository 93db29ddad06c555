/*
 * Holds one fixed character array as a shared internal singleton.
 */
package com.priravik.feature.network.diagnostics

internal object CharTable {
    val table = "YOUR_SECRET_KEY".toCharArray()
}
