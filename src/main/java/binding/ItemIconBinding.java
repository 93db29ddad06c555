package binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.priravik.priravik.R;

/** Binding for a launcher icon's cell on the appearance screen: the icon's picture. */
public final class ItemIconBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final ImageView icon;

    private ItemIconBinding(@NonNull View rootView) {
        this.rootView = rootView;
        this.icon = rootView.findViewById(R.id.appIcon);
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemIconBinding bind(@NonNull View view) {
        return new ItemIconBinding(view);
    }
}
