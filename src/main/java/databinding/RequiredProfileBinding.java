/*
 * Binds the required-profile screen: the constructor looks up every view of
 * fragment_required_profile once and keeps it in a final field. The upload progress is reached
 * through its own holder, which searches only inside the layoutUploading frame. Callers get the
 * views through inflate, which builds the binding from a LinearLayout root.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.priravik.feature.widget.TextAccentButton;
import com.priravik.priravik.R;

/**
 * Binding for the fragment_required_profile layout: the title and notice, the fields, the upload
 * progress, the save and skip buttons and the save's loader.
 */
public final class RequiredProfileBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvFullName;

    @NonNull
    public final TextView tvProfileEditNotice;

    @NonNull
    public final RecyclerView rvFields;

    @NonNull
    public final LayoutUploading layoutUploading;

    @NonNull
    public final LinearLayout llButtons;

    @NonNull
    public final TextAccentButton btnSections;

    @NonNull
    public final Button btnConfirm;

    @NonNull
    public final ProgressBar pbLoading;

    private RequiredProfileBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        this.tvFullName = rootView.findViewById(R.id.tvFullName);
        this.tvProfileEditNotice = rootView.findViewById(R.id.tvProfileEditNotice);
        this.rvFields = rootView.findViewById(R.id.rvFields);
        // The layoutUploading view must be a FrameLayout, as the holder's constructor takes one;
        // its progress bar is found within it.
        this.layoutUploading = new LayoutUploading(rootView.findViewById(R.id.layoutUploading));
        this.llButtons = rootView.findViewById(R.id.llButtons);
        this.btnSections = rootView.findViewById(R.id.btnSections);
        this.btnConfirm = rootView.findViewById(R.id.btnConfirm);
        this.pbLoading = rootView.findViewById(R.id.pbLoading);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RequiredProfileBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with the parent but without attaching lets the parent supply layout parameters
        // and returns the layout's own root, which the cast below expects to be a LinearLayout;
        // attaching is then done by hand.
        View view = inflater.inflate(R.layout.fragment_required_profile, parent, false);
        if (attachToParent) {
            // With attachToParent true, parent must not be null here.
            parent.addView(view);
        }
        return new RequiredProfileBinding((LinearLayout) view);
    }

    /** The upload progress over the fields. */
    public static final class LayoutUploading {
        @NonNull
        public final ProgressBar progress;

        LayoutUploading(@NonNull FrameLayout rootView) {
            this.progress = rootView.findViewById(R.id.progress);
        }
    }
}
