/*
 * Holds one fully qualified class name in a public, mutable static field.
 */
package com.priravik.priravik.feature.preferences;

public final class PreferencesActivityClassNames {
    public static String className = "com.priravik.priravik.feature.preferences.b0";
}
