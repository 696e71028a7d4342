/*
 * Names the kinds of rows an article list can show, including block headers and job ads.
 */
package dk.jp.android.features.articleList

enum class ArticleType {
    STANDARD_ARTICLE,
    TOP_ARTICLE,
    STANDARD_IXVABEX_ARTICLE,
    TOP_IXVABEX_ARTICLE,
    SIMPLE_IXVABEX_ARTICLE,
    MOST_READ_IXVABEX_ARTICLE,
    BLOCK_HEADER,
    BLOCK_HEADER_SECTION,
    SIMPLE_ARTICLE,
    JOB_AD
}
