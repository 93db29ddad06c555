/*
 * Inflates the debug connection dialog and binds each of its settings views through one helper,
 * find, which fails at the first missing id. The constructor walks the fields in order, then looks
 * up the two dialog buttons inside the buttons block and wraps them in a Buttons holder. Callers
 * read the public final fields after inflate returns.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.priravik.priravik.R;

/**
 * Views of the debug connection dialog (layout debug_connection_dialog): the server switch and
 * URL, the ping, delay, traceparent, socket and HTTP cache settings, and the two buttons.
 */
public final class DebugConnectionDialogBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SwitchCompat changeServerSwitch;

  @NonNull
  public final TextInputLayout serverUrlLayout;

  @NonNull
  public final TextInputEditText serverUrlInput;

  @NonNull
  public final LinearLayout pingForDevHostsLayout;

  @NonNull
  public final SwitchCompat pingForDevHostsSwitch;

  @NonNull
  public final EditText requestDelayInput;

  @NonNull
  public final TextInputEditText traceparentInput;

  @NonNull
  public final SwitchCompat disableSocketSwitch;

  @NonNull
  public final SwitchCompat disableHttpCacheSwitch;

  @NonNull
  public final Buttons buttons;

  /** The dialog's cancel and apply buttons (layout debug_connection_buttons). */
  public static final class Buttons {
    @NonNull
    public final Button cancelButton;

    @NonNull
    public final Button applyButton;

    Buttons(@NonNull Button cancelButton, @NonNull Button applyButton) {
      this.cancelButton = cancelButton;
      this.applyButton = applyButton;
    }
  }

  private DebugConnectionDialogBinding(@NonNull View rootView) {
    // The cast needs the layout's root to be a LinearLayout; it runs before any lookup, so a wrong
    // root fails before a missing child does.
    this.rootView = (LinearLayout) rootView;
    this.changeServerSwitch = find(rootView, R.id.change_server_switch);
    this.serverUrlLayout = find(rootView, R.id.server_url_layout);
    this.serverUrlInput = find(rootView, R.id.server_url_input);
    this.pingForDevHostsLayout = find(rootView, R.id.ping_for_dev_hosts_layout);
    this.pingForDevHostsSwitch = find(rootView, R.id.ping_for_dev_hosts_switch);
    this.requestDelayInput = find(rootView, R.id.request_delay_input);
    this.traceparentInput = find(rootView, R.id.traceparent_input);
    this.disableSocketSwitch = find(rootView, R.id.disable_socket_switch);
    this.disableHttpCacheSwitch = find(rootView, R.id.disable_http_cache_switch);
    // The buttons block is found first and the two buttons are searched only under it, so their
    // ids are resolved within that block, not across the whole dialog.
    View buttonsView = find(rootView, R.id.buttons);
    this.buttons = new Buttons(find(buttonsView, R.id.cancel_button), find(buttonsView, R.id.apply_button));
  }

  /** A view the layout must hold: a missing one fails here, as a generated binding does. */
  private static <T extends View> T find(View rootView, int id) {
    // The result type comes from the assignment, so a view of another class than the field's fails
    // with a ClassCastException at the caller, not in this method.
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      // The message uses the resource's full name, so a missing request_delay_input is reported by
      // that name rather than as a bare number.
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    return view;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DebugConnectionDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true adds the root by hand and needs a non-null parent; otherwise the parent
    // only shapes the root's layout params.
    View root = inflater.inflate(R.layout.debug_connection_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new DebugConnectionDialogBinding(root);
  }
}
