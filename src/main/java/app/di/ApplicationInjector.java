/*
 * Single-method interface that lets BaseApplication ask the component to inject JpApplication.
 */
package app.di;

import dk.jp.android.app.JpApplication;

public interface ApplicationInjector {
  void injectApplication(JpApplication application);
}
