/*
 * Exception that carries an integer code, kept private, and uses the details as its message.
 */
package com.priravik.domain.model.chat_new.exception

open class ChatRemoteException(private val code: Int, details: String?) : Exception(details)
