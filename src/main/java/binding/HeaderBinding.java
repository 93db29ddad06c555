/*
 * Wraps an already inflated banner view: bind passes it to the private constructor, which looks up
 * each child once by id and keeps it in a public field, so callers reach the title, icons and tap
 * zones without repeated lookups. getRoot hands back the same view that was passed in.
 */
package binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.priravik.priravik.R;

/** Binding for a server banner (view_banner_header): its title, subtitle, icon, close icon and tap zones. */
public final class HeaderBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final TextView title;

    @NonNull
    public final TextView subtitle;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final ImageView closeIcon;

    @NonNull
    public final View clickZone;

    @NonNull
    public final View closeClickZone;

    private HeaderBinding(@NonNull View rootView) {
        this.rootView = rootView;
        this.title = rootView.findViewById(R.id.bannerTitle);
        this.subtitle = rootView.findViewById(R.id.bannerSubtitle);
        this.icon = rootView.findViewById(R.id.bannerIcon);
        this.closeIcon = rootView.findViewById(R.id.bannerCloseIcon);
        this.clickZone = rootView.findViewById(R.id.bannerClickZone);
        this.closeClickZone = rootView.findViewById(R.id.bannerCloseClickZone);
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }

    /**
     * No inflation happens here; the given view must already hold the banner's children, and each
     * call builds a fresh binding over it.
     */
    @NonNull
    public static HeaderBinding bind(@NonNull View view) {
        return new HeaderBinding(view);
    }
}
