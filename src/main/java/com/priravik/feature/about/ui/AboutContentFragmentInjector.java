package com.priravik.feature.about.ui;

/**
 * Implemented by the fragment component; BaseAboutContentFragment casts to it.
 */
public interface AboutContentFragmentInjector {
  void injectAboutContentFragment(AboutContentFragment fragment);
}
