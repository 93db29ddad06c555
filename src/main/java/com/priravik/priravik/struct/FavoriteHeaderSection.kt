/*
 * Immutable favorites header made of visibility, name, available colors and the selected color,
 * with value equality. Every parameter has a default, so a section built without arguments is
 * hidden and has no colors.
 */
package com.priravik.priravik.struct

class FavoriteHeaderSection(
    val isVisible: Boolean = false,
    val name: String? = null,
    val colors: List<String> = arrayListOf(),
    val selectedColor: String? = null
) {

    /**
     * colors is compared element by element in order, so the same colors listed in another order
     * make two sections unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FavoriteHeaderSection) return false

        if (isVisible != other.isVisible) return false
        if (name != other.name) return false
        if (colors != other.colors) return false
        if (selectedColor != other.selectedColor) return false
        return true
    }

    override fun hashCode(): Int {
        var result = isVisible.hashCode()
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (colors.hashCode())
        result = 31 * result + (selectedColor?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "FavoriteHeaderSection(isVisible=$isVisible, name=$name, colors=$colors, selectedColor=$selectedColor)"
    }
}
