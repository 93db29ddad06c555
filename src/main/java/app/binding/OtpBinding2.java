/*
 * Binds the one-time-code entry layout, a ConstraintLayout root with an included buttons layout, a
 * subtitle text, an OtpView and an action text. Both inflate overloads route through bind, which
 * finds each child in a fixed order and wraps the buttons include in ButtonsLayoutBinding. bind
 * throws a NullPointerException naming the first ID it cannot find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.mukeshsolanki.OtpView;

import common.ButtonsLayoutBinding;
import app.res.LayoutIds;
import app.res.ResourceIds;
import util.ViewBindings;

public final class OtpBinding2 {

    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Holds the nested binding rather than the raw include view, so callers reach the buttons
     * through it.
     */
    @NonNull
    public final ButtonsLayoutBinding buttonsLayout;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final OtpView otpView;

    @NonNull
    public final TextView actionText;

    private OtpBinding2(@NonNull ConstraintLayout rootView,
                        @NonNull ButtonsLayoutBinding buttonsLayout,
                        @NonNull TextView subtitleText, @NonNull OtpView otpView,
                        @NonNull TextView actionText) {
        this.rootView = rootView;
        this.buttonsLayout = buttonsLayout;
        this.subtitleText = subtitleText;
        this.otpView = otpView;
        this.actionText = actionText;
    }

    @NonNull
    public ConstraintLayout getRootView() {
        return rootView;
    }

    @NonNull
    public static OtpBinding2 inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the inflated root gets no parent layout params, and attaching never
        // happens.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static OtpBinding2 inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
                                      boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.otp, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static OtpBinding2 bind(@NonNull View rootView) {
        int id;
        // id tracks the ID just looked up, so the message after the block names the first missing
        // view.
        missingId:{
            id = ResourceIds.buttonsLayout;
            View buttonsLayout = ViewBindings.findChildViewById(rootView, id);
            if (buttonsLayout != null) {
                // Built before the text and OTP lookups, so any exception from
                // ButtonsLayoutBinding.bind surfaces ahead of a missing-ID error from this method.
                ButtonsLayoutBinding binding_buttonsLayout = ButtonsLayoutBinding.bind(buttonsLayout);
                id = ResourceIds.subtitleText;
                TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (subtitleText != null) {
                    id = ResourceIds.otpView;
                    OtpView otpView = (OtpView) ViewBindings.findChildViewById(rootView, id);
                    if (otpView != null) {
                        id = ResourceIds.actionText;
                        TextView actionText = (TextView) ViewBindings.findChildViewById(rootView, id);
                        if (actionText != null) {
                            // The root cast happens only once all four children are found, and a
                            // root that is not a ConstraintLayout then throws ClassCastException.
                            return new OtpBinding2((ConstraintLayout) rootView, binding_buttonsLayout,
                                    subtitleText, otpView, actionText);
                        }
                        break missingId;
                    }
                    break missingId;
                }
                break missingId;
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
