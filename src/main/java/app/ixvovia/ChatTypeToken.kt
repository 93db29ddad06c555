package app.ixvovia

import app.pelveria.IxvoViaResponseDto
import com.google.gson.reflect.TypeToken

/**
 * Subclassing TypeToken keeps IxvoViaResponseDto available at runtime for Gson parsing.
 */
class ChatTypeToken : TypeToken<IxvoViaResponseDto>()
