package app.di;

import dagger.hilt.android.internal.modules.ApplicationContextModule;

import provision.core.Preconditions;

/**
 * The singleton component and its subcomponents. The parts AppComponent.1.java ...
 * AppComponent.17.java are merged in here binding by binding, as the classes they bind come into
 * the build.
 */
public final class AppComponent {

  private AppComponent() {
  }

  /**
   * Creates a builder for the component.
   */
  public static Builder builder() {
    // Every call returns a new builder with no module set.
    return new Builder();
  }

  /**
   * Builder for the component.
   */
  public static final class Builder {

    /**
     * Stays null until setModule is called. The builder keeps no other state.
     */
    private ApplicationContextModule appModule;

    private Builder() {
    }

    public Builder setModule(ApplicationContextModule module) {
      this.appModule = Preconditions.requireNonNull(module);
      return this;
    }

    /**
     * setModule must come first. Otherwise appModule reaches Preconditions.requireSet as null,
     * which throws.
     */
    public app.di.ApplicationComponentImpl build() {
      Preconditions.requireSet(appModule, ApplicationContextModule.class);
      return new AppComponentImpl(appModule);
    }
  }

  private static final class AppComponentImpl extends app.di.ApplicationComponentImpl {

    /**
     * Initialized before the constructor body, so every init method below can pass self to new
     * providers.
     */
    private final AppComponent.AppComponentImpl self = this;

    private final ApplicationContextModule appModule;

    AppComponentImpl(ApplicationContextModule appModuleParam) {
      // Stored before any provider is created, so the field is already set by the time self
      // reaches a provider.
      this.appModule = appModuleParam;
    }

    /**
     * Static and takes the component explicitly. It returns the module that was given at
     * construction.
     */
    static ApplicationContextModule getAppModule(AppComponentImpl component) {
      return component.appModule;
    }
  }
}
