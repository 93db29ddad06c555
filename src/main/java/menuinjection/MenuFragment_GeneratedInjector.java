package menuinjection;

import com.priravik.priravik.feature.main.menu.MenuFragment;

/**
 * Implemented by the fragment component: injects the menu tab.
 */
public interface MenuFragment_GeneratedInjector {
  void inject(MenuFragment fragment);
}
