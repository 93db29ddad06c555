/*
 * Base class giving subclasses a nullable, mutable map of extra values.
 */
package com.priravik.priravik.struct

abstract class ExtrasHolder {

    var extras: MutableMap<String, Any?>? = null
}
