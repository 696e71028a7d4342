/*
 * Declares the one injection entry point a component offers for PodcastFragment.
 */
package podcast;

import dk.jp.android.features.mediaPlayer.podcast.PodcastFragment;

/**
 * The component that injects PodcastFragment; its Hilt_ superclass casts the component to this type.
 */
public interface PodcastFragmentInjectable {
  void inject(PodcastFragment podcastFragment);
}
