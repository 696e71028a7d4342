/*
 * Prepares DebugFragment for Dagger Hilt injection. Each attach path first makes sure a context
 * wrapper bound to this fragment exists, then injects the fragment once through the component cast
 * to DebugFragmentInjectable. The component is reached through a FragmentComponentManager created
 * on first use behind componentLock. Context lookups, inflation and ViewModel creation are routed
 * through wrappers tied to this fragment. The wrapper, the manager and the injected flag are
 * instance state shared by all of these methods.
 */
package dk.jp.android.features.debug;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.debug.DebugFragmentInjectable;
import app.fragment.flags.FragmentContextFixFlags;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dk.jp.android.features.shared.BaseFragment;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_DebugFragment extends BaseFragment implements GeneratedComponentManagerHolder {
  public ContextWrapper componentContext;

  /**
   * Stays false until initComponentContext first runs, which makes getContext return null while
   * the fragment has no host.
   */
  public boolean disableGetContextFix;

  public volatile FragmentComponentManager cachedComponentManager;

  public final Object componentLock = new Object();

  public boolean injected = false;

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  // Before attach, returns null unless the context fix is disabled
  @Override
  public Context getContext() {
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    initComponentContext();
    return componentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // The superclass factory is passed in as the delegate for the injection-aware factory.
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initComponentContext();
    injectOnce();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    return LayoutInflater.from(FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(savedInstanceState), this));
  }

  /**
   * Double-checked locking: the common path returns the cached manager without taking
   * componentLock.
   */
  public final FragmentComponentManager componentManager() {
    if (cachedComponentManager == null) {
      synchronized (componentLock) {
        if (cachedComponentManager == null) {
          cachedComponentManager = createComponentManager();
        }
      }
    }
    return cachedComponentManager;
  }

  public FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  public final void initComponentContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      // Read from the same superclass context that the wrapper was built from, and only on the
      // first call.
      disableGetContextFix = FragmentContextFixFlags.isGetContextFixDisabled(super.getContext());
    }
  }

  /**
   * Both the component cast and the cast of this to DebugFragment are checked at runtime, so a
   * mismatched type throws ClassCastException.
   */
  public void injectOnce() {
    if (!injected) {
      injected = true;
      ((DebugFragmentInjectable) generatedComponent()).inject(((DebugFragment) UnsafeCasts.unsafeCast(this)));
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Preconditions.checkState throws IllegalStateException with this message when the fragment
    // comes back under a different activity.
    Preconditions.checkState(componentContext == null ||  FragmentComponentManager.findActivity(componentContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initComponentContext();
    injectOnce();
  }
}
