package consent.ui.link

import android.content.Context
import android.util.AttributeSet
import app.theme.ThemeManager
import com.usercentrics.sdk.ui.components.UCTextView

/**
 * Link that invokes the callback of its bound [LinkModel] when clicked.
 */
internal class PrimaryLinkView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : BaseLinkTextView(context, attrs, defStyleAttr) {

    /**
     * Binds the [LinkModel] to the UI and configures a click listener to invoke the callback.
     */
    fun bind(model: LinkModel) {
        setLinkText(model.label)
        // Replaces the listener from any earlier bind, so a reused view invokes only the latest
        // model's callback.
        setOnClickListener {
            model.callback.invoke()
        }
    }

    override fun styleLinkText(linkTextView: UCTextView) {
        ThemeManager.getInstance().styleBody(
            linkTextView,
            isHighlighted = true,
        )
    }
}
