/*
 * Declares update lifecycle events, each with an empty default body, so an implementer overrides
 * only the events it handles.
 */
package app.update

/**
 * Application update callback
 */
interface UpdateCallback {

    fun onUpdateAvailable() {

    }

    fun onUpdateStarted() {

    }

    fun onUpdateDownloaded() {

    }

    fun onUpdateCanceled(throwable: Throwable? = null) {

    }

    fun onUpdateInstalled() {

    }

    fun onUpdateReady() {

    }

    fun onUpdateDismissed() {

    }

    fun onUpdateFailed() {

    }

}
