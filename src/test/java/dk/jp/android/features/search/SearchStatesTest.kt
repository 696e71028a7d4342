package dk.jp.android.features.search

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import app.ui.binding.SearchFragmentBinding
import dk.jp.android.features.shared.StatefullRecyclerView.ViewState
import dk.jyllandsposten.finans.R
import java.lang.ref.WeakReference
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The search screen's list switches views by the state name the view model keeps. */
@RunWith(RobolectricTestRunner::class)
class SearchStatesTest {
    private fun screen(): SearchFragmentBinding {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        // wired as SearchFragment.onCreateView does
        return SearchFragmentBinding.inflate(LayoutInflater.from(context), null, false).apply {
            recSearchResults.emptyView = WeakReference(emptyView)
            recSearchResults.loadingView = WeakReference(progress)
        }
    }

    @Test
    fun loadingThenEmptyWithMessageThenResults() {
        val binding = screen()
        val list = binding.recSearchResults

        list.saveInstanceState = ViewState.LOADING.name
        assertEquals(View.VISIBLE, binding.progress.visibility)
        assertEquals(View.GONE, list.visibility)

        list.saveInstanceState = ViewState.EMPTY.name
        list.msg = "Ingen resultater for “xyz”"
        assertEquals(View.VISIBLE, binding.emptyView.visibility)
        assertEquals(View.GONE, binding.progress.visibility)
        assertEquals("Ingen resultater for “xyz”", list.msg)

        list.saveInstanceState = ViewState.NORMAL.name
        assertEquals(View.VISIBLE, list.visibility)
        assertEquals(View.GONE, binding.emptyView.visibility)
    }

    @Test
    fun aLoadingStateIsSavedAsNormal() {
        val list = screen().recSearchResults
        list.saveInstanceState = ViewState.LOADING.name
        assertEquals(ViewState.NORMAL.name, list.saveInstanceState)
        assertEquals(View.VISIBLE, list.visibility)
    }
}
