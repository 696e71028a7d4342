package app.articlelist;

import dk.jp.android.features.articleList.ArticleListActivity;

/**
 * The component that injects ArticleListActivity; its Hilt_ superclass casts the component to this type.
 */
public interface ActivityInjectable {
  void inject(ArticleListActivity articleListActivity);
}
