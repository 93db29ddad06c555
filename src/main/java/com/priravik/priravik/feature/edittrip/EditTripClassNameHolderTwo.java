package com.priravik.priravik.feature.edittrip;

public final class EditTripClassNameHolderTwo {
    /**
     * This has the same value as EditTripClassNameHolderOne but is kept separately.
     */
    public static String className = "com.priravik.priravik.feature.edittrip.f1";
}
