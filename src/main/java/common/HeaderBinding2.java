/*
 * Binds an inflated LinearLayout block to its two text views, title and tvHeader, checking each
 * lookup in bind and failing with the missing view's resource name.
 */
package common;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;
import app.res.ResourceIds;

/**
 * Views of an included block, bound from the block's root view.
 */
public final class HeaderBinding2 {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tvHeader;

  private HeaderBinding2(@NonNull LinearLayout rootView, @NonNull TextView title, @NonNull TextView tvHeader) {
    this.rootView = rootView;
    this.title = title;
    this.tvHeader = tvHeader;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderBinding2 bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order and a break leaves id at the failed one, so when title exists but
    // tvHeader does not, the message carries tvHeader's resource name and no binding is built.
    missingId: {
      id = ResourceIds.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }
      id = ResourceIds.tvHeader;
      TextView tvHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvHeader == null) {
        break missingId;
      }
      // The cast needs the bound view to be a LinearLayout; any other root type fails here with a
      // ClassCastException.
      return new HeaderBinding2((LinearLayout) rootView, title, tvHeader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
