/*
 * Bottom-sheet panel that lists the pay commands of one Pay2Driver and reports the one the user
 * picks. newInstance puts the Pay2Driver in the fragment arguments and sets the listener. onCreate
 * reads it back, preferring saved state, and onStart fills the title and the CommandsAdapter. A
 * click forwards the command to the listener and then sets the sheet state.
 */
package com.priravik.priravik.feature.trip.pay

import android.os.Bundle
import android.view.View
import androidx.core.os.BundleCompat
import dagger.hilt.android.AndroidEntryPoint
import app.ride.model.Pay2Driver
import app.ride.model.PayCommand

@AndroidEntryPoint
internal class Pay2DriverPanel: Hilt_Pay2DriverPanel(), CommandsAdapter.CommandClickListener {

    companion object {
        private const val PAY_COMMANDS = "pay_commands"

        fun newInstance(pay2Driver: Pay2Driver, listener: OnCommandSelectedListener?): Pay2DriverPanel {
            val dialog = Pay2DriverPanel()
            // The listener is kept only in a field, never in the bundle, so after the fragment is
            // recreated it stays null until setCommandListener is called again.
            dialog.setCommandListener(listener)
            val args = Bundle()
            args.putParcelable(PAY_COMMANDS, pay2Driver)
            dialog.arguments = args
            return dialog
        }
    }

    interface OnCommandSelectedListener {
        fun onCommandSelected(payCommand: PayCommand)
    }

    private var commands: Pay2Driver? = null

    private var _commandListener : OnCommandSelectedListener? = null

    fun setCommandListener(listener: OnCommandSelectedListener?) {
        _commandListener = listener
    }

    override fun onCommandClicked(command: PayCommand) {
        _commandListener?.onCommandSelected(command)
        bottomSheetBehavior?.state = 5
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Saved state is read first, so after recreation the copy written in onSaveInstanceState
        // is used instead of the original arguments.
        val arguments = savedInstanceState ?: arguments
        if (arguments != null) {
            commands = BundleCompat.getParcelable(arguments, PAY_COMMANDS, Pay2Driver::class.java)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Writes under the same key that onCreate reads, so one lookup works for both sources.
        outState.putParcelable(PAY_COMMANDS, commands)
    }

    override fun onStart() {
        super.onStart()
        titleView.text = commands!!.description
        // A new adapter is built each time the panel starts, from the current commands.
        val adapter = CommandsAdapter(commands!!.payCommands, this)
        recyclerView.adapter = adapter
        emptyView.visibility = View.GONE
        recyclerView.visibility = View.VISIBLE
    }
}
