/*
 * Binds the LayoutIds.activity_order_summary layout, whose root is a FrameLayout, to nineteen
 * typed fields. These cover images, text views, several RelativeLayouts, a ScrollView and a nested
 * FooterBinding for the footer block. inflate produces the root, and bind fills every field from
 * it in one pass. bind stops at the first absent ID and throws with that ID's resource name,
 * without attempting the lookups after it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBindings;

import app.res.LayoutIds;
import app.res.ResourceIds;

/** ViewBinding for order summary screen. */
public final class OrderSummaryBinding {

	/**
	 * Held privately and returned by getRoot; bind stores this same root here and in contentFrame.
	 */
	@NonNull
	private final FrameLayout rootFrame;

	@NonNull
	public final ImageView photoView;

	@NonNull
	public final LinearLayout detailsLayout;

	@NonNull
	public final TextView titleView;

	@NonNull
	public final AppCompatImageView badgeView;

	@NonNull
	public final RelativeLayout headerLayout;

	@NonNull
	public final TextView subtitleView;

	@NonNull
	public final TextView noteView;

	/**
	 * Wraps the subtree found under ResourceIds.llFooter, built by FooterBinding.bind.
	 */
	@NonNull
	public final FooterBinding panel;

	/** Same view as the root. */
	@NonNull
	public final FrameLayout contentFrame;

	@NonNull
	public final RelativeLayout footerLayout;

	@NonNull
	public final TextView priceView;

	@NonNull
	public final TextView totalView;

	@NonNull
	public final RelativeLayout startLayout;

	@NonNull
	public final RelativeLayout endLayout;

	@NonNull
	public final RelativeLayout actionLayout;

	@NonNull
	public final ScrollView scrollView;

	@NonNull
	public final TextView hintView;

	@NonNull
	public final TextView errorView;

	/**
	 * Private, so bind is the only way to create an instance, and every field is set from views it
	 * found or from the cast root.
	 */
	private OrderSummaryBinding(
		@NonNull FrameLayout rootFrame,
		@NonNull ImageView photoView,
		@NonNull LinearLayout detailsLayout,
		@NonNull TextView titleView,
		@NonNull AppCompatImageView badgeView,
		@NonNull RelativeLayout headerLayout,
		@NonNull TextView subtitleView,
		@NonNull TextView noteView,
		@NonNull FooterBinding panel,
		@NonNull FrameLayout contentFrame,
		@NonNull RelativeLayout footerLayout,
		@NonNull TextView priceView,
		@NonNull TextView totalView,
		@NonNull RelativeLayout startLayout,
		@NonNull RelativeLayout endLayout,
		@NonNull RelativeLayout actionLayout,
		@NonNull ScrollView scrollView,
		@NonNull TextView hintView,
		@NonNull TextView errorView
	) {
		this.rootFrame = rootFrame;
		this.photoView = photoView;
		this.detailsLayout = detailsLayout;
		this.titleView = titleView;
		this.badgeView = badgeView;
		this.headerLayout = headerLayout;
		this.subtitleView = subtitleView;
		this.noteView = noteView;
		this.panel = panel;
		this.contentFrame = contentFrame;
		this.footerLayout = footerLayout;
		this.priceView = priceView;
		this.totalView = totalView;
		this.startLayout = startLayout;
		this.endLayout = endLayout;
		this.actionLayout = actionLayout;
		this.scrollView = scrollView;
		this.hintView = hintView;
		this.errorView = errorView;
	}

