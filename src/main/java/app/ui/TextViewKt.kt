/*
 * Extensions that put plain or HTML strings on a TextView with clickable links, and that crossfade
 * text changes. setTextWithLinks chooses its path from the content. HTML is parsed and linkified,
 * and then its own anchors are put back. Text containing an http or https scheme is linkified, and
 * anything else is set as-is.
 */
package app.ui

import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.URLSpan
import android.text.util.Linkify
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.core.text.util.LinkifyCompat
import app.ui2.ToastLinkMovementMethod
import java.util.regex.Pattern

fun Spannable.linkifyAll() {
	LinkifyCompat.addLinks(this, Linkify.EMAIL_ADDRESSES or Linkify.WEB_URLS)
	// Phone-like runs of 10 to 14 digits become tel: links, with separators such as spaces,
	// dashes, parentheses or plus allowed around the digits.
	LinkifyCompat.addLinks(
		this,
		Pattern.compile("(\\+)?([- _():=+]?\\d[- _():=+]?){10,14}"),
		"tel:",
	)
	// The empty scheme prefix makes the matched text itself the link target.
	LinkifyCompat.addLinks(
		this,
		Pattern.compile("(https|http)?://(www.)?[-a-zA-Z0-9@:%._+~#=]{1,256}.[a-zA-Z0-9()]{1,6}\\b([-a-zA-Z0-9()@:%_+.~#?&/=]*)"),
		"",
	)
}

/**
 * Matches tag shapes such as "<b>", "</p>" or "<br/>"; a null string gives false.
 */
fun String?.isHtml() = this?.contains(Regex("</? *[a-zA-Z0-9]+ */?>")) == true

fun String?.containsUrl() = this?.contains(Regex("https?://")) == true

fun TextView.setTextWithLinks(text: String, errorText: String) {
	setText(
		when {
			text.isHtml() -> try {
				val spanned = HtmlCompat.fromHtml(text.replaceNewlinesWithBr(), HtmlCompat.FROM_HTML_MODE_COMPACT)

				// The HTML anchors and their ranges are captured before linkifying, which may drop
				// existing URLSpans, and are then re-added.
				val urlSpans = spanned.getSpans(0, spanned.length, URLSpan::class.java)
					.map { Triple(it, spanned.getSpanStart(it), spanned.getSpanEnd(it)) }

				val spannable = SpannableString.valueOf(spanned)
				spannable.linkifyAll()
				urlSpans.forEach { (span, start, end) ->
					spannable.setSpan(URLSpan(span.url), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
				}

				spannable
			} catch (e: Exception) {
				// On any failure, falls back to plain parsing without newline conversion or
				// linkification.
				HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_COMPACT)
			}
			text.containsUrl() -> {
				val spannable = SpannableString(text)
				// Linking failures are ignored; the plain text is shown instead
				runCatching { spannable.linkifyAll() }
				spannable
			}
			else -> text
		}
	)

	// Set on every path, including plain text, with errorText handed to the movement method.
	movementMethod = ToastLinkMovementMethod.getOrCreate(errorText)
}

fun String.replaceNewlinesWithBr() = replace("\r\n", "<br>").replace("\n", "<br>")

fun TextView.setHtmlText(text: String?) {
	setText(HtmlCompat.fromHtml(text ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY))
}

fun TextView.crossfadeText(newText: String?, fadeOutDuration: Long = 300, fadeInDuration: Long = 300, ) {
	// Cancelling stops an earlier fade, whose end action only runs on normal completion, from
	// applying an older text.
	animate().cancel()
	animate()
		.setDuration(fadeOutDuration)
		.alpha(0f)
		.withEndAction { fadeInText(this, newText, fadeInDuration) }
		.start()
}

/**
 * Swaps the text while the view is fully transparent, then fades it back to opaque.
 */
private fun fadeInText(view: TextView, newText: String?, fadeInDuration: Long) {
	view.text = newText
	view.animate()
		.setDuration(fadeInDuration)
		.alpha(1f)
		.start()
}
