/*
 * Gson type token that deleteCustomer uses to parse its BaseResponseDto reply.
 */
package app.emergency

import com.google.gson.reflect.TypeToken
import dto.BaseResponseDto

class DeleteResponseType : TypeToken<BaseResponseDto>()
