/*
 * Gson-mapped contact category: a type, a title and the call methods listed under it.
 */
package app.trip.dto

import com.google.gson.annotations.SerializedName

data class CallContactResponseDto(
    @SerializedName("Type")
    var type: String,
    @SerializedName("Title")
    var title: String,
    @SerializedName("Methods")
    var methods: List<CallMethodResponseDto>
)
