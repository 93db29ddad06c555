package com.priravik.priravik.struct

/** The options the order-service screen lists, the ids shown blocked and the order they are for. */
class OptionsDataset(
    val options: List<Option>?,
    val selectedIds: List<String>?,
    val state: OrderDetails?,
)
