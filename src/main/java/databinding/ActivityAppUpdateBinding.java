/*
 * Inflates the update offer screen with no parent and hands its LinearLayout root and three
 * children, the title, the update button and the skip button, to the constructor, which only
 * stores them.
 */
package databinding;

import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import com.priravik.feature.widget.TextAccentButton;
import com.priravik.priravik.R;

/**
 * Views of the update offer screen (layout activity_app_update): the title, the update button and
 * the skip button.
 */
public final class ActivityAppUpdateBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextAccentButton bUpdate;

  @NonNull
  public final Button bSkip;

  private ActivityAppUpdateBinding(@NonNull LinearLayout rootView, @NonNull TextView title,
      @NonNull TextAccentButton bUpdate, @NonNull Button bSkip) {
    this.rootView = rootView;
    this.title = title;
    this.bUpdate = bUpdate;
    this.bSkip = bSkip;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAppUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    LinearLayout root = (LinearLayout) inflater.inflate(R.layout.activity_app_update, null, false);
    // The ids are searched in the new tree without checks, so each must exist; a view of another
    // class than the parameter's surfaces as a ClassCastException here.
    return new ActivityAppUpdateBinding(root, root.findViewById(R.id.title),
        root.findViewById(R.id.bUpdate), root.findViewById(R.id.bSkip));
  }
}
