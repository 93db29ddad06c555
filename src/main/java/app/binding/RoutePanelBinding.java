/*
 * Binds LayoutIds.view_route_panel, rooted in a LinearLayout, to buttons, a progress bar, an
 * image, three RoutePointView rows and a status text. inflate creates the layout detached,
 * attaches it if requested, and passes the root to bind. bind resolves each child ID in turn and
 * stops with an exception naming the first one absent.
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
	public final CustomProgressBar imageLoader;

	@NonNull
	public final AppCompatImageView ivPicture;

	/** Same view as the root. */
	@NonNull
	public final LinearLayout bodyLayout;

	@NonNull
	public final RoutePointView rpvFrom;

	@NonNull
	public final RoutePointView rpvTo;

	@NonNull
	public final RoutePointView rpvDate;

	@NonNull
	public final TextView statusView;

	/**
	 * Private, so bind is the only caller, and every argument comes from a successful lookup or
	 * the cast root.
	 */
	private RoutePanelBinding(
		@NonNull LinearLayout rootLayout,
		@NonNull MaterialButton primaryButton,
		@NonNull TextAccentButton secondaryButton,
		@NonNull FloatingActionButton fabButton,
		@NonNull CustomProgressBar imageLoader,
		@NonNull AppCompatImageView ivPicture,
		@NonNull LinearLayout bodyLayout,
		@NonNull RoutePointView rpvFrom,
		@NonNull RoutePointView rpvTo,
		@NonNull RoutePointView rpvDate,
		@NonNull TextView statusView
	) {
		this.rootLayout = rootLayout;
		this.primaryButton = primaryButton;
		this.secondaryButton = secondaryButton;
		this.fabButton = fabButton;
		this.imageLoader = imageLoader;
		this.ivPicture = ivPicture;
		this.bodyLayout = bodyLayout;
		this.rpvFrom = rpvFrom;
		this.rpvTo = rpvTo;
		this.rpvDate = rpvDate;
		this.statusView = statusView;
	}

	@NonNull
	public static RoutePanelBinding bind(@NonNull View rootView) {
		int id;
		// The labeled block gives all nine lookups one exit. id is overwritten before each call,
		// so if routePoint3 is missing the message names routePoint3, even though routePoint2 was
		// found.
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
			CustomProgressBar imageLoader = ViewBindings.findChildViewById(rootView, id);
			if (imageLoader == null) {
				break missingId;
			}

			id = ResourceIds.ivIcon;
			AppCompatImageView ivPicture = ViewBindings.findChildViewById(rootView, id);
			if (ivPicture == null) {
				break missingId;
			}

			// Taken by cast because ViewBindings.findChildViewById searches beneath the root and
			// never returns the root itself. If the root is not a LinearLayout, the cast throws
			// ClassCastException before the route points are looked up.
			LinearLayout bodyLayout = (LinearLayout) rootView;

			// rpvFrom, rpvTo and rpvDate come from routePoint2, routePoint3 and
			// routePoint4, in that order; keep each field paired with its ID when reordering.
			id = ResourceIds.routePoint2;
			RoutePointView rpvFrom = ViewBindings.findChildViewById(rootView, id);
			if (rpvFrom == null) {
				break missingId;
			}

			id = ResourceIds.routePoint3;
			RoutePointView rpvTo = ViewBindings.findChildViewById(rootView, id);
			if (rpvTo == null) {
				break missingId;
			}

			id = ResourceIds.routePoint4;
			RoutePointView rpvDate = ViewBindings.findChildViewById(rootView, id);
			if (rpvDate == null) {
				break missingId;
			}

			// tvStatus is looked up last, so it is reported missing only once every earlier ID has
			// been found.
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
				imageLoader,
				ivPicture,
				bodyLayout,
				rpvFrom,
				rpvTo,
				rpvDate,
				statusView
			);
		}

		// The exception carries the full resource name, in package:type/entry form, of the first
		// unmatched ID.
		throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
	}

	@NonNull
	public static RoutePanelBinding inflate(
		@NonNull LayoutInflater inflater,
		ViewGroup parent,
		boolean attachToParent
	) {
		// attachToRoot is false, so inflation never attaches; attaching happens only through the
		// addView below, which needs a non-null parent.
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
