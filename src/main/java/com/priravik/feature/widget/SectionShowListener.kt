package com.priravik.feature.widget

import android.animation.Animator
import android.view.View
import ui.animation.AnimationListenerAdapter

/**
 * Слушатель окончания анимации показа секции
 *
 * @property view                   анимируемый view
 * @property section                вид с секциями
 */
internal class SectionShowListener(
    private val view: View,
    private val section: SectionCardView
) : AnimationListenerAdapter() {

    companion object {
        /**
         * Общее кол-во долей, в которые разделяется число
         */
        const val TOTAL = 100f
    }

    override fun onAnimationEnd(animation: Animator) {
        // Both end overloads do the same reset, so alpha ends at 1 and dividers are updated
        // whichever one is called.
        view.alpha = 1f
        section.updateDividers()
    }

    override fun onAnimationEnd(animation: Animator, isReverse: Boolean) {
        view.alpha = 1f
        section.updateDividers()
    }
}
