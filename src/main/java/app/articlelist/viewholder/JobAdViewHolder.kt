package app.articlelist.viewholder

import android.content.Intent
import android.net.Uri
import android.view.View
import app.article.JobAd
import app.ui.binding.JobBinding

/** A job ad row: its title; tapping opens the ad's url in the browser. */
class JobAdViewHolder(view: View) : BaseViewHolder(view) {
    private val binding = JobBinding.bind(view)

    fun bind(jobAd: JobAd) {
        binding.tvTitle.text = jobAd.title
        itemView.setOnClickListener {
            jobAd.url?.let { url -> it.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
        }
    }
}
