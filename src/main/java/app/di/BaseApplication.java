/*
 * Hosts the application component. ApplicationComponentManager calls the supplier lazily, keeps
 * the component it returns, and generatedComponent() hands that component out. onCreate() injects
 * the application's repository and consent fields before super.onCreate() runs. The cast to
 * JpApplication throws ClassCastException if the running application is a different subclass.
 */
package app.di;

import android.app.Application;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import dk.jp.android.app.JpApplication;

public abstract class BaseApplication extends Application implements GeneratedComponentManagerHolder {
  private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
                  @Override
                  public Object get() {
                    return ApplicationComponent.builder()
                        .applicationContextModule(new ApplicationContextModule(BaseApplication.this))
                        .build();
                  }
                });

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }

  @Override
  public void onCreate() {
    ((ApplicationInjector) generatedComponent()).injectApplication((JpApplication) UnsafeCasts.unsafeCast(this));
    // Runs after injection, so the injected fields are already set when the superclass start-up
    // runs.
    super.onCreate();
  }
}
