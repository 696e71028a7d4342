/*
 * Declares the one injection entry point a component offers for PodcastListFragment instances.
 */
package podcast.ui;

import dk.jp.android.features.mediaPlayer.podcast.podcastList.PodcastListFragment;

/**
 * The component that injects PodcastListFragment; its Hilt_ superclass casts the component to this type.
 */
public interface PodcastListInjectable {
  void inject(PodcastListFragment podcastListFragment);
}
