/*
 * Two singleton states for whether a tab is hidden or shown.
 */
package com.priravik.priravik.struct

sealed interface TabVisibility {

    object TabVisibilityHidden: TabVisibility

    object TabVisibilityShown: TabVisibility
}
