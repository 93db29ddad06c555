package app.di;

import com.priravik.feature.push.google.PushServiceInjector;
import dagger.hilt.internal.GeneratedComponent;

/**
 * The component of one service: the Hilt services cast it to their injector interfaces.
 */
public abstract class ServiceComponent
    implements dagger.hilt.android.components.ServiceComponent,
        GeneratedComponent,
        PushServiceInjector {
}
