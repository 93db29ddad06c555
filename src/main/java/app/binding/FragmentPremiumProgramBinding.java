/*
 * Inflates fragment_premium_program and resolves its fourteen views once into final fields,
 * covering the login button, the promo code entry with its submit progress, the rider's share code
 * and the promotions list with its empty view. The page loader is wrapped in a nested
 * LoadingLayout, which simply holds the view with ID loader.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.priravik.feature.widget.TextAccentButton;
import com.priravik.priravik.R;

/** Binding for the fragment_premium_program layout: the promo code field, the rider's code and the promotions. */
public final class FragmentPremiumProgramBinding {

    /**
     * The outer FrameLayout is the inflated root; clRoot is a separate LinearLayout inside it.
     */
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final LinearLayout clRoot;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final TextView loginButton;
    @NonNull
    public final LinearLayout premiumContent;
    @NonNull
    public final EditText promoCodeEditText;
    @NonNull
    public final TextAccentButton submitButton;
    /**
     * Typed as plain View, as is bonusEmptyView, so any view type under these IDs binds without a
     * cast.
     */
    @NonNull
    public final View submitProgress;
    @NonNull
    public final TextView bonusHeader;
    @NonNull
    public final LinearLayout bonusInfoContainer;
    @NonNull
    public final TextView bonusInfoText;
    @NonNull
    public final TextView shareCodeText;
    @NonNull
    public final TextAccentButton shareButton;
    @NonNull
    public final RecyclerView bonusList;
    @NonNull
    public final View bonusEmptyView;
    @NonNull
    public final LoadingLayout loadingLayout;

    private FragmentPremiumProgramBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
        // Lookups search the whole tree from the outer root, and findViewById returns the first
        // match for each ID.
        this.clRoot = rootView.findViewById(R.id.clRoot);
        this.toolbar = rootView.findViewById(R.id.toolbar);
        this.loginButton = rootView.findViewById(R.id.loginButton);
        this.premiumContent = rootView.findViewById(R.id.premiumContent);
        this.promoCodeEditText = rootView.findViewById(R.id.promoCodeEditText);
        this.submitButton = rootView.findViewById(R.id.submitButton);
        this.submitProgress = rootView.findViewById(R.id.submitProgress);
        this.bonusHeader = rootView.findViewById(R.id.bonusHeader);
        this.bonusInfoContainer = rootView.findViewById(R.id.bonusInfoContainer);
        this.bonusInfoText = rootView.findViewById(R.id.bonusInfoText);
        this.shareCodeText = rootView.findViewById(R.id.shareCodeText);
        this.shareButton = rootView.findViewById(R.id.shareButton);
        this.bonusList = rootView.findViewById(R.id.bonusList);
        this.bonusEmptyView = rootView.findViewById(R.id.bonusEmptyView);
        // The field and nested class are named loadingLayout and LoadingLayout, but the layout ID
        // looked up is loader.
        this.loadingLayout = new LoadingLayout(rootView.findViewById(R.id.loader));
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentPremiumProgramBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attach) {
        View root = inflater.inflate(R.layout.fragment_premium_program, parent, false);
        // The parent, if given, supplies layout params; with attach true, addView needs it
        // non-null, and the root must be a FrameLayout.
        if (attach) parent.addView(root);
        return new FragmentPremiumProgramBinding((FrameLayout) root);
    }

    /** The loader over the page while the program loads. */
    public static final class LoadingLayout {
        @NonNull
        public final View loader;

        /**
         * Holds the view as given and performs no lookups of its own, so the loader's children are
         * reached through loader itself.
         */
        LoadingLayout(@NonNull View loader) {
            this.loader = loader;
        }
    }
}
