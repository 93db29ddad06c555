package databinding;

import android.view.LayoutInflater;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import com.priravik.priravik.R;

/**
 * The notification action screen's only view (layout notification_action_screen; androidx.core
 * holds a notification_action of its own): an empty root, the screen does its work and closes.
 */
public final class NotificationActionBinding {
  @NonNull
  private final FrameLayout rootView;

  private NotificationActionBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationActionBinding inflate(@NonNull LayoutInflater inflater) {
    return new NotificationActionBinding(
        (FrameLayout) inflater.inflate(R.layout.notification_action_screen, null, false));
  }
}
