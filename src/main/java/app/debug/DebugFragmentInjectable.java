/*
 * Declares the single inject entry point that a component implements for DebugFragment.
 */
package app.debug;

import dk.jp.android.features.debug.DebugFragment;

/**
 * The component that injects DebugFragment; its Hilt_ superclass casts the component to this type.
 */
public interface DebugFragmentInjectable {
  void inject(DebugFragment debugFragment);
}
