package consent.ui.link

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import androidx.appcompat.widget.LinearLayoutCompat
import app.view.marginVertical
import com.usercentrics.sdk.ui.components.UCTextView
import consent.layer.R

/**
 * Common base implementation for [SecondaryLinkView] and [PrimaryLinkView]. Loads the shared uc_link
 * layout and styles the contained UCTextView via [styleLinkText] which is provided by subclasses.
 */
internal abstract class BaseLinkTextView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int,
) : LinearLayoutCompat(context, attrs, defStyleAttr) {

    /**
     * Looked up lazily because the child exists only after uc_link is inflated into this view.
     */
    private val ucLinkText: UCTextView by lazy { findViewById<UCTextView>(R.id.ucLinkText)!! }

    /**
     * This runs before subclass initializers, so styleLinkText implementations must not rely on
     * subclass state.
     */
    init {
        initView(context)
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.uc_link, this)

        orientation = HORIZONTAL
        gravity = Gravity.CENTER

        // toInt truncates the dimension to whole pixels, so 7.5 becomes 7.
        val padding = resources.getDimension(R.dimen.ucLinkVerticalPadding).toInt()
        marginVertical = padding
        styleLinkText(ucLinkText)
    }

    /**
     * Sets the link [text].
     */
    fun setLinkText(text: String) {
        ucLinkText.text = text
    }

    /**
     * Allows subclasses to apply typography transformations to the inner [UCTextView].
     */
    protected abstract fun styleLinkText(linkTextView: UCTextView)
}
