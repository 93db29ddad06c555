/*
 * Inflates the about page's content layout and looks up its seven child views once in the
 * constructor, so callers reach them as final fields without searching again; inflate decides
 * whether the new root is also added to the given parent.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.priravik.priravik.R;

/** Binding for the fragment_about layout: the app's name and build, its text, legal information and links. */
public final class AboutContentBinding {

    @NonNull
    private final View rootView;

    @NonNull
    public final LinearLayout contentRoot;

    @NonNull
    public final TextView appInfo;

    @NonNull
    public final TextView buildInfo;

    @NonNull
    public final View shimmerAbout;

    @NonNull
    public final TextView aboutText;

    @NonNull
    public final TextView legalInformationText;

    @NonNull
    public final RecyclerView linksList;

    /**
     * Each lookup searches the whole inflated tree and none is checked, so the layout must hold
     * every id with a view of the field's type.
     */
    private AboutContentBinding(@NonNull View rootView) {
        this.rootView = rootView;
        this.contentRoot = rootView.findViewById(R.id.contentRoot);
        this.appInfo = rootView.findViewById(R.id.appInfo);
        this.buildInfo = rootView.findViewById(R.id.buildInfo);
        this.shimmerAbout = rootView.findViewById(R.id.shimmerAbout);
        this.aboutText = rootView.findViewById(R.id.aboutText);
        this.legalInformationText = rootView.findViewById(R.id.legalInformationText);
        this.linksList = rootView.findViewById(R.id.linksList);
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static AboutContentBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater builds layout params for it; attaching is done
        // by hand on the next line, which needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_about, parent, false);
        if (attachToParent) parent.addView(root);
        return new AboutContentBinding(root);
    }
}
