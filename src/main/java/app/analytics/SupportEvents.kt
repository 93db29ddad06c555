/*
 * Declares analytics callbacks for login from support and for adding a support entry.
 */
package app.analytics

interface SupportEvents {
    fun onLoginFromSupport()
    fun onAddSupport(key: String)
}
