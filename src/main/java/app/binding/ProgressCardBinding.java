/*
 * Gives typed access to a progress card whose root is a ConstraintLayout: a status icon, two
 * FrameLayout containers, an avatar image, a CustomProgressBar, an info panel, and title and
 * subtitle texts. bind checks eight children by ID one after another and throws
 * NullPointerException naming the first absent one. The two inflate overloads create
 * LayoutIds.progressCard and then call bind. contentLayout is not looked up by ID but is the root
 * itself.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.priravik.feature.widget.CustomProgressBar;
import app.res.LayoutIds;
import app.res.ResourceIds;

public final class ProgressCardBinding {
    @NonNull
    public final ImageView avatarImage;
    @NonNull
    public final FrameLayout bottomContainer;
    /**
     * Refers to the same ConstraintLayout as rootView, because bind passes the cast root for both,
     * so changes made through either field affect one view.
     */
    @NonNull
    public final ConstraintLayout contentLayout;
    @NonNull
    public final LinearLayout infoPanel;
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final CustomProgressBar progressBar;
    @NonNull
    public final ImageView statusIcon;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final FrameLayout topContainer;
    @NonNull
    public final TextView titleText;

    private ProgressCardBinding(@NonNull ConstraintLayout constraintLayout, @NonNull ImageView imageView,
            @NonNull FrameLayout frameLayout, @NonNull FrameLayout frameLayout2, @NonNull ImageView imageView2,
            @NonNull ConstraintLayout constraintLayout2, @NonNull CustomProgressBar customProgressBar,
            @NonNull LinearLayout linearLayout, @NonNull TextView textView, @NonNull TextView textView2) {
        // The constructor parameter order differs from the field declaration order. bind passes
        // arguments in this constructor order, so reordering the parameters needs the same change
        // at the call in bind.
        this.rootView = constraintLayout;
        this.statusIcon = imageView;
        this.topContainer = frameLayout;
        this.bottomContainer = frameLayout2;
        this.avatarImage = imageView2;
        this.contentLayout = constraintLayout2;
        this.progressBar = customProgressBar;
        this.infoPanel = linearLayout;
        this.titleText = textView;
        this.subtitleText = textView2;
    }

    @NonNull
    public static ProgressCardBinding bind(@NonNull View view) {
        // Lookup order is statusIcon, topContainer, bottomContainer, avatarImage, progressBar,
        // infoPanel, progressTitleText, progressSubtitleText, with i tracking the current ID for
        // the error message.
        int i = ResourceIds.statusIcon;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, i);
        if (imageView != null) {
            i = ResourceIds.topContainer;
            FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, i);
            if (frameLayout != null) {
                i = ResourceIds.bottomContainer;
                FrameLayout frameLayout2 = (FrameLayout) ViewBindings.findChildViewById(view, i);
                if (frameLayout2 != null) {
                    i = ResourceIds.avatarImage;
                    ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(view, i);
                    if (imageView2 != null) {
                        // The root is cast here, between the avatar and progress bar lookups. A
                        // root that is not a ConstraintLayout therefore throws ClassCastException
                        // only after the first four children were found, before the other four are
                        // checked.
                        ConstraintLayout constraintLayout = (ConstraintLayout) view;
                        i = ResourceIds.progressBar;
                        CustomProgressBar customProgressBar = (CustomProgressBar) ViewBindings.findChildViewById(view, i);
                        if (customProgressBar != null) {
                            i = ResourceIds.infoPanel;
                            LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, i);
                            if (linearLayout != null) {
                                // titleText and subtitleText come from the progressTitleText and
                                // progressSubtitleText IDs.
                                i = ResourceIds.progressTitleText;
                                TextView textView = (TextView) ViewBindings.findChildViewById(view, i);
                                if (textView != null) {
                                    i = ResourceIds.progressSubtitleText;
                                    TextView textView2 = (TextView) ViewBindings.findChildViewById(view, i);
                                    if (textView2 != null) {
                                        return new ProgressCardBinding((ConstraintLayout) view, imageView,
                                                frameLayout, frameLayout2, imageView2, constraintLayout,
                                                customProgressBar, linearLayout, textView, textView2);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @NonNull
    public static ProgressCardBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // Passes a null parent and false, so the root gets no layout params from a parent and is
        // never attached; the caller must add getRootView() to a container itself.
        return inflate(layoutInflater, (ViewGroup) null, false);
    }

    @NonNull
    public static ProgressCardBinding inflate(@NonNull LayoutInflater layoutInflater,
            ViewGroup viewGroup, boolean z) {
        // Inflated with attachToParent false and then added with addView only when z is true, so
        // bind always receives the card root rather than the parent.
        View inflate = layoutInflater.inflate(LayoutIds.progressCard, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public ConstraintLayout getRootView() {
        return this.rootView;
    }
}
