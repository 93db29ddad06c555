/*
 * Defines the fixed set of typed debug settings and the event-log channels that other code refers
 * to by object. Each setting is a singleton that pairs a storage key with a default value of the
 * type its generic parameter names, so EventLogger.readOption returns that same type without a
 * cast. Every setting overrides toString to give a short label that differs from both its key and
 * its object name. The nested EventLog hierarchy stands apart from the settings and names the
 * channels that EventLogger.logEvent and logEventMap write to.
 */
package debugconfig

/**
 * Because the class is sealed and each setting is an object inside it, a when expression that
 * lists every case needs no else branch, and adding an object makes such a when fail to compile
 * until the new case is handled. The type argument must match defaultValue; for example,
 * FakeLocationLatOption is a DebugOption<Double> whose default is 0.0.
 */
sealed class DebugOption<T>(val key: String, val defaultValue: T) {

    /**
     * Does not extend DebugOption, so a channel has no default value and cannot be passed to
     * readOption; the two objects below are the channels declared here.
     */
    sealed class EventLog(private val key: String) {

        /**
         * The override replaces the data object's generated toString, so putting PushMessageLog
         * into a string yields PushMessages and SipEventLog yields Sip.
         */
        data object PushMessageLog : EventLog(key = "pushMessageLog") {
            override fun toString(): String {
                return "PushMessages"
            }
        }
        data object SipEventLog : EventLog(key = "sipEventLog") {
            override fun toString(): String {
                return "Sip"
            }
        }
    }

    /**
     * Boolean switches from here down to IsVoipDisabledOption all default to false; each label
     * drops the Option suffix, so IsFakeLocationEnabledOption prints as IsFakeLocationEnabled.
     */
    data object IsFakeLocationEnabledOption : DebugOption<Boolean>("fakeLocationStatus",false){
        override fun toString(): String {
            return "IsFakeLocationEnabled"
        }
    }
    data object IsFakeMCCEnabledOption : DebugOption<Boolean>("fakeMCCStatus" ,false){
        override fun toString(): String {
            return "IsFakeMCCEnabled"
        }
    }
    data object IsFakeUdidEnabledOption : DebugOption<Boolean>("fakeUdidStatus" ,false){
        override fun toString(): String {
            return "IsFakeUdidEnabled"
        }
    }
    data object IsFakeVersionCodeEnabledOption : DebugOption<Boolean>("fakeVersionCodeStatus" ,false){
        override fun toString(): String {
            return "IsFakeVersionCodeEnabled"
        }
    }
    data object IsFakeVersionNameEnabledOption : DebugOption<Boolean>("fakeVersionNameStatus" ,false){
        override fun toString(): String {
            return "IsFakeVersionNameEnabled"
        }
    }
    data object IsDevServerEnabledOption : DebugOption<Boolean>("devServerStatus",false){
        override fun toString(): String {
            return "IsDevServerEnabled"
        }
    }

    data object IsAnalyticsLoggingEnabledOption : DebugOption<Boolean>("loggingAnalyticsStatus",false){
        override fun toString(): String {
            return "IsAnalyticsLoggingEnabled"
        }
    }
    data object DebugManagerAvailableOption : DebugOption<Boolean>("",false){
        override fun toString(): String {
            return "IsDebugManagerAvailable"
        }
    }
    data object IsPingForDevHostsEnabledOption : DebugOption<Boolean>("devHostPingStatus",false){
        override fun toString(): String {
            return "IsPingForDevHostsEnabled"
        }
    }
    data object IsSplashPermissionDisabledOption : DebugOption<Boolean>("splashPermissionDisabled",false){
        override fun toString(): String {
            return "IsSplashPermissionDisabled"
        }
    }
    data object IsVoipDisabledOption : DebugOption<Boolean>("voIpStatus",false){
        override fun toString(): String {
            return "IsVoipDisabled"
        }
    }

    data object DevServerUrlOption : DebugOption<String>("devServer","") {
        override fun toString(): String {
            return "DevServerUrl"
        }
    }
    data object MapStyleUrlOption : DebugOption<String>("mapStyleUrl","") {
        override fun toString(): String {
            return "MapStyleUrl"
        }
    }
    /**
     * Longitude and latitude are two separate Double settings, each defaulting to 0.0, so reading
     * both coordinates takes one readOption call for each.
     */
    data object FakeLocationLonOption : DebugOption<Double>("fakeLocationLongitude",0.0) {
        override fun toString(): String {
            return "FakeLocationLon"
        }
    }
    data object FakeLocationLatOption : DebugOption<Double>("fakeLocationLatitude",0.0) {
        override fun toString(): String {
            return "FakeLocationLat"
        }
    }
    data object FakeUdidOption : DebugOption<String>("fakeUdid","") {
        override fun toString(): String {
            return "FakeUdid"
        }
    }

