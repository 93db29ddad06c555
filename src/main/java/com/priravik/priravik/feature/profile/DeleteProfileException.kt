/*
 * Exception for profile deletion failures, with an optional message.
 */
package com.priravik.priravik.feature.profile

class DeleteProfileException(message: String? = null) : Exception(message)
