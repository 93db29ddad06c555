/*
 * Holds the views of the activity_decor layout, each found once by id when the binding is built.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.priravik.priravik.R;

/** Binding for the appearance screen: the launcher icons' list and the theme row with the theme's name. */
public final class ActivityDecorBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RecyclerView iconsList;

    @NonNull
    public final View themeItem;

    @NonNull
    public final TextView themeName;

    /**
     * Each field is looked up once here, so callers reuse the same view references for the
     * binding's lifetime.
     */
    private ActivityDecorBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        this.iconsList = rootView.findViewById(R.id.iconsList);
        this.themeItem = rootView.findViewById(R.id.themeItem);
        this.themeName = rootView.findViewById(R.id.themeName);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityDecorBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflated without a parent, so nothing is attached. The cast expects the layout's root
        // element to be a LinearLayout.
        View root = inflater.inflate(R.layout.activity_decor, null, false);
        return new ActivityDecorBinding((LinearLayout) root);
    }
}
