package app.di.components;

import cu.a_2;
import cu.b_2;

public final class ComponentResolver {
  /**
   * Unwraps b_2 holders through U() recursively until an a_2 turns up, then casts it to type.
   */
  public static <T> T resolve(Object componentHolder, Class<T> type) {
    if (componentHolder instanceof a_2) {
      return type.cast(componentHolder);
    }
    if (componentHolder instanceof b_2) {
      return resolve(((b_2) componentHolder).U(), type);
    }
    // A null holder reaches here and fails on getClass() with NullPointerException.
    throw new IllegalStateException(String.format("Given component holder %s does not implement %s or %s",
        componentHolder.getClass(), a_2.class, b_2.class));
  }
}
