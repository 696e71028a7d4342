/*
 * Links PodcastListFragment to its Dagger Hilt component, with injection going through the
 * component cast to PodcastListInjectable. The first attach builds a fragment-bound context
 * wrapper and injects the fragment; both steps are guarded, so later attach calls skip them.
 * componentManager creates the FragmentComponentManager once, under componentLock, and
 * generatedComponent delegates to it. getContext, the layout inflater and the default ViewModel
 * factory hand out wrapped versions instead of the superclass values.
 */
package dk.jp.android.features.mediaPlayer.podcast.podcastList;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.fragment.flags.FragmentContextFixFlags;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import podcast.ui.PodcastListInjectable;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dk.jp.android.features.shared.BaseFragment;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Superclass of PodcastListFragment; members are injected by PodcastListFragmentInjector on the first
 * attach only.
 */
public abstract class Hilt_PodcastListFragment extends BaseFragment implements GeneratedComponentManagerHolder {
  /**
   * Null until the first attach, and the null check in initComponentContext makes it write-once.
   */
  public ContextWrapper componentContext;

  public boolean disableGetContextFix;

  public volatile FragmentComponentManager cachedComponentManager;

  /**
   * Per-instance lock, so only fragments sharing this instance contend on it.
   */
  public final Object componentLock = new Object();

  public boolean injected = false;

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  // Before attach, returns null unless the context fix is disabled
  @Override
  public Context getContext() {
    // Returns null only when there is no superclass context and the flag read on the first init is
    // false, which holds for any fragment not yet attached.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    initComponentContext();
    return componentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // DefaultViewModelFactories wraps the superclass factory, so ViewModels are created through
    // the injection-aware factory.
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
          cachedComponentManager = createComponentManager();
        }
      }
    }
    // Returns the same manager on every call, so generatedComponent always reads from one manager.
    return cachedComponentManager;
  }

  public FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  public final void initComponentContext() {
    if (componentContext == null) {
      // Wrapped once; the super.getContext() read on the next line is from the same attach.
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      disableGetContextFix = FragmentContextFixFlags.isGetContextFixDisabled(super.getContext());
    }
  }

  public void injectOnce() {
    if (!injected) {
      // Flagged first, so even when inject fails the fragment is treated as injected from then on.
      injected = true;
      ((PodcastListInjectable) generatedComponent()).inject(((PodcastListFragment) UnsafeCasts.unsafeCast(this)));
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Passes trivially on the first attach and fails only when the activity found behind the old
    // wrapper differs from the new one.
    Preconditions.checkState(componentContext == null ||  FragmentComponentManager.findActivity(componentContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initComponentContext();
    injectOnce();
  }
}
