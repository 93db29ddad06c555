package com.priravik.core.network.hostmanager

/**
 * A ping answered with a 3xx: the code and the Location it points to, sent with the next login.
 */
class PingRedirectException(
    val code: Int,
    val location: String?
) : Exception("Ping redirected ($code) to $location")
