/*
 * Inflates the splash screen and binds its FrameLayout root to eight required children, checking
 * each one in bind. inflate passes the fresh tree to bind, which can also wrap a view inflated
 * elsewhere. A missing child stops binding with a NullPointerException naming it; on success the
 * constructor only stores the views.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;
import com.priravik.priravik.R;

/**
 * Views of the splash screen (layout activity_splash_screen): the logo, the custom logo, the
 * reveal overlay, the status texts and the version label.
 */
public final class ActivitySplashScreenBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout splashMainLayout;

  @NonNull
  public final FrameLayout flReveal;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final FrameLayout flCustomLogoContainer;

  @NonNull
  public final ImageView ivCustomLogo;

  @NonNull
  public final LinearLayout statusLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView statusHint;

  @NonNull
  public final TextView tvVersion;

  private ActivitySplashScreenBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout flReveal,
      @NonNull ImageView logo, @NonNull FrameLayout flCustomLogoContainer,
      @NonNull ImageView ivCustomLogo, @NonNull LinearLayout statusLayout,
      @NonNull TextView titleText, @NonNull TextView statusHint, @NonNull TextView tvVersion) {
    this.rootView = rootView;
    // splashMainLayout is the root itself, so it and getRoot return the same FrameLayout.
    this.splashMainLayout = rootView;
    this.flReveal = flReveal;
    this.logo = logo;
    this.flCustomLogoContainer = flCustomLogoContainer;
    this.ivCustomLogo = ivCustomLogo;
    this.statusLayout = statusLayout;
    this.titleText = titleText;
    this.statusHint = statusHint;
    this.tvVersion = tvVersion;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return bind(inflater.inflate(R.layout.activity_splash_screen, null, false));
  }

  @NonNull
  public static ActivitySplashScreenBinding bind(@NonNull View rootView) {
    // Nested checks run in field order and id is set before each lookup; when one returns null,
    // control falls through every closing brace to the error below with id still on that view. For
    // example, with the reveal overlay, logo and custom logo container present but status_layout
    // missing, the message names status_layout and later ids are never tried.
    int id = R.id.fl_reveal;
    FrameLayout flReveal = ViewBindings.findChildViewById(rootView, id);
    if (flReveal != null) {
      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo != null) {
        id = R.id.fl_custom_logo_container;
        FrameLayout flCustomLogoContainer = ViewBindings.findChildViewById(rootView, id);
        if (flCustomLogoContainer != null) {
          id = R.id.iv_custom_logo;
          ImageView ivCustomLogo = ViewBindings.findChildViewById(rootView, id);
          if (ivCustomLogo != null) {
            id = R.id.status_layout;
            LinearLayout statusLayout = ViewBindings.findChildViewById(rootView, id);
            if (statusLayout != null) {
              id = R.id.title_text;
              TextView titleText = ViewBindings.findChildViewById(rootView, id);
              if (titleText != null) {
                id = R.id.status_hint;
                TextView statusHint = ViewBindings.findChildViewById(rootView, id);
                if (statusHint != null) {
                  id = R.id.tv_version;
                  TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
                  if (tvVersion != null) {
                    // The cast needs the bound view to be a FrameLayout; another root type fails
                    // here with a ClassCastException.
                    return new ActivitySplashScreenBinding((FrameLayout) rootView, flReveal, logo,
                        flCustomLogoContainer, ivCustomLogo, statusLayout, titleText, statusHint,
                        tvVersion);
                  }
                }
              }
            }
          }
        }
      }
    }
    // Reached only when a lookup returned null; getResourceName turns the id into its full
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
