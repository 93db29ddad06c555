/*
 * Lists the two confirmation modes, AUTO and WITH_DIALOG, with no data.
 */
package com.priravik.priravik.struct

enum class ConfirmationMode {
    AUTO,
    WITH_DIALOG
}
