/*
 * Holds typed references to a card layout rooted in a ScrollView: a ConstraintLayout content area,
 * a CardView, an image, a RecyclerView and three text views. bind finds each child by ID in a
 * fixed order and throws on the first one that is absent. inflate builds LayoutIds.cardList and
 * passes its root to bind. The root is stored twice, as rootView for getRootView and as the public
 * scrollView field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import app.res.LayoutIds;
import app.res.ResourceIds;

public final class CardListBinding {
    @NonNull
    public final ConstraintLayout contentLayout;
    @NonNull
    public final CardView cardView;
    @NonNull
    public final TextView footerText;
    @NonNull
    public final AppCompatImageView imageView;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    private final ScrollView rootView;
    /**
     * Same object as rootView, because bind passes the cast root for both constructor arguments;
     * it is not a nested ScrollView found by ID.
     */
    @NonNull
    public final ScrollView scrollView;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final TextView titleText;

    private CardListBinding(@NonNull ScrollView scrollView, @NonNull ConstraintLayout constraintLayout,
            @NonNull CardView cardView, @NonNull AppCompatImageView appCompatImageView,
            @NonNull RecyclerView recyclerView, @NonNull TextView textView, @NonNull TextView textView2,
            @NonNull TextView textView3, @NonNull ScrollView scrollView2) {
        this.rootView = scrollView;
        this.contentLayout = constraintLayout;
        this.cardView = cardView;
        this.imageView = appCompatImageView;
        this.recyclerView = recyclerView;
        this.titleText = textView;
        this.subtitleText = textView2;
        this.footerText = textView3;
        this.scrollView = scrollView2;
    }

    @NonNull
    public static CardListBinding bind(@NonNull View view) {
        // Lookups run in the order cardContentLayout, cardView, cardImage, cardRecycler, then the
        // three text IDs. i is overwritten before each one, so if cardImage is missing the message
        // names cardImage and no later ID is looked up.
        int i = ResourceIds.cardContentLayout;
        ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, i);
        if (constraintLayout != null) {
            i = ResourceIds.cardView;
            CardView cardView = (CardView) ViewBindings.findChildViewById(view, i);
            if (cardView != null) {
                i = ResourceIds.cardImage;
                AppCompatImageView appCompatImageView = (AppCompatImageView) ViewBindings.findChildViewById(view, i);
                if (appCompatImageView != null) {
                    i = ResourceIds.cardRecycler;
                    RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, i);
                    if (recyclerView != null) {
                        i = ResourceIds.cardTitleText;
                        TextView textView = (TextView) ViewBindings.findChildViewById(view, i);
                        if (textView != null) {
                            i = ResourceIds.cardSubtitleText;
                            TextView textView2 = (TextView) ViewBindings.findChildViewById(view, i);
                            if (textView2 != null) {
                                i = ResourceIds.cardFooterText;
                                TextView textView3 = (TextView) ViewBindings.findChildViewById(view, i);
                                if (textView3 != null) {
                                    // Cast without a type check: only a ScrollView root works, and
                                    // any other root type throws ClassCastException here, after
                                    // all seven children were found.
                                    ScrollView scrollView = (ScrollView) view;
                                    return new CardListBinding(scrollView, constraintLayout, cardView,
                                            appCompatImageView, recyclerView, textView, textView2, textView3,
                                            scrollView);
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric ID left in i into its resource name for the message;
        // this runs only when a lookup failed.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @NonNull
    public static CardListBinding inflate(@NonNull LayoutInflater layoutInflater,
            ViewGroup viewGroup, boolean z) {
        // The layout is inflated with attachToParent false, so viewGroup only supplies layout
        // params. When z is true it is added with addView afterwards, so bind gets the inflated
        // root in both cases.
        View inflate = layoutInflater.inflate(LayoutIds.cardList, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public ScrollView getRootView() {
        return this.rootView;
    }
}
