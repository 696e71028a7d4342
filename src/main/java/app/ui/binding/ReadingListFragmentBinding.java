/*
 * Binds the fragment_reading_list layout: a ConstraintLayout root with an empty-state frame, a
 * progress bar and a RecyclerView for the list, among other views. inflate creates the tree from
 * the layout resource and passes it to bind. bind checks five child IDs in order and throws naming
 * the first absent one. The root, empty frame, progress bar and list are kept as fields, and
 * getRoot returns the root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import dk.jyllandsposten.finans.R;

import androidx.viewbinding.ViewBindings;

public final class ReadingListFragmentBinding {

    public final ConstraintLayout root;

    public final FrameLayout frameEmpty;

    public final ProgressBar progressBar;

    public final RecyclerView recReadingList;

    /**
     * imgReadingListIcon and textView10 must be found by bind for construction to happen, but they
     * are not stored. Code that needs them has to look them up from the root.
     */
    public ReadingListFragmentBinding( ConstraintLayout root, FrameLayout frameEmpty, ImageView imgReadingListIcon, ProgressBar progressBar, RecyclerView recReadingList, TextView textView10) {
        this.root = root;
        this.frameEmpty = frameEmpty;
        this.progressBar = progressBar;
        this.recReadingList = recReadingList;
    }

    public static ReadingListFragmentBinding bind( View rootView) {
        int id;
        // If frame_empty, img_reading_list_icon and progressBar are found but rec_reading_list is
        // not, id was last set to rec_reading_list, so the exception text names that resource.
        missingId: {
            id = R.id.frame_empty;
            FrameLayout frame_empty = ViewBindings.findChildViewById(rootView, id);
            if (frame_empty != null) {
                id = R.id.img_reading_list_icon;
                ImageView img_reading_list_icon = ViewBindings.findChildViewById(rootView, id);
                if (img_reading_list_icon != null) {
                    id = R.id.progressBar;
                    ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
                    if (progressBar != null) {
                        id = R.id.rec_reading_list;
                        RecyclerView rec_reading_list = ViewBindings.findChildViewById(rootView, id);
                        if (rec_reading_list != null) {
                            id = R.id.textView10;
                            TextView textView10 = ViewBindings.findChildViewById(rootView, id);
                            if (textView10 != null)
                                return new ReadingListFragmentBinding((ConstraintLayout) rootView, frame_empty, img_reading_list_icon, progressBar, rec_reading_list, textView10);
                        }
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static ReadingListFragmentBinding inflate ( LayoutInflater inflater,  ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so that bind receives this layout's root rather than the parent.
        // parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_reading_list, parent, false);
        if (attachToParent)
            parent.addView(root);
        return ReadingListFragmentBinding.bind(root);
    }

    public ConstraintLayout getRoot() {
        return root;
    }
}
