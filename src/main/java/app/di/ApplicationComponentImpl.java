package app.di;

import dagger.hilt.internal.GeneratedComponent;

/**
 * The singleton component type that AppComponent builds: the application's component manager
 * hands it out, and entry points are looked up on it.
 */
public abstract class ApplicationComponentImpl implements GeneratedComponent {
}
