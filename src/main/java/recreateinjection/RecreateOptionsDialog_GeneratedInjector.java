package recreateinjection;

import com.priravik.priravik.feature.options.recreate.RecreateOptionsDialog;

/** Implemented by the fragment component: injects the trip's options dialog. */
public interface RecreateOptionsDialog_GeneratedInjector {
  void inject(RecreateOptionsDialog dialog);
}
