/*
 * Holds the root and the RecyclerView of the podcast lists menu layout, made from an inflated view
 * or by inflating the layout. The constructor is private, so a binding always passes bind's check
 * for the list.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import dk.jyllandsposten.finans.R;

/** Binding for fragment_podcast_lists_menu: the list of podcast shows. */
public final class FragmentPodcastListsMenuBinding {

    public final FrameLayout root;

    public final RecyclerView list;

    private FragmentPodcastListsMenuBinding(FrameLayout root, RecyclerView list) {
        this.root = root;
        this.list = list;
    }

    public static FragmentPodcastListsMenuBinding bind(View rootView) {
        RecyclerView list = ViewBindings.findChildViewById(rootView, R.id.list);
        // A missing list fails at bind time with the id's resource name.
        if (list == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.list));
        }
        // The cast requires the layout's root to be a FrameLayout.
        return new FragmentPodcastListsMenuBinding((FrameLayout) rootView, list);
    }

    public static FragmentPodcastListsMenuBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so bind receives the layout's root; a true attachToParent needs a
        // non-null parent.
        View view = inflater.inflate(R.layout.fragment_podcast_lists_menu, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }
}
