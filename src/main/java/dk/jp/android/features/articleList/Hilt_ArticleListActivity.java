/*
 * Gives ArticleListActivity its Hilt activity component and one members injection.
 * componentManager creates the manager lazily, generatedComponent asks that manager for the
 * component, and inject casts the component to ActivityInjectable to inject this activity.
 */
package dk.jp.android.features.articleList;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import app.articlelist.ActivityInjectable;
import app.base.BaseActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Superclass of ArticleListActivity: its members are injected once, when the context becomes
 * available (before the activity's own onCreate body), and its view models come from the Hilt
 * factory.
 */
public abstract class Hilt_ArticleListActivity extends BaseActivity implements GeneratedComponentManagerHolder {
  /**
   * Volatile, so the double-checked creation in componentManager publishes the built manager to
   * threads that skip the lock.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Set before the injection call, so any later inject call does nothing.
   */
  private boolean injected = false;

  Hilt_ArticleListActivity() {
    super();
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  /**
   * An overridable hook that componentManager calls at most once per activity, while holding
   * componentManagerLock.
   */
  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  @Override
  public final ActivityComponentManager componentManager() {
    // The unlocked check is the fast path, and the lock is taken only while no manager exists. The
    // second check keeps two threads from each creating one.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      ((ActivityInjectable) generatedComponent()).inject(UnsafeCasts.<ArticleListActivity>unsafeCast(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
