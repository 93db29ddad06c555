/*
 * Lists the states a panel can be put in, as a sealed hierarchy so that a when over PanelState can
 * be checked for every case. Some variants carry plain text, indexes or options. The Context
 * variants hold a function instead, so their text is resolved only when a Context is supplied.
 */
package com.priravik.priravik.struct

import android.content.Context

sealed class PanelState {
    /**
     * The no-argument states are plain classes, so each instance is distinct and equality is by
     * reference. Only SelectParcelDeliveryTariff, a data object, is a single shared instance.
     */
    class IdleState : PanelState()
    class ResetState : PanelState()
    class ClearState : PanelState()
    class TypeCountryCurrency(val type: String?, val countryCode: String?, val currencyCode: String?) : PanelState()
    class TextOnly(val text: CharSequence?) : PanelState()
    class HintText(val hint: CharSequence?) : PanelState()
    class IndexChanged(val index: Int?) : PanelState()
    class IndexSelected(val index: Int?) : PanelState()
    class ContextTextItem(val text: (Context) -> CharSequence) : PanelState()
    class ContextTextTitle(val text: (Context) -> CharSequence?) : PanelState()
    class ContextTextSubtitle(val text: (Context) -> CharSequence?) : PanelState()
    class ContextTextRow(val text: (Context) -> CharSequence?) : PanelState()
    class ContextTextAction(val text: (Context) -> CharSequence?) : PanelState()
    class ContextTextHint(val text: (Context) -> CharSequence?) : PanelState()
    class CharSequenceText(val text: CharSequence?) : PanelState()
    class NoText : PanelState()
    class EmptyState : PanelState()
    class OptionsList(val options: List<Option>?) : PanelState()
    data object SelectParcelDeliveryTariff : PanelState()
    class TextAndIndex(val text: CharSequence?, val index: Int?) : PanelState()
    class Message(val text: (Context) -> CharSequence?) : PanelState()
    class NoBrariTix(val message: String?) : PanelState()
    /** The payment method can't pay: the order screens offer to choose another or add a card. */
    class ErrorDialogState : PanelState()
}
