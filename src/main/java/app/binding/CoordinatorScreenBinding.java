/*
 * Gives typed access to the views of the LayoutIds.activity_cards layout. Either inflate method
 * builds that layout and passes its root to bind. bind finds each required child by ID in a fixed
 * order, hands the card block to CardFooterBinding, and throws if any child is absent. bind casts
 * the root to CoordinatorLayout, and getRoot later returns that same view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;

import common.CardFooterBinding;
import com.priravik.feature.widget.TextAccentButton;

import app.res.LayoutIds;
import app.res.ResourceIds;

/** ViewBinding for cards screen. */
public final class CoordinatorScreenBinding {

	@NonNull
	private final CoordinatorLayout rootLayout;

	@NonNull
	public final TextAccentButton actionButton;

	@NonNull
	public final TextView messageView;

	@NonNull
	public final ImageView iconView;

	@NonNull
	public final CardFooterBinding cardBlock;

	private CoordinatorScreenBinding(
		@NonNull CoordinatorLayout rootLayout,
		@NonNull TextAccentButton actionButton,
		@NonNull TextView messageView,
		@NonNull ImageView iconView,
		@NonNull CardFooterBinding cardBlock
	) {
		this.rootLayout = rootLayout;
		this.actionButton = actionButton;
		this.messageView = messageView;
		this.iconView = iconView;
		this.cardBlock = cardBlock;
	}

	@NonNull
	public static CoordinatorScreenBinding bind(@NonNull View rootView) {
		int id;
		// Each failed lookup breaks out to the single throw below with id still set to the ID just
		// tried, so the message names the first missing view; if the button exists but tvMessage
		// does not, the message names tvMessage.
		missingId: {
			id = ResourceIds.btnPositiveAction;
			TextAccentButton actionButton = ViewBindings.findChildViewById(rootView, id);
			if (actionButton == null) {
				break missingId;
			}

			id = ResourceIds.tvMessage;
			TextView messageView = ViewBindings.findChildViewById(rootView, id);
			if (messageView == null) {
				break missingId;
			}

			id = ResourceIds.ivImage;
			ImageView iconView = ViewBindings.findChildViewById(rootView, id);
			if (iconView == null) {
				break missingId;
			}

			id = ResourceIds.llCardBlock;
			View cardView = ViewBindings.findChildViewById(rootView, id);
			if (cardView == null) {
				break missingId;
			}

			CardFooterBinding cardBlock = CardFooterBinding.bind(cardView);
			return new CoordinatorScreenBinding(
				(CoordinatorLayout) rootView,
				actionButton,
				messageView,
				iconView,
				cardBlock
			);
		}

		throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
	}

	@NonNull
	public static CoordinatorScreenBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static CoordinatorScreenBinding inflate(
		@NonNull LayoutInflater inflater,
		ViewGroup parent,
		boolean attachToParent
	) {
		// The layout is never attached during inflation: a non-null parent only supplies layout
		// parameters, and addView does the attaching afterwards, so passing attachToParent true
		// needs a non-null parent.
		View rootView = inflater.inflate(LayoutIds.activity_cards, parent, false);
		if (attachToParent) {
			parent.addView(rootView);
		}

		return bind(rootView);
	}

	@NonNull
	public CoordinatorLayout getRoot() {
		return rootLayout;
	}
}