	@NonNull
	public static OrderSummaryBinding bind(@NonNull View rootView) {
		int id;
		// Lookups run in the same order as the constructor's parameters. id holds the last ID
		// tried, so when a view is absent the break leaves id pointing at it and the throw below
		// names that resource.
		missingId: {
			id = ResourceIds.ivVehicle;
			ImageView photoView = ViewBindings.findChildViewById(rootView, id);
			if (photoView == null) {
				break missingId;
			}

			id = ResourceIds.llPrices;
			LinearLayout detailsLayout = ViewBindings.findChildViewById(rootView, id);
			if (detailsLayout == null) {
				break missingId;
			}

			id = ResourceIds.tvPriceTitle;
			TextView titleView = ViewBindings.findChildViewById(rootView, id);
			if (titleView == null) {
				break missingId;
			}

			id = ResourceIds.ivBalanceAdd;
			AppCompatImageView badgeView = ViewBindings.findChildViewById(rootView, id);
			if (badgeView == null) {
				break missingId;
			}

			id = ResourceIds.pAppBar;
			RelativeLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
			if (headerLayout == null) {
				break missingId;
			}

			id = ResourceIds.tvOrderNum;
			TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
			if (subtitleView == null) {
				break missingId;
			}

			id = ResourceIds.tvNote;
			TextView noteView = ViewBindings.findChildViewById(rootView, id);
			if (noteView == null) {
				break missingId;
			}

			id = ResourceIds.llFooter;
			// The footer is fetched as a plain View because it is handed to FooterBinding.bind
			// instead of being stored directly.
			View cardView = ViewBindings.findChildViewById(rootView, id);
			if (cardView == null) {
				break missingId;
			}

			FooterBinding panel = FooterBinding.bind(cardView);
			// The root is taken by cast, not by lookup, because ViewBindings.findChildViewById
			// searches only below the root and never returns the root itself. A root that is not a
			// FrameLayout throws ClassCastException here, before the remaining IDs are checked.
			FrameLayout contentFrame = (FrameLayout) rootView;

			id = ResourceIds.llPriceHeader;
			RelativeLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
			if (footerLayout == null) {
				break missingId;
			}

			id = ResourceIds.tvPrice;
			TextView priceView = ViewBindings.findChildViewById(rootView, id);
			if (priceView == null) {
				break missingId;
			}

			id = ResourceIds.tvWidgetPrice;
			TextView totalView = ViewBindings.findChildViewById(rootView, id);
			if (totalView == null) {
				break missingId;
			}

			id = ResourceIds.rlAnnPrice;
			RelativeLayout startLayout = ViewBindings.findChildViewById(rootView, id);
			if (startLayout == null) {
				break missingId;
			}

			id = ResourceIds.rlPriceOld;
			RelativeLayout endLayout = ViewBindings.findChildViewById(rootView, id);
			if (endLayout == null) {
				break missingId;
			}

			id = ResourceIds.rlSuggestNewPrice;
			RelativeLayout actionLayout = ViewBindings.findChildViewById(rootView, id);
			if (actionLayout == null) {
				break missingId;
			}

			id = ResourceIds.scrollView;
			ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
			if (scrollView == null) {
				break missingId;
			}

			id = ResourceIds.tvSuggestNewPriceInfo;
			TextView hintView = ViewBindings.findChildViewById(rootView, id);
			if (hintView == null) {
				break missingId;
			}

			id = ResourceIds.tvSuggestNewPriceError;
			TextView errorView = ViewBindings.findChildViewById(rootView, id);
			if (errorView == null) {
				break missingId;
			}

			return new OrderSummaryBinding(
				(FrameLayout) rootView,
				photoView,
				detailsLayout,
				titleView,
				badgeView,
				headerLayout,
				subtitleView,
				noteView,
				panel,
				contentFrame,
				footerLayout,
				priceView,
				totalView,
				startLayout,
				endLayout,
				actionLayout,
				scrollView,
				hintView,
				errorView
			);
		}

		// getResourceName turns the numeric ID into its package:type/entry form for the message.
		throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
	}

	@NonNull
	public static OrderSummaryBinding inflate(@NonNull LayoutInflater inflater) {
		// Returns a detached tree; the caller decides where getRoot() is placed.
		return inflate(inflater, null, false);
	}

	@NonNull
	public static OrderSummaryBinding inflate(
		@NonNull LayoutInflater inflater,
		ViewGroup parent,
		boolean attachToParent
	) {
		// attachToParent true requires a non-null parent; the single-argument inflate passes a
		// null parent and false, giving a detached root without parent layout parameters.
		View rootView = inflater.inflate(LayoutIds.activity_order_summary, parent, false);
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
