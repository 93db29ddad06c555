package app.analytics

/**
 * The analytics of a screen, as the snackbar fragments hold it.
 */
interface Presenter
