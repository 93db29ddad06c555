/*
 * Captures the generic type Map<String, Any> for Gson, which erasure would otherwise lose.
 */
package com.priravik.priravik.struct

import com.google.gson.reflect.TypeToken

class MapTypeToken : TypeToken<Map<String, Any>>()
