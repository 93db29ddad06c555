package com.priravik.priravik.feature.template;

/**
 * Component contract; injectOnce casts the component to this and calls inject.
 */
public interface EditFavoriteAddressInjector {
    void inject(EditFavoriteAddressActivity editFavoriteAddressActivity);
}
