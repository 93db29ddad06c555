/*
 * Binds LayoutIds.activity_rent_time_report, rooted in a ConstraintLayout, to a header text view,
 * a RecyclerView and a nested FooterBinding. inflate builds the layout detached, optionally adds
 * it to the parent, and calls bind. bind looks up the three IDs in order and throws naming the
 * first one absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import app.res.LayoutIds;
import app.res.ResourceIds;

/** ViewBinding for rent time report screen. */
public final class RecyclerScreenBinding {

	@NonNull
	private final ConstraintLayout rootLayout;

	@NonNull
	public final TextView headerView;

	@NonNull
	public final RecyclerView listView;

	@NonNull
	public final FooterBinding panel;

	private RecyclerScreenBinding(
		@NonNull ConstraintLayout rootLayout,
		@NonNull TextView headerView,
		@NonNull RecyclerView listView,
		@NonNull FooterBinding panel
	) {
		this.rootLayout = rootLayout;
		this.headerView = headerView;
		this.listView = listView;
		this.panel = panel;
	}

	@NonNull
	public static RecyclerScreenBinding bind(@NonNull View rootView) {
		int id;
		missingId: {
			id = ResourceIds.tvHeader;
			TextView headerView = ViewBindings.findChildViewById(rootView, id);
			if (headerView == null) {
				break missingId;
			}

			id = ResourceIds.rvt_list;
			RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
			if (listView == null) {
				break missingId;
			}

			// The footer container must be found before FooterBinding.bind is called with it; its
			// null check shares the same throw as the other lookups.
			id = ResourceIds.llFooter;
			View cardView = ViewBindings.findChildViewById(rootView, id);
			if (cardView == null) {
				break missingId;
			}

			FooterBinding panel = FooterBinding.bind(cardView);
			return new RecyclerScreenBinding(
				(ConstraintLayout) rootView,
				headerView,
				listView,
				panel
			);
		}

		throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
	}

	@NonNull
	public static RecyclerScreenBinding inflate(
		@NonNull LayoutInflater inflater,
		ViewGroup parent,
		boolean attachToParent
	) {
		// A null parent is accepted only when attachToParent is false, because otherwise addView
		// is called on it.
		View rootView = inflater.inflate(LayoutIds.activity_rent_time_report, parent, false);
		if (attachToParent) {
			parent.addView(rootView);
		}

		return bind(rootView);
	}

	@NonNull
	public ConstraintLayout getRoot() {
		return rootLayout;
	}
}
