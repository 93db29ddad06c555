package com.priravik.priravik.feature.profile.required;

/**
 * Implemented by the activity component; RequiredProfileActivityBase casts to it.
 */
public interface RequiredProfileActivityComponent {
    void injectRequiredProfileActivity(RequiredProfileActivity activity);
}
