package com.priravik.feature.widget

import android.animation.Animator
import android.view.View
import app.ui.hide
import ui.animation.AnimationListenerAdapter

/**
 * Слушатель окончания анимации скрытия секции
 *
 * @property view                   анимируемый view
 * @property section                вид с секциями
 */
internal class SectionHideListener(
    private val view: View,
    private val section: SectionCardView
) : AnimationListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        // Hiding at the end takes the section out of the layout. Its weight stays 0.
        view.hide()
        // Alpha is restored so a later instant show is fully opaque.
        view.alpha = 1f
        section.updateDividers()
    }

    override fun onAnimationEnd(animation: Animator, isReverse: Boolean) {
        view.hide()
        view.alpha = 1f
        section.updateDividers()
    }
}
