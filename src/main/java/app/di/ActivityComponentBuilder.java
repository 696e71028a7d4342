/*
 * Narrows the return types of Hilt's activity component builder, so callers get this app's builder
 * and ActivityComponentBase without casts.
 */
package app.di;

/**
 * The Hilt managers build the child component through the library's builder; build() gives this
 * app's component.
 */
public interface ActivityComponentBuilder extends dagger.hilt.android.internal.builders.ActivityComponentBuilder {
  @Override
  ActivityComponentBuilder activity(android.app.Activity activity);

  @Override
  ActivityComponentBase build();
}
