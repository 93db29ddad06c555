/*
 * Binds the cpf layout's views in the constructor, looking each one up by id under the FrameLayout
 * root. inflate builds the layout, optionally adds it to parent, and wraps it. The nested
 * LoaderInclude binds the included loader layer the same way, starting from the view with id
 * loaderInclude.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.priravik.feature.widget.PriravikProgressBar;
import com.priravik.feature.widget.TextAccentButton;
import com.priravik.priravik.R;

/**
 * Binding for the cpf layout: the tax id screen's toolbar, its number and birthday fields, the
 * confirm and skip buttons and the loader over them.
 */
public final class Trip {

    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final EditText etCpf;

    @NonNull
    public final EditText etBirthday;

    @NonNull
    public final TextAccentButton accentButton;

    @NonNull
    public final Button bSkip;

    @NonNull
    public final LoaderInclude loaderInclude;

    private Trip(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
        this.toolbar = rootView.findViewById(R.id.toolbar);
        this.etCpf = rootView.findViewById(R.id.etCpf);
        this.etBirthday = rootView.findViewById(R.id.etBirthday);
        this.accentButton = rootView.findViewById(R.id.accentButton);
        this.bSkip = rootView.findViewById(R.id.bSkip);
        // The included layer's root is found by its include id and must be a FrameLayout, since
        // LoaderInclude takes one.
        this.loaderInclude = new LoaderInclude(rootView.findViewById(R.id.loaderInclude));
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static Trip inflate(@NonNull LayoutInflater inflater) {
        // Builds the layout with no parent and does not attach it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static Trip inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the returned view is the layout root, which is cast to
        // FrameLayout; parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.cpf, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new Trip((FrameLayout) root);
    }

    /** The loader layer over the form. */
    public static final class LoaderInclude {
        @NonNull
        private final FrameLayout rootView;

        @NonNull
        public final PriravikProgressBar loader;

        LoaderInclude(@NonNull FrameLayout rootView) {
            this.rootView = rootView;
            // The progress bar is looked up only inside the included layer.
            this.loader = rootView.findViewById(R.id.loader);
        }

        @NonNull
        public FrameLayout getRoot() {
            return rootView;
        }
    }
}
