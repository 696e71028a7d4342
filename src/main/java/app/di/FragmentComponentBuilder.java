/*
 * Narrows the return types of Hilt's fragment component builder to this app's builder and
 * FragmentComponentBase, so callers need no casts.
 */
package app.di;

/**
 * The Hilt managers build the child component through the library's builder; build() gives this
 * app's component.
 */
public interface FragmentComponentBuilder extends dagger.hilt.android.internal.builders.FragmentComponentBuilder {
  @Override
  FragmentComponentBuilder fragment(androidx.fragment.app.Fragment fragment);

  @Override
  FragmentComponentBase build();
}
