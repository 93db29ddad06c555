package validation

import buildconfig.BuildConfiguration

/**
 * Build-flavour checks of the splash screen and the trips tab.
 */
object OrderValidator {

    private const val MAIN_PACKAGE = "com.priravik.priravik"

    /**
     * The holiday logos (login data's logo type) replace the splash logo only in the main app's
     * package; other builds keep their own logo.
     */
    fun hasCustomLogo(buildConfiguration: BuildConfiguration): Boolean =
        buildConfiguration.packageName == MAIN_PACKAGE

    /** Whether this is the main app (the trip analytics' isPriravikApp flag). */
    fun isValid(buildConfiguration: BuildConfiguration): Boolean =
        buildConfiguration.packageName == MAIN_PACKAGE
}
