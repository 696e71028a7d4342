/*
 * Returns the view model's fully qualified class name. Renaming or moving that class without
 * changing this literal breaks the lookup.
 */
package articlecontent;

import dagger.internal.Preconditions;

/**
 * The Hilt view-model key: the fully qualified name the factory looks the provider up by.
 */
public final class ArticleViewModelNameProvider {

    public static String resolveViewModelName() {
        return Preconditions.checkNotNullFromProvides("dk.jp.android.features.articleView.ArticleViewModel");
    }
}
