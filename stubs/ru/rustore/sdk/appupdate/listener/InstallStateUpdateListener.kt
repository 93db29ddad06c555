// Stands in for the app store SDK's install state listener (not served).
package ru.rustore.sdk.appupdate.listener

import ru.rustore.sdk.appupdate.model.InstallState

interface InstallStateUpdateListener {
    fun onStateUpdated(state: InstallState)
}
