/*
 * Binds an already inflated order screen whose root is a ConstraintLayout; callers pass that root
 * to bind. bind resolves thirteen ids in a fixed order through a_2.a, wraps the included header in
 * an ErrorBinding, and passes everything to the private constructor. Each non-null result moves on
 * to the next id, and the first null ends the chain with a NullPointerException naming that id.
 * contentLayout and the private rootView end up as the same root object.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.res.ResourceIds;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;
import com.priravik.feature.widget.OrderActionButtonView;
import com.priravik.feature.widget.PriceTextAccentButton;
import com.priravik.feature.widget.SearchJointTripsButton;

import y2.a_2;

public final class OrderFormBinding {

    @NonNull
    private final ConstraintLayout rootView;

    /**
     * One of four OrderActionButtonView fields; this one is resolved first, and the third and
     * fourth come later in the chain, after the search button.
     */
    @NonNull
    public final OrderActionButtonView primaryActionButton;

    @NonNull
    public final ShapeableImageView photoImage;

    @NonNull
    public final PriceTextAccentButton priceButton;

    @NonNull
    public final OrderActionButtonView secondaryActionButton;

    @NonNull
    public final ShapeableImageView avatarImage;

    @NonNull
    public final SearchJointTripsButton searchTripsButton;

    @NonNull
    public final OrderActionButtonView actionButtonThird;

    @NonNull
    public final OrderActionButtonView actionButtonFourth;

    /**
     * A ConstraintLayout Barrier, resolved from the id named barrier; it draws nothing and only
     * provides an edge that other constraints can use.
     */
    @NonNull
    public final Barrier barrier;

    /**
     * Not looked up: bind assigns the root itself here, so this field and getRoot return the same
     * object.
     */
    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final FrameLayout contentFrame;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * Binding of the include at included_header, built from that include's root view by
     * ErrorBinding.bind.
     */
    @NonNull
    public final ErrorBinding includedHeader;

    /**
     * Resolved last, so a layout missing only this id fails after every other view, including the
     * header binding, has already been obtained.
     */
    @NonNull
    public final MaterialTextView titleText;

    private OrderFormBinding(
        @NonNull ConstraintLayout rootView,
        @NonNull OrderActionButtonView primaryActionButton,
        @NonNull ShapeableImageView photoImage,
        @NonNull PriceTextAccentButton priceButton,
        @NonNull OrderActionButtonView secondaryActionButton,
        @NonNull ShapeableImageView avatarImage,
        @NonNull SearchJointTripsButton searchTripsButton,
        @NonNull OrderActionButtonView actionButtonThird,
        @NonNull OrderActionButtonView actionButtonFourth,
        @NonNull Barrier barrier,
        @NonNull ConstraintLayout contentLayout,
        @NonNull FrameLayout contentFrame,
        @NonNull RecyclerView recyclerView,
        @NonNull ErrorBinding includedHeader,
        @NonNull MaterialTextView titleText
    ) {
        this.rootView = rootView;
        this.primaryActionButton = primaryActionButton;
        this.photoImage = photoImage;
        this.priceButton = priceButton;
        this.secondaryActionButton = secondaryActionButton;
        this.avatarImage = avatarImage;
        this.searchTripsButton = searchTripsButton;
        this.actionButtonThird = actionButtonThird;
        this.actionButtonFourth = actionButtonFourth;
        this.barrier = barrier;
        this.contentLayout = contentLayout;
        this.contentFrame = contentFrame;
        this.recyclerView = recyclerView;
        this.includedHeader = includedHeader;
        this.titleText = titleText;
    }
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static OrderFormBinding bind(@NonNull View rootView) {
        // id is reassigned before every lookup, so at the throw it holds the id whose lookup
        // returned null; e.g. if the first four views exist and avatar_image does not, id still
        // equals avatar_image.
        int id;
        id = ResourceIds.primary_action_button;
        // A null result from any lookup skips all the remaining nested checks and falls through to
        // the throw at the end.
        OrderActionButtonView primaryActionButton = a_2.a(rootView, id);
        if (primaryActionButton != null) {
            id = ResourceIds.photo_image;
            ShapeableImageView photoImage = a_2.a(rootView, id);
            if (photoImage != null) {
                id = ResourceIds.price_button;
                PriceTextAccentButton priceButton = a_2.a(rootView, id);
                if (priceButton != null) {
                    id = ResourceIds.secondary_action_button;
                    OrderActionButtonView secondaryActionButton = a_2.a(rootView, id);
                    if (secondaryActionButton != null) {
                        id = ResourceIds.avatar_image;
                        ShapeableImageView avatarImage = a_2.a(rootView, id);
                        if (avatarImage != null) {
                            id = ResourceIds.search_trips_button;
                            SearchJointTripsButton searchTripsButton = a_2.a(rootView, id);
                            if (searchTripsButton != null) {
                                id = ResourceIds.action_button_third;
                                OrderActionButtonView actionButtonThird = a_2.a(rootView, id);
                                if (actionButtonThird != null) {
                                    id = ResourceIds.action_button_fourth;
                                    OrderActionButtonView actionButtonFourth = a_2.a(rootView, id);
                                    if (actionButtonFourth != null) {
                                        id = ResourceIds.barrier;
                                        Barrier barrier = a_2.a(rootView, id);
                                        if (barrier != null) {
                                            // The root itself is used as contentLayout. This cast
                                            // throws ClassCastException if the root is not a
                                            // ConstraintLayout, and it is reached only after the
                                            // first nine lookups pass.
                                            ConstraintLayout contentLayout = (ConstraintLayout) rootView;
                                            id = ResourceIds.content_frame;
                                            FrameLayout contentFrame = a_2.a(rootView, id);
                                            if (contentFrame != null) {
                                                id = ResourceIds.recycler_view;
                                                RecyclerView recyclerView = a_2.a(rootView, id);
                                                if (recyclerView != null) {
                                                    id = ResourceIds.included_header;
                                                    View includedHeader = a_2.a(rootView, id);
                                                    if (includedHeader != null) {
                                                        // The header binding is built before title_text is
                                                        // checked, so a failure inside ErrorBinding.bind
                                                        // propagates ahead of the title lookup.
                                                        ErrorBinding binding = ErrorBinding.bind(includedHeader);
                                                        id = ResourceIds.title_text;
                                                        MaterialTextView titleText = a_2.a(rootView, id);
                                                        if (titleText != null) {
                                                            // rootView and contentLayout receive the same object
                                                            // here.
                                                            return new OrderFormBinding((ConstraintLayout) rootView, primaryActionButton, photoImage, priceButton,
                                                                    secondaryActionButton, avatarImage, searchTripsButton,
                                                                    actionButtonThird, actionButtonFourth, barrier,
                                                                    contentLayout, contentFrame, recyclerView, binding,
                                                                    titleText);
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
        // getResourceName turns the numeric id into its package:type/name form, so the message
        // shows the layout id rather than a number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
