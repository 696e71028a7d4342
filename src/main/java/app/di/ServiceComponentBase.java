/*
 * Abstract type of the service component. PodcastServiceInjectable adds the inject method that
 * ServiceComponentImpl implements.
 */
package app.di;

import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.internal.GeneratedComponent;

import podcast.PodcastServiceInjectable;

public abstract class ServiceComponentBase implements ServiceComponent, GeneratedComponent, PodcastServiceInjectable {
}
