package config

import buildconfig.BuildConfiguration

/** Whether the build shows its own app icon (`IconResources.deferredNotificationHeader`) atop its reminders: this one does. */
fun BuildConfiguration.usesAppIcon(): Boolean = true


/** Whether the cancel panel's "wait more" header shows its picture (`IconResources.waitMoreImage`): this build does. */
fun BuildConfiguration.isWaitMoreImageEnabled(): Boolean = true


/** Whether a created order shows the login's mascot picture (`createOrderMascotUrl`): this build does. */
fun BuildConfiguration.isShowTokenInAppcenter(): Boolean = true
