/*
 * Second Gson type token for WaitTimeNotificationData, identical to FareTypeToken.
 */
package com.priravik.priravik.feature.trip

import com.google.gson.reflect.TypeToken
import com.priravik.priravik.struct.WaitTimeNotificationData

class SecondFareTypeToken : TypeToken<WaitTimeNotificationData>()
