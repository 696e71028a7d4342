/*
 * Supplies the search view model's fully qualified class name as a constant, passed through
 * Dagger's non-null check for provided values.
 */
package search;

import dagger.internal.Preconditions;

/**
 * The Hilt view-model key: the fully qualified name the factory looks the provider up by.
 */
public final class SearchViewModelNameProvider {

    public static String resolveViewModelName() {
        return Preconditions.checkNotNullFromProvides("dk.jp.android.features.search.SearchViewModel");
    }
}
