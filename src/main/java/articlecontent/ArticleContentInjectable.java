/*
 * Component contract that fills the injected fields of an ArticleViewFragment.
 */
package articlecontent;

import dk.jp.android.features.articleView.ArticleViewFragment;

/**
 * The component that injects ArticleViewFragment; its Hilt_ superclass casts the component to this type.
 */
public interface ArticleContentInjectable {
  void inject(ArticleViewFragment articleViewFragment);
}
