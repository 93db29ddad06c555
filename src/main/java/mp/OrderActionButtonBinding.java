/*
 * Holds the order action button's views for direct access. inflate builds the layout, attaches it
 * when asked and a parent exists, and looks up the four child views by id, passing each result on
 * as found.
 */
package mp;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.priravik.priravik.R;

/**
 * Views of the order action button (layout order_action_button): the clickable row, its start and
 * end icons, its text and the count badge's container.
 */
public final class OrderActionButtonBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout btnAction;

  @NonNull
  public final ImageView ivStartIcon;

  @NonNull
  public final TextView tvText;

  @NonNull
  public final LinearLayout flBadgeContainer;

  @NonNull
  public final ImageView ivEndIcon;

  private OrderActionButtonBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivStartIcon,
      @NonNull TextView tvText, @NonNull LinearLayout flBadgeContainer, @NonNull ImageView ivEndIcon) {
    this.rootView = rootView;
    // btnAction and rootView are the same view: the clickable row is the layout's root.
    this.btnAction = rootView;
    this.ivStartIcon = ivStartIcon;
    this.tvText = tvText;
    this.flBadgeContainer = flBadgeContainer;
    this.ivEndIcon = ivEndIcon;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrderActionButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false here makes the inflater return the layout root; addView then attaches it only when
    // asked and parent is non-null.
    View root = inflater.inflate(R.layout.order_action_button, parent, false);
    if (attachToParent && parent != null) {
      parent.addView(root);
    }
    // Nothing checks these lookups, so an id absent from the layout leaves that field null.
    return new OrderActionButtonBinding((LinearLayout) root, root.findViewById(R.id.ivStartIcon),
        root.findViewById(R.id.tvText), root.findViewById(R.id.flBadgeContainer),
        root.findViewById(R.id.ivEndIcon));
  }
}
