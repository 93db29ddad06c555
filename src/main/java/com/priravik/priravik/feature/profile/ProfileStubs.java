package com.priravik.priravik.feature.profile;

public final class ProfileStubs {

    /**
     * The body is empty, so calling this has no effect.
     */
    public static void doNothing() {
        // Nothing to do
    }

}
