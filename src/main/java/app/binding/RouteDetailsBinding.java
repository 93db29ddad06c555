/*
 * Binds an already inflated route details screen whose root is a NestedScrollView containing a
 * ConstraintLayout. bind walks twenty-three ids in a fixed order through a_2.a, wraps two includes
 * in their own bindings (AddressPanelBinding for included_section, ErrorBinding for route_header),
 * and takes the root itself as scrollView. Each lookup result is null-checked before the next
 * lookup runs; the first null stops the chain, and the id assigned just before it is named in a
 * NullPointerException. Every other resolved view is exposed as a final public field, and the
 * scroll view is held both as rootView and scrollView.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.priravik.feature.widget.RoutePointView;
import com.priravik.priravik.feature.options.OptionsListView;

import app.res.ResourceIds;

import y2.a_2;

public final class RouteDetailsBinding {

    /**
     * Private, and the same object as scrollView, because bind passes the one cast root for both
     * constructor arguments.
     */
    @NonNull
    private final NestedScrollView rootView;

    /**
     * Looked up under content_layout as the very first step; unlike OrderFormBinding, where the
     * root itself fills this role, here the ConstraintLayout is a descendant of the root.
     */
    @NonNull
    public final ConstraintLayout contentLayout;

    /**
     * first_frame and second_frame are both FrameLayouts, checked in that order right after the
     * content layout.
     */
    @NonNull
    public final FrameLayout firstFrame;

    @NonNull
    public final FrameLayout secondFrame;

    /**
     * ConstraintLayout Groups: setting visibility or elevation on one applies it to each view the
     * group references.
     */
    @NonNull
    public final Group firstGroup;

    @NonNull
    public final Group secondGroup;

    @NonNull
    public final Group thirdGroup;

    /**
     * OptionsListView widgets from first_options_list and second_options_list, the seventh and
     * eighth lookups.
     */
    @NonNull
    public final OptionsListView firstOptionsList;

    @NonNull
    public final OptionsListView secondOptionsList;

    /**
     * Built by AddressPanelBinding.bind from the root view of the include at included_section.
     */
    @NonNull
    public final AddressPanelBinding includedSection;

    /**
     * Found under route_barrier, not the plain barrier id used by OrderFormBinding; a Barrier
     * draws nothing and only provides an edge for constraints.
     */
    @NonNull
    public final Barrier barrier;

    /**
     * startPoint and endPoint are a RoutePointView pair from start_point and end_point, resolved
     * in that order.
     */
    @NonNull
    public final RoutePointView startPoint;

    @NonNull
    public final RoutePointView endPoint;

    /**
     * Three RecyclerViews, first_list to third_list; bind only locates them and sets no adapter or
     * layout manager.
     */
    @NonNull
    public final RecyclerView firstList;

    @NonNull
    public final RecyclerView secondList;

    @NonNull
    public final RecyclerView thirdList;

    /**
     * ErrorBinding of the include at route_header, the same binding type that OrderFormBinding
     * builds from included_header.
     */
    @NonNull
    public final ErrorBinding includedHeader;

    @NonNull
    public final TextView emptyText;

    @NonNull
    public final View divider;

    /**
     * Not looked up: bind casts the root to NestedScrollView and stores it both here and in
     * rootView.
     */
    @NonNull
    public final NestedScrollView scrollView;

    /**
     * separator_one to separator_five are looked up last and typed as plain Views, so any widget
     * type under those ids is accepted.
     */
    @NonNull
    public final View separatorOne;

    @NonNull
    public final View separatorTwo;

    @NonNull
    public final View separatorThree;

    @NonNull
    public final View separatorFour;

    @NonNull
    public final View separatorFive;

    /**
     * Private, so bind is its only caller; it passes the root as both rootView and scrollView.
     */
    private RouteDetailsBinding(
        @NonNull NestedScrollView rootView,
        @NonNull ConstraintLayout contentLayout,
        @NonNull FrameLayout firstFrame,
        @NonNull FrameLayout secondFrame,
        @NonNull Group firstGroup,
        @NonNull Group secondGroup,
        @NonNull Group thirdGroup,
        @NonNull OptionsListView firstOptionsList,
        @NonNull OptionsListView secondOptionsList,
        @NonNull AddressPanelBinding includedSection,
        @NonNull Barrier barrier,
        @NonNull RoutePointView startPoint,
        @NonNull RoutePointView endPoint,
        @NonNull RecyclerView firstList,
        @NonNull RecyclerView secondList,
        @NonNull RecyclerView thirdList,
        @NonNull ErrorBinding includedHeader,
        @NonNull TextView emptyText,
        @NonNull View divider,
        @NonNull NestedScrollView scrollView,
        @NonNull View separatorOne,
        @NonNull View separatorTwo,
        @NonNull View separatorThree,
        @NonNull View separatorFour,
        @NonNull View separatorFive
    ) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.firstFrame = firstFrame;
        this.secondFrame = secondFrame;
        this.firstGroup = firstGroup;
        this.secondGroup = secondGroup;
        this.thirdGroup = thirdGroup;
        this.firstOptionsList = firstOptionsList;
        this.secondOptionsList = secondOptionsList;
        this.includedSection = includedSection;
        this.barrier = barrier;
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        this.firstList = firstList;
        this.secondList = secondList;
        this.thirdList = thirdList;
        this.includedHeader = includedHeader;
        this.emptyText = emptyText;
        this.divider = divider;
        this.scrollView = scrollView;
        this.separatorOne = separatorOne;
        this.separatorTwo = separatorTwo;
        this.separatorThree = separatorThree;
        this.separatorFour = separatorFour;
        this.separatorFive = separatorFive;
    }

    @NonNull
    public static RouteDetailsBinding bind(@NonNull View rootView) {
        // id tracks the current step: it is set before each lookup and left unchanged on failure.
        // E.g. when content_layout and both frames resolve but first_group does not, the message
        // names first_group.
        int id;
        id = ResourceIds.content_layout;
        // Each step nests inside the previous null check, so reaching the constructor call means
        // all twenty-three lookups returned non-null.
        ConstraintLayout contentLayout = a_2.a(rootView, id);
        if (contentLayout != null) {
            id = ResourceIds.first_frame;
            FrameLayout firstFrame = a_2.a(rootView, id);
            if (firstFrame != null) {
                id = ResourceIds.second_frame;
                FrameLayout secondFrame = a_2.a(rootView, id);
                if (secondFrame != null) {
                    id = ResourceIds.first_group;
                    Group firstGroup = a_2.a(rootView, id);
                    if (firstGroup != null) {
                        id = ResourceIds.second_group;
                        Group secondGroup = a_2.a(rootView, id);
                        if (secondGroup != null) {
                            id = ResourceIds.third_group;
                            Group thirdGroup = a_2.a(rootView, id);
                            if (thirdGroup != null) {
                                id = ResourceIds.first_options_list;
                                OptionsListView firstOptionsList = a_2.a(rootView, id);
                                if (firstOptionsList != null) {
                                    id = ResourceIds.second_options_list;
                                    OptionsListView secondOptionsList = a_2.a(rootView, id);
                                    if (secondOptionsList != null) {
                                        id = ResourceIds.included_section;
                                        View includedSection = a_2.a(rootView, id);
                                        if (includedSection != null) {
                                            // The include's binding is created right away, before
                                            // route_barrier is checked, so anything
                                            // AddressPanelBinding.bind throws surfaces ahead of
                                            // later missing ids.
                                            AddressPanelBinding addressBinding = AddressPanelBinding.bind(includedSection);
                                            id = ResourceIds.route_barrier;
                                            Barrier barrier = a_2.a(rootView, id);
                                            if (barrier != null) {
                                                id = ResourceIds.start_point;
                                                RoutePointView startPoint = a_2.a(rootView, id);
                                                if (startPoint != null) {
                                                    id = ResourceIds.end_point;
                                                    RoutePointView endPoint = a_2.a(rootView, id);
                                                    if (endPoint != null) {
                                                        id = ResourceIds.first_list;
                                                        RecyclerView firstList = a_2.a(rootView, id);
                                                        if (firstList != null) {
                                                            id = ResourceIds.second_list;
                                                            RecyclerView secondList = a_2.a(rootView, id);
                                                            if (secondList != null) {
                                                                id = ResourceIds.third_list;
                                                                RecyclerView thirdList = a_2.a(rootView, id);
                                                                if (thirdList != null) {
                                                                    id = ResourceIds.route_header;
                                                                    View includedHeader = a_2.a(rootView, id);
                                                                    if (includedHeader != null) {
                                                                        // As with the address panel, this binding is built
                                                                        // in the middle of the chain, at the sixteenth
                                                                        // lookup, so an error inside ErrorBinding.bind comes
                                                                        // before empty_text and the rest are tried.
                                                                        ErrorBinding errorBinding = ErrorBinding.bind(includedHeader);
                                                                        id = ResourceIds.empty_text;
                                                                        TextView emptyText = a_2.a(rootView, id);
                                                                        if (emptyText != null) {
                                                                            id = ResourceIds.divider;
                                                                            View divider = a_2.a(rootView, id);
                                                                            if (divider != null) {
                                                                                // The root cast comes after eighteen earlier
                                                                                // lookups, so a root that is not a NestedScrollView
                                                                                // is only detected, as a ClassCastException, once
                                                                                // those views are all present; the missing-id
                                                                                // message is not produced in that case.
                                                                                NestedScrollView scrollView = (NestedScrollView) rootView;
                                                                                id = ResourceIds.separator_one;
                                                                                View separatorOne = a_2.a(rootView, id);
                                                                                if (separatorOne != null) {
                                                                                    id = ResourceIds.separator_two;
                                                                                    View separatorTwo = a_2.a(rootView, id);
                                                                                    if (separatorTwo != null) {
                                                                                        id = ResourceIds.separator_three;
                                                                                        View separatorThree = a_2.a(rootView, id);
                                                                                        if (separatorThree != null) {
                                                                                            id = ResourceIds.separator_four;
                                                                                            View separatorFour = a_2.a(rootView, id);
                                                                                            if (separatorFour != null) {
                                                                                                id = ResourceIds.separator_five;
                                                                                                View separatorFive = a_2.a(rootView, id);
                                                                                                if (separatorFive != null) {
                                                                                                    // scrollView fills both the rootView and the
                                                                                                    // scrollView parameters.
                                                                                                    return new RouteDetailsBinding(scrollView, contentLayout, firstFrame,
                                                                                                            secondFrame, firstGroup, secondGroup,
                                                                                                            thirdGroup, firstOptionsList, secondOptionsList,
                                                                                                            addressBinding, barrier, startPoint,
                                                                                                            endPoint, firstList, secondList,
                                                                                                            thirdList, errorBinding, emptyText,
                                                                                                            divider, scrollView, separatorOne,
                                                                                                            separatorTwo, separatorThree, separatorFour,
                                                                                                            separatorFive);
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
        // Reached from any failed null check. If id were unknown to these resources,
        // getResourceName would throw Resources.NotFoundException instead of producing the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
