/*
 * Narrows the return types of Hilt's service component builder, so callers get this app's builder
 * and ServiceComponentBase without casts.
 */
package app.di;

/**
 * The Hilt managers build the child component through the library's builder; build() gives this
 * app's component.
 */
public interface ServiceComponentBuilder extends dagger.hilt.android.internal.builders.ServiceComponentBuilder {
  @Override
  ServiceComponentBuilder service(android.app.Service service);

  @Override
  ServiceComponentBase build();
}
