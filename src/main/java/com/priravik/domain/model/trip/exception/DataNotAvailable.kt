/*
 * Open exception whose optional details default to null and become its message.
 */
package com.priravik.domain.model.trip.exception

open class DataNotAvailable(private val details: String? = null) : Exception(details)
