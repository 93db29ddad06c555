package com.priravik.feature.about.ui;

/**
 * Implemented by the fragment component; BaseFragment casts to it.
 */
public interface AboutFragmentInjector {
  void injectAboutFragment(AboutFragment fragment);
}
