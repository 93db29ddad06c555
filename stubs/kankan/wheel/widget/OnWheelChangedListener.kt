// Stand-in for the kankan wheel widget (android-wheel), which no registry serves: the listener of
// a wheel's selected item.
package kankan.wheel.widget

fun interface OnWheelChangedListener {
    fun onChanged(wheel: WheelView, oldValue: Int, newValue: Int)
}
