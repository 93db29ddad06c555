package com.priravik.priravik.feature.profile;

/**
 * ProfileActivityBase casts its component to this type to inject the profile screen.
 */
public interface ProfileActivityComponent {
    void injectProfileActivity(ProfileActivity activity);
}
