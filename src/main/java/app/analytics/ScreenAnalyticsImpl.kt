/*
 * Screen analytics implementation that holds the event handler and adds no members.
 */
package app.analytics

import analytics2.EventHandler

class ScreenAnalyticsImpl(private val analytics: EventHandler) : Presenter
