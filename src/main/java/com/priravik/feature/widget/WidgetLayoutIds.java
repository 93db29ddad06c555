/*
 * Holds layout identifiers as public static int fields that other code reads through the class
 * itself. Each value is assigned when the class is initialized, and since no field is final, code
 * anywhere may reassign one and every later reader then sees the new value.
 */
package com.priravik.feature.widget;

import com.priravik.priravik.R;

/**
 * As with the view ids, each numbered name embeds its value and the fields are mutable statics, so
 * they cannot be switch case labels. The named ones point at R.
 */
public final class WidgetLayoutIds {
    /**
     * The shimmer fields come in pairs: card, crypt, finance and trip each have a horizontal field
     * here and a vertical one lower down, both taken from R.layout.
     */
    public static int horizontalCardItem = R.layout.shimmer_horizontal_card_item;
    public static int horizontalCryptItem = R.layout.shimmer_horizontal_crypt_item;
    public static int horizontalFinanceItem = R.layout.shimmer_horizontal_finance_item;
    public static int horizontalTripItem = R.layout.shimmer_horizontal_trip_item;
    public static int layout_2131558488 = 2131558488;
    public static int layout_2131558517 = 2131558517;
    public static int layout_2131558518 = 2131558518;
    public static int layout_2131558656 = 2131558656;
    public static int layout_2131558767 = 2131558767;
    public static int layout_2131558788 = 2131558788;
    public static int layout_2131558804 = 2131558804;
    public static int layout_2131558812 = 2131558812;
    public static int layout_2131558818 = 2131558818;
    public static int layout_2131558820 = 2131558820;
    public static int layout_2131558823 = 2131558823;
    public static int layout_2131558826 = 2131558826;
    public static int layout_2131558827 = 2131558827;
    public static int layout_2131558829 = 2131558829;
    /**
     * The sole named field outside the shimmer pairs.
     */
    public static int reasonHeader = R.layout.cancel_reason_header;
    public static int verticalCardItem = R.layout.shimmer_vertical_card_item;
    public static int verticalCryptItem = R.layout.shimmer_vertical_crypt_item;
    public static int verticalFinanceItem = R.layout.shimmer_vertical_finance_item;
    public static int verticalTripItem = R.layout.shimmer_vertical_trip_item;
}
