/*
 * Holds the same class-name string as PreferencesActivityClassNames, also public and mutable.
 */
package com.priravik.priravik.feature.preferences;

public final class PreferencesFragmentClassNames {
    public static String className = "com.priravik.priravik.feature.preferences.b0";
}
