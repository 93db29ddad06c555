/*
 * Binds the views of the order screen layout to typed fields, so callers can reach each view
 * directly instead of calling findViewById. The two inflate overloads build the layout and pass
 * its root to bind; a caller can also call bind with a root that is already inflated. bind looks
 * up each required view by resource id in a fixed order and wraps each included sub-layout in its
 * own binding class. Only when every lookup succeeds does it call the private constructor. The
 * first id that is not found aborts the whole binding with a NullPointerException naming that id,
 * so a caller never receives a partly bound instance.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;
import com.priravik.feature.widget.CustomProgressBar;
import com.priravik.feature.widget.LogoImageVIew;
import com.priravik.feature.widget.TextAccentButton;
import com.priravik.priravik.feature.franchise_banner.ObvaVioView;

import app.res.LayoutIds;
import app.res.ResourceIds;
import content.ContentBinding;
import header.HeaderBinding;

/**
 * Immutable holder whose fields are all final and assigned once by the private constructor, so
 * instances come only from bind or from the inflate overloads that call it. The fields refer to
 * live views in the hierarchy, so a change made through a field shows on screen directly. A
 * binding kept after its hierarchy is discarded still holds references to those views.
 */
public final class OrderScreenBinding {

    /**
     * Root of the bound hierarchy, returned by getRoot. bind passes the same cast ConstraintLayout
     * for this field and for contentLayout, so the two always refer to one object. It is private,
     * so callers reach it through getRoot.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Public alias of the root. bind fills it with the cast root view itself rather than a
     * looked-up child, so it is the same object getRoot returns.
     */
    @NonNull
    public final ConstraintLayout contentLayout;

    /**
     * ConstraintLayout Barrier helpers like this one are found by id just like visible views. bind
     * treats them as required even though they draw nothing, so removing one from the layout makes
     * every bind call fail.
     */
    @NonNull
    public final Barrier topBarrier;

    /**
     * Found under stops_recycler_view. It is a different RecyclerView from the recyclerView field,
     * which bind finds under recycler_view, so an adapter or layout manager set on one does not
     * affect the other.
     */
    @NonNull
    public final RecyclerView stopsRecyclerView;

    @NonNull
    public final TextView infoText;

    @NonNull
    public final Barrier bottomBarrier;

    /**
     * bind casts the view under primary_button to TextAccentButton, so the layout must declare
     * that class, or a subclass of it, at this id.
     */
    @NonNull
    public final TextAccentButton primaryButton;

    @NonNull
    public final TextAccentButton secondaryButton;

    @NonNull
    public final FloatingActionButton closeFab;

    /**
     * Binding for the included header, made by HeaderBinding.bind from the view found under
     * header_layout. The header's inner views are reached through this object and are not fields
     * of this class.
     */
    @NonNull
    public final HeaderBinding headerBinding;

    @NonNull
    public final AppCompatImageView arrowImage;

    @NonNull
    public final TextView hintText;

    /**
     * Wrapper made by SectionBinding.bind from the view found under section_layout, at the same
     * point in the lookup order.
     */
    @NonNull
    public final SectionBinding sectionBinding;

    @NonNull
    public final FrameLayout frameContainer;

    @NonNull
    public final AppCompatImageView iconImage;

    @NonNull
    public final TextView routeText;

    @NonNull
    public final TextView detailText;

    @NonNull
    public final ShapeableImageView avatarImage;

    /**
     * Plain FrameLayout found under avatar_frame. It is looked up right after avatarImage, so if
     * both ids are absent the error names avatar_image.
     */
    @NonNull
    public final FrameLayout avatarFrame;

    @NonNull
    public final AppCompatImageView closeImage;

    @NonNull
    public final TextView carText;

    @NonNull
    public final FloatingActionButton cancelFab;

    /**
     * A standard ProgressBar, unlike the several CustomProgressBar fields. Calls made through this
     * field therefore go through the platform class only.
     */
    @NonNull
    public final ProgressBar smallProgress;

    /**
     * Cast to CustomProgressBar, so the view under loading_bar must be of that class or a
     * subclass.
     */
    @NonNull
    public final CustomProgressBar loadingBar;

    @NonNull
    public final TextView captionText;

    @NonNull
    public final FloatingActionButton moreFab;

    @NonNull
    public final TextView headlineText;

    @NonNull
    public final FloatingActionButton actionFab;

    @NonNull
    public final CustomProgressBar actionProgress;

    @NonNull
    public final TextView rateText;

    @NonNull
    public final TextView statusText;

    @NonNull
    public final FloatingActionButton expandFab;

    @NonNull
    public final FrameLayout overlayFrame;

    @NonNull
    public final FloatingActionButton callFab;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final FloatingActionButton navigateFab;

    @NonNull
    public final CustomProgressBar navigateProgress;

    @NonNull
    public final TextView etaText;

    @NonNull
    public final FloatingActionButton shareFab;

    @NonNull
    public final CustomProgressBar shareProgress;

    @NonNull
    public final TextView timerText;

