/*
 * Binds the recording screen layout, whose root is a FrameLayout that must contain a FrameLayout
 * with id fragment_container. Both views are exposed as fields. Each inflate overload inflates the
 * layout and passes the root to bind, which looks up the child and builds the binding.
 */
package io.nn.lpop;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.the.world.tv.R;

public final class RecordingBinding implements ViewBinding {
    @NonNull
    public final FrameLayout fragmentContainer;
    @NonNull
    public final FrameLayout rootView;

    public RecordingBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout fragmentContainer) {
        this.rootView = rootView;
        this.fragmentContainer = fragmentContainer;
    }

    @NonNull
    public static RecordingBinding bind(@NonNull View view) {
        // If the child is missing, a NullPointerException naming the resource is thrown instead of
        // returning a binding.
        FrameLayout fragmentContainer = ViewBindings.findChildViewById(view, R.id.fragment_container);
        if (fragmentContainer != null) {
            // The cast requires the bound view itself to be a FrameLayout, otherwise it throws
            // ClassCastException.
            return new RecordingBinding((FrameLayout) view, fragmentContainer);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.fragment_container)));
    }

    @NonNull
    public static RecordingBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // No parent is given, so the root is inflated without layout params from a container.
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static RecordingBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // Inflated unattached, then added by hand; attachToParent true therefore needs a non-null
        // viewGroup.
        View root = layoutInflater.inflate(R.layout.activity_recording, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }
}
