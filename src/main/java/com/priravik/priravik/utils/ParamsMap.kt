/*
 * Wraps a given map as an ExtrasHolder by copying its entries into new mutable extras.
 */
package com.priravik.priravik.utils

import com.priravik.priravik.struct.ExtrasHolder

class ParamsMap(p: Map<String, Any?>) : ExtrasHolder() {
    init {
        extras = mutableMapOf()
        extras?.putAll(p)
    }
}
