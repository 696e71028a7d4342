/*
 * Narrows the return types of Hilt's ViewModel component builder, which takes a SavedStateHandle,
 * to this app's builder and ViewModelComponentBase.
 */
package app.di;

/**
 * The Hilt managers build the child component through the library's builder; build() gives this
 * app's component.
 */
public interface ViewModelComponentBuilder extends dagger.hilt.android.internal.builders.ViewModelComponentBuilder {
  @Override
  ViewModelComponentBuilder savedStateHandle(androidx.lifecycle.SavedStateHandle savedStateHandle);

  @Override
  ViewModelComponentBase build();
}
