/*
 * Supplies LocationCenterOptions built by LocationModule from an EventLogger and throws
 * NullPointerException on a null result.
 */
package app.location2;

import debugconfig.EventLogger;

import location.LocationCenterOptions;

import provision.core.Preconditions;

public final class TraceModule {

    public static LocationCenterOptions provide(EventLogger eventLogger) {
        return Preconditions.requireProvided(LocationModule.INSTANCE.createLocationSource(eventLogger));
    }

}
