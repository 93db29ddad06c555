package app.replenish.ui;

/**
 * Implemented by the fragment component: injects the account's top-up page.
 */
public interface ReplenishFragmentInjector {
  void injectBaseFragment(ReplenishFragment fragment);
}
