/*
 * Narrows build() of Hilt's retained builder to return ActivityRetainedComponentBase, so callers
 * need no cast.
 */
package app.di;

/**
 * The retained-component manager builds the retained component through the library's builder;
 * build() gives this app's component.
 */
public interface ActivityRetainedComponentBuilder extends dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder {
  @Override
  ActivityRetainedComponentBase build();
}
