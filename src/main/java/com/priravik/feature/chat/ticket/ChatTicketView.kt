/*
 * Contract through which the screen shows or hides its loading indicator.
 */
package com.priravik.feature.chat.ticket

interface ChatTicketView {
    fun showLoading(show: Boolean)
}
