/*
 * Declares the abstract type of the fragment component. It combines Hilt's fragment entry points
 * with nine injection interfaces from feature packages, and FragmentComponentImpl supplies the
 * nine matching inject methods. Fragments reach this type through their activity component's
 * fragment builder.
 */
package app.di;

import app.articlelist.ArticleListFragmentInjectable;
import app.callback.DrawerMenuInjector;
import app.debug.DebugFragmentInjectable;
import app.readinglist.ReadingListInjectable;
import articlecontent.ArticleContentInjectable;

import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponent;

import podcast.PodcastFragmentInjectable;
import podcast.ui.PodcastListInjectable;
import search.SearchInjectable;
import servicepage.ServicePageInjectable;

public abstract class FragmentComponentBase implements FragmentComponent, DefaultViewModelFactories.FragmentEntryPoint, GeneratedComponent, ArticleListFragmentInjectable, ArticleContentInjectable, DebugFragmentInjectable, DrawerMenuInjector, PodcastFragmentInjectable, PodcastListInjectable, ReadingListInjectable, SearchInjectable, ServicePageInjectable {
}
