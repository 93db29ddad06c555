/*
 * An abstract RecyclerView holder; each subclass must show an Item's data through bind.
 */
package ui.bubble

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.chat5.Item

abstract class BubbleViewHolder(
    view: View
) : RecyclerView.ViewHolder(view) {

    abstract fun bind(item: Item)

}
