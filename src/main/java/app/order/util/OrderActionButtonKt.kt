/*
 * Binds an OrderActionButtonView to ButtonFlags. When the flags are hidden, it calls onHide and
 * hides the view. Otherwise it sets the label and a click that runs onClick and then opens
 * HtmlActivity with the details content and header. It calls onVisible before showing the view.
 */
package app.order.util

import android.content.Context
import domain.model.ButtonFlags
import com.priravik.feature.webview.ui.HtmlActivity
import com.priravik.feature.widget.OrderActionButtonView
import app.ui.setVisibilityState

fun OrderActionButtonView.bindActionButton(
    context: Context,
    dataset: ButtonFlags,
    onVisible: () -> Unit,
    onHide: () -> Unit,
    onClick: () -> Unit
) {
    if (dataset.isHidden) {
        onHide()
        setVisibilityState(false)
        return
    }
    setText(dataset.buttonName)
    setOnClickListener {
        onClick()
        context.startActivity(
            HtmlActivity.createIntent(
                context,
                dataset.detailsContent,
                dataset.detailsHeader
            )
        )
    }
    onVisible()
    setVisibilityState(true)
}
