package com.priravik.domain.model.auth.login.exception

/** The login answer was missing or could not be read. */
class LoginEmptyException : Exception("Empty login")
