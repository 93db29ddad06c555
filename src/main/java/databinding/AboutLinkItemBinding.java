/*
 * Inflates one link row whose root is a single TextView, so the bound field and getRoot return the
 * same view.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.priravik.priravik.R;

/** Binding for the about_link_item layout: one link of the about page. */
public final class AboutLinkItemBinding {

    @NonNull
    public final TextView tvValue;

    private AboutLinkItemBinding(@NonNull TextView rootView) {
        this.tvValue = rootView;
    }

    @NonNull
    public TextView getRoot() {
        return tvValue;
    }

    @NonNull
    public static AboutLinkItemBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The cast needs the layout's root element to be a TextView, and attachToParent true needs
        // a non-null parent for the addView call.
        TextView root = (TextView) inflater.inflate(R.layout.about_link_item, parent, false);
        if (attachToParent) parent.addView(root);
        return new AboutLinkItemBinding(root);
    }
}
