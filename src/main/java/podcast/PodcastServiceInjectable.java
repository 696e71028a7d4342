/*
 * Declares the one injection entry point a component offers for PodcastService.
 */
package podcast;

import dk.jp.android.features.mediaPlayer.podcast.PodcastService;

/**
 * The component that injects PodcastService; its Hilt_ superclass casts the component to this type.
 */
public interface PodcastServiceInjectable {
  void inject(PodcastService podcastService);
}
