/*
 * Gson type token that addCustomer uses to parse its BaseResponseDto reply.
 */
package app.emergency

import com.google.gson.reflect.TypeToken
import dto.BaseResponseDto

class AddResponseType : TypeToken<BaseResponseDto>()
