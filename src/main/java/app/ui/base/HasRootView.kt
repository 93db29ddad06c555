/*
 * Requires implementers to expose a rootView property of type PhoneFormatter.
 */
package app.ui.base

import phoneformatter.PhoneFormatter

interface HasRootView {
    val rootView: PhoneFormatter
}
