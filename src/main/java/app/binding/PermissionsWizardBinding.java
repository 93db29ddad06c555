/*
 * Inflates or binds the permission wizard screen. inflate builds activity_permissions_wizard with
 * no parent and passes it to bind, which finds five required children in a fixed order and throws
 * naming the first one missing. The two page children are plain views at lookup time and become
 * PermissionPageBinding objects only after all five are found. A page's own missing picture, title
 * or description is therefore reported by PermissionPageBinding.bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.priravik.feature.widget.StepIndicator;
import com.priravik.feature.widget.TextAccentButton;
import com.priravik.priravik.R;

/**
 * Binding for activity_permissions_wizard: the step indicator, the outgoing and the current page,
 * the action button and the "next" link.
 */
public final class PermissionsWizardBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final StepIndicator stepIndicator;

    @NonNull
    public final PermissionPageBinding previousPage;

    @NonNull
    public final PermissionPageBinding currentPage;

    @NonNull
    public final TextAccentButton btnAction;

    @NonNull
    public final TextView btnNext;

    private PermissionsWizardBinding(@NonNull LinearLayout rootView, @NonNull StepIndicator stepIndicator,
        @NonNull PermissionPageBinding previousPage, @NonNull PermissionPageBinding currentPage,
        @NonNull TextAccentButton btnAction, @NonNull TextView btnNext) {
        this.rootView = rootView;
        this.stepIndicator = stepIndicator;
        this.previousPage = previousPage;
        this.currentPage = currentPage;
        this.btnAction = btnAction;
        this.btnNext = btnNext;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PermissionsWizardBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the root gets no layout params generated from a parent, so its
        // layout_ attributes are dropped and attaching is left to the caller.
        return bind(inflater.inflate(R.layout.activity_permissions_wizard, (ViewGroup) null, false));
    }

    @NonNull
    public static PermissionsWizardBinding bind(@NonNull View rootView) {
        // The lookups run as step_indicator, previous_page, current_page, btn_action, btn_next. id
        // holds the one just searched, so the thrown message names the first absent view, and
        // views after it are never searched.
        int id = R.id.step_indicator;
        StepIndicator stepIndicator = ViewBindings.findChildViewById(rootView, id);
        if (stepIndicator != null) {
            id = R.id.previous_page;
            View previousPage = ViewBindings.findChildViewById(rootView, id);
            if (previousPage != null) {
                id = R.id.current_page;
                View currentPage = ViewBindings.findChildViewById(rootView, id);
                if (currentPage != null) {
                    id = R.id.btn_action;
                    TextAccentButton btnAction = ViewBindings.findChildViewById(rootView, id);
                    if (btnAction != null) {
                        id = R.id.btn_next;
                        TextView btnNext = ViewBindings.findChildViewById(rootView, id);
                        if (btnNext != null) {
                            // Java evaluates arguments left to right, so previousPage is bound
                            // before currentPage, and if both pages lack a child the exception
                            // names the one under previous_page. The root cast assumes a
                            // LinearLayout top view.
                            return new PermissionsWizardBinding((LinearLayout) rootView, stepIndicator,
                                PermissionPageBinding.bind(previousPage), PermissionPageBinding.bind(currentPage),
                                btnAction, btnNext);
                        }
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
