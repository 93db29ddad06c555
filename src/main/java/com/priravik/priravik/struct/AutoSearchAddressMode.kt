package com.priravik.priravik.struct

/** How an address found for the rider's position is put into the order: at once, or after asking. */
enum class AutoSearchAddressMode {
    AUTO,
    WITH_DIALOG,
}
