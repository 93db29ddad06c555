/*
 * Binds the layout from LayoutIds.progressLogoLayout, a ConstraintLayout root. Both inflate forms
 * end in bind. bind finds the toolbar container and binds it through CardFooterBinding.bind, then
 * checks the progress bar, logo and fragment container in that order before calling the private
 * constructor. Every field is final and set once there.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBindings;

import com.priravik.feature.widget.LogoImageVIew;
import com.priravik.feature.widget.PriravikProgressBar;

import common.CardFooterBinding;
import app.res.LayoutIds;
import app.res.ResourceIds;

public final class ProgressLogoBinding {
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static ProgressLogoBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // With a null parent the root receives no layout params from a parent and stays detached.
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ProgressLogoBinding inflate(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // attachToRoot is false so inflate returns this layout's root; attaching is done below
        // when requested.
        View view = layoutInflater.inflate(LayoutIds.progressLogoLayout, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(view);
        }

        return ProgressLogoBinding.bind(view);
    }

    @NonNull
    public static ProgressLogoBinding bind(@NonNull View view) {
        int id = ResourceIds.cardBlock;
        View toolbarView = ViewBindings.findChildViewById(view, id);
        if (toolbarView != null) {
            // The toolbarBlock field is bound from the cardBlock id, and its nested bind runs
            // before the later ids are checked.
            CardFooterBinding toolbarBlock = CardFooterBinding.bind(toolbarView);
            // The progressBlock id here must be a PriravikProgressBar. Another type throws
            // ClassCastException rather than the NullPointerException below.
            id = ResourceIds.progressBlock;
            PriravikProgressBar priravikProgressBar = (PriravikProgressBar) ViewBindings.findChildViewById(view, id);
            if (priravikProgressBar != null) {
                id = ResourceIds.logoView;
                // If logoView is the first missing id, id holds logoView when the throw runs.
                LogoImageVIew logoImageVIew = (LogoImageVIew) ViewBindings.findChildViewById(view, id);
                if (logoImageVIew != null) {
                    id = ResourceIds.fragmentContainer;
                    FragmentContainerView fragmentContainerView = (FragmentContainerView) ViewBindings.findChildViewById(view, id);
                    if (fragmentContainerView != null) {
                        // Argument order mirrors the constructor; progressBar is filled from the
                        // progressBlock lookup.
                        return new ProgressLogoBinding((ConstraintLayout) view, toolbarBlock, priravikProgressBar, logoImageVIew, fragmentContainerView);
                    }
                }
            }
        }

        // Reports the resource name of whichever id was assigned last, which is the one whose
        // lookup came back null.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public final CardFooterBinding toolbarBlock;
    @NonNull
    public final PriravikProgressBar progressBar;
    @NonNull
    public final LogoImageVIew logoView;
    @NonNull
    public final FragmentContainerView fragmentContainer;

    private ProgressLogoBinding(@NonNull ConstraintLayout root, @NonNull CardFooterBinding toolbarBlock, @NonNull PriravikProgressBar progressBar, @NonNull LogoImageVIew logoView, @NonNull FragmentContainerView fragmentContainer) {
        this.root = root;
        this.toolbarBlock = toolbarBlock;
        this.progressBar = progressBar;
        this.logoView = logoView;
        this.fragmentContainer = fragmentContainer;
    }
}
