/*
 * Binds LayoutIds.dialog_rent_time_setting_switch_use_all_parks, a LinearLayout holding one
 * SwitchCompat, to a typed field. inflate builds the layout, optionally attaches it, and calls
 * bind, which throws naming swUseAllParks if the switch is not found beneath the root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBindings;

import app.res.LayoutIds;
import app.res.ResourceIds;

/** ViewBinding for a switch row. */
public final class SwitchRowBinding {

	@NonNull
	private final LinearLayout rootLayout;

	@NonNull
	public final SwitchCompat toggleSwitch;

	private SwitchRowBinding(@NonNull LinearLayout rootLayout, @NonNull SwitchCompat toggleSwitch) {
		this.rootLayout = rootLayout;
		this.toggleSwitch = toggleSwitch;
	}

	@NonNull
	public static SwitchRowBinding bind(@NonNull View rootView) {
		int id;
		missingId: {
			id = ResourceIds.swUseAllParks;
			SwitchCompat toggleSwitch = ViewBindings.findChildViewById(rootView, id);
			if (toggleSwitch == null) {
				break missingId;
			}

			// The cast requires the root to be a LinearLayout; the switch is searched for only
			// below the root.
			return new SwitchRowBinding((LinearLayout) rootView, toggleSwitch);
		}
		throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
	}

	@NonNull
	public static SwitchRowBinding inflate(
		@NonNull LayoutInflater inflater,
		ViewGroup parent,
		boolean attachToParent
	) {
		// When attachToParent is true, parent must be non-null for the addView below.
		View rootView = inflater.inflate(LayoutIds.dialog_rent_time_setting_switch_use_all_parks, parent, false);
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
