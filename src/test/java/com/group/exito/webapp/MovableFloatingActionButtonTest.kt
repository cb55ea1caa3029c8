/*
 * Drives the home button with synthetic down, move and up events, each gesture starting at (50,
 * 50). The button is 100 by 100 at the origin of a 500 by 500 parent. The tests check where a drag
 * leaves it, that it stays inside the parent, and that a small tap still clicks.
 */
package com.group.exito.webapp

import android.view.MotionEvent
import android.view.ViewGroup
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MovableFloatingActionButtonTest {

    val button = Robolectric.buildActivity(MainActivity::class.java).setup().get().homeButton!!
    var clicked = false

    init {
        (button.parent as ViewGroup).layout(0, 0, 500, 500)
        button.layout(0, 0, 100, 100)
        button.setOnClickListener { clicked = true }
    }

    fun drag(toX: Float, toY: Float) {
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50f, 50f, 0))
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, toX, toY, 0))
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, toX, toY, 0))
    }

    @Test
    fun dragMovesByTheFingersTravelWithoutClickAndStaysInsideTheParent() {
        // dX is 0 - 50 = -50, so x is 150 - 50 = 100 and y is 130 - 50 = 80. A 100-pixel travel is
        // past the tolerance, so there is no click.
        drag(150f, 130f)
        assertEquals(100f, button.x)
        assertEquals(80f, button.y)
        assertFalse(clicked)

        // Starting from (100, 80), dX becomes 50, so x is 950, clamped to 400. dY becomes 30, so y
        // is -270, clamped to 0.
        drag(900f, -300f)
        assertEquals(400f, button.x)
        assertEquals(0f, button.y)
    }

    @Test
    fun tapClicks() {
        // The travel is 2 and 1 pixels, under the tolerance of 10, so the up counts as a click.
        drag(52f, 51f)
        assertTrue(clicked)
    }
}
