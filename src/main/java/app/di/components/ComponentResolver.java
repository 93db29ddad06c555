/*
 * Turns a Hilt component holder, whether a generated component or a chain of component managers,
 * into the component typed as the caller requests.
 */
package app.di.components;

import dagger.hilt.internal.GeneratedComponent;
import dagger.hilt.internal.GeneratedComponentManager;

public final class ComponentResolver {
  /**
   * Unwraps GeneratedComponentManager holders through generatedComponent() recursively until a
   * GeneratedComponent turns up, then casts it to type.
   */
  public static <T> T resolve(Object componentHolder, Class<T> type) {
    if (componentHolder instanceof GeneratedComponent) {
      // type.cast throws ClassCastException when the component is not an instance of type.
      return type.cast(componentHolder);
    }
    if (componentHolder instanceof GeneratedComponentManager) {
      return resolve(((GeneratedComponentManager<?>) componentHolder).generatedComponent(), type);
    }
    // A null holder also lands here, where getClass() throws NullPointerException.
    throw new IllegalStateException(String.format("Given component holder %s does not implement %s or %s",
        componentHolder.getClass(), GeneratedComponent.class, GeneratedComponentManager.class));
  }
}
