package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.priravik.priravik.R;

/** Binding for the fragment_copyright layout: the copyright text. */
public final class CopyrightBinding {

    @NonNull
    private final View rootView;

    @NonNull
    public final TextView copyrightText;

    private CopyrightBinding(@NonNull View rootView) {
        this.rootView = rootView;
        this.copyrightText = rootView.findViewById(R.id.copyrightText);
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static CopyrightBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflation always passes false to the inflater; when attachToParent is true the root is
        // added by hand, so the parent must then be non-null.
        View root = inflater.inflate(R.layout.fragment_copyright, parent, false);
        if (attachToParent) parent.addView(root);
        return new CopyrightBinding(root);
    }
}
