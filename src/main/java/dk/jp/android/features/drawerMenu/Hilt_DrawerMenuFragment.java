/*
 * Sets DrawerMenuFragment up for Dagger Hilt. Attaching creates a single context wrapper bound to
 * this fragment and then injects the fragment through the component, cast to DrawerMenuInjector. A
 * FragmentComponentManager supplies that component; componentManager creates it under a lock the
 * first time and returns the cached one afterwards. getContext, the layout inflater and the
 * default ViewModel factory all go through wrappers tied to this fragment. Injection and wrapper
 * setup are idempotent, so both attach callbacks may run them.
 */
package dk.jp.android.features.drawerMenu;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.callback.DrawerMenuInjector;
import app.fragment.flags.FragmentContextFixFlags;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dk.jp.android.features.shared.BaseFragment;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_DrawerMenuFragment extends BaseFragment implements GeneratedComponentManagerHolder {
  /**
   * Created once on first attach and never cleared, so later getContext calls return this same
   * wrapper.
   */
  public ContextWrapper componentContext;

  public boolean disableGetContextFix;

  public volatile FragmentComponentManager cachedComponentManager;

  public final Object componentLock = new Object();

  /**
   * Guards injectOnce so that the onAttach(Context) and onAttach(Activity) paths together inject
   * only once.
   */
  public boolean injected = false;

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  // Before attach, returns null unless the context fix is disabled
  @Override
  public Context getContext() {
    // Example: before attach super.getContext() is null and the flag is still false, so this
    // returns null without touching componentContext.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    initComponentContext();
    return componentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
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

  public final FragmentComponentManager componentManager() {
    if (cachedComponentManager == null) {
      synchronized (componentLock) {
        if (cachedComponentManager == null) {
          // Only one thread can get here with the field still null, because the lock serialises
          // the second check.
          cachedComponentManager = createComponentManager();
        }
      }
    }
    return cachedComponentManager;
  }

  public FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  /**
   * Must run while super.getContext() is non-null; both onAttach overloads call it after their
   * super call.
   */
  public final void initComponentContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      disableGetContextFix = FragmentContextFixFlags.isGetContextFixDisabled(super.getContext());
    }
  }

  public void injectOnce() {
    if (!injected) {
      injected = true;
      ((DrawerMenuInjector) generatedComponent()).inject(((DrawerMenuFragment) UnsafeCasts.unsafeCast(this)));
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // On a second attach, findActivity on the stored wrapper must return this activity, otherwise
    // the fragment was kept across a host change and this throws.
    Preconditions.checkState(componentContext == null ||  FragmentComponentManager.findActivity(componentContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initComponentContext();
    injectOnce();
  }
}
