/*
 * Groups a page's header and footer configuration with its tab content state.
 */
package consent.layer

import consent.config.FooterConfig
import consent.config.HeaderConfig

class PageLayout(
    val header: HeaderConfig,
    val footer: FooterConfig,
    val content: TabsState,
)
