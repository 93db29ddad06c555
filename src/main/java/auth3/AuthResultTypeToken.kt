/*
 * Captures the nullable AuthCodeResponseDto type so Gson can deserialize into it.
 */
package auth3

import authcode.AuthCodeResponseDto
import com.google.gson.reflect.TypeToken

class AuthResultTypeToken : TypeToken<AuthCodeResponseDto?>()
