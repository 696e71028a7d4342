/*
 * Base class that hooks PodcastFragment into Dagger Hilt. The first attach wraps the host context
 * in a wrapper bound to this fragment and injects the fragment once via the component, cast to
 * PodcastFragmentInjectable. That component comes from a lazily created, cached
 * FragmentComponentManager guarded by componentLock. getContext, onGetLayoutInflater and
 * getDefaultViewModelProviderFactory substitute fragment-bound wrappers for the superclass
 * results. The same init-then-inject pair runs from both onAttach overloads, and its guards turn
 * the second run into a no-op.
 */
package dk.jp.android.features.mediaPlayer.podcast;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import podcast.PodcastFragmentInjectable;
import app.fragment.flags.FragmentContextFixFlags;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dk.jp.android.features.shared.BaseFragment;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_PodcastFragment extends BaseFragment implements GeneratedComponentManagerHolder {
  public ContextWrapper componentContext;

  public boolean disableGetContextFix;

  /**
   * Volatile, because componentManager reads it outside the lock before deciding whether to lock.
   */
  public volatile FragmentComponentManager cachedComponentManager;

  public final Object componentLock = new Object();

  /**
   * Plain boolean, with no locking around the check and set in injectOnce.
   */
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
    // The wrapper is built from the superclass context on the first call; later calls return it
    // unchanged.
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
    // Wraps the context of the superclass inflater so that views inflated here see a
    // fragment-bound context.
    return LayoutInflater.from(FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(savedInstanceState), this));
  }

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
    // Overridable factory for the manager; componentManager caches whatever it returns.
    return new FragmentComponentManager(this);
  }

  public final void initComponentContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      disableGetContextFix = FragmentContextFixFlags.isGetContextFixDisabled(super.getContext());
    }
  }

  public void injectOnce() {
    // After the first injection this returns at once, so re-attaching does not inject the fields a
    // second time.
    if (!injected) {
      injected = true;
      ((PodcastFragmentInjectable) generatedComponent()).inject(((PodcastFragment) UnsafeCasts.unsafeCast(this)));
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Rejects a re-attach to a different activity, since the wrapper and component built on the
    // first attach stay in place.
    Preconditions.checkState(componentContext == null ||  FragmentComponentManager.findActivity(componentContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initComponentContext();
    injectOnce();
  }
}
