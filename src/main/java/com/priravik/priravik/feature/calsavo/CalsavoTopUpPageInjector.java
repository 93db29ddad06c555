package com.priravik.priravik.feature.calsavo;

import com.priravik.priravik.ui.fragments.BaseSnackbarFragment;

/** Hilt_CalsavoTopUpPage casts the fragment's component to this type to inject a top-up page. */
public interface CalsavoTopUpPageInjector {
  void injectTopUpPage(BaseSnackbarFragment page);
}
