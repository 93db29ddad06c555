/*
 * Binds the views of LayoutIds.fragment_rent_time_setting to typed fields. inflate builds the
 * layout without attaching it, optionally adds it to the parent, and passes the root to bind. bind
 * looks up the header block first and wraps it in CardFooterBinding, then finds the three
 * LinearLayouts and the switch. It throws with the resource name of the first ID not found, and
 * the root must be a LinearLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBindings;

import common.CardFooterBinding;

import app.res.LayoutIds;
import app.res.ResourceIds;

/** ViewBinding for rent time settings options. */
public final class OptionsBinding {

	@NonNull
	private final LinearLayout rootLayout;

	@NonNull
	public final CardFooterBinding headerBlock;

	@NonNull
	public final LinearLayout firstLayout;

	@NonNull
	public final SwitchCompat switchView;

	@NonNull
	public final LinearLayout secondLayout;

	@NonNull
	public final LinearLayout thirdLayout;

	private OptionsBinding(
		@NonNull LinearLayout rootLayout,
		@NonNull CardFooterBinding headerBlock,
		@NonNull LinearLayout firstLayout,
		@NonNull SwitchCompat switchView,
		@NonNull LinearLayout secondLayout,
		@NonNull LinearLayout thirdLayout
	) {
		this.rootLayout = rootLayout;
		this.headerBlock = headerBlock;
		this.firstLayout = firstLayout;
		this.switchView = switchView;
		this.secondLayout = secondLayout;
		this.thirdLayout = thirdLayout;
	}

	@NonNull
	public static OptionsBinding bind(@NonNull View rootView) {
		int id;
		missingId: {
			id = ResourceIds.llHeaderBlock;
			View headerView = ViewBindings.findChildViewById(rootView, id);
			if (headerView == null) {
				break missingId;
			}

			// The header block is bound before the remaining lookups, so any exception from
			// CardFooterBinding.bind surfaces before later IDs are checked, and the nested binding
			// made here is dropped if a later view is missing.
			CardFooterBinding headerBlock = CardFooterBinding.bind(headerView);
			id = ResourceIds.swUsePromocodes;
			LinearLayout firstLayout = ViewBindings.findChildViewById(rootView, id);
			if (firstLayout == null) {
				break missingId;
			}

			id = ResourceIds.swFacade;
			SwitchCompat switchView = ViewBindings.findChildViewById(rootView, id);
			if (switchView == null) {
				break missingId;
			}

			id = ResourceIds.flSwFacadeMargin;
			LinearLayout secondLayout = ViewBindings.findChildViewById(rootView, id);
			if (secondLayout == null) {
				break missingId;
			}

			id = ResourceIds.llUseAllParks;
			LinearLayout thirdLayout = ViewBindings.findChildViewById(rootView, id);
			if (thirdLayout == null) {
				break missingId;
			}

			// Reached only when every lookup succeeded; the cast throws ClassCastException if the
			// root is not a LinearLayout.
			return new OptionsBinding(
				(LinearLayout) rootView,
				headerBlock,
				firstLayout,
				switchView,
				secondLayout,
				thirdLayout
			);
		}

		throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
	}

	@NonNull
	public static OptionsBinding inflate(
		@NonNull LayoutInflater inflater,
		ViewGroup parent,
		boolean attachToParent
	) {
		View rootView = inflater.inflate(LayoutIds.fragment_rent_time_setting, parent, false);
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
