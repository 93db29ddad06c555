/*
 * Supplies a LegacyLoginDataHolder by forwarding the event handler, event logger, device manager
 * and language handler, in that order, to AnalyticsModule.INSTANCE.provideDebugDeviceAnalytics.
 */
package com.priravik.priravik.di.modules;

import app.analytics.LegacyLoginDataHolder;
import debugconfig.EventLogger;
import device.DeviceManager;
import analytics2.EventHandler;
import language.LanguageHandler;

public final class DebugDeviceAnalyticsProvider {
    public static LegacyLoginDataHolder provideDebugDeviceAnalytics(EventHandler eventHandler, EventLogger eventLogger, DeviceManager deviceManager, LanguageHandler languageHandler) {
        // A null from the module throws NullPointerException here.
        return dagger.internal.Preconditions.checkNotNullFromProvides(AnalyticsModule.INSTANCE.provideDebugDeviceAnalytics(eventHandler, eventLogger, deviceManager, languageHandler));
    }
}
