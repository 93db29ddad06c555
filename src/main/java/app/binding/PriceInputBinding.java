/*
 * Binds the LayoutIds.view_suggest_price_input layout, rooted in a LinearLayout, to typed fields.
 * These are a button, a CurrencyEditText, an icon, a TextInputLayout, a LinearLayout and three
 * text views. The three-argument inflate inflates the layout detached, attaches it only on
 * request, and passes the root to bind. bind checks eight IDs in field order and throws with the
 * resource name of the first one not found beneath the root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.priravik.feature.widget.CurrencyEditText;
import com.priravik.feature.widget.TextAccentButton;

import app.res.LayoutIds;
import app.res.ResourceIds;

/** ViewBinding for price input panel. */
public final class PriceInputBinding {

	/**
	 * The same view passed to bind; exposed only through getRoot.
	 */
	@NonNull
	private final LinearLayout rootLayout;

	@NonNull
	public final TextAccentButton confirmButton;

	@NonNull
	public final CurrencyEditText amountInput;

	@NonNull
	public final AppCompatImageView currencyIcon;

	@NonNull
	public final LinearLayout inputLayout;

	@NonNull
	public final TextInputLayout fieldLayout;

	@NonNull
	public final TextView titleView;

	@NonNull
	public final TextView valueView;

	@NonNull
	public final TextView footerView;

	/**
	 * Private, so instances come only from bind, after all eight lookups have succeeded.
	 */
	private PriceInputBinding(
		@NonNull LinearLayout rootLayout,
		@NonNull TextAccentButton confirmButton,
		@NonNull CurrencyEditText amountInput,
		@NonNull AppCompatImageView currencyIcon,
		@NonNull LinearLayout inputLayout,
		@NonNull TextInputLayout fieldLayout,
		@NonNull TextView titleView,
		@NonNull TextView valueView,
		@NonNull TextView footerView
	) {
		this.rootLayout = rootLayout;
		this.confirmButton = confirmButton;
		this.amountInput = amountInput;
		this.currencyIcon = currencyIcon;
		this.inputLayout = inputLayout;
		this.fieldLayout = fieldLayout;
		this.titleView = titleView;
		this.valueView = valueView;
		this.footerView = footerView;
	}

	@NonNull
	public static PriceInputBinding bind(@NonNull View rootView) {
		int id;
		// Every check breaks out of this block to the shared throw. Because id is reassigned
		// before each lookup, a missing etSuggestedPrice leaves id equal to
		// ResourceIds.etSuggestedPrice, and the message names it.
		missingId: {
			id = ResourceIds.btnSendSuggestPrice;
			TextAccentButton confirmButton = ViewBindings.findChildViewById(rootView, id);
			if (confirmButton == null) {
				break missingId;
			}

			id = ResourceIds.etSuggestedPrice;
			CurrencyEditText amountInput = ViewBindings.findChildViewById(rootView, id);
			if (amountInput == null) {
				break missingId;
			}

			id = ResourceIds.ivSuggestNewPriceIcon2;
			AppCompatImageView currencyIcon = ViewBindings.findChildViewById(rootView, id);
			if (currencyIcon == null) {
				break missingId;
			}

			id = ResourceIds.llSuggestNewPriceInputAndTitle;
			LinearLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
			if (inputLayout == null) {
				break missingId;
			}

			id = ResourceIds.tilSuggestedPrice;
			TextInputLayout fieldLayout = ViewBindings.findChildViewById(rootView, id);
			if (fieldLayout == null) {
				break missingId;
			}

			id = ResourceIds.tvSuggestNewPriceTitle2;
			TextView titleView = ViewBindings.findChildViewById(rootView, id);
			if (titleView == null) {
				break missingId;
			}

			id = ResourceIds.tvSuggestNewPriceValue;
			TextView valueView = ViewBindings.findChildViewById(rootView, id);
			if (valueView == null) {
				break missingId;
			}

			id = ResourceIds.tvStatus;
			TextView footerView = ViewBindings.findChildViewById(rootView, id);
			if (footerView == null) {
				break missingId;
			}

			// The cast to LinearLayout is the only check on the root's type and throws
			// ClassCastException if the layout root has another type.
			return new PriceInputBinding(
				(LinearLayout) rootView,
				confirmButton,
				amountInput,
				currencyIcon,
				inputLayout,
				fieldLayout,
				titleView,
				valueView,
				footerView
			);
		}

		throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
	}

	@NonNull
	public static PriceInputBinding inflate(
		@NonNull LayoutInflater inflater,
		ViewGroup parent,
		boolean attachToParent
	) {
		// Inflating with attachToRoot false lets a non-null parent supply layout parameters
		// without adding the view. The explicit addView then attaches it, so passing true with a
		// null parent fails there.
		View rootView = inflater.inflate(LayoutIds.view_suggest_price_input, parent, false);
		if (attachToParent) {
			parent.addView(rootView);
		}

		return bind(rootView);
	}

	@NonNull
	public LinearLayout getRoot() {
		return rootLayout;
	}
}
