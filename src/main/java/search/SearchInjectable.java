/*
 * Declares the one injection entry point a component offers for SearchFragment.
 */
package search;

import dk.jp.android.features.search.SearchFragment;

/**
 * The component that injects SearchFragment; its Hilt_ superclass casts the component to this type.
 */
public interface SearchInjectable {
  void inject(SearchFragment searchFragment);
}
