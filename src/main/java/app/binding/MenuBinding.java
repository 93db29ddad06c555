/*
 * Inflates the menu tab and gathers references to its header, wallet, rows, badge containers and
 * loading placeholder. inflate builds the tree, and the private constructor performs every lookup
 * once. Three included blocks are wrapped in nested holders that find their own children inside
 * those blocks. The rows are all typed LinearLayout and the badge containers FrameLayout. None of
 * the lookups is checked: a missing plain view leaves its field null even though the fields carry
 * @NonNull, and a missing include root makes its holder's constructor throw.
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.priravik.feature.widget.TextAccentButton;
import com.priravik.priravik.R;

/**
 * Binding for the menu tab's layout: the profile header with the call-centre link, the wallet
 * block and banner, the rows with their badges, the server's link items and the loading shimmer.
 */
public final class MenuBinding {

    /**
     * Returned by getRoot; every other field is a descendant found from it.
     */
    @NonNull
    private final CoordinatorLayout rootView;

    /**
     * Each field's static type fixes the type findViewById must return. If a view's class changes
     * in the layout, its field here must change too, or a ClassCastException follows at
     * construction.
     */
    @NonNull public final LinearLayout header;
    @NonNull public final LinearLayout topContainer;
    @NonNull public final TextView profileTitle;
    @NonNull public final TextView profileSubtitle;
    @NonNull public final TextView profileHint;
    @NonNull public final ImageView profileArrow;
    @NonNull public final LinearLayout linkBanner;
    @NonNull public final ImageView linkIcon;
    @NonNull public final TextView linkTitle;
    @NonNull public final NestedScrollView scrollView;
    @NonNull public final LinearLayout contentContainer;
    @NonNull public final RecyclerView notificationsList;
    @NonNull public final CalsavoWallet calsavoWallet;
    @NonNull public final CalsavoBanner calsavoBanner;
    @NonNull public final LinearLayout tripsItem;
    @NonNull public final LinearLayout paymentItem;
    @NonNull public final LinearLayout addCardItem;
    @NonNull public final LinearLayout notificationsItem;
    @NonNull public final LinearLayout profileItem;
    @NonNull public final LinearLayout preferencesItem;
    @NonNull public final LinearLayout promocodeItem;
    @NonNull public final LinearLayout supportItem;
    @NonNull public final LinearLayout aboutItem;
    @NonNull public final LinearLayout exit;
    /**
     * These are found by id from the root, not from their rows, so each badge id must be unique
     * across the whole menu layout; otherwise the first match in the tree is taken.
     */
    @NonNull public final FrameLayout badgeContainerFeedback;
    @NonNull public final FrameLayout badgeContainerNonCash;
    @NonNull public final FrameLayout badgeContainerPromocode;
    @NonNull public final FrameLayout badgeContainerNotifications;
    @NonNull public final FrameLayout badgeContainerPreferences;
    @NonNull public final LinearLayout linkItemsContainer;
    @NonNull public final LoadingLayout loadingLayout;