    data object FakeVersionNameOption : DebugOption<String>("fakeVersionName","") {
        override fun toString(): String {
            return "FakeVersionName"
        }
    }

    data object DisableFallbackStyleOption : DebugOption<Boolean>("disableFallbackStyle", false) {
        override fun toString(): String {
            return "DisableFallbackStyle"
        }
    }

    data object FakeVersionCodeOption : DebugOption<String>("fakeVersionCode","") {
        override fun toString(): String {
            return "FakeVersionCode"
        }
    }
    data object FakeMccOption : DebugOption<String>("fakeMCC","") {
        override fun toString(): String {
            return "FakeMCC"
        }
    }
    data object DisableHttpCacheOption : DebugOption<Boolean>("httpCacheStatus",false) {
        override fun toString(): String {
            return "DisableHttpCache"
        }
    }
    data object DisableSocketsOption : DebugOption<Boolean>("socketStatus",false) {
        override fun toString(): String {
            return "DisableSockets"
        }
    }
    /**
     * The key's testing_fake_ prefix does not appear in the label Traceparent, so the label cannot
     * be used to find this entry in storage.
     */
    data object TraceparentOption : DebugOption<String>("testing_fake_traceparent","") {
        override fun toString(): String {
            return "Traceparent"
        }
    }

    data object SkipLocationAvailabilityCheckOption : DebugOption<Boolean>("skipLocationAvailabilityCheck",false) {
        override fun toString(): String {
            return "SkipLocationAvailCheck"
        }
    }

    /**
     * This setting and E2ENewPushTokenDelayOption default to 0L, while RefreshPeriodSecondsOption
     * is the one Long setting with a non-zero default.
     */
    data object SnackDurationOption : DebugOption<Long>("snackDuration",0L) {
        override fun toString(): String {
            return "SnackDuration"
        }
    }

    /**
     * The default is 10L, a plain Long, so the type enforces no time unit and any conversion
     * happens in the code that reads it.
     */
    data object RefreshPeriodSecondsOption : DebugOption<Long>("refreshPeriodSeconds",10L) {
        override fun toString(): String {
            return "RefreshPeriodSeconds"
        }
    }

    /**
     * Settings from here through E2EMockAppPlatformOption share an e2e_ key prefix and an E2E
     * label prefix, and their defaults follow the same per-type pattern as the settings above.
     */
    data object E2EDisablePhoneHintOption : DebugOption<Boolean>("e2e_disable_phone_hint",false){
        override fun toString(): String {
            return "E2EDisablePhoneHint"
        }
    }

    data object E2ENewPushTokenDelayOption : DebugOption<Long>("e2e_new_push_token_delay",0L) {
        override fun toString(): String {
            return "E2ENewPushTokenDelay"
        }
    }

    data object E2EDisableMapAnimationOption : DebugOption<Boolean>("e2e_disable_map_animation",false){
        override fun toString(): String {
            return "E2EDisableMapAnimation"
        }
    }
    
    data object E2ESecondAppLaunchOption : DebugOption<Boolean>("e2e_second_app_launch",false){
        override fun toString(): String {
            return "E2ESecondAppLaunch"
        }
    }

    data object E2EMockUserPseudoIdOption : DebugOption<String>("e2e_mock_user_pseudo_id","") {
        override fun toString(): String {
            return "E2EMockUserPseudoId"
        }
    }

    data object E2EMockAppPackageOption : DebugOption<String>("e2e_mock_app_package","") {
        override fun toString(): String {
            return "E2EMockAppPackage"
        }
    }

    data object E2EMockAppPlatformOption : DebugOption<String>("e2e_mock_app_platform","") {
        override fun toString(): String {
            return "E2EMockAppPlatform"
        }
    }
    /** Shows the options screen's button that marks the order's comment as a test order. */
    data object TestOrder : DebugOption<Boolean>("testOrder", false) {
        override fun toString(): String {
            return "TestOrder"
        }
    }
}
