package app.mivetec

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** The identity requirements the confirm-identity screen gets in its intent. */
@Parcelize
data class MiveTecUi(
    val bankCardRequired: Boolean,
    val identityCardRequired: Boolean,
    val allowSkipRequiredInfo: Boolean,
) : Parcelable
