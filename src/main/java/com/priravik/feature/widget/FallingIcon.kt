/*
 * Scatters one randomly chosen cloud or snow image over the given parent and moves it a step each
 * time update() is called, wrapping it back to the top or left once it passes the screen. The
 * constructor adds the image to the parent, then sizes, fades, places and rotates it at random.
 * remove() detaches it. One random scale value sets the size, the opacity and the speed.
 */
package com.priravik.feature.widget

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import com.priravik.priravik.R
import java.util.Random

class FallingIcon(context: Context, private val screenWidth: Float, private val screenHeight: Float, private val parent:ViewGroup) {
    private val icons : IntArray = intArrayOf(R.drawable.ic_clouds2, R.drawable.ic_snow2)
    private var icon: ImageView = ImageView(context)
    private var scale = 0.7f
    private val fallSpeed = 1 + 5
    private val driftSpeed = 1 + 3
    /**
     * Rotation step per update is spinSpeed * 5, so between -1.5 and 1.5 degrees.
     */
    private var spinSpeed = Random().nextFloat() * 0.6f - 0.3f

    init {
        // Scale is in 0.5..1.0. The factor 1 - scale * 0.7 is then 0.3..0.65 and serves as both
        // alpha and speed multiplier, so an icon that is both larger and fainter moves more
        // slowly.
        scale = Random().nextFloat() * 0.5f + 0.5f

        icon.setImageResource(icons[Random().nextInt(2)])

        // addView must come before the layoutParams writes below: a new ImageView has no layout
        // params until the parent assigns defaults.
        parent.addView(icon)

        // For example, random 0.5, screenHeight 2000 and scale 0.5 give 0.5 * 2000 * 0.01 / 0.5 =
        // 20 px. Width uses its own random value, so the icon is rarely square.
        icon.layoutParams.height = (Random().nextFloat() * screenHeight * 0.01 / (scale)).toInt()
        icon.layoutParams.width = (Random().nextFloat() * screenHeight * 0.01  / (scale)).toInt()
        icon.alpha = (1 - scale * 0.7).toFloat()
        icon.translationX = Random().nextFloat() * screenWidth
        icon.translationY = Random().nextFloat() * screenHeight
        icon.rotation = Random().nextFloat() * 360

    }

    fun remove() {
        parent.removeView(icon)
    }

    fun update() {
        icon.bringToFront()
        icon.translationY = (icon.translationY + fallSpeed * (1 - scale * 0.7)).toFloat()
        icon.translationX = (icon.translationX + driftSpeed * (1 - scale * 0.7)).toFloat()

        // Wraps by subtracting a full screen height once, not by resetting to 0, so the leftover
        // offset is kept.
        if (icon.translationY > screenHeight) icon.translationY = icon.translationY - screenHeight
        if (icon.translationX > screenWidth) icon.translationX = icon.translationX - screenWidth

        icon.rotation = icon.rotation + spinSpeed * 5


    }
}
