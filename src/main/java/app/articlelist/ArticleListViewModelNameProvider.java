package app.articlelist;

import dagger.internal.Preconditions;

/**
 * The Hilt view-model key: the fully qualified name the factory looks the provider up by.
 */
public final class ArticleListViewModelNameProvider {

    public static String resolveViewModelName() {
        return Preconditions.checkNotNullFromProvides("dk.jp.android.features.articleList.ArticleListViewModel");
    }
}
