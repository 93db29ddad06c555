package app.analytics

/** The wallet's analytics events (menu, registration, confirm code, top-up), as [CalsavoAnalytics] sends them. */
interface AnalyticsTracker {
    fun trackCalsavoMenuActionZero()
    fun trackCalsavoMenuActionOne()
    fun trackCalsavoMenuActionTwo()
    fun trackCalsavoMenuActionThree()
    fun trackCalsavoMenu(promotion: String?, isActive: Boolean)
    fun trackCalsavoSendStatus(success: Boolean)
    fun trackCalsavoTopUpType(type: String?)
    fun trackCalsavoRegistration()
    fun trackCalsavoSend()
}
