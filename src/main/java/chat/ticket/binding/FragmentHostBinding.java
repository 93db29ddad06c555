/*
 * Binds the fragment host layout's container and progress bar to typed fields. Both inflate
 * overloads inflate without attaching and pass the root to bind, and the one-argument form uses a
 * null parent and never attaches. bind finds each child by id and breaks out of its labeled block
 * at the first null, then throws NullPointerException naming the missing id. Otherwise it casts
 * the root to FrameLayout and builds the binding.
 */
package chat.ticket.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentContainerView;

import com.priravik.feature.chat.ticket.ChatTicketLayouts;
import com.priravik.feature.chat.ticket.ChatTicketViewIds;
import com.priravik.feature.widget.PriravikProgressBar;

import androidx.viewbinding.ViewBindings;

public final class FragmentHostBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FragmentContainerView fragmentContainer;

    @NonNull
    public final PriravikProgressBar progressBar;

    private FragmentHostBinding(@NonNull FrameLayout rootView,
            @NonNull FragmentContainerView fragmentContainer,
            @NonNull PriravikProgressBar progressBar) {
        this.rootView = rootView;
        this.fragmentContainer = fragmentContainer;
        this.progressBar = progressBar;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentHostBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflater has nothing to build layout params from, so the caller
        // attaches the returned root itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentHostBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(ChatTicketLayouts.fragmentHost, parent, false);
        if (attachToParent) {
            // This needs a non-null parent. The one-argument overload passes false, so it never
            // reaches this line.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentHostBinding bind(@NonNull View rootView) {

        int id;
        missingId: {
            id = ChatTicketViewIds.fragmentContainer;
            FragmentContainerView fragmentContainer = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
            if (fragmentContainer == null) {
                break missingId;
            }

            id = ChatTicketViewIds.progressBar;
            PriravikProgressBar progressBar = (PriravikProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the root is not a FrameLayout.
            return new FragmentHostBinding((FrameLayout) rootView, fragmentContainer, progressBar);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
