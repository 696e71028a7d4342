/*
 * Base for ArticleListFragment that connects it to Dagger Hilt. On attach it wraps the host
 * context in a wrapper bound to this fragment, then injects the fragment through the component,
 * cast to ArticleListFragmentInjectable. The component comes from a FragmentComponentManager that
 * is built lazily under a lock and then cached. getContext, the layout inflater and the default
 * ViewModel factory hand out versions tied to this fragment. Both onAttach overloads run the same
 * init-then-inject steps, and null or flag guards make any repeat a no-op.
 */
package dk.jp.android.features.articleList;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.articlelist.ArticleListFragmentInjectable;
import app.fragment.flags.FragmentContextFixFlags;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dk.jp.android.features.shared.BaseFragment;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_ArticleListFragment extends BaseFragment implements GeneratedComponentManagerHolder {
  public ContextWrapper componentContext;

  public boolean disableGetContextFix;

  /**
   * Volatile so that the unlocked first read in componentManager sees a fully built manager
   * published by another thread.
   */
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
    // disableGetContextFix is set only by initComponentContext, so before the first attach it is
    // false and a detached fragment yields null here.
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
      // Checked again under the lock so that two racing threads create only one manager.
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
      disableGetContextFix = FragmentContextFixFlags.isGetContextFixDisabled(super.getContext());
    }
  }

  public void injectOnce() {
    if (!injected) {
      // Set before inject runs, so an inject that throws is not retried on a later attach.
      injected = true;
      ((ArticleListFragmentInjectable) generatedComponent()).inject(((ArticleListFragment) UnsafeCasts.unsafeCast(this)));
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // A first attach passes because componentContext is still null; a re-attach must be to the
    // activity behind the existing wrapper, or checkState throws.
    Preconditions.checkState(componentContext == null ||  FragmentComponentManager.findActivity(componentContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initComponentContext();
    injectOnce();
  }
}
