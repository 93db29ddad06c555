package com.priravik.priravik.feature.profile;

/**
 * ProfileFragmentBase casts its component to this type to inject the fragment.
 */
public interface ProfileFragmentInjector {

    void injectFragment(ProfileFragment fragment);

}
