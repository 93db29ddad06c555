// Stand-in for the kankan wheel widget (android-wheel), which no registry serves: the listener of
// a wheel's scrolling.
package kankan.wheel.widget

interface OnWheelScrollListener {
    fun onScrollingStarted(wheel: WheelView)
    fun onScrollingFinished(wheel: WheelView)
}
