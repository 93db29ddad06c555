/*
 * Binds a FrameLayout root holding a WebView and an included panel, which is wrapped by
 * CardFooterBinding.bind. The inflate overloads create LayoutIds.webView and call bind. The root
 * is exposed through getRoot rather than getRootView as in the other binding classes here.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import common.CardFooterBinding;
import app.res.LayoutIds;
import app.res.ResourceIds;

public final class WebViewBinding {
    @NonNull
    public final CardFooterBinding includedPanel;
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final WebView webView;

    private WebViewBinding(@NonNull FrameLayout frameLayout, @NonNull WebView webView,
            @NonNull CardFooterBinding cardFooterBinding) {
        this.rootView = frameLayout;
        this.webView = webView;
        this.includedPanel = cardFooterBinding;
    }

    @NonNull
    public static WebViewBinding bind(@NonNull View view) {
        // webView is looked up first, then includedPanel. The included view's own children are
        // resolved by CardFooterBinding.bind, and any exception that call throws passes out of
        // this method unchanged.
        int i = ResourceIds.webView;
        WebView webView = (WebView) ViewBindings.findChildViewById(view, i);
        if (webView != null) {
            i = ResourceIds.includedPanel;
            View findChildViewById = ViewBindings.findChildViewById(view, i);
            if (findChildViewById != null) {
                return new WebViewBinding((FrameLayout) view, webView,
                        CardFooterBinding.bind(findChildViewById));
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @NonNull
    public static WebViewBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // A null parent and false mean the root is neither given parent layout params nor
        // attached.
        return inflate(layoutInflater, (ViewGroup) null, false);
    }

    @NonNull
    public static WebViewBinding inflate(@NonNull LayoutInflater layoutInflater,
            ViewGroup viewGroup, boolean z) {
        // Inflated with attachToParent false, then added with addView only when z is true, so bind
        // receives the FrameLayout root.
        View inflate = layoutInflater.inflate(LayoutIds.webView, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }
}
