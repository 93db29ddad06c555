/*
 * Shows a list of Label values as full-width buttons. submitActions swaps the list, and binding a
 * holder wires its button to onAction.
 */
package app.chat.ui.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.chat5.Label
import com.google.android.material.button.MaterialButton

/** A survey's answer buttons; a tapped one is handed to [onAction]. */
class ChatActionAdapter(
    private val onAction: (Label) -> Unit
) : RecyclerView.Adapter<ChatActionAdapter.ActionHolder>() {

    private var actions: List<Label> = emptyList()

    /**
     * Replaces the list outright and redraws every row; an empty list shows no buttons.
     */
    fun submitActions(actions: List<Label>) {
        this.actions = actions
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = actions.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActionHolder =
        ActionHolder(MaterialButton(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        })

    override fun onBindViewHolder(holder: ActionHolder, position: Int) {
        val action = actions[position]
        holder.button.text = action.getLabel()
        // The listener is reset on every bind, so a recycled button reports the label now at its
        // position, not the one it showed before.
        holder.button.setOnClickListener { onAction(action) }
    }

    class ActionHolder(val button: MaterialButton) : RecyclerView.ViewHolder(button)
}
