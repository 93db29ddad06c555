package com.priravik.priravik.feature.template;

/**
 * Holds one public static action name that callers read directly.
 */
public final class TemplateReceiverAction {
    public static String actionName = "com.priravik.priravik.feature.template.a0";
}
