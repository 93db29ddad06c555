/*
 * Subclassing Gson's TypeToken captures JointTripInfo as the runtime type to deserialize.
 */
package app.api2

import com.priravik.priravik.struct.JointTripInfo

class AddressTypeToken : com.google.gson.reflect.TypeToken<JointTripInfo>()
