package com.priravik.priravik.feature.edittrip;

public final class EditTripClassNameHolderOne {
    /**
     * This is a class name as text and isn't final, so a rename elsewhere won't reach it.
     */
    public static String className = "com.priravik.priravik.feature.edittrip.f1";
}
