/*
 * Binds a ConstraintLayout-rooted block with a LinearLayoutCompat (ll_section_time_info) and five
 * TextViews: search title, section delimiter, section name, teaser and timestamp. The five
 * TextViews are kept as fields. bind looks up the six child IDs in order and throws naming the
 * first absent one.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import dk.jyllandsposten.finans.R;

import androidx.viewbinding.ViewBindings;

public final class SectionTimeInfoBinding {

    public final TextView tvSearchTitle;

    public final TextView tvSectionDelimiter;

    public final TextView tvSectionName;

    public final TextView tvTeaser;

    public final TextView tvTimestamp;

    public SectionTimeInfoBinding(ConstraintLayout root, LinearLayoutCompat llSectionTimeInfo, TextView tvSearchTitle, TextView tvSectionDelimiter,
                                   TextView tvSectionName, TextView tvTeaser, TextView tvTimestamp) {
        this.tvSearchTitle = tvSearchTitle;
        this.tvSectionDelimiter = tvSectionDelimiter;
        this.tvSectionName = tvSectionName;
        this.tvTeaser = tvTeaser;
        this.tvTimestamp = tvTimestamp;
    }


    public static SectionTimeInfoBinding bind(View rootView) {
        // No labelled block is used. A failed check simply falls out of the nested ifs to the
        // error path, with id still holding the ID just tried.
        int id;
        id = R.id.ll_section_time_info;
        // This view is checked for presence and passed to the constructor, which does not keep it;
        // removing it from the layout still makes bind throw.
        LinearLayoutCompat llSectionTimeInfo = ViewBindings.findChildViewById(rootView, id);
        if (llSectionTimeInfo != null) {
            id = R.id.tv_search_title;
            TextView tvSearchTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvSearchTitle != null) {
                id = R.id.tv_section_delimiter;
                TextView tvSectionDelimiter = ViewBindings.findChildViewById(rootView, id);
                if (tvSectionDelimiter != null) {
                    id = R.id.tv_section_name;
                    TextView tvSectionName = ViewBindings.findChildViewById(rootView, id);
                    if (tvSectionName != null) {
                        id = R.id.tv_teaser;
                        TextView tvTeaser = ViewBindings.findChildViewById(rootView, id);
                        if (tvTeaser != null) {
                            id = R.id.tv_timestamp;
                            TextView tvTimestamp = ViewBindings.findChildViewById(rootView, id);
                            if (tvTimestamp != null) {
                                // The root cast happens only after all six views are found, so a
                                // root of another type passes every lookup and then throws
                                // ClassCastException.
                                return new SectionTimeInfoBinding((ConstraintLayout) rootView, llSectionTimeInfo, tvSearchTitle, tvSectionDelimiter, tvSectionName, tvTeaser, tvTimestamp);
                            }
                        }
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
