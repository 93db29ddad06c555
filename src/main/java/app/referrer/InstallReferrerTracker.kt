/*
 * Contract for reporting install referrer data and deeplinks, with an enabled check; referrer
 * tracking suspends and returns a Boolean.
 */
package app.referrer

interface InstallReferrerTracker {

  fun isEnabled(): Boolean

  suspend fun trackInstallReferrer(
    installReferrer: String,
    installBeginTimestamp: Long,
    referrerClickTimestamp: Long,
    referrerResponseCode: Int,
    imei: String?,
    advertId: String?,
    appsFlyerUserId: String?,
  ): Boolean

  fun onDeeplink(
    intent: String,
    isInitialAppDeeplink: Boolean,
  )
}
