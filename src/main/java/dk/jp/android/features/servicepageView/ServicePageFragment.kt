/*
 * Shows a service page, given a title and URL passed as arguments through newInstance. When the
 * view is created, the fragment sets the toolbar, fetches the page on the IO dispatcher through
 * the injected repository and posts the result into pageData. The observer passes each page to
 * bindPage, which renders the HTML body into the text view. Clicks on links in that text go
 * through createMovementMethod to handleUri, which acts on the link's scheme.
 */
package dk.jp.android.features.servicepageView

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.method.MovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import app.article.ServicePage
import dagger.hilt.android.AndroidEntryPoint
import app.ui.binding.ServicePageFragmentBinding
import dk.jp.common.JPLog
import dk.jyllandsposten.finans.R
import app.helpers.HtmlImageGetter
import app.helpers.PlaybackTracker
import app.helpers.name as getFragmentName
import app.helpers.nullIfBlank
import app.helpers.openLink
import app.helpers.trimSpanned
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import me.saket.bettermovementmethod.BetterLinkMovementMethod
import app.repository.CommonRepositoryContract
import java.net.URI
import java.net.URISyntaxException

@AndroidEntryPoint
class ServicePageFragment : Hilt_ServicePageFragment() {

	@Inject
	lateinit var jpTracking : PlaybackTracker

	@Inject
	lateinit var firestoreRepo: CommonRepositoryContract

	/**
	 * Filled from a background coroutine with postValue and observed on the view lifecycle; null
	 * fetch results are never posted.
	 */
	private val pageData = MutableLiveData<ServicePage?> ()

	private fun bindPage(fragment: ServicePageFragment, binding: ServicePageFragmentBinding, page: ServicePage?) {
		fragment.lifecycleScope.launch() {
			if (page != null)
			{
				fragment.apply {
					// A non-blank title argument was already put in the toolbar by onCreateView,
					// so the page's own title is used only when none was given.
					if (title.isNullOrBlank())
					{
						articleListActivity?.let() {
							it.updateToolbarTitle(page.title)
						}
					}
					binding.textViewServicePage.apply {
						page.body?.nullIfBlank()?.let {
							text = HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY, HtmlImageGetter(this), null).trimSpanned()
							movementMethod = createMovementMethod()

							// Checking isInitialized avoids the exception a lateinit property
							// throws when read before injection.
							if (fragment::jpTracking.isInitialized) {
								// Page view tracking runs off the main thread
								launch(Dispatchers.IO) {
									fragment.jpTracking.trackEvent(fragment.getFragmentName)
								}
							}
						}
					}
				}
			}
		}
	}


	companion object {
		fun newInstance(title : String?, url : String?) : ServicePageFragment {
			return ServicePageFragment().apply {
				// Keeping title and url in the arguments bundle lets them survive the fragment
				// being recreated.
				arguments = Bundle().apply {
					putString(TITLE_KEY, title)
					putString(URL_KEY, url)
				}
			}
		}

		private const val TITLE_KEY = "title_key"
		private const val URL_KEY = "url_key"
	}


	val title : String? get() {
		return arguments?.getString(TITLE_KEY)
	}


	val url : String?get() {
		return arguments?.getString(URL_KEY)
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

		val binding = ServicePageFragmentBinding.inflate(inflater, container, false)

		articleListActivity?.let{ it.lifecycleScope.launch { it.setToolbarColor(ContextCompat.getColor(binding.root.context, R.color.colorPrimary)) } }

		title?.nullIfBlank()?.let { pageTitle ->
			articleListActivity?.let() { it.updateToolbarTitle(pageTitle) }
		}

		// With no url nothing is observed or fetched, so the text view stays empty.
		url?.let { url ->

			pageData.observe(viewLifecycleOwner) {
				bindPage(this, binding, it)
			}

			lifecycleScope.launch(Dispatchers.IO) {

				if (!::firestoreRepo.isInitialized)
					return@launch

				firestoreRepo.getServicePageAsync(lifecycleScope, url).await()?.let {
					pageData.postValue(it)
				}
			}
		}
		return binding.root
	}

	override fun onDestroyView() {
		// Observers are dropped while viewLifecycleOwner can still be read, which is before
		// super.onDestroyView.
		pageData.removeObservers(viewLifecycleOwner)
		super.onDestroyView()
	}

	/**
	 * Returns false only for a null or unparsable link; any other scheme, even one with no branch
	 * here, yields true.
	 */
	private fun handleUri(url: String?) : Boolean {

		if (url == null)
			return false

		val uri = try{ URI(url) } catch(e:URISyntaxException) { JPLog.logWarning(getFragmentName, "Bad uri: $url"); return false }

		when (uri.scheme?.lowercase()) {
			"mailto" -> {
				val intent = Intent(Intent.ACTION_SENDTO)
				intent.data = Uri.parse("mailto:")
				intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(uri.schemeSpecificPart))
				try {
					startActivity(intent)
				} catch (noActivity: ActivityNotFoundException) {
					// The intent's scheme comes from its data, here "mailto", and fills the
					// not-found message.
					intent.scheme?.let { scheme ->
						articleListActivity?.let() { it.showMessage(resources.getString(R.string.activity_not_found, scheme)) }
					}
				}
			}
			"http", "https" -> {
				view?.openLink(url)
			}
			null -> {
				// A link without a scheme is opened as a web address
				view?.openLink("http://$url")
			}
		}
		return true
	}


	private fun createMovementMethod() : MovementMethod {
		// Links in the HTML text are made clickable, and every click is passed to handleUri.
		return BetterLinkMovementMethod.linkifyHtml().setOnLinkClickListener { _, uri ->
			handleUri(uri)
		}
	}

}
