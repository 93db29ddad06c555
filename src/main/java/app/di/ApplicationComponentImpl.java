package app.di;

import com.priravik.feature.analytics.other.openapplicationtracker.OpenApplicationTrackerInitializer;
import com.priravik.feature.analytics.other.openscreentracker.OpenScreenTrackerInitializer;
import com.priravik.feature.analytics.other.screenstatetracker.ScreenStateTrackerInitializer;
import com.priravik.core.logger.initializer.LoggerInitializer;
import com.priravik.feature.application.initializer.PriravikApplicationInitializer;
import com.priravik.feature.applaunch.initializer.AppLaunchInitializer;
import com.priravik.feature.wear.google.initializer.GoogleWearInitializer;
import com.priravik.feature.apprestart.AppRestartInitializer;
import com.priravik.feature.map.maplibre.MapStartupInitializer;

import com.priravik.feature.notification.ui.DeleteNotificationReceiverInjector;
import com.priravik.feature.notification.ui.DeleteNotificationWorker;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponent;

/**
 * The singleton component type that AppComponent builds: the application's component manager
 * hands it out, entry points are looked up on it, and it builds the activity-retained and service
 * components.
 */
public abstract class ApplicationComponentImpl
    implements dagger.hilt.components.SingletonComponent,
        HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
        ServiceComponentManager.ServiceComponentBuilderEntryPoint,
        FragmentGetContextFix.FragmentGetContextFixEntryPoint,
        GeneratedComponent,
        MapStartupInitializer.ScopeProvider,
        OpenApplicationTrackerInitializer.OpenApplicationTrackerDependencies,
        OpenScreenTrackerInitializer.OpenScreenTrackerDependencies,
        ScreenStateTrackerInitializer.ScreenStateTrackerEntryPoint,
        PriravikApplicationInitializer.PriravikInitializerDeps,
        AppLaunchInitializer.AppLaunchEntryPoint,
        com.priravik.feature.analytics.appsflyer.AppsFlyerInitializer.AppsFlyerStartupEntryPoint,
        GoogleWearInitializer.WearComponent,
        com.priravik.feature.captcha.initializer.WebCaptchaInitializer.CaptchaEntryPoint,
        AppRestartInitializer.AppRestartDeps,
        LoggerInitializer.LoggerComponent,
        DeleteNotificationWorker.WorkerDependencies,
        DeleteNotificationReceiverInjector,
        com.priravik.feature.notification.initializer.NotificationChannelInitializer.ChannelInitializerDependencies,
        com.priravik.feature.notification.initializer.NotificationCleanerInitializer.CleanerInitializerDependencies,
        com.priravik.feature.notification.initializer.ScheduledNotificationInitializer.ScheduledInitializerDependencies,
        com.priravik.feature.notification.ui.scheduled.ScheduledNotificationWorker.WorkerEntryPoint,
        com.priravik.feature.sound.PlaySoundWorker.SoundPlayerProvider,
        com.priravik.priravik.feature.services.tracking.TrackingService.TrackingServiceDependencies,
        com.priravik.feature.push.base.initializer.PushTokenInitializer.PushTokenEntryPoint,
        com.priravik.feature.push.base.initializer.PushHandlerInitializer.PushHandlerEntryPoint,
        com.priravik.feature.chat.driver.initializer.ChatInitializer.ChatEntryPoint,
        com.priravik.feature.analytics.other.addbankcardtracker.AddBankCardTrackerInitializer.AddBankCardTrackerDependencies,
        com.priravik.priravik.feature.core.DefaultDialogAnalytics.LanguageHandlerProvider,
        app.map.di.ServiceHub {
}
