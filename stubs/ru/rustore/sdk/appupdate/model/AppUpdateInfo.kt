// Stands in for the app store SDK's update info (not served).
package ru.rustore.sdk.appupdate.model

/** updateAvailability: 1 none, 2 available, 3 in progress. */
class AppUpdateInfo(val updateAvailability: Int)
