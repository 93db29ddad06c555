/*
 * Maps each tab visibility state to its icon resource id. Because the type is sealed, the when
 * needs no else.
 */
package com.priravik.priravik.struct

import kotlin.NoWhenBranchMatchedException
import icons.IconResources

val TabVisibility.iconRes: Int
    get() = when (this) {
        is TabVisibility.TabVisibilityHidden -> IconResources.iconTabHidden
        is TabVisibility.TabVisibilityShown -> IconResources.iconTabShown
    }
