/*
 * Lets the children of a CoordinatorLayout be dragged vertically only, through a ViewDragHelper
 * fed by the two touch overrides. The helper's callback captures a visible child that passes
 * isAllowedChild, keeps its left edge at 0 and leaves its top free. It also passes capture, each
 * position change and release on to the one registered ViewDragListener, if there is one. Touch
 * events reach shouldInterceptTouchEvent first, and once a drag is intercepted they reach
 * processTouchEvent. addAllowedChild narrows which direct children can be captured.
 */
package com.priravik.priravik.feature.photo

class DraggableCoordinatorLayout(context: android.content.Context, attrs: android.util.AttributeSet?) : androidx.coordinatorlayout.widget.CoordinatorLayout(context, attrs) {

    /**
     * Holds direct children only, because addAllowedChild checks the parent. The same view can be
     * added twice, which makes no difference to contains.
     */
    private val allowedChildren = java.util.ArrayList<android.view.View>()
    private var dragListener: com.priravik.priravik.feature.photo.DraggableCoordinatorLayout.ViewDragListener? = null

    private val dragCallback: androidx.customview.widget.ViewDragHelper.Callback =
        object : androidx.customview.widget.ViewDragHelper.Callback() {
            // A non-zero range lets the helper treat motion on this axis as a drag past touch
            // slop, so a sideways swipe can still capture the child even though horizontal
            // movement is clamped away.
            override fun getViewHorizontalDragRange(child: android.view.View): kotlin.Int {
                return child.width
            }

            override fun getViewVerticalDragRange(child: android.view.View): kotlin.Int {
                return child.height
            }

            // A hidden or gone child is never captured, even if it is registered.
            override fun tryCaptureView(child: android.view.View, pointerId: kotlin.Int): kotlin.Boolean {
                return child.visibility == android.view.View.VISIBLE && isAllowedChild(
                    child
                )
            }

            override fun onViewCaptured(capturedChild: android.view.View, activePointerId: kotlin.Int) {
                // The listener is read at each event, so a listener set in the middle of a drag
                // receives the later callbacks.
                val dragListener: com.priravik.priravik.feature.photo.DraggableCoordinatorLayout.ViewDragListener? =
                    this@DraggableCoordinatorLayout.dragListener
                if (dragListener != null) {
                    dragListener.onViewDragStart(capturedChild, activePointerId)
                }
            }

            override fun onViewReleased(releasedChild: android.view.View, xvel: kotlin.Float, yvel: kotlin.Float) {
                val dragListener: com.priravik.priravik.feature.photo.DraggableCoordinatorLayout.ViewDragListener? =
                    this@DraggableCoordinatorLayout.dragListener
                if (dragListener != null) {
                    dragListener.onViewReleased(releasedChild, xvel, yvel)
                }
            }

            override fun onViewPositionChanged(
                changedView: android.view.View, left: kotlin.Int, top: kotlin.Int, dx: kotlin.Int, dy: kotlin.Int
            ) {
                val dragListener: com.priravik.priravik.feature.photo.DraggableCoordinatorLayout.ViewDragListener? =
                    this@DraggableCoordinatorLayout.dragListener
                if (dragListener != null) {
                    dragListener.onViewPositionChanged(changedView, left, top, dx, dy)
                }
            }

            // Whatever left is proposed, the child's left edge ends up at the parent's x of 0. For
            // example, a child laid out at left 16 jumps to 0 on its first drag step.
            override fun clampViewPositionHorizontal(child: android.view.View, left: kotlin.Int, dx: kotlin.Int): kotlin.Int {
                return 0
            }

            override fun clampViewPositionVertical(child: android.view.View, top: kotlin.Int, dy: kotlin.Int): kotlin.Int {
                // The top is passed through unclamped, so the child can be dragged past either the
                // top or the bottom edge.
                return top
            }
        }

    /**
     * This must be declared after dragCallback, because properties initialise in order and
     * ViewDragHelper.create refuses a null callback.
     */
    private val dragHelper: androidx.customview.widget.ViewDragHelper = androidx.customview.widget.ViewDragHelper.create(this, dragCallback)

    // With no registered children, any child may be dragged
    private fun isAllowedChild(view: android.view.View): kotlin.Boolean {
        return allowedChildren.isEmpty() || this.allowedChildren.contains(view)
    }

    fun addAllowedChild(child: android.view.View) {
        // Only a direct child can be captured by the helper, so a grandchild or a detached view is
        // rejected with an exception.
        if (child.parent != this) {
            throw java.lang.IllegalArgumentException()
        } else {
            this.allowedChildren.add(child)
        }
    }

    override fun onInterceptTouchEvent(ev: android.view.MotionEvent): kotlin.Boolean {
        // The helper looks first; once it starts a drag it returns true, and the rest of the
        // gesture goes to onTouchEvent instead of the children.
        return this.dragHelper.shouldInterceptTouchEvent(ev) || super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: android.view.MotionEvent): kotlin.Boolean {
        // Failures of the drag helper are ignored
        kotlin.runCatching {
            // This moves the captured child and fires the callbacks above.
            this.dragHelper.processTouchEvent(ev)
        }
        // The gesture is kept while the helper holds a captured child, otherwise super decides.
        return super.onTouchEvent(ev) || this.dragHelper.capturedView != null
    }

    /**
     * Only one listener is kept, and each call replaces the previous one.
     */
    fun setViewDragListener(viewDragListener: com.priravik.priravik.feature.photo.DraggableCoordinatorLayout.ViewDragListener) {
        this.dragListener = viewDragListener
    }

    /**
     * Positions are the child's left and top in the parent's coordinates. Velocities on release
     * are those the helper computed for the gesture.
     */
    interface ViewDragListener {
        fun onViewDragStart(view: android.view.View, pointerId: kotlin.Int)
        fun onViewPositionChanged(view: android.view.View, left: kotlin.Int, top: kotlin.Int, dx: kotlin.Int, dy: kotlin.Int)
        fun onViewReleased(view: android.view.View, xvel: kotlin.Float, yvel: kotlin.Float)
    }
}
