/*
 * Extends TextAccentButton so that its first section shows a price layout inflated from the
 * priceLayout attribute, while its second section carries plain text from sectionText.
 * Construction reads both attributes. Only when the inherited sections list has at least two
 * entries does it clear the first section, inflate the price layout into it and look up the title,
 * struck-through subtitle, price container, holiday image and accent icon. Taps on either section
 * are routed to the Callbacks passed to setCallbacks. setPriceMode switches between the price
 * container and the title texts, then replays updatePriceVisibility with the last flag it
 * received.
 */
package com.priravik.feature.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import app.ui.dpToPxInt
import app.ui.hide
import app.ui.show
import id.StyleableAttrs
import pd.ViewIds
import app.res.parse

open class PriceTextAccentButton(context: Context, attrs: AttributeSet?) :
    TextAccentButton(context, attrs) {

    interface Callbacks {
        fun onSecondClicked()
        fun onFirstClicked()
    }

    @LayoutRes
    private var layoutRes: Int = 0
    /**
     * Last flag passed to updatePriceVisibility, replayed by setPriceMode so padding and the
     * accent icon follow the new mode.
     */
    private var showExtras: Boolean = false
    private var sectionText: String? = null
    /**
     * Read at click time by both section listeners, so callbacks may be set after construction.
     */
    private var callbacks: Callbacks? = null
    /**
     * These views stay null when there are fewer than two sections or the layout fails to inflate,
     * so every use goes through a safe call or a nullable receiver.
     */
    private var priceTitleView: TextView? = null
    private var priceSubtitleView: TextView? = null
    private var priceContainer: View? = null
    private var holidayImageView: ImageView? = null
    private var accentIconView: ImageView? = null

    init {
        readAttributes(context, attrs)
        val sections = sections
        val firstSection = sections.getOrNull(0)
        val secondSection = sections.getOrNull(1)

        if (firstSection != null && secondSection != null) {
            setSectionTextValue(1, sectionText)
            // Only section index 1 is forwarded here; taps on the first section come from the
            // inflated layout's own listener below.
            setCallbacks(object : OnSectionClickListener {
                override fun onSectionClick(index: Int) {
                    if (index == 1) {
                        callbacks?.onSecondClicked()
                    }
                }
            })

            (firstSection as? ViewGroup)?.removeAllViews()

            // A layoutRes of 0, the attribute default, or any other inflation error yields null,
            // which leaves the first section empty and all price views null.
            val buttonLayout = runCatching {
                LayoutInflater.from(context).inflate(layoutRes, this, false)
            }.getOrNull()

            if (buttonLayout != null) {
                priceTitleView = buttonLayout.findViewById(ViewIds.price_button_price_title)
                priceSubtitleView = buttonLayout.findViewById(ViewIds.button_price_title_subtitle)
                priceSubtitleView?.apply {
                    paintFlags = this.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                }
                priceContainer = buttonLayout.findViewById(ViewIds.button_price_container)
                holidayImageView = buttonLayout.findViewById(ViewIds.button_holiday_image)
                accentIconView = buttonLayout.findViewById(ViewIds.button_accent_icon)

                priceTitleView?.apply {
                    val textColor = currentTextColor
                    // The accent icon takes the title's text color once, at inflation, and later
                    // text color changes do not retint it.
                    accentIconView?.imageTintList = ColorStateList.valueOf(textColor)
                }

                buttonLayout.isClickable = true
                buttonLayout.isFocusable = true
                buttonLayout.setOnClickListener {
                    callbacks?.onFirstClicked()
                }
                (firstSection as? ViewGroup)?.addView(buttonLayout)
            }
        }
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        val themeAttributes = context.theme.obtainStyledAttributes(attrs, StyleableAttrs.PriceTextAccentButton, 0, 0)
        themeAttributes.parse {
            layoutRes = getResourceId(StyleableAttrs.PriceTextAccentButton_priceLayout, 0)
            sectionText = getString(StyleableAttrs.PriceTextAccentButton_sectionText)
        }
    }

    fun setPriceVisible(visible: Boolean) {
        setSectionVisible(0, visible, false)
    }

    /**
     * While the price container is showing, the accent icon is hidden and paddings are cleared,
     * whatever the value of visible. Otherwise, visible adds 20dp of horizontal padding to both
     * texts and sizes the icon to the title's text size in pixels, so a 42px text size gives a
     * 42px tall icon.
     */
    fun updatePriceVisibility(visible: Boolean) {
        showExtras = visible

        val isPriceVisible = isPriceSectionShown()

        if (isPriceVisible) {
            accentIconView?.hide()
            priceTitleView?.setPadding(0, 0, 0, 0)
            priceSubtitleView?.setPadding(0, 0, 0, 0)
        } else {
            if (visible) {
                val padding = context.dpToPxInt(20)
                priceTitleView?.setPadding(padding, 0, padding, 0)
                priceSubtitleView?.setPadding(padding, 0, padding, 0)

                accentIconView?.apply {
                    (layoutParams as? ViewGroup.LayoutParams)?.let {
                        it.height = priceTitleView?.textSize?.toInt() ?: 0
                    }
                    show()
                }
            } else {
                accentIconView?.hide()
                priceTitleView?.setPadding(0, 0, 0, 0)
                priceSubtitleView?.setPadding(0, 0, 0, 0)
            }
        }
    }

    /**
     * true shows the price container and hides both texts. false shows the title, and shows the
     * subtitle only when it already has text. Container visibility has to be set before
     * updatePriceVisibility is called, because that method reads it through isPriceSectionShown.
     */
    fun setPriceMode(showPrice: Boolean) {
        if (showPrice) {
            priceTitleView.hide()
            priceSubtitleView.hide()
            priceContainer.show()
        } else {
            priceContainer.hide()
            priceTitleView.show()
            if (!priceSubtitleView?.text.isNullOrEmpty()) {
                priceSubtitleView.show()
            }
        }
        updatePriceVisibility(showExtras)
    }

    /**
     * Null or empty text hides the subtitle, and any other text shows it; setPriceTitleText
     * applies the same rule to the title.
     */
    fun setPriceSubtitleText(text: CharSequence?) {
        priceSubtitleView?.text = text
        if (text.isNullOrEmpty()) {
            priceSubtitleView.hide()
        } else {
            priceSubtitleView.show()
        }
    }

    fun setPriceTitleText(text: CharSequence?) {
        priceTitleView?.text = text
        if (text.isNullOrEmpty()) {
            priceTitleView.hide()
        } else {
            priceTitleView.show()
        }
    }

    fun getPriceTitleText(): CharSequence? {
        return priceTitleView?.text
    }

    fun getPriceSubtitleText(): CharSequence? {
        return priceSubtitleView?.text
    }

    /**
     * Index 0 maps to onFirstClicked and every other index to onSecondClicked, and exceptions
     * thrown by the callbacks are swallowed.
     */
    override fun performSectionClick(index: Int) {
        runCatching {
            if (index == 0) {
                callbacks?.onFirstClicked()
            } else {
                callbacks?.onSecondClicked()
            }
        }
    }

    fun setCallbacks(callbacks: Callbacks?) {
        this.callbacks = callbacks
    }

    fun setHolidayImage(image: BitmapDrawable?) {
        if (image != null) {
            holidayImageView?.setImageDrawable(image)
            holidayImageView?.show()
        } else {
            holidayImageView?.hide()
        }
    }

    /**
     * Returns false when the price layout was never inflated, because the safe call then compares
     * null against VISIBLE.
     */
    fun isPriceSectionShown(): Boolean {
        return priceContainer?.visibility == View.VISIBLE
    }
}
