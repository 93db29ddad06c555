/*
 * Authentication failure that carries an optional user and login data, and takes its message from
 * the login data's message.
 */
package com.priravik.priravik.exceptions

import app.login4.LoginData
import users.User

open class AuthException(
    val user: User? = null,
    val loginResponse: LoginData? = null
) : Exception(loginResponse?.message)
