/*
 * Groups the options, blocked option names, and comment and phone settings offered for an order,
 * together with its order details.
 */
package com.priravik.priravik.struct

data class OrderServiceOptionsDataset(
    val options: List<Option>?,
    val blockedOptions: List<String>?,
    val otherOptions: OtherOptionsSettings?,
    val orderObject: OrderDetails
) {
    data class OtherOptionsSettings(
        val isCommentAvailable: Boolean,
        val isOtherPhoneAvailable: Boolean,
        val comment: String?,
        val phone: String?
    )
}
