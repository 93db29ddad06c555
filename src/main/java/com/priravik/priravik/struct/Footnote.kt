/*
 * Closed set of footnote kinds: three hold a Context-to-text function that may yield null, one
 * holds payment codes, one holds nothing.
 */
package com.priravik.priravik.struct

import android.content.Context

sealed class Footnote {
    class TextFootnote(val text: (Context) -> CharSequence?) : Footnote()
    class AltTextFootnote(val text: (Context) -> CharSequence?) : Footnote()
    class PaymentFootnote(val paymentType: String?, val countryCode: String?, val currencyCode: String?) : Footnote()
    object NoFootnote : Footnote()
    class OtherTextFootnote(val text: (Context) -> CharSequence?) : Footnote()
}
