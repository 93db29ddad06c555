/*
 * Pairs an action type with an optional payload of any type.
 */
package com.priravik.feature.wear.models

data class WearAction<T>(
    val type: WearActionType,
    val data: T?
)
