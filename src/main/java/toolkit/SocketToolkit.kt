package toolkit

import android.view.ViewGroup
import android.widget.Button

object SocketToolkit {

    /**
     * Once laid out, gives every button of the row the height of the tallest one, so that a label
     * that wraps does not leave its neighbours shorter.
     */
    fun solveTie(parent: ViewGroup, buttons: List<Button>) {
        if (buttons.size < 2) return
        parent.post {
            val tallest = buttons.maxOf { it.height }
            buttons.forEach { it.minHeight = tallest }
        }
    }
}
