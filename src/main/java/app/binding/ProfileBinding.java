/*
 * Inflates the profile layout, looks up its views once by id into public final fields and returns
 * the top FrameLayout through getRoot. Most fields come in row groups sharing a prefix: a
 * LinearLayout panel, a title, a value or status text and, for some rows, a chevron image. The
 * progress overlay is found as a FrameLayout and wrapped in the nested ProgressLayout class, which
 * searches only that subtree for its bar. The lookups are unchecked, so a view id absent from the
 * layout leaves its field null rather than failing at inflation.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;

import com.priravik.priravik.R;

/**
 * Binding for the profile layout: a row (panel, title, value, chevron) for each profile field, the
 * document photo rows, the email subscription switch, secure login, emergency contacts, account
 * deletion and the progress views.
 */
public final class ProfileBinding {

    @NonNull
    private final FrameLayout rootView;

    /**
     * The phone row has a panel, title and value but no chevron field, and the sex row likewise
     * has none; the fio, identity, birth and email rows each have one.
     */
    @NonNull
    public final LinearLayout phonePanel;

    @NonNull
    public final TextView phoneTitle;

    @NonNull
    public final TextView phoneValue;

    @NonNull
    public final LinearLayout fioPanel;

    @NonNull
    public final TextView fioTitle;

    @NonNull
    public final TextView fioValue;

    @NonNull
    public final ImageView fioChevron;

    @NonNull
    public final LinearLayout sexPanel;

    @NonNull
    public final TextView sexTitle;

    @NonNull
    public final TextView sexValue;

    @NonNull
    public final LinearLayout identityPanel;

    @NonNull
    public final TextView identityTitle;

    @NonNull
    public final TextView identityValue;

    @NonNull
    public final ImageView identityChevron;

    @NonNull
    public final LinearLayout birthPanel;

    @NonNull
    public final TextView birthTitle;

    @NonNull
    public final TextView birthValue;

    @NonNull
    public final ImageView birthChevron;

    @NonNull
    public final LinearLayout emailPanel;

    @NonNull
    public final TextView emailTitle;

    @NonNull
    public final TextView emailValue;

    @NonNull
    public final ImageView emailChevron;

    /**
     * The two photo rows carry a status text in place of a value, next to their title and chevron.
     */
    @NonNull
    public final LinearLayout portraitPhotoPanel;

    @NonNull
    public final TextView portraitPhotoTitle;

    @NonNull
    public final TextView portraitPhotoStatus;

    @NonNull
    public final ImageView portraitPhotoChevron;

    @NonNull
    public final LinearLayout identityCardPhotoPanel;

    @NonNull
    public final TextView identityCardPhotoTitle;

    @NonNull
    public final TextView identityCardPhotoStatus;

    @NonNull
    public final ImageView identityCardPhotoChevron;

    /**
     * The subscription row exposes only its panel and a SwitchCompat. Nothing in this class sets
     * the switch state or listeners, so callers do both.
     */
    @NonNull
    public final LinearLayout emailSubscriptionPanel;

    @NonNull
    public final SwitchCompat emailSubscriptionSwitch;

    /**
     * The secure login row has a status text but no title field, and emergencyPanel and
     * deleteAccountPanel are bound as single TextViews with no parts of their own.
     */
    @NonNull
    public final LinearLayout secureLoginPanel;

    @NonNull
    public final TextView secureLoginStatus;

    @NonNull
    public final TextView emergencyPanel;

    @NonNull
    public final TextView deleteAccountPanel;

    /**
     * This bar is separate from the one inside progressLayout; the class keeps both and never
     * chooses which one shows.
     */
    @NonNull
    public final ProgressBar refreshProgress;

    @NonNull
    public final ScrollView content;

    @NonNull
    public final ProgressLayout progressLayout;

    private ProfileBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
        this.phonePanel = rootView.findViewById(R.id.phonePanel);
        this.phoneTitle = rootView.findViewById(R.id.phoneTitle);
        this.phoneValue = rootView.findViewById(R.id.phoneValue);
        this.fioPanel = rootView.findViewById(R.id.fioPanel);
        this.fioTitle = rootView.findViewById(R.id.fioTitle);
        this.fioValue = rootView.findViewById(R.id.fioValue);
        this.fioChevron = rootView.findViewById(R.id.fioChevron);
        this.sexPanel = rootView.findViewById(R.id.sexPanel);
        this.sexTitle = rootView.findViewById(R.id.sexTitle);
        this.sexValue = rootView.findViewById(R.id.sexValue);
        this.identityPanel = rootView.findViewById(R.id.identityPanel);
        this.identityTitle = rootView.findViewById(R.id.identityTitle);
        this.identityValue = rootView.findViewById(R.id.identityValue);
        this.identityChevron = rootView.findViewById(R.id.identityChevron);
        this.birthPanel = rootView.findViewById(R.id.birthPanel);
        this.birthTitle = rootView.findViewById(R.id.birthTitle);
        this.birthValue = rootView.findViewById(R.id.birthValue);
        this.birthChevron = rootView.findViewById(R.id.birthChevron);
        this.emailPanel = rootView.findViewById(R.id.emailPanel);
        this.emailTitle = rootView.findViewById(R.id.emailTitle);
        this.emailValue = rootView.findViewById(R.id.emailValue);
        this.emailChevron = rootView.findViewById(R.id.emailChevron);
        this.portraitPhotoPanel = rootView.findViewById(R.id.portraitPhotoPanel);
        this.portraitPhotoTitle = rootView.findViewById(R.id.portraitPhotoTitle);
        this.portraitPhotoStatus = rootView.findViewById(R.id.portraitPhotoStatus);
        this.portraitPhotoChevron = rootView.findViewById(R.id.portraitPhotoChevron);
        this.identityCardPhotoPanel = rootView.findViewById(R.id.identityCardPhotoPanel);
        this.identityCardPhotoTitle = rootView.findViewById(R.id.identityCardPhotoTitle);
        this.identityCardPhotoStatus = rootView.findViewById(R.id.identityCardPhotoStatus);
        this.identityCardPhotoChevron = rootView.findViewById(R.id.identityCardPhotoChevron);
        this.emailSubscriptionPanel = rootView.findViewById(R.id.emailSubscriptionPanel);
        this.emailSubscriptionSwitch = rootView.findViewById(R.id.emailSubscriptionSwitch);
        this.secureLoginPanel = rootView.findViewById(R.id.secureLoginPanel);
        this.secureLoginStatus = rootView.findViewById(R.id.secureLoginStatus);
        this.emergencyPanel = rootView.findViewById(R.id.emergencyPanel);
        this.deleteAccountPanel = rootView.findViewById(R.id.deleteAccountPanel);
        this.refreshProgress = rootView.findViewById(R.id.refreshProgress);
        this.content = rootView.findViewById(R.id.content);
        // progressLayout is found as a FrameLayout and handed to ProgressLayout. If it is absent,
        // the nested findViewById runs on null and construction throws a NullPointerException.
        this.progressLayout = new ProgressLayout(rootView.findViewById(R.id.progressLayout));
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * parent may be null only when attachToParent is false. Inflating with attachToRoot false and
     * adding afterwards keeps root as the inflated view, which the FrameLayout cast needs.
     */
    @NonNull
    public static ProfileBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.profile, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ProfileBinding((FrameLayout) root);
    }

    /** The page's progress overlay. */
    public static final class ProgressLayout {
        @NonNull
        public final ProgressBar progress;

        ProgressLayout(@NonNull FrameLayout rootView) {
            this.progress = rootView.findViewById(R.id.progress);
        }
    }
}
