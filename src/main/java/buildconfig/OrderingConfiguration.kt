package buildconfig

/**
 * Whether this build is the rider's ordering app (rides are ordered from it). Every build of this
 * app is.
 */
fun BuildConfiguration.isOrderingEnabled(): Boolean = true
