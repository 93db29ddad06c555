package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import com.priravik.feature.widget.TextAccentButton;
import com.priravik.priravik.R;

/**
 * Binding for the activity_confirm_identity layout: the add-card button (b), the tax id button (c),
 * the subtitle (e) and title (f), the scrolling content (g), the toolbar (h) and the header that
 * fades in over it (i).
 */
public final class ActivityConfirmIdentityBinding {

    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextAccentButton b;

    @NonNull
    public final Button c;

    @NonNull
    public final TextView e;

    @NonNull
    public final TextView f;

    @NonNull
    public final NestedScrollView g;

    @NonNull
    public final Toolbar h;

    @NonNull
    public final View i;

    private ActivityConfirmIdentityBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
        this.b = rootView.findViewById(R.id.identityAddCard);
        this.c = rootView.findViewById(R.id.identitySubmit);
        this.e = rootView.findViewById(R.id.identitySubtitle);
        this.f = rootView.findViewById(R.id.identityTitle);
        this.g = rootView.findViewById(R.id.identityScroll);
        this.h = rootView.findViewById(R.id.toolbar);
        this.i = rootView.findViewById(R.id.identityHeader);
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityConfirmIdentityBinding inflate(@NonNull LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.activity_confirm_identity, null, false);
        return new ActivityConfirmIdentityBinding((FrameLayout) root);
    }
}
