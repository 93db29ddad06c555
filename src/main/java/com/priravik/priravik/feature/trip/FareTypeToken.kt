/*
 * Gson type token that captures WaitTimeNotificationData for generic deserialization.
 */
package com.priravik.priravik.feature.trip

import com.google.gson.reflect.TypeToken
import com.priravik.priravik.struct.WaitTimeNotificationData

class FareTypeToken : TypeToken<WaitTimeNotificationData>()
