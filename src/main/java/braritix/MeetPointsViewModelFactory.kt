package braritix

import android.os.Bundle

/**
 * Factory for creating [MeetPointsViewModel] with a [Bundle] argument.
 */
interface MeetPointsViewModelFactory {
    /**
     * A null args gives index 0, hints requested and a collapsed panel.
     */
    fun create(args: Bundle?): MeetPointsViewModel
}
