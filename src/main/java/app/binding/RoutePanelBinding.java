package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.priravik.feature.widget.CustomProgressBar;
import com.priravik.feature.widget.RoutePointView;
import com.priravik.feature.widget.TextAccentButton;

import app.res.LayoutIds;
import app.res.ResourceIds;

/** ViewBinding for route panel. */
public final class RoutePanelBinding {

	@NonNull
	private final LinearLayout rootLayout;

	@NonNull
	public final MaterialButton primaryButton;

	@NonNull
	public final TextAccentButton secondaryButton;

	@NonNull
	public final FloatingActionButton fabButton;

	@NonNull
	public final CustomProgressBar progressBar;

	@NonNull
	public final AppCompatImageView iconView;

	/** Same view as the root. */
	@NonNull
	public final LinearLayout bodyLayout;

	@NonNull
	public final RoutePointView pointOneView;

	@NonNull
	public final RoutePointView pointTwoView;

	@NonNull
	public final RoutePointView pointThreeView;

	@NonNull
	public final TextView statusView;

	private RoutePanelBinding(
		@NonNull LinearLayout rootLayout,
		@NonNull MaterialButton primaryButton,
		@NonNull TextAccentButton secondaryButton,
		@NonNull FloatingActionButton fabButton,
		@NonNull CustomProgressBar progressBar,
		@NonNull AppCompatImageView iconView,
		@NonNull LinearLayout bodyLayout,
		@NonNull RoutePointView pointOneView,
		@NonNull RoutePointView pointTwoView,
		@NonNull RoutePointView pointThreeView,
		@NonNull TextView statusView
	) {
		this.rootLayout = rootLayout;
		this.primaryButton = primaryButton;
		this.secondaryButton = secondaryButton;
		this.fabButton = fabButton;
		this.progressBar = progressBar;
		this.iconView = iconView;
		this.bodyLayout = bodyLayout;
		this.pointOneView = pointOneView;
		this.pointTwoView = pointTwoView;
		this.pointThreeView = pointThreeView;
		this.statusView = statusView;
	}

	@NonNull
	public static RoutePanelBinding bind(@NonNull View rootView) {
		int id;
		missingId: {
			id = ResourceIds.btnRate;
			MaterialButton primaryButton = ViewBindings.findChildViewById(rootView, id);
			if (primaryButton == null) {
				break missingId;
			}

			id = ResourceIds.btnRateLater;
			TextAccentButton secondaryButton = ViewBindings.findChildViewById(rootView, id);
			if (secondaryButton == null) {
				break missingId;
			}

			id = ResourceIds.btnStatusAction;
			FloatingActionButton fabButton = ViewBindings.findChildViewById(rootView, id);
			if (fabButton == null) {
				break missingId;
			}

			id = ResourceIds.pbInProcess;
			CustomProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
			if (progressBar == null) {
				break missingId;
			}

			id = ResourceIds.ivIcon;
			AppCompatImageView iconView = ViewBindings.findChildViewById(rootView, id);
			if (iconView == null) {
				break missingId;
			}

			// This root cast runs midway, after the first five lookups. A root of another type
			// throws ClassCastException here, before any later ID is checked. It does not change
			// id.
			LinearLayout bodyLayout = (LinearLayout) rootView;

			// pointOneView, pointTwoView and pointThreeView come from routePoint2, routePoint3 and
			// routePoint4, in that order; keep each field paired with its ID when reordering.
			id = ResourceIds.routePoint2;
			RoutePointView pointOneView = ViewBindings.findChildViewById(rootView, id);
			if (pointOneView == null) {
				break missingId;
			}

			id = ResourceIds.routePoint3;
			RoutePointView pointTwoView = ViewBindings.findChildViewById(rootView, id);
			if (pointTwoView == null) {
				break missingId;
			}

			id = ResourceIds.routePoint4;
			RoutePointView pointThreeView = ViewBindings.findChildViewById(rootView, id);
			if (pointThreeView == null) {
				break missingId;
			}

			// PriceInputBinding uses the same tvStatus ID; the search stays under this root only.
			id = ResourceIds.tvStatus;
			TextView statusView = ViewBindings.findChildViewById(rootView, id);
			if (statusView == null) {
				break missingId;
			}

			return new RoutePanelBinding(
				(LinearLayout) rootView,
				primaryButton,
				secondaryButton,
				fabButton,
				progressBar,
				iconView,
				bodyLayout,
				pointOneView,
				pointTwoView,
				pointThreeView,
				statusView
			);
		}

		throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
	}

	@NonNull
	public static RoutePanelBinding inflate(
		@NonNull LayoutInflater inflater,
		ViewGroup parent,
		boolean attachToParent
	) {
		// parent only supplies LayoutParams here. The view is attached by addView when
		// attachToParent is true, which then requires a non-null parent.
		View rootView = inflater.inflate(LayoutIds.view_route_panel, parent, false);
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
