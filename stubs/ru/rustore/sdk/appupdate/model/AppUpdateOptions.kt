// Stands in for the app store SDK's update options (not served).
package ru.rustore.sdk.appupdate.model

/** appUpdateType: 0 flexible, 1 immediate. */
class AppUpdateOptions private constructor(val appUpdateType: Int) {
    class Builder {
        private var type = 0
        fun appUpdateType(type: Int): Builder = apply { this.type = type }
        fun build(): AppUpdateOptions = AppUpdateOptions(type)
    }
}
