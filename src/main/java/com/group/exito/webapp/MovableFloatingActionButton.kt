/*
 * Lets the button be dragged around inside its parent and still be clicked by a short tap. On down
 * it records the raw touch point and the offset from the finger to the view's position. Each move
 * places the view at the finger plus that offset, kept inside the parent. On up, a click fires
 * only if the finger stayed within the tolerance on both axes.
 */
package com.group.exito.webapp

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.google.android.material.floatingactionbutton.FloatingActionButton
import kotlin.math.abs

class MovableFloatingActionButton(context: Context, attrs: AttributeSet?) : FloatingActionButton(context, attrs) {

    val CLICK_DRAG_TOLERANCE: Float = 10f
    var downRawX = 0f
    var downRawY = 0f
    var dX = 0f
    var dY = 0f

    override fun onTouchEvent(event: MotionEvent): Boolean {
        isPressed = event.actionMasked == MotionEvent.ACTION_DOWN || event.actionMasked == MotionEvent.ACTION_MOVE
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downRawX = event.rawX
                downRawY = event.rawY
                // The offset keeps the grab point under the finger: view at x 0 with the finger at
                // 50 gives dX -50, so a move to 150 puts the view at 100.
                dX = x - downRawX
                dY = y - downRawY
            }
            MotionEvent.ACTION_MOVE -> {
                // The limit is the parent's size minus the view's, so in a 500-wide parent a
                // 100-wide button stops at x 400.
                x = (event.rawX + dX).coerceIn(0f, ((parent as View).width - width).toFloat())
                y = (event.rawY + dY).coerceIn(0f, ((parent as View).height - height).toFloat())
            }
            MotionEvent.ACTION_UP -> {
                // Both axes must move less than the tolerance, so a 12-pixel slide along one axis
                // alone counts as a drag.
                if (abs(event.rawX - downRawX) < CLICK_DRAG_TOLERANCE && abs(event.rawY - downRawY) < CLICK_DRAG_TOLERANCE) {
                    performClick()
                }
            }
        }
        // Consuming every event, down included, keeps the move and up of the same gesture coming
        // to this view.
        return true
    }
}
