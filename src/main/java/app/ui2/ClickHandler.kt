/*
 * Extends View.OnClickListener with handleClick, a second entry point that implementers route
 * clicks into.
 */
package app.ui2

import android.view.View

interface ClickHandler : View.OnClickListener {
    fun handleClick(view: View)
}
