/*
 * Binds a LinearLayout-rooted entry with an image (img_job) and a title (tv_title), and exposes
 * both plus the root itself. bind resolves the views in that order and throws naming the first
 * missing ID.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import dk.jyllandsposten.finans.R;

import androidx.viewbinding.ViewBindings;

public final class JobBinding {

    public final ImageView imgJob;

    public final LinearLayout root;

    public final TextView tvTitle;

    public JobBinding(LinearLayout llJob, ImageView imgJob, LinearLayout root, TextView tvTitle) {
        this.imgJob = imgJob;
        this.root = root;
        this.tvTitle = tvTitle;
    }

    public static JobBinding bind( View rootView) {
        int id;
        missingId: {
            id = R.id.img_job;
            ImageView img_job = ViewBindings.findChildViewById(rootView, id);
            if (img_job != null) {
                // The root cast sits between the two lookups, so a root that is not a LinearLayout
                // passes the image check and then fails with ClassCastException before the title
                // is looked up.
                LinearLayout root = (LinearLayout) rootView;
                id = R.id.tv_title;
                TextView tv_title = ViewBindings.findChildViewById(rootView, id);
                if (tv_title != null)
                    return new JobBinding((LinearLayout) rootView, img_job, root, tv_title);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