    @NonNull
    public final FloatingActionButton chatFab;

    @NonNull
    public final TextView counterText;

    @NonNull
    public final FloatingActionButton locationFab;

    @NonNull
    public final CustomProgressBar locationProgress;

    @NonNull
    public final FloatingActionButton menuFab;

    /**
     * The one ExtendedFloatingActionButton among the fields; the other action buttons are held as
     * plain FloatingActionButton.
     */
    @NonNull
    public final ExtendedFloatingActionButton extendedFab;

    @NonNull
    public final FrameLayout bannerFrame;

    /**
     * View found under the franchise_banner id and cast to ObvaVioView. If the id is absent, the
     * exception text uses the resource name franchise_banner, not the field name.
     */
    @NonNull
    public final ObvaVioView obvaVio;

    @NonNull
    public final View topDivider;

    /**
     * Wrapper made by FooterBinding.bind from the view found under footer_layout.
     */
    @NonNull
    public final FooterBinding footerBinding;

    @NonNull
    public final ImageView menuImage;

    @NonNull
    public final ConstraintLayout bottomPanel;

    @NonNull
    public final View infoDivider;

    /**
     * Held as MaterialTextView, so the view under note_text must be that class or a subclass of
     * it, not only a TextView.
     */
    @NonNull
    public final MaterialTextView noteText;

    @NonNull
    public final View separatorView;

    @NonNull
    public final FrameLayout sheetFrame;

    /**
     * Wrapper made by BottomSheetBinding.bind from the view under bottom_sheet_layout. It is
     * separate from sheetFrame, which bind finds one step earlier under sheet_frame.
     */
    @NonNull
    public final BottomSheetBinding bottomSheetBinding;

    /**
     * Cast to LogoImageVIew, so the view under brand_logo must be of that class.
     */
    @NonNull
    public final LogoImageVIew brandLogo;

    @NonNull
    public final FrameLayout loaderFrame;

    @NonNull
    public final CustomProgressBar driverProgress;

    @NonNull
    public final Barrier startBarrier;

    @NonNull
    public final Barrier endBarrier;

    @NonNull
    public final LinearLayout infoLayout;

    @NonNull
    public final TextView addressText;

    @NonNull
    public final View bottomDivider;

    @NonNull
    public final TextView bonusText;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final MaterialButton confirmButton;

    @NonNull
    public final LinearLayout optionsLayout;

    @NonNull
    public final ProgressBar loadingSpinner;

    @NonNull
    public final LinearLayout extraLayout;

    @NonNull
    public final AppCompatImageView logoImage;

    @NonNull
    public final TextView labelText;

    @NonNull
    public final LinearLayout tagsLayout;

    @NonNull
    public final TextView driverNameText;

    @NonNull
    public final Barrier contentBarrier;

    @NonNull
    public final LinearLayout buttonsLayout;

    @NonNull
    public final MaterialButton secondaryConfirmButton;

    /**
     * Chip fields. bind finds firstChip before secondChip, so when both are missing only
     * first_chip is reported.
     */
    @NonNull
    public final Chip firstChip;

    @NonNull
    public final Chip secondChip;

    @NonNull
    public final Barrier footerBarrier;

    @NonNull
    public final Barrier sideBarrier;

    @NonNull
    public final Barrier middleBarrier;

    @NonNull
    public final AppCompatImageView markerImage;

    @NonNull
    public final Barrier headerBarrier;

    /**
     * Guideline found under the guideline id. Like the barriers, it is a layout helper that bind
     * still requires.
     */
    @NonNull
    public final Guideline guideline;

    /**
     * A CoordinatorLayout nested inside the root ConstraintLayout. bind finds it among the root's
     * descendants, so it is never the root itself.
     */
    @NonNull
    public final CoordinatorLayout coordinatorLayout;

    /**
     * NestedScrollView found under scroll_view, looked up directly after coordinatorLayout.
     */
    @NonNull
    public final NestedScrollView scrollView;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView priceText;

    /**
     * Wrapper made by PromoBinding.bind from the view found under promo_layout.
     */
    @NonNull
    public final PromoBinding promoBinding;

    @NonNull
    public final TextView messageText;

    @NonNull
    public final TextView commentText;

    @NonNull
    public final TextView descriptionText;

    /**
     * ConstraintLayout Group. A visibility or elevation set on a Group is applied to every view it
     * references, so changing this one field can show or hide the views of several other fields at
     * once.
     */
    @NonNull
    public final Group contentGroup;

    @NonNull
    public final ProgressBar bottomProgress;

    /**
     * Wrapper made by ContentBinding.bind from the view under content_view. It is the last lookup
     * bind makes before it calls the constructor.
     */
    @NonNull
    public final ContentBinding contentBinding;

