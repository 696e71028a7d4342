package consent.ui.link

import android.content.Context
import android.util.AttributeSet
import app.theme.ThemeManager
import com.usercentrics.sdk.ui.components.UCTextView

/**
 * Link variant that displays small, underlined, bold text. It shares layout with
 * [PrimaryLinkView] but applies different typography.
 */
internal class SecondaryLinkView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : BaseLinkTextView(context, attrs, defStyleAttr) {

    /**
     * Called from the base class init, so it may use only its argument and ThemeManager.
     */
    override fun styleLinkText(linkTextView: UCTextView) {
        ThemeManager.getInstance().styleSmall(
            linkTextView,
            isUnderlined = true,
            isBold = true,
        )
    }
}
