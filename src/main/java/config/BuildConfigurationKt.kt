package config

import buildconfig.BuildConfiguration

/** Whether the build shows its own app icon (`IconResources.deferredNotificationHeader`) atop its reminders: this one does. */
fun BuildConfiguration.usesAppIcon(): Boolean = true
