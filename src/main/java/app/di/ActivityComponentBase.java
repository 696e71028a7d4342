/*
 * Declares the abstract type of the activity component. It joins Hilt's activity entry points with
 * ActivityInjectable, so one object can build fragment components and inject activities.
 */
package app.di;

import app.articlelist.ActivityInjectable;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponent;

public abstract class ActivityComponentBase implements ActivityComponent, DefaultViewModelFactories.ActivityEntryPoint, FragmentComponentManager.FragmentComponentBuilderEntryPoint, GeneratedComponent, ActivityInjectable {
}
