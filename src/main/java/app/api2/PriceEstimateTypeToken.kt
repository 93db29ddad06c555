/*
 * Captures PushMessageDto for Gson; the nullable marker has no runtime effect.
 */
package app.api2

import app.model2.PushMessageDto

class PriceEstimateTypeToken : com.google.gson.reflect.TypeToken<PushMessageDto?>()
