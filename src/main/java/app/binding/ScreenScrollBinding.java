/*
 * Holds typed references to a screen rooted in a FrameLayout: an action button, close and logo
 * icons, a header container, a button bar, three CustomProgressBar views, a RecyclerView list,
 * three text views and a ScrollView. bind finds the thirteen children by ID one after another and
 * builds the holder only if each is present; otherwise it throws, naming the first missing ID.
 * inflate creates LayoutIds.screenScroll, optionally attaches it, and passes it to bind, while the
 * one-argument overload inflates without a parent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.priravik.feature.widget.CustomProgressBar;
import com.priravik.feature.widget.TextAccentButton;
import app.res.LayoutIds;
import app.res.ResourceIds;

public final class ScreenScrollBinding {
    @NonNull
    public final AppCompatImageView closeIcon;
    @NonNull
    public final LinearLayout buttonBar;
    @NonNull
    public final TextAccentButton actionButton;
    /**
     * Found under the primaryText ID, not under an ID named after the field.
     */
    @NonNull
    public final TextView bodyText;
    @NonNull
    public final CustomProgressBar loadingBar;
    @NonNull
    public final RecyclerView listView;
    @NonNull
    public final AppCompatImageView logoImage;
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final FrameLayout headerContainer;
    /**
     * Found under the secondaryText ID, not under an ID named after the field.
     */
    @NonNull
    public final TextView footerText;
    /**
     * Unlike the scrollView field in CardListBinding, this is a child found by ID under the
     * FrameLayout root, not the root itself.
     */
    @NonNull
    public final ScrollView scrollView;
    /**
     * loadingBar, syncBar and uploadBar share one class and are told apart only by their IDs in
     * bind, so swapping two of those IDs would swap the fields without any error.
     */
    @NonNull
    public final CustomProgressBar syncBar;
    @NonNull
    public final TextView headerText;
    @NonNull
    public final CustomProgressBar uploadBar;

    /**
     * Several parameters share a type: three CustomProgressBar, two AppCompatImageView, two
     * FrameLayout and three TextView. The compiler therefore cannot catch two of them passed in
     * swapped positions, so the call in bind must keep exactly this order.
     */
    private ScreenScrollBinding(@NonNull FrameLayout frameLayout, @NonNull TextAccentButton textAccentButton,
            @NonNull AppCompatImageView appCompatImageView, @NonNull FrameLayout frameLayout2,
            @NonNull AppCompatImageView appCompatImageView2, @NonNull LinearLayout linearLayout,
            @NonNull CustomProgressBar customProgressBar, @NonNull CustomProgressBar customProgressBar2,
            @NonNull CustomProgressBar customProgressBar3, @NonNull RecyclerView recyclerView,
            @NonNull TextView textView, @NonNull TextView textView2, @NonNull TextView textView3,
            @NonNull ScrollView scrollView) {
        this.rootView = frameLayout;
        this.actionButton = textAccentButton;
        this.closeIcon = appCompatImageView;
        this.headerContainer = frameLayout2;
        this.logoImage = appCompatImageView2;
        this.buttonBar = linearLayout;
        this.loadingBar = customProgressBar;
        this.syncBar = customProgressBar2;
        this.uploadBar = customProgressBar3;
        this.listView = recyclerView;
        this.headerText = textView;
        this.bodyText = textView2;
        this.footerText = textView3;
        this.scrollView = scrollView;
    }

    @NonNull
    public static ScreenScrollBinding bind(@NonNull View view) {
        // Each step writes its ID to i before the lookup. If actionButton through loadingBar are
        // found but syncBar is absent, the message names syncBar, and uploadBar through scrollView
        // are never tried.
        int i = ResourceIds.actionButton;
        TextAccentButton textAccentButton = (TextAccentButton) ViewBindings.findChildViewById(view, i);
        if (textAccentButton != null) {
            i = ResourceIds.closeIcon;
            AppCompatImageView appCompatImageView = (AppCompatImageView) ViewBindings.findChildViewById(view, i);
            if (appCompatImageView != null) {
                i = ResourceIds.headerContainer;
                FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, i);
                if (frameLayout != null) {
                    i = ResourceIds.logoImage;
                    AppCompatImageView appCompatImageView2 = (AppCompatImageView) ViewBindings.findChildViewById(view, i);
                    if (appCompatImageView2 != null) {
                        i = ResourceIds.buttonBar;
                        LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, i);
                        if (linearLayout != null) {
                            i = ResourceIds.loadingBar;
                            CustomProgressBar customProgressBar = (CustomProgressBar) ViewBindings.findChildViewById(view, i);
                            if (customProgressBar != null) {
                                i = ResourceIds.syncBar;
                                CustomProgressBar customProgressBar2 = (CustomProgressBar) ViewBindings.findChildViewById(view, i);
                                if (customProgressBar2 != null) {
                                    i = ResourceIds.uploadBar;
                                    CustomProgressBar customProgressBar3 = (CustomProgressBar) ViewBindings.findChildViewById(view, i);
                                    if (customProgressBar3 != null) {
                                        i = ResourceIds.listView;
                                        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, i);
                                        if (recyclerView != null) {
                                            i = ResourceIds.headerText;
                                            TextView textView = (TextView) ViewBindings.findChildViewById(view, i);
                                            if (textView != null) {
                                                // ButtonPanelBinding also uses primaryText and
                                                // secondaryText. Each lookup here searches only
                                                // below this view, so views with the same IDs
                                                // outside it are not matched.
                                                i = ResourceIds.primaryText;
                                                TextView textView2 = (TextView) ViewBindings.findChildViewById(view, i);
                                                if (textView2 != null) {
                                                    i = ResourceIds.secondaryText;
                                                    TextView textView3 = (TextView) ViewBindings.findChildViewById(view, i);
                                                    if (textView3 != null) {
                                                        i = ResourceIds.scrollView;
                                                        ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(view, i);
                                                        if (scrollView != null) {
                                                            // The root is cast to FrameLayout only after all
                                                            // thirteen lookups succeed; any other root type
                                                            // throws ClassCastException here.
                                                            return new ScreenScrollBinding((FrameLayout) view, textAccentButton, appCompatImageView,
                                                                    frameLayout, appCompatImageView2, linearLayout,
                                                                    customProgressBar, customProgressBar2, customProgressBar3,
                                                                    recyclerView, textView, textView2, textView3,
                                                                    scrollView);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached whenever any lookup above returned null; i still holds the ID that failed.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @NonNull
    public static ScreenScrollBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // A null parent and false mean no parent layout params and no attachment; the caller
        // places getRootView() itself.
        return inflate(layoutInflater, (ViewGroup) null, false);
    }

    @NonNull
    public static ScreenScrollBinding inflate(@NonNull LayoutInflater layoutInflater,
            ViewGroup viewGroup, boolean z) {
        // Inflated unattached so that bind receives the layout root; addView attaches it only when
        // z is true.
        View inflate = layoutInflater.inflate(LayoutIds.screenScroll, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public FrameLayout getRootView() {
        return this.rootView;
    }
}
