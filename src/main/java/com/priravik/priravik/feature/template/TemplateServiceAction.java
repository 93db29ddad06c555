package com.priravik.priravik.feature.template;

/**
 * Holds a public static action name, initialised to the same string as TemplateReceiverAction.
 */
public final class TemplateServiceAction {
    public static String actionName = "com.priravik.priravik.feature.template.a0";
}
