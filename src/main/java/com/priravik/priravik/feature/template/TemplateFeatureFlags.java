package com.priravik.priravik.feature.template;

/**
 * isEnabled returns true unconditionally; it reads no configuration.
 */
public final class TemplateFeatureFlags {
    public static boolean isEnabled() {
        return true;
    }
}
