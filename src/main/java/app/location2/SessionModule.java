/*
 * Supplies a LocationReceiver from LocationModule's position-tracker factory and throws
 * NullPointerException if that factory returns null.
 */
package app.location2;

import location.LocationCenter;
import location.LocationReceiver;

import provision.core.Preconditions;

import kotlinx.coroutines.CoroutineScope;

public final class SessionModule {

    public static LocationReceiver provide(LocationCenter locationCenter, CoroutineScope scope) {
        return Preconditions.requireProvided(LocationModule.INSTANCE.createPositionTracker(locationCenter, scope));
    }

}
