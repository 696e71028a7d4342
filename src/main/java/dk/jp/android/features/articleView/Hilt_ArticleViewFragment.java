/*
 * Connects ArticleViewFragment to its Dagger Hilt component, with injection going through the
 * component cast to ArticleContentInjectable. The first attach builds a context wrapper bound to
 * this fragment, and nothing resets it afterwards, so it lasts for the instance's lifetime.
 * componentManager builds one FragmentComponentManager per instance on demand and caches it, and
 * generatedComponent reads through it. getContext, onGetLayoutInflater and
 * getDefaultViewModelProviderFactory return wrapped results rather than the superclass ones.
 */
package dk.jp.android.features.articleView;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import articlecontent.ArticleContentInjectable;
import app.fragment.flags.FragmentContextFixFlags;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dk.jp.android.features.shared.BaseFragment;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Superclass of ArticleViewFragment, which ArticleContentInjectable injects when this fragment first
 * attaches.
 */
public abstract class Hilt_ArticleViewFragment extends BaseFragment implements GeneratedComponentManagerHolder {
  public ContextWrapper componentContext;

  public boolean disableGetContextFix;

  /**
   * Read without the lock on the fast path in componentManager, hence volatile.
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
    // Views inflated through this inflater get a context wrapper tied to this fragment rather than
    // the bare host context.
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

  /**
   * Not final, so a subclass can supply a different manager; componentManager calls this at most
   * once per instance.
   */
  public FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  public final void initComponentContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      // Evaluated once, together with the first wrapper; getContext consults it only when the
      // superclass context is null.
      disableGetContextFix = FragmentContextFixFlags.isGetContextFixDisabled(super.getContext());
    }
  }

  public void injectOnce() {
    if (!injected) {
      injected = true;
      ((ArticleContentInjectable) generatedComponent()).inject(((ArticleViewFragment) UnsafeCasts.unsafeCast(this)));
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The wrapper from the first attach is never replaced, so attaching to another activity would
    // leave it pointing at the old one; this check rejects that case.
    Preconditions.checkState(componentContext == null ||  FragmentComponentManager.findActivity(componentContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initComponentContext();
    injectOnce();
  }
}
