/*
 * Card that arranges sectionCount empty FrameLayout sections in one LinearLayout, with an optional
 * inflated divider between neighbours. Subclasses fill `sections` and toggle them with
 * setSectionVisible. An animated toggle tweens the section's LinearLayout weight and alpha.
 * SectionShowListener or SectionHideListener then finishes the toggle and calls updateDividers, so
 * each divider follows the visibility of the section before it. While disabled, the card swallows
 * every touch event.
 */
package com.priravik.feature.widget

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.annotation.LayoutRes
import androidx.cardview.widget.CardView
import app.res.parse
import app.ui.hide
import app.ui.show
import id.StyleableAttrs

/**
 * @property sections  секции, которые добавляются внутрь
 */
abstract class SectionCardView(context: Context, attrs: AttributeSet?) :
    CardView(context, attrs) {

    companion object {

    }

    private var sectionCount = 0                        // кол-во секций
    private var sectionPadding = 0f                     // симетричный паддинг на секцию
    private var fixedSize = false                       // размер секций по содержимому
    /**
     * Layout inflated once for each gap between sections. A value of 0 makes the inflation fail,
     * and no dividers are added.
     */
    @LayoutRes private var sectionLayoutRes = 0         // разделитель между секциями

    private var orientation = Orientation.HORIZONTAL    // ориентация секций
    protected val sections = mutableListOf<View>()      // контент секций
    private var enabledState = true                     // включен

    private var container: LinearLayout? = null

    /**
     * Only running hide animations matter here: a later show cancels the running one. Entries are
     * not removed when an animation ends.
     */
    private val hideAnimators = mutableMapOf<View, ValueAnimator>()   // анимации скрытия секций

    /**
     * readAttributes must run first, because the loop below depends on sectionCount, orientation,
     * padding and divider.
     */
    init {
        readAttributes(context, attrs)

        // контейнер с секциями
        container = LinearLayout(context).apply {
            orientation = when (this@SectionCardView.orientation) {
                Orientation.HORIZONTAL -> LinearLayout.HORIZONTAL
                Orientation.VERTICAL -> LinearLayout.VERTICAL
            }
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }

        // добавление секций в контейнер
        for (i in 1..sectionCount) {
            // контейнер секции
            val sectionContainer = FrameLayout(context).apply {
                setPadding(sectionPadding.toInt(), 0, sectionPadding.toInt(), 0)
                layoutParams = when (orientation) {
                    // Every section starts at weight 100, the same as SectionShowListener.TOTAL,
                    // so a show animation returns the section to its original share. With zero
                    // size along the main axis, sections split the space evenly; with fixedSize
                    // they wrap their content and the weight only shares out the extra space.
                    Orientation.HORIZONTAL -> LinearLayout.LayoutParams(if (fixedSize) ViewGroup.LayoutParams.WRAP_CONTENT else 0, ViewGroup.LayoutParams.MATCH_PARENT, 100f)
                    Orientation.VERTICAL -> LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, if (fixedSize) ViewGroup.LayoutParams.WRAP_CONTENT else 0, 100f)
                }
            }
            sections.add(sectionContainer)
            container?.addView(sectionContainer)
            // разделитель секций
            if (i < sectionCount) {
                // Inflation failure is swallowed: that gap simply gets no divider.
                runCatching {
                    LayoutInflater.from(context).inflate(sectionLayoutRes, this, false)
                }.getOrNull()?.let { divider ->
                    container?.addView(divider)
                }
            }
        }

        // добавляем контейнер
        addView(container)
    }

    /**
     * Читаем аттрибуты
     */
    private fun readAttributes(context: Context, attributeSet: AttributeSet?) {
        // Defaults: one section, horizontal, no divider, sized by weight, no padding.
        context.theme.obtainStyledAttributes(attributeSet, StyleableAttrs.SectionCardView, 0, 0).parse {
            sectionCount = getInt(StyleableAttrs.SectionCardView_sectionCount, 1)
            // Only the value 1 gives vertical; any other value is horizontal.
            orientation =
                if (getInt(StyleableAttrs.SectionCardView_orientation, 0) == 1) Orientation.VERTICAL else Orientation.HORIZONTAL
            sectionLayoutRes = getResourceId(StyleableAttrs.SectionCardView_divider, 0)
            fixedSize = getBoolean(StyleableAttrs.SectionCardView_fixedSize, false)
            sectionPadding = getDimension(StyleableAttrs.SectionCardView_sectionPadding, 0f)
        }
    }

    /**
     * Показывает или скрывает секцию, при необходимости с анимацией
     */
    protected fun setSectionVisible(index: Int, visible: Boolean, animate: Boolean) {
        // Any exception inside is swallowed. An index outside `sections` gives a null section and
        // does nothing.
        runCatching {
            val section = sections.getOrNull(index)
            if (animate) {
                if (visible) {
                    // A hide animation still in progress is taken out of the map, so showing can
                    // interrupt it.
                    val hiding = section?.let { hideAnimators.remove(it) }?.takeIf { it.isRunning }
                    // Animates only if the section is hidden or is mid-hide. Showing an already
                    // visible section does nothing.
                    if (section != null && (section.visibility != View.VISIBLE || hiding != null)) {
                        // Listeners are stripped before cancel(), because cancel also fires
                        // onAnimationEnd, and the hide listener would otherwise hide the section
                        // that is about to be shown.
                        hiding?.removeAllListeners()
                        hiding?.removeAllUpdateListeners()
                        hiding?.cancel()
                        // Starts from the current weight, so an interrupted hide resumes smoothly.
                        // For example, cut off at weight 40, it animates 40 → 100 over 200 ms.
                        val initW = (section.layoutParams as? LinearLayout.LayoutParams)?.weight ?: 0f
                        ValueAnimator.ofFloat(initW, SectionShowListener.TOTAL).apply {
                            duration = 200
                            addUpdateListener { a ->
                                applyShowFraction(this, section, a)
                            }
                            addListener(SectionShowListener(section, this@SectionCardView))
                            start()
                        }
                    }
                }
                else {
                    if (section != null && section.visibility == View.VISIBLE) {
                        val initW = (section.layoutParams as? LinearLayout.LayoutParams)?.weight ?: 0f
                        ValueAnimator.ofFloat(initW, 0f).apply {
                            duration = 200
                            addUpdateListener { a ->
                                applyHideFraction(this, section, a)
                            }
                            addListener(SectionHideListener(section, this@SectionCardView))
                            // Registered so that a show issued during these 200 ms can cancel it.
                            hideAnimators[section] = this
                            start()
                        }
                    }
                }
            }
            else {
                if (visible) {
                    if (section != null && section.visibility != View.VISIBLE) {
                        // Without animation, dividers are refreshed right away, since no listener
                        // will do it.
                        section.show()
                        updateDividers()
                    }
                }
                else {
                    if (section != null && section.visibility == View.VISIBLE) {
                        section.hide()
                        updateDividers()
                    }
                }
            }
        }
    }

    /**
     * Обновляет разделители.
     * Показывает разделитель после видимой секции и скрывает после скрытой
     */
    internal fun updateDividers() {
        // Expects the divider to be the container child right after each section. For example, the
        // children S0 D0 S1 D1 S2 put S1 at index 2 and its divider at 3. For the last section,
        // getChildAt returns null and nothing changes.
        for (section in sections) {
            val isVisible = section.visibility == View.VISIBLE
            container?.let { container ->
                val dividerIdx = container.indexOfChild(section) + 1
                runCatching {
                    container.getChildAt(dividerIdx)?.let { divider ->
                        if (isVisible)
                            divider.show()
                        else
                            divider.hide()
                    }
                }
            }
        }
    }

    /**
     * Фракция показа
     */
    private fun applyShowFraction(originAnim: ValueAnimator?, view: View, animation: ValueAnimator) {
        runCatching {
            // animatedValue is the weight, from the current weight up to 100. animatedFraction
            // (0..1) drives alpha.
            val fraction = animation.animatedValue as? Float
            if (fraction != null) {
                (view.layoutParams as? LinearLayout.LayoutParams)?.weight = fraction
                view.alpha = animation.animatedFraction
                view.requestLayout()
                // show() runs on every frame, so the section is visible from the first frame while
                // its weight grows.
                view.show()
            }
        }
    }

    /**
     * Фракция скрытия
     */
    private fun applyHideFraction(originAnim: ValueAnimator?, view: View, animation: ValueAnimator) {
        runCatching {
            val fraction = animation.animatedValue as? Float
            if (fraction != null) {
                (view.layoutParams as? LinearLayout.LayoutParams)?.weight = fraction
                // Fades from 1 down to 0 as the weight shrinks. For example, from 100 at
                // mid-animation: weight 50, alpha 0.5. SectionHideListener resets alpha to 1 after
                // hiding.
                view.alpha = 1f - animation.animatedFraction
                view.requestLayout()
            }
        }
    }

    /**
     * Перехватывает события тача если set enabled false
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean = if (!enabledState) true else super.dispatchTouchEvent(ev)

    /**
     * Назначает состояние включения
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)

        // The flag is kept separately from View.isEnabled and read only by dispatchTouchEvent.
        this.enabledState = enabled
    }

    /**
     * Ориентация секций
     */
    private enum class Orientation { HORIZONTAL, VERTICAL }
}
