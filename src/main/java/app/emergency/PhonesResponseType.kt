/*
 * Gson type token that getCustomers uses to parse an EmergencyScreenResponseDto reply.
 */
package app.emergency

import com.google.gson.reflect.TypeToken
import emergency2.EmergencyScreenResponseDto

class PhonesResponseType : TypeToken<EmergencyScreenResponseDto>()
