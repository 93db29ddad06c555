package com.priravik.priravik.di.modules;

import analytics.DebugDeviceAnalytics;
import debugconfig.EventLogger;
import device.DeviceManager;
import analytics2.EventHandler;
import language.LanguageHandler;

public final class DebugDeviceAnalyticsProvider implements du.e_2 {
    /**
     * All four dependencies are forwarded unchanged to the AnalyticsModule factory of the same
     * name, so both signatures must stay aligned.
     */
    public static DebugDeviceAnalytics provideDebugDeviceAnalytics(EventHandler eventHandler, EventLogger eventLogger, DeviceManager deviceManager, LanguageHandler languageHandler) {
        return du.d_2.c(AnalyticsModule.INSTANCE.provideDebugDeviceAnalytics(eventHandler, eventLogger, deviceManager, languageHandler));
    }
}
