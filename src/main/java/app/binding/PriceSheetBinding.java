/*
 * Binds LayoutIds.activity_price, whose root is a FrameLayout, to a pay button, a LinearLayout, a
 * NestedScrollView and two nested bindings. bind locates each child by ID below the root and
 * passes the address container to AddressPanelBinding and the card container to CardFooterBinding.
 * It throws naming the first ID it cannot find. inflate produces the root, attaches it if asked,
 * and defers to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBindings;

import common.CardFooterBinding;
import com.priravik.feature.widget.PriceTextAccentButton;

import app.res.LayoutIds;
import app.res.ResourceIds;

/** ViewBinding for price screen. */
public final class PriceSheetBinding {

	@NonNull
	private final FrameLayout rootFrame;

	@NonNull
	public final PriceTextAccentButton payButton;

	@NonNull
	public final LinearLayout summaryLayout;

	/**
	 * Built from the view found under ResourceIds.rAddress.
	 */
	@NonNull
	public final AddressPanelBinding detailsBlock;

	@NonNull
	public final NestedScrollView scrollView;

	@NonNull
	public final CardFooterBinding cardBlock;

	private PriceSheetBinding(
		@NonNull FrameLayout rootFrame,
		@NonNull PriceTextAccentButton payButton,
		@NonNull LinearLayout summaryLayout,
		@NonNull AddressPanelBinding detailsBlock,
		@NonNull NestedScrollView scrollView,
		@NonNull CardFooterBinding cardBlock
	) {
		this.rootFrame = rootFrame;
		this.payButton = payButton;
		this.summaryLayout = summaryLayout;
		this.detailsBlock = detailsBlock;
		this.scrollView = scrollView;
		this.cardBlock = cardBlock;
	}

	@NonNull
	public static PriceSheetBinding bind(@NonNull View rootView) {
		int id;
		missingId: {
			id = ResourceIds.btnPayOrder;
			PriceTextAccentButton payButton = ViewBindings.findChildViewById(rootView, id);
			if (payButton == null) {
				break missingId;
			}

			id = ResourceIds.llIssuanceData;
			LinearLayout summaryLayout = ViewBindings.findChildViewById(rootView, id);
			if (summaryLayout == null) {
				break missingId;
			}

			// Nested containers are looked up as plain View and null-checked here, because the
			// nested bind call receives the container itself. Its result is created before the
			// scroll view and card block are checked.
			id = ResourceIds.rAddress;
			View detailsView = ViewBindings.findChildViewById(rootView, id);
			if (detailsView == null) {
				break missingId;
			}

			AddressPanelBinding detailsBlock = AddressPanelBinding.bind(detailsView);
			id = ResourceIds.nestedScrollView;
			NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
			if (scrollView == null) {
				break missingId;
			}

			id = ResourceIds.llCardBlock;
			View cardView = ViewBindings.findChildViewById(rootView, id);
			if (cardView == null) {
				break missingId;
			}

			CardFooterBinding cardBlock = CardFooterBinding.bind(cardView);
			return new PriceSheetBinding(
				(FrameLayout) rootView,
				payButton,
				summaryLayout,
				detailsBlock,
				scrollView,
				cardBlock
			);
		}

		// Reached only through a break, with id naming the lookup that returned null.
		throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
	}

	@NonNull
	public static PriceSheetBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static PriceSheetBinding inflate(
		@NonNull LayoutInflater inflater,
		ViewGroup parent,
		boolean attachToParent
	) {
		// attachToParent true needs a non-null parent; the one-argument inflate passes null and
		// false.
		View rootView = inflater.inflate(LayoutIds.activity_price, parent, false);
		if (attachToParent) {
			parent.addView(rootView);
		}

		return bind(rootView);
	}

	@NonNull
	public FrameLayout getRoot() {
		return rootFrame;
	}
}
