/*
 * Static null checks for generated providers, each failing with its own exception type and
 * message.
 */
package provision.core;

public final class Preconditions {
    public static <T> void requireSet(T value, Class<T> clazz) {
        if (value == null) {
            throw new IllegalStateException(clazz.getCanonicalName() + " must be set");
        }
    }

    public static <T> T requireProvided(T reference) {
        if (reference == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return reference;
    }

    /** Throws a NullPointerException if the reference is null, else returns it. */
    public static <T> T requireNonNull(T reference) {
        // The check comes from calling getClass, which dereferences the reference. Both branches
        // of the ternary return it unchanged.
        return reference.getClass() != null ? reference : reference;
    }
}
