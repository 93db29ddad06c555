// Stands in for the app store SDK's install state (not served).
package ru.rustore.sdk.appupdate.model

class InstallState(val installStatus: Int)
