/*
 * Captures ActivatePromoCodeResponse as the Gson target type through TypeToken subclassing.
 */
package app.api2

import com.priravik.priravik.struct.ActivatePromoCodeResponse

class ObjectTypeToken : com.google.gson.reflect.TypeToken<ActivatePromoCodeResponse>()
