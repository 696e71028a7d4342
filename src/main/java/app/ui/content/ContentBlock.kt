package app.ui.content

/** One block of a tab's content, with its title when it has one. */
abstract class ContentBlock(val contentTitle: String?)

/** A titled section of cards: the banner's card section. */
typealias CardUISection = consent.layer.CardSection

/** One tab of the banner: its title and its card sections. */
typealias TabItem = consent.layer.Tab
