/*
 * Binds an already inflated details block to typed fields, checking each required child before
 * building the binding. bind looks the six children up in a fixed order and, at the first one
 * absent, throws with that child's resource name; the constructor only stores what bind found.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.priravik.feature.widget.PhoneEditText;
import com.priravik.priravik.R;

/** ViewBinding for the order's details block: the comment field and the other rider's phone. */
public final class AddressPanelBinding {

	@NonNull
	private final LinearLayout rootView;

	@NonNull
	public final View firstField;

	@NonNull
	public final EditText etComment;

	@NonNull
	public final View secondField;

	@NonNull
	public final TextInputLayout otherPhoneLayout;

	@NonNull
	public final PhoneEditText etOtherPhone;

	@NonNull
	public final Button btnTestOrder;

	private AddressPanelBinding(@NonNull LinearLayout rootView, @NonNull View firstField, @NonNull EditText etComment,
			@NonNull View secondField, @NonNull TextInputLayout otherPhoneLayout, @NonNull PhoneEditText etOtherPhone,
			@NonNull Button btnTestOrder) {
		this.rootView = rootView;
		this.firstField = firstField;
		this.etComment = etComment;
		this.secondField = secondField;
		this.otherPhoneLayout = otherPhoneLayout;
		this.etOtherPhone = etOtherPhone;
		this.btnTestOrder = btnTestOrder;
	}

	@NonNull
	public LinearLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static AddressPanelBinding bind(@NonNull View rootView) {
		int id;
		// The labeled block lets any failed lookup jump past the constructor call to the single
		// throw below; id always holds the ID of the lookup that failed, e.g. with etComment
		// absent, the break leaves id at R.id.etComment.
		missingId: {
			id = R.id.firstField;
			View firstField = ViewBindings.findChildViewById(rootView, id);
			if (firstField == null) {
				break missingId;
			}
			id = R.id.etComment;
			EditText etComment = ViewBindings.findChildViewById(rootView, id);
			if (etComment == null) {
				break missingId;
			}
			id = R.id.secondField;
			View secondField = ViewBindings.findChildViewById(rootView, id);
			if (secondField == null) {
				break missingId;
			}
			id = R.id.otherPhoneLayout;
			TextInputLayout otherPhoneLayout = ViewBindings.findChildViewById(rootView, id);
			if (otherPhoneLayout == null) {
				break missingId;
			}
			id = R.id.etOtherPhone;
			PhoneEditText etOtherPhone = ViewBindings.findChildViewById(rootView, id);
			if (etOtherPhone == null) {
				break missingId;
			}
			id = R.id.btnTestOrder;
			Button btnTestOrder = ViewBindings.findChildViewById(rootView, id);
			if (btnTestOrder == null) {
				break missingId;
			}
			// Reached only when all six lookups succeeded; the root itself must be a LinearLayout
			// or the cast throws ClassCastException.
			return new AddressPanelBinding((LinearLayout) rootView, firstField, etComment, secondField, otherPhoneLayout,
					etOtherPhone, btnTestOrder);
		}
		// The message carries the full resource name from getResourceName, and only the first
		// missing view in check order is reported even if several are absent.
		throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
	}
}
