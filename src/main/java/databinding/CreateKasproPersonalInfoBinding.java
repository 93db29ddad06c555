/*
 * Inflates a personal info form and collects its fields: the scroll view, the phone, name and
 * surname inputs with their layouts, two additional inputs, the consent checkbox and its row, a
 * disclaimer, an agree switch, the submit button and a loading overlay with its progress bar. All
 * lookups happen once in the constructor, and the progress bar block is further wrapped by
 * ProgressBarBinding.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.priravik.feature.widget.TextAccentButton;
import com.priravik.priravik.R;

import app.binding.ProgressBarBinding;

/** Binding for the create_kaspro_personal_info layout: the wallet owner's name form. */
public final class CreateKasproPersonalInfoBinding {

    @NonNull
    private final View rootView;
    @NonNull
    public final ScrollView scrollView;
    @NonNull
    public final EditText etPhone;
    @NonNull
    public final TextInputLayout nameLayout;
    @NonNull
    public final EditText etName;
    @NonNull
    public final LinearLayout consentLayout;
    @NonNull
    public final CheckBox consentCheckBox;
    @NonNull
    public final TextInputLayout surnameLayout;
    @NonNull
    public final EditText etSurname;
    @NonNull
    public final EditText etAdditionalOne;
    @NonNull
    public final EditText etAdditionalTwo;
    @NonNull
    public final TextView disclaimerText;
    @NonNull
    public final SwitchCompat agreeSwitch;
    @NonNull
    public final TextAccentButton submitButton;
    @NonNull
    public final View loadingOverlay;
    @NonNull
    public final ProgressBarBinding loader;

    /**
     * Plain lookups across the whole tree with no null checks, so the layout must hold every id
     * and each view must match its field's type.
     */
    private CreateKasproPersonalInfoBinding(@NonNull View rootView) {
        this.rootView = rootView;
        this.scrollView = rootView.findViewById(R.id.scrollView);
        this.etPhone = rootView.findViewById(R.id.etPhone);
        this.nameLayout = rootView.findViewById(R.id.nameLayout);
        this.etName = rootView.findViewById(R.id.etName);
        this.consentLayout = rootView.findViewById(R.id.consentLayout);
        this.consentCheckBox = rootView.findViewById(R.id.consentCheckBox);
        this.surnameLayout = rootView.findViewById(R.id.surnameLayout);
        this.etSurname = rootView.findViewById(R.id.etSurname);
        this.etAdditionalOne = rootView.findViewById(R.id.etAdditionalOne);
        this.etAdditionalTwo = rootView.findViewById(R.id.etAdditionalTwo);
        this.disclaimerText = rootView.findViewById(R.id.disclaimerText);
        this.agreeSwitch = rootView.findViewById(R.id.agreeSwitch);
        this.submitButton = rootView.findViewById(R.id.submitButton);
        this.loadingOverlay = rootView.findViewById(R.id.loadingOverlay);
        // The loader view is found first and handed to ProgressBarBinding.bind, so it is bound as
        // its own block rather than kept as a single view.
        this.loader = ProgressBarBinding.bind(rootView.findViewById(R.id.loader));
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static CreateKasproPersonalInfoBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent is used only for layout params; attachToParent true adds the root by hand and
        // then needs a non-null parent.
        View root = inflater.inflate(R.layout.create_kaspro_personal_info, parent, false);
        if (attachToParent) parent.addView(root);
        return new CreateKasproPersonalInfoBinding(root);
    }
}
