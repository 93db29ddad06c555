/*
 * Gson-mapped error entry that AuthCodeRequestDto sends in its error field; only description may
 * be null.
 */
package authcode

import com.google.gson.annotations.SerializedName

data class AuthCodeErrorDto(
    @field:SerializedName("type")
    val type: String,
    @field:SerializedName("code")
    val code: String,
    @field:SerializedName("description")
    val description: String?
)
