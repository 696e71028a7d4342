/*
 * Declares the single inject call that a component must offer for ReadingListFragment.
 */
package app.readinglist;

import dk.jp.android.features.readingList.ReadingListFragment;

/**
 * The component that injects ReadingListFragment; its Hilt_ superclass casts the component to this type.
 */
public interface ReadingListInjectable {
  void inject(ReadingListFragment readingListFragment);
}
