/*
 * Holds the root and the BigImageView of the image fragment's layout, made either from an inflated
 * view or by inflating the layout. bind checks that the view exists.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBindings;

import com.github.piasy.biv.view.BigImageView;

import dk.jyllandsposten.finans.R;

/** Binding for fragment_image_view: a FrameLayout holding the BigImageView. */
public final class FragmentImageViewBinding {

    public final FrameLayout root;

    public final BigImageView bigImageView;

    public FragmentImageViewBinding(FrameLayout root, BigImageView bigImageView) {
        this.root = root;
        this.bigImageView = bigImageView;
    }

    public static FragmentImageViewBinding bind(View rootView) {
        BigImageView bigImageView = ViewBindings.findChildViewById(rootView, R.id.bigImageView);
        // A missing view fails at bind time with the id's resource name, rather than later as a
        // null field.
        if (bigImageView == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.bigImageView));
        }
        return new FragmentImageViewBinding((FrameLayout) rootView, bigImageView);
    }

    public static FragmentImageViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching so the result is the layout's own root; inflating with attach
        // would return the parent, which bind would then cast. A true attachToParent needs a
        // non-null parent.
        View view = inflater.inflate(R.layout.fragment_image_view, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }
}
