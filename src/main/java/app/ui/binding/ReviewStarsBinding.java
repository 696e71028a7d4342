/*
 * Binds a LinearLayout-rooted review row that holds six star ImageViews, a LinearLayout for the
 * stars (ll_review_stars) and a TextView, and exposes each as a field. bind resolves stars 1 to 6,
 * then the stars layout, then the text, and stops at the first ID it cannot find. The stars are
 * six separate fields, so code that handles them by position must pick each field by name.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import dk.jyllandsposten.finans.R;

import androidx.viewbinding.ViewBindings;

public final class ReviewStarsBinding {

    /**
     * imgStar1 to imgStar6 are filled from img_star_1 to img_star_6 in the same order, so the nth
     * field is the view with ID img_star_n.
     */
    public final ImageView imgStar1;

    public final ImageView imgStar2;

    public final ImageView imgStar3;

    public final ImageView imgStar4;

    public final ImageView imgStar5;

    public final ImageView imgStar6;

    public final LinearLayout llReviewStars;

    public final TextView tvText;

    /**
     * llReviewItem is the root passed by bind and is not kept; every other argument is stored as
     * given.
     */
    public ReviewStarsBinding(LinearLayout llReviewItem, ImageView imgStar1, ImageView imgStar2, ImageView imgStar3, ImageView imgStar4, ImageView imgStar5,
                               ImageView imgStar6, LinearLayout llReviewStars, TextView tvText) {
        this.imgStar1 = imgStar1;
        this.imgStar2 = imgStar2;
        this.imgStar3 = imgStar3;
        this.imgStar4 = imgStar4;
        this.imgStar5 = imgStar5;
        this.imgStar6 = imgStar6;
        this.llReviewStars = llReviewStars;
        this.tvText = tvText;
    }

    public static ReviewStarsBinding bind( View rootView) {
        int id;
        // Each nested check runs only when all earlier views exist. A layout missing both
        // img_star_3 and tv_text therefore reports img_star_3, and tv_text is never looked up.
        missingId: {
            id = R.id.img_star_1;
            ImageView img_star_1 = ViewBindings.findChildViewById(rootView, id);
            if (img_star_1 != null) {
                id = R.id.img_star_2;
                ImageView img_star_2 = ViewBindings.findChildViewById(rootView, id);
                if (img_star_2 != null) {
                    id = R.id.img_star_3;
                    ImageView img_star_3 = ViewBindings.findChildViewById(rootView, id);
                    if (img_star_3 != null) {
                        id = R.id.img_star_4;
                        ImageView img_star_4 = ViewBindings.findChildViewById(rootView, id);
                        if (img_star_4 != null) {
                            id = R.id.img_star_5;
                            ImageView img_star_5 = ViewBindings.findChildViewById(rootView, id);
                            if (img_star_5 != null) {
                                id = R.id.img_star_6;
                                ImageView img_star_6 = ViewBindings.findChildViewById(rootView, id);
                                if (img_star_6 != null) {
                                    id = R.id.ll_review_stars;
                                    LinearLayout ll_review_stars = ViewBindings.findChildViewById(rootView, id);
                                    if (ll_review_stars != null) {
                                        id = R.id.tv_text;
                                        TextView tv_text = ViewBindings.findChildViewById(rootView, id);
                                        if (tv_text != null)
                                            return new ReviewStarsBinding((LinearLayout) rootView, img_star_1, img_star_2, img_star_3, img_star_4, img_star_5, img_star_6, ll_review_stars, tv_text);
                                    }
                                }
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
