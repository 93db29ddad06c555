package com.priravik.priravik.exceptions

/**
 * Raised when the app's state can't be recovered in place: the screen that receives it restarts
 * the app.
 */
class RestartAppException : Exception()
