/*
 * Posts two notifications with ids 41 and 42, then runs DeleteNotificationWorker with input data
 * naming id 41, and checks that only that notification is removed. WorkerParameters is built by
 * hand with a single-thread executor and the default worker factory. doWork is called directly on
 * the test thread rather than being scheduled through WorkManager.
 */
package com.priravik.feature.notification.ui;

import static org.junit.Assert.assertEquals;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import androidx.test.core.app.ApplicationProvider;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class DeleteNotificationWorkerTest {

    @Test
    public void workerRemovesTheNotificationItWasGiven() {
        Context context = ApplicationProvider.getApplicationContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // One Notification object is posted twice, so the two entries differ only in their ids.
        Notification notification = new Notification.Builder(context, "1").setContentTitle("ride").build();
        manager.notify(41, notification);
        manager.notify(42, notification);

        // The keys come from the worker's companion, so the test follows any renaming of the
        // extras.
        Data input = new Data.Builder()
                .putInt(DeleteNotificationWorker.Companion.getExtraNotificationIdKey(), 41)
                .putString(DeleteNotificationWorker.Companion.getExtraNotificationUuidKey(), "")
                .build();
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), input, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, 0, Executors.newSingleThreadExecutor(), null,
                WorkerFactory.getDefaultWorkerFactory(), null, null);

        ListenableWorker.Result result = new DeleteNotificationWorker(context, params).doWork();

        assertEquals(ListenableWorker.Result.success(), result);
        // One notification left, with 41 gone, means 42 was left in place.
        assertEquals(1, Shadows.shadowOf(manager).size());
        assertEquals(null, Shadows.shadowOf(manager).getNotification(41));
    }
}
