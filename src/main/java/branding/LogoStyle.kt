package branding

import app.resources.IconResources
import buildconfig.BuildConfiguration

/** The app's logo for a screen that shows it alone (the driver confirmation): the plain splash logo. */
fun logoStyle(config: BuildConfiguration): Int = IconResources.HOLIDAY_NONE
