package app.location2;

import location.LocationCenter;
import location.LocationReceiver;

import provision.core.InjectableProvider;
import provision.core.Preconditions;

import coroutines.CoroutineScope;

public final class SessionModule implements InjectableProvider {

    /**
     * Throws NullPointerException instead of returning null when the tracker factory yields null.
     */
    public static LocationReceiver provide(LocationCenter locationCenter, CoroutineScope scope) {
        return Preconditions.requireProvided(LocationModule.INSTANCE.createPositionTracker(locationCenter, scope));
    }

}