    /**
     * Private, so only bind creates instances. Its parameters follow the order of the field
     * declarations and of the argument list in bind. Adding a view means inserting it at matching
     * positions in all three places, and adding a matching lookup step in bind.
     */
    private OrderScreenBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout contentLayout,
            @NonNull Barrier topBarrier,
            @NonNull RecyclerView stopsRecyclerView,
            @NonNull TextView infoText,
            @NonNull Barrier bottomBarrier,
            @NonNull TextAccentButton primaryButton,
            @NonNull TextAccentButton secondaryButton,
            @NonNull FloatingActionButton closeFab,
            @NonNull HeaderBinding headerBinding,
            @NonNull AppCompatImageView arrowImage,
            @NonNull TextView hintText,
            @NonNull SectionBinding sectionBinding,
            @NonNull FrameLayout frameContainer,
            @NonNull AppCompatImageView iconImage,
            @NonNull TextView routeText,
            @NonNull TextView detailText,
            @NonNull ShapeableImageView avatarImage,
            @NonNull FrameLayout avatarFrame,
            @NonNull AppCompatImageView closeImage,
            @NonNull TextView carText,
            @NonNull FloatingActionButton cancelFab,
            @NonNull ProgressBar smallProgress,
            @NonNull CustomProgressBar loadingBar,
            @NonNull TextView captionText,
            @NonNull FloatingActionButton moreFab,
            @NonNull TextView headlineText,
            @NonNull FloatingActionButton actionFab,
            @NonNull CustomProgressBar actionProgress,
            @NonNull TextView rateText,
            @NonNull TextView statusText,
            @NonNull FloatingActionButton expandFab,
            @NonNull FrameLayout overlayFrame,
            @NonNull FloatingActionButton callFab,
            @NonNull TextView subtitleText,
            @NonNull FloatingActionButton navigateFab,
            @NonNull CustomProgressBar navigateProgress,
            @NonNull TextView etaText,
            @NonNull FloatingActionButton shareFab,
            @NonNull CustomProgressBar shareProgress,
            @NonNull TextView timerText,
            @NonNull FloatingActionButton chatFab,
            @NonNull TextView counterText,
            @NonNull FloatingActionButton locationFab,
            @NonNull CustomProgressBar locationProgress,
            @NonNull FloatingActionButton menuFab,
            @NonNull ExtendedFloatingActionButton extendedFab,
            @NonNull FrameLayout bannerFrame,
            @NonNull ObvaVioView obvaVio,
            @NonNull View topDivider,
            @NonNull FooterBinding footerBinding,
            @NonNull ImageView menuImage,
            @NonNull ConstraintLayout bottomPanel,
            @NonNull View infoDivider,
            @NonNull MaterialTextView noteText,
            @NonNull View separatorView,
            @NonNull FrameLayout sheetFrame,
            @NonNull BottomSheetBinding bottomSheetBinding,
            @NonNull LogoImageVIew brandLogo,
            @NonNull FrameLayout loaderFrame,
            @NonNull CustomProgressBar driverProgress,
            @NonNull Barrier startBarrier,
            @NonNull Barrier endBarrier,
            @NonNull LinearLayout infoLayout,
            @NonNull TextView addressText,
            @NonNull View bottomDivider,
            @NonNull TextView bonusText,
            @NonNull RecyclerView recyclerView,
            @NonNull MaterialButton confirmButton,
            @NonNull LinearLayout optionsLayout,
            @NonNull ProgressBar loadingSpinner,
            @NonNull LinearLayout extraLayout,
            @NonNull AppCompatImageView logoImage,
            @NonNull TextView labelText,
            @NonNull LinearLayout tagsLayout,
            @NonNull TextView driverNameText,
            @NonNull Barrier contentBarrier,
            @NonNull LinearLayout buttonsLayout,
            @NonNull MaterialButton secondaryConfirmButton,
            @NonNull Chip firstChip,
            @NonNull Chip secondChip,
            @NonNull Barrier footerBarrier,
            @NonNull Barrier sideBarrier,
            @NonNull Barrier middleBarrier,
            @NonNull AppCompatImageView markerImage,
            @NonNull Barrier headerBarrier,
            @NonNull Guideline guideline,
            @NonNull CoordinatorLayout coordinatorLayout,
            @NonNull NestedScrollView scrollView,
            @NonNull TextView titleText,
            @NonNull TextView priceText,
            @NonNull PromoBinding promoBinding,
            @NonNull TextView messageText,
            @NonNull TextView commentText,
            @NonNull TextView descriptionText,
            @NonNull Group contentGroup,
            @NonNull ProgressBar bottomProgress,
            @NonNull ContentBinding contentBinding) {
        // Plain reference stores with no checks. The @NonNull annotations are not enforced at run
        // time, so non-null views depend on the null checks bind performs before it calls the
        // constructor.
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.topBarrier = topBarrier;
        this.stopsRecyclerView = stopsRecyclerView;
        this.infoText = infoText;
        this.bottomBarrier = bottomBarrier;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.closeFab = closeFab;
        this.headerBinding = headerBinding;
        this.arrowImage = arrowImage;
        this.hintText = hintText;
        this.sectionBinding = sectionBinding;
        this.frameContainer = frameContainer;
        this.iconImage = iconImage;
        this.routeText = routeText;
        this.detailText = detailText;
        this.avatarImage = avatarImage;
        this.avatarFrame = avatarFrame;
        this.closeImage = closeImage;
        this.carText = carText;
        this.cancelFab = cancelFab;
        this.smallProgress = smallProgress;
        this.loadingBar = loadingBar;
        this.captionText = captionText;
        this.moreFab = moreFab;
        this.headlineText = headlineText;
        this.actionFab = actionFab;
        this.actionProgress = actionProgress;
        this.rateText = rateText;
        this.statusText = statusText;
        this.expandFab = expandFab;
        this.overlayFrame = overlayFrame;
        this.callFab = callFab;
        this.subtitleText = subtitleText;
        this.navigateFab = navigateFab;
        this.navigateProgress = navigateProgress;
        this.etaText = etaText;
        this.shareFab = shareFab;
        this.shareProgress = shareProgress;
        this.timerText = timerText;
        this.chatFab = chatFab;
        this.counterText = counterText;
        this.locationFab = locationFab;
        this.locationProgress = locationProgress;
        this.menuFab = menuFab;
        this.extendedFab = extendedFab;
        this.bannerFrame = bannerFrame;
        this.obvaVio = obvaVio;
        this.topDivider = topDivider;
        this.footerBinding = footerBinding;
        this.menuImage = menuImage;
        this.bottomPanel = bottomPanel;
        this.infoDivider = infoDivider;
        this.noteText = noteText;
        this.separatorView = separatorView;
        this.sheetFrame = sheetFrame;
        this.bottomSheetBinding = bottomSheetBinding;
        this.brandLogo = brandLogo;
        this.loaderFrame = loaderFrame;
        this.driverProgress = driverProgress;
        this.startBarrier = startBarrier;
        this.endBarrier = endBarrier;
        this.infoLayout = infoLayout;
        this.addressText = addressText;
        this.bottomDivider = bottomDivider;
        this.bonusText = bonusText;
        this.recyclerView = recyclerView;
        this.confirmButton = confirmButton;
        this.optionsLayout = optionsLayout;
        this.loadingSpinner = loadingSpinner;
        this.extraLayout = extraLayout;
        this.logoImage = logoImage;
        this.labelText = labelText;
        this.tagsLayout = tagsLayout;
        this.driverNameText = driverNameText;
        this.contentBarrier = contentBarrier;
        this.buttonsLayout = buttonsLayout;
        this.secondaryConfirmButton = secondaryConfirmButton;
        this.firstChip = firstChip;
        this.secondChip = secondChip;
        this.footerBarrier = footerBarrier;
        this.sideBarrier = sideBarrier;
        this.middleBarrier = middleBarrier;
        this.markerImage = markerImage;
        this.headerBarrier = headerBarrier;
        this.guideline = guideline;
        this.coordinatorLayout = coordinatorLayout;
        this.scrollView = scrollView;
        this.titleText = titleText;
        this.priceText = priceText;
        this.promoBinding = promoBinding;
        this.messageText = messageText;
        this.commentText = commentText;
        this.descriptionText = descriptionText;
        this.contentGroup = contentGroup;
        this.bottomProgress = bottomProgress;
        this.contentBinding = contentBinding;
    }

    /**
     * Returns the object bind received, after its cast to ConstraintLayout. When the binding comes
     * from inflate, this is the freshly inflated root of the layout.
     */
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Looks up the required views one at a time. Before each search it stores the target id in id,
     * so if the search fails, the missing id is still known after control leaves the labeled
     * block. Each found view is cast to its field type. An included layout is first found as a
     * plain View and then wrapped by its own binding's bind. The constructor runs only after every
     * lookup has succeeded.
     */
    @NonNull
    public static OrderScreenBinding bind(@NonNull View rootView) {
        // The root is not looked up; it is cast directly. A root that is not a ConstraintLayout
        // throws ClassCastException before any lookup runs. The cast value then serves as both
        // rootView and contentLayout.
        ConstraintLayout contentLayout = (ConstraintLayout) rootView;
        // Declared outside the labeled block so that the value set by the failing step survives
        // the break and can be turned into a resource name for the exception message.
        int id;
        // Labeled block used as a single failure exit. Every null check runs break missingId,
        // which skips the remaining lookups and the return and lands on the code that builds the
        // exception. The String local named missingId after the block does not clash with this
        // label, because Java keeps labels and variables in separate namespaces.
        missingId:
        {
            // ViewBindings.findChildViewById searches the children of rootView and their
            // descendants, not rootView itself. It returns null when no such view has the id, and
            // if several share it, the first match in child order wins.
            id = ResourceIds.top_barrier;
            // The cast runs before the null check. Casting null is allowed, but a view present at
            // this id with an unrelated type throws ClassCastException instead of the missing-id
            // exception.
            Barrier topBarrier = (Barrier) ViewBindings.findChildViewById(rootView, id);
            // For example, if top_barrier is absent, id already holds ResourceIds.top_barrier, the
            // break skips every later lookup, and the thrown message names top_barrier. Only the
            // first missing id in this order is reported, even when several are absent.
            if (topBarrier == null) {
                break missingId;
            }

            // Each step repeats the same three actions: set id, look up and cast, break on null.
            // Reordering steps changes which id is reported when several are missing, but not the
            // result when all are present.
            id = ResourceIds.stops_recycler_view;
            RecyclerView stopsRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (stopsRecyclerView == null) {
                break missingId;
            }

            id = ResourceIds.info_text;
            TextView infoText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (infoText == null) {
                break missingId;
            }

            id = ResourceIds.bottom_barrier;
            Barrier bottomBarrier = (Barrier) ViewBindings.findChildViewById(rootView, id);
            if (bottomBarrier == null) {
                break missingId;
            }

            // Two TextAccentButton lookups follow in a row. If the layout declares either id on a
            // different view class, the cast here fails with ClassCastException.
            id = ResourceIds.primary_button;
            TextAccentButton primaryButton = (TextAccentButton) ViewBindings.findChildViewById(rootView, id);
            if (primaryButton == null) {
                break missingId;
            }

            id = ResourceIds.secondary_button;
            TextAccentButton secondaryButton = (TextAccentButton) ViewBindings.findChildViewById(rootView, id);
            if (secondaryButton == null) {
                break missingId;
            }

            id = ResourceIds.close_fab;
            FloatingActionButton closeFab = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
            if (closeFab == null) {
                break missingId;
            }

            // Included layouts are found as untyped Views because the sub-binding's bind, not this
            // class, decides what type of root to expect.
            id = ResourceIds.header_layout;
            View headerView = ViewBindings.findChildViewById(rootView, id);
            if (headerView == null) {
                break missingId;
            }
            // HeaderBinding.bind does its own lookups inside headerView. If it throws, the
            // exception leaves this bind directly, and the missing-id handling below does not run.
            HeaderBinding headerBinding = HeaderBinding.bind(headerView);

            id = ResourceIds.arrow_image;
            AppCompatImageView arrowImage = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (arrowImage == null) {
                break missingId;
            }

            id = ResourceIds.hint_text;
            TextView hintText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (hintText == null) {
                break missingId;
            }

            // The section include follows the same two-step pattern: find the view here, then wrap
            // it.
            id = ResourceIds.section_layout;
            View sectionView = ViewBindings.findChildViewById(rootView, id);
            if (sectionView == null) {
                break missingId;
            }
            // A failure inside SectionBinding.bind propagates out of this method unchanged, just
            // as with the header.
            SectionBinding sectionBinding = SectionBinding.bind(sectionView);

            id = ResourceIds.frame_container;
            FrameLayout frameContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (frameContainer == null) {
                break missingId;
            }

            id = ResourceIds.icon_image;
            AppCompatImageView iconImage = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }

            id = ResourceIds.route_text;
            TextView routeText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (routeText == null) {
                break missingId;
            }

            id = ResourceIds.detail_text;
            TextView detailText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (detailText == null) {
                break missingId;
            }

            // Cast to ShapeableImageView, which is stricter than the AppCompatImageView casts used
            // for the other images nearby.
            id = ResourceIds.avatar_image;
            ShapeableImageView avatarImage = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
            if (avatarImage == null) {
                break missingId;
            }

            id = ResourceIds.avatar_frame;
            FrameLayout avatarFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (avatarFrame == null) {
                break missingId;
            }

            id = ResourceIds.close_image;
            AppCompatImageView closeImage = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (closeImage == null) {
                break missingId;
            }

            id = ResourceIds.car_text;
            TextView carText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (carText == null) {
                break missingId;
            }

            id = ResourceIds.cancel_fab;
            FloatingActionButton cancelFab = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
            if (cancelFab == null) {
                break missingId;
            }

            id = ResourceIds.small_progress;
            ProgressBar smallProgress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (smallProgress == null) {
                break missingId;
            }

            id = ResourceIds.loading_bar;
            CustomProgressBar loadingBar = (CustomProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (loadingBar == null) {
                break missingId;
            }

            id = ResourceIds.caption_text;
            TextView captionText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (captionText == null) {
                break missingId;
            }

            id = ResourceIds.more_fab;
            FloatingActionButton moreFab = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
            if (moreFab == null) {
                break missingId;
            }

            id = ResourceIds.headline_text;
            TextView headlineText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (headlineText == null) {
                break missingId;
            }

            id = ResourceIds.action_fab;
            FloatingActionButton actionFab = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
            if (actionFab == null) {
                break missingId;
            }

            id = ResourceIds.action_progress;
            CustomProgressBar actionProgress = (CustomProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (actionProgress == null) {
                break missingId;
            }

            id = ResourceIds.rate_text;
            TextView rateText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (rateText == null) {
                break missingId;
            }

            id = ResourceIds.status_text;
            TextView statusText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (statusText == null) {
                break missingId;
            }

            id = ResourceIds.expand_fab;
            FloatingActionButton expandFab = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
            if (expandFab == null) {
                break missingId;
            }

            id = ResourceIds.overlay_frame;
            FrameLayout overlayFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (overlayFrame == null) {
                break missingId;
            }

            id = ResourceIds.call_fab;
            FloatingActionButton callFab = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
            if (callFab == null) {
                break missingId;
            }

            id = ResourceIds.subtitle_text;
            TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = ResourceIds.navigate_fab;
            FloatingActionButton navigateFab = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
            if (navigateFab == null) {
                break missingId;
            }

            id = ResourceIds.navigate_progress;
            CustomProgressBar navigateProgress = (CustomProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (navigateProgress == null) {
                break missingId;
            }

            id = ResourceIds.eta_text;
            TextView etaText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (etaText == null) {
                break missingId;
            }

            id = ResourceIds.share_fab;
            FloatingActionButton shareFab = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
            if (shareFab == null) {
                break missingId;
            }

            id = ResourceIds.share_progress;
            CustomProgressBar shareProgress = (CustomProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (shareProgress == null) {
                break missingId;
            }

            id = ResourceIds.timer_text;
            TextView timerText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (timerText == null) {
                break missingId;
            }

            id = ResourceIds.chat_fab;
            FloatingActionButton chatFab = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
            if (chatFab == null) {
                break missingId;
            }

            id = ResourceIds.counter_text;
            TextView counterText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (counterText == null) {
                break missingId;
            }

            id = ResourceIds.location_fab;
            FloatingActionButton locationFab = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
            if (locationFab == null) {
                break missingId;
            }

            id = ResourceIds.location_progress;
            CustomProgressBar locationProgress = (CustomProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (locationProgress == null) {
                break missingId;
            }

            id = ResourceIds.menu_fab;
            FloatingActionButton menuFab = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
            if (menuFab == null) {
                break missingId;
            }

            // The ExtendedFloatingActionButton cast; a plain FloatingActionButton placed at this
            // id would fail with ClassCastException.
            id = ResourceIds.extended_fab;
            ExtendedFloatingActionButton extendedFab = (ExtendedFloatingActionButton) ViewBindings.findChildViewById(rootView, id);
            if (extendedFab == null) {
                break missingId;
            }

            id = ResourceIds.banner_frame;
            FrameLayout bannerFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (bannerFrame == null) {
                break missingId;
            }

            // The resource id name here differs from the field name obvaVio, so a failure message
            // shows franchise_banner.
            id = ResourceIds.franchise_banner;
            ObvaVioView obvaVio = (ObvaVioView) ViewBindings.findChildViewById(rootView, id);
            if (obvaVio == null) {
                break missingId;
            }

            id = ResourceIds.top_divider;
            View topDivider = ViewBindings.findChildViewById(rootView, id);
            if (topDivider == null) {
                break missingId;
            }

            // Footer include, found as a View before its wrapper is built.
            id = ResourceIds.footer_layout;
            View footerView = ViewBindings.findChildViewById(rootView, id);
            if (footerView == null) {
                break missingId;
            }
            // A missing view inside the footer is reported by FooterBinding.bind, not by the
            // message built at the end of this method.
            FooterBinding footerBinding = FooterBinding.bind(footerView);

            id = ResourceIds.menu_image;
            ImageView menuImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (menuImage == null) {
                break missingId;
            }

            // A second ConstraintLayout, distinct from the root. It is found among the
            // descendants, so it can never be the root object.
            id = ResourceIds.bottom_panel;
            ConstraintLayout bottomPanel = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (bottomPanel == null) {
                break missingId;
            }

            id = ResourceIds.info_divider;
            View infoDivider = ViewBindings.findChildViewById(rootView, id);
            if (infoDivider == null) {
                break missingId;
            }

            // The MaterialTextView cast; a plain TextView at note_text fails here with
            // ClassCastException.
            id = ResourceIds.note_text;
            MaterialTextView noteText = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
            if (noteText == null) {
                break missingId;
            }

            id = ResourceIds.separator_view;
            View separatorView = ViewBindings.findChildViewById(rootView, id);
            if (separatorView == null) {
                break missingId;
            }

            id = ResourceIds.sheet_frame;
            FrameLayout sheetFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (sheetFrame == null) {
                break missingId;
            }

            // The bottom sheet include is a separate view from sheetFrame, which was looked up
            // just before it.
            id = ResourceIds.bottom_sheet_layout;
            View bottomSheetView = ViewBindings.findChildViewById(rootView, id);
            if (bottomSheetView == null) {
                break missingId;
            }
            // Any failure inside BottomSheetBinding.bind leaves this method as that binding's own
            // exception.
            BottomSheetBinding bottomSheetBinding = BottomSheetBinding.bind(bottomSheetView);

            id = ResourceIds.brand_logo;
            LogoImageVIew brandLogo = (LogoImageVIew) ViewBindings.findChildViewById(rootView, id);
            if (brandLogo == null) {
                break missingId;
            }

            id = ResourceIds.loader_frame;
            FrameLayout loaderFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (loaderFrame == null) {
                break missingId;
            }

            // Another CustomProgressBar cast. Each CustomProgressBar field has its own id, so a
            // layout that drops one of them fails at that id alone.
            id = ResourceIds.driver_progress;
            CustomProgressBar driverProgress = (CustomProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (driverProgress == null) {
                break missingId;
            }

            id = ResourceIds.start_barrier;
            Barrier startBarrier = (Barrier) ViewBindings.findChildViewById(rootView, id);
            if (startBarrier == null) {
                break missingId;
            }

            id = ResourceIds.end_barrier;
            Barrier endBarrier = (Barrier) ViewBindings.findChildViewById(rootView, id);
            if (endBarrier == null) {
                break missingId;
            }

            id = ResourceIds.info_layout;
            LinearLayout infoLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (infoLayout == null) {
                break missingId;
            }

            id = ResourceIds.address_text;
            TextView addressText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (addressText == null) {
                break missingId;
            }

            id = ResourceIds.bottom_divider;
            View bottomDivider = ViewBindings.findChildViewById(rootView, id);
            if (bottomDivider == null) {
                break missingId;
            }

            id = ResourceIds.bonus_text;
            TextView bonusText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (bonusText == null) {
                break missingId;
            }

            id = ResourceIds.recycler_view;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            // Cast to MaterialButton; confirmButton and secondaryConfirmButton are two separate
            // lookups under different ids.
            id = ResourceIds.confirm_button;
            MaterialButton confirmButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
            if (confirmButton == null) {
                break missingId;
            }

            id = ResourceIds.options_layout;
            LinearLayout optionsLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (optionsLayout == null) {
                break missingId;
            }

            id = ResourceIds.loading_spinner;
            ProgressBar loadingSpinner = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (loadingSpinner == null) {
                break missingId;
            }

            id = ResourceIds.extra_layout;
            LinearLayout extraLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (extraLayout == null) {
                break missingId;
            }

            id = ResourceIds.logo_image;
            AppCompatImageView logoImage = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (logoImage == null) {
                break missingId;
            }

            id = ResourceIds.label_text;
            TextView labelText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (labelText == null) {
                break missingId;
            }

            id = ResourceIds.tags_layout;
            LinearLayout tagsLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (tagsLayout == null) {
                break missingId;
            }

            id = ResourceIds.driver_name_text;
            TextView driverNameText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (driverNameText == null) {
                break missingId;
            }

            id = ResourceIds.content_barrier;
            Barrier contentBarrier = (Barrier) ViewBindings.findChildViewById(rootView, id);
            if (contentBarrier == null) {
                break missingId;
            }

            id = ResourceIds.buttons_layout;
            LinearLayout buttonsLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (buttonsLayout == null) {
                break missingId;
            }

            id = ResourceIds.secondary_confirm_button;
            MaterialButton secondaryConfirmButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
            if (secondaryConfirmButton == null) {
                break missingId;
            }

            // The two Chip lookups run in sequence, and each fails on its own id.
            id = ResourceIds.first_chip;
            Chip firstChip = (Chip) ViewBindings.findChildViewById(rootView, id);
            if (firstChip == null) {
                break missingId;
            }

            id = ResourceIds.second_chip;
            Chip secondChip = (Chip) ViewBindings.findChildViewById(rootView, id);
            if (secondChip == null) {
                break missingId;
            }

            id = ResourceIds.footer_barrier;
            Barrier footerBarrier = (Barrier) ViewBindings.findChildViewById(rootView, id);
            if (footerBarrier == null) {
                break missingId;
            }

            id = ResourceIds.side_barrier;
            Barrier sideBarrier = (Barrier) ViewBindings.findChildViewById(rootView, id);
            if (sideBarrier == null) {
                break missingId;
            }

            id = ResourceIds.middle_barrier;
            Barrier middleBarrier = (Barrier) ViewBindings.findChildViewById(rootView, id);
            if (middleBarrier == null) {
                break missingId;
            }

            id = ResourceIds.marker_image;
            AppCompatImageView markerImage = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (markerImage == null) {
                break missingId;
            }

            id = ResourceIds.header_barrier;
            Barrier headerBarrier = (Barrier) ViewBindings.findChildViewById(rootView, id);
            if (headerBarrier == null) {
                break missingId;
            }

            // The Guideline lookup. A helper that draws nothing is still a hard requirement here.
            id = ResourceIds.guideline;
            Guideline guideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
            if (guideline == null) {
                break missingId;
            }

            // The nested CoordinatorLayout and the NestedScrollView after it are both searched
            // from the root, so they may sit at any depth.
            id = ResourceIds.coordinator_layout;
            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) ViewBindings.findChildViewById(rootView, id);
            if (coordinatorLayout == null) {
                break missingId;
            }

            id = ResourceIds.scroll_view;
            NestedScrollView scrollView = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = ResourceIds.title_text;
            TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = ResourceIds.price_text;
            TextView priceText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (priceText == null) {
                break missingId;
            }

            // The promo include is found as a plain View so that PromoBinding can decide how to
            // bind it.
            id = ResourceIds.promo_layout;
            View promoView = ViewBindings.findChildViewById(rootView, id);
            if (promoView == null) {
                break missingId;
            }
            // PromoBinding.bind runs at this point in the order, so its failures surface before
            // any later lookup is attempted.
            PromoBinding promoBinding = PromoBinding.bind(promoView);

            id = ResourceIds.message_text;
            TextView messageText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (messageText == null) {
                break missingId;
            }

            id = ResourceIds.comment_text;
            TextView commentText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (commentText == null) {
                break missingId;
            }

            id = ResourceIds.description_text;
            TextView descriptionText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (descriptionText == null) {
                break missingId;
            }

            // The Group lookup. A Group's referenced views are set in the layout, not by this
            // class.
            id = ResourceIds.content_group;
            Group contentGroup = (Group) ViewBindings.findChildViewById(rootView, id);
            if (contentGroup == null) {
                break missingId;
            }

            // A third standard ProgressBar, after smallProgress and loadingSpinner, distinct from
            // the CustomProgressBar fields.
            id = ResourceIds.bottom_progress;
            ProgressBar bottomProgress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (bottomProgress == null) {
                break missingId;
            }

            // Last lookup. Reaching it means every earlier view and include has been found.
            id = ResourceIds.content_view;
            View contentView = ViewBindings.findChildViewById(rootView, id);
            if (contentView == null) {
                break missingId;
            }
            // ContentBinding.bind can still throw here after all other lookups have passed, and no
            // instance of this class exists at that point.
            ContentBinding contentBinding = ContentBinding.bind(contentView);

            // Passes contentLayout twice, first as rootView and then as contentLayout, followed by
            // the locals in field order. Control reaches this line only when every preceding null
            // check has passed.
            return new OrderScreenBinding(contentLayout, contentLayout, topBarrier, stopsRecyclerView, infoText,
                    bottomBarrier, primaryButton, secondaryButton, closeFab, headerBinding, arrowImage, hintText,
                    sectionBinding, frameContainer, iconImage, routeText, detailText, avatarImage, avatarFrame,
                    closeImage, carText, cancelFab, smallProgress, loadingBar, captionText, moreFab, headlineText,
                    actionFab, actionProgress, rateText, statusText, expandFab, overlayFrame, callFab, subtitleText,
                    navigateFab, navigateProgress, etaText, shareFab, shareProgress, timerText, chatFab, counterText,
                    locationFab, locationProgress, menuFab, extendedFab, bannerFrame, obvaVio, topDivider,
                    footerBinding, menuImage, bottomPanel, infoDivider, noteText, separatorView, sheetFrame,
                    bottomSheetBinding, brandLogo, loaderFrame, driverProgress, startBarrier, endBarrier, infoLayout,
                    addressText, bottomDivider, bonusText, recyclerView, confirmButton, optionsLayout,
                    loadingSpinner, extraLayout, logoImage, labelText, tagsLayout, driverNameText, contentBarrier,
                    buttonsLayout, secondaryConfirmButton, firstChip, secondChip, footerBarrier, sideBarrier,
                    middleBarrier, markerImage, headerBarrier, guideline, coordinatorLayout, scrollView, titleText,
                    priceText, promoBinding, messageText, commentText, descriptionText, contentGroup,
                    bottomProgress, contentBinding);
        }
        // Reached only through a break. getResourceName turns the numeric id into a string of the
        // form package:type/entry; for example, a missing icon_image gives a name ending in
        // id/icon_image. It throws Resources.NotFoundException if the id does not resolve.
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown as a NullPointerException that carries the name, for example "Missing required
        // view with ID: <package>:id/icon_image".
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Overload with no parent. LayoutInflater ignores the layout_ attributes on the layout's root
     * when the container passed is null, so they take no effect here.
     */
    @NonNull
    public static OrderScreenBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and false, so nothing is attached and the returned root
        // stands alone until the caller adds it somewhere.
        return inflate(inflater, null, false);
    }

    /**
     * Inflates the layout, optionally adds it to parent, and then binds it. When attachToParent is
     * true, parent must be non-null, because parent.addView is called on it directly.
     */
    @NonNull
    public static OrderScreenBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates with attachToRoot false, so inflate returns the layout's own root, not
        // parent. A non-null parent still supplies the layout params for that root. bind needs
        // this root, because it casts it to ConstraintLayout.
        View root = inflater.inflate(LayoutIds.fragment_order_detailed, parent, false);
        // Attaches by hand after inflation, so the root joins parent as its last child, using the
        // layout params made from parent.
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding runs after the attach, so with attachToParent true the views are already inside
        // parent. If an id is missing, the exception is thrown while the inflated root stays
        // attached.
        return bind(root);
    }

}