    /**
     * The constructor is private, so instances come only from inflate. Each plain lookup searches
     * the whole tree from the root, so the order of the lookups does not matter.
     */
    private MenuBinding(@NonNull CoordinatorLayout rootView) {
        this.rootView = rootView;
        this.header = rootView.findViewById(R.id.header);
        this.topContainer = rootView.findViewById(R.id.topContainer);
        this.profileTitle = rootView.findViewById(R.id.profileTitle);
        this.profileSubtitle = rootView.findViewById(R.id.profileSubtitle);
        this.profileHint = rootView.findViewById(R.id.profileHint);
        this.profileArrow = rootView.findViewById(R.id.profileArrow);
        this.linkBanner = rootView.findViewById(R.id.linkBanner);
        this.linkIcon = rootView.findViewById(R.id.linkIcon);
        this.linkTitle = rootView.findViewById(R.id.linkTitle);
        this.scrollView = rootView.findViewById(R.id.scrollView);
        this.contentContainer = rootView.findViewById(R.id.contentContainer);
        this.notificationsList = rootView.findViewById(R.id.notificationsList);
        // The wallet block's root must be a LinearLayout. Its children are then looked up only
        // within it, so their ids may repeat elsewhere in the menu.
        this.calsavoWallet = new CalsavoWallet(rootView.findViewById(R.id.calsavoWallet));
        this.calsavoBanner = new CalsavoBanner(rootView.findViewById(R.id.calsavoBanner));
        this.tripsItem = rootView.findViewById(R.id.tripsItem);
        this.paymentItem = rootView.findViewById(R.id.paymentItem);
        this.addCardItem = rootView.findViewById(R.id.addCardItem);
        this.notificationsItem = rootView.findViewById(R.id.notificationsItem);
        this.profileItem = rootView.findViewById(R.id.profileItem);
        this.preferencesItem = rootView.findViewById(R.id.preferencesItem);
        this.promocodeItem = rootView.findViewById(R.id.promocodeItem);
        this.supportItem = rootView.findViewById(R.id.supportItem);
        this.aboutItem = rootView.findViewById(R.id.aboutItem);
        this.exit = rootView.findViewById(R.id.exit);
        this.badgeContainerFeedback = rootView.findViewById(R.id.badgeContainerFeedback);
        this.badgeContainerNonCash = rootView.findViewById(R.id.badgeContainerNonCash);
        this.badgeContainerPromocode = rootView.findViewById(R.id.badgeContainerPromocode);
        this.badgeContainerNotifications = rootView.findViewById(R.id.badgeContainerNotifications);
        this.badgeContainerPreferences = rootView.findViewById(R.id.badgeContainerPreferences);
        this.linkItemsContainer = rootView.findViewById(R.id.linkItemsContainer);
        // loadingLayout's root must be a FrameLayout; if the id is missing, the LoadingLayout
        // constructor throws NullPointerException.
        this.loadingLayout = new LoadingLayout(rootView.findViewById(R.id.loadingLayout));
    }

    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MenuBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot set to false returns the menu's own root, which the cast
        // below needs; with true, inflate would return parent.
        View root = inflater.inflate(R.layout.menu_fragment, parent, false);
        // parent must be non-null when attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        // Throws ClassCastException if the layout's root is not a CoordinatorLayout.
        return new MenuBinding((CoordinatorLayout) root);
    }

    /** The wallet block: balance, account version and status, refresh and info icons, activate and top-up. */
    public static final class CalsavoWallet {
        @NonNull private final LinearLayout rootView;
        @NonNull public final TextView tvBalance;
        @NonNull public final TextView tvAccountVersion;
        @NonNull public final ImageView ivRefresh;
        @NonNull public final ImageView ivInfo;
        @NonNull public final ImageView ivStatus;
        @NonNull public final TextView tvStatus;
        /**
         * Typed as a plain View, while btnTopUp is a TextAccentButton, so the activate control may
         * be any view class in the layout.
         */
        @NonNull public final View btnActivate;
        @NonNull public final TextAccentButton btnTopUp;

        /**
         * Called only from MenuBinding's constructor with the wallet include's root; all eight
         * lookups are scoped to that root.
         */
        CalsavoWallet(@NonNull LinearLayout rootView) {
            this.rootView = rootView;
            this.tvBalance = rootView.findViewById(R.id.tvBalance);
            this.tvAccountVersion = rootView.findViewById(R.id.tvAccountVersion);
            this.ivRefresh = rootView.findViewById(R.id.ivRefresh);
            this.ivInfo = rootView.findViewById(R.id.ivInfo);
            this.ivStatus = rootView.findViewById(R.id.ivStatus);
            this.tvStatus = rootView.findViewById(R.id.tvStatus);
            this.btnActivate = rootView.findViewById(R.id.btnActivate);
            this.btnTopUp = rootView.findViewById(R.id.btnTopUp);
        }

        @NonNull
        public LinearLayout getRoot() {
            return rootView;
        }
    }

    /** The wallet's registration banner: its text and button. */
    public static final class CalsavoBanner {
        @NonNull private final LinearLayout rootView;
        @NonNull public final TextView tvCalsavoText;
        @NonNull public final TextView tvCalsavoButton;

        /**
         * Both lookups are scoped to the banner's root, which getRoot returns as one view covering
         * both.
         */
        CalsavoBanner(@NonNull LinearLayout rootView) {
            this.rootView = rootView;
            this.tvCalsavoText = rootView.findViewById(R.id.tvCalsavoText);
            this.tvCalsavoButton = rootView.findViewById(R.id.tvCalsavoButton);
        }

        @NonNull
        public LinearLayout getRoot() {
            return rootView;
        }
    }

    /** The loading placeholder. */
    public static final class LoadingLayout {
        @NonNull public final ShimmerFrameLayout shimmer;

        /**
         * The FrameLayout root is not stored, so this holder has no getRoot; only the shimmer
         * inside it is reachable.
         */
        LoadingLayout(@NonNull FrameLayout rootView) {
            this.shimmer = rootView.findViewById(R.id.shimmer);
        }
    }
}
