package app.articlelist;

import dk.jp.android.features.articleList.ArticleListFragment;

/**
 * The component that injects ArticleListFragment; its Hilt_ superclass casts the component to this type.
 */
public interface ArticleListFragmentInjectable {
  void inject(ArticleListFragment articleListFragment);
}
