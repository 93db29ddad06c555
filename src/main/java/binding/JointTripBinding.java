/*
 * Inflates the shared trips' search layout without a parent and binds its toolbar and the content
 * frame. The inflated root is cast to LinearLayout, so the layout's top view must be one.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.google.android.material.appbar.MaterialToolbar;
import com.priravik.priravik.R;

/** Binding for the shared trips' search screen: its toolbar and the content over its page container. */
public final class JointTripBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final MaterialToolbar toolbar;

    @NonNull
    public final FrameLayout content;

    private JointTripBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        this.toolbar = rootView.findViewById(R.id.toolbar);
        this.content = rootView.findViewById(R.id.content);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static JointTripBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, no layout params come from a container; the caller attaches the root
        // itself.
        View root = inflater.inflate(R.layout.joint_trip_search, null, false);
        return new JointTripBinding((LinearLayout) root);
    }
}
