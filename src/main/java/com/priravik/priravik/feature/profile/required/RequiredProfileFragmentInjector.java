/*
 * Type that RequiredProfileFragmentBase casts its generated component to before injecting.
 */
package com.priravik.priravik.feature.profile.required;

public interface RequiredProfileFragmentInjector {
  void injectFragment(RequiredProfileFragment fragment);
}
