/*
 * Gives Gson the IxvoViaResponseDto type for parsing performAction responses.
 */
package app.ixvovia

import app.pelveria.IxvoViaResponseDto
import com.google.gson.reflect.TypeToken

class ActionTypeToken : TypeToken<IxvoViaResponseDto>()
