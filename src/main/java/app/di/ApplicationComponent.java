/*
 * Builds the app's dependency graph: one application component that creates shared services
 * lazily, plus nested components for retained activity state, activities, fragments, view models
 * and services. Each nested component holds the application component as singletonComponent and
 * reads its Provider fields directly, so all of them receive the same repository, consent manager,
 * auth manager, tracker and broadcast manager. Each SwitchingProvider class maps an integer id to
 * one constructor or provide call. Creation runs top down: AppComponentBuilder builds this
 * component, retainedComponentBuilder builds a retained component, and that builds activity
 * components, which build fragment components and hand out the factory that builds view model
 * components.
 */
package app.di;

import android.app.Activity;
import android.app.Service;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import app.articlelist.ArticleListActivityInjector;
import app.articlelist.ArticleListFragmentInjector;
import app.articlelist.ArticleListViewModelNameProvider;
import app.auth2.AuthCallbacks;
import app.auth2.AuthEnvironment;
import app.callback.DrawerMenuViewModelNameProvider;
import app.debug.DebugFragmentInjector;
import app.di2.AppModule;
import app.di2.AuthEnvironmentProvider;
import app.di2.AuthManagerProvider;
import app.di2.ConsentManagementProvider;
import app.di2.FrontpageRepositoryProvider;
import app.di2.LocalBroadcastManagerProvider;
import app.di2.OneTimeDialogServiceProvider;
import app.di2.PlaybackTrackerProvider;
import app.helpers.PlaybackTracker;
import app.readinglist.ReadingListFragmentInjector;
import app.readinglist.ReadingListViewModelNameProvider;
import app.remoteconfig.OneTimeDialogService;
import app.repository.CommonRepositoryContract;
import articlecontent.ArticleViewFragmentInjector;
import articlecontent.ArticleViewModelNameProvider;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import dagger.hilt.android.ActivityRetainedLifecycle;
import app.di.ActivityComponentBuilder;
import app.di.ActivityRetainedComponentBuilder;
import app.di.FragmentComponentBuilder;
import app.di.ServiceComponentBuilder;
import app.di.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_Lifecycle_Factory;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import dk.jp.android.app.JpApplication;
import dk.jp.android.features.articleList.ArticleListActivity;
import dk.jp.android.features.articleList.ArticleListFragment;
import dk.jp.android.features.articleList.ArticleListViewModel;
import dk.jp.android.features.articleView.ArticleViewFragment;
import dk.jp.android.features.articleView.ArticleViewModel;
import dk.jp.android.features.consentManagement.ConsentManagementInterface;
import dk.jp.android.features.debug.DebugFragment;
import dk.jp.android.features.drawerMenu.DrawerMenuFragment;
import dk.jp.android.features.drawerMenu.DrawerMenuViewModel;
import dk.jp.android.features.mediaPlayer.podcast.PodcastFragment;
import dk.jp.android.features.mediaPlayer.podcast.PodcastService;
import dk.jp.android.features.mediaPlayer.podcast.podcastList.PodcastListFragment;
import dk.jp.android.features.readingList.ReadingListFragment;
import dk.jp.android.features.readingList.ReadingListViewModel;
import dk.jp.android.features.search.SearchFragment;
import dk.jp.android.features.search.SearchViewModel;
import dk.jp.android.features.servicepageView.ServicePageFragment;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

import podcast.PodcastFragmentInjector;
import podcast.PodcastServiceInjector;

import podcast.ui.PodcastListFragmentInjector;

import search.SearchFragmentInjector;
import search.SearchViewModelNameProvider;

import servicepage.ServicePageFragmentInjector;

/**
 * The application-level component. BaseApplication creates it through builder() inside its
 * component supplier.
 */
final class ApplicationComponent extends ApplicationComponentBase {
  /**
   * Passed to every provide call in SwitchingProvider. It is always the default AppModule created
   * by AppComponentBuilder.build().
   */
  private final AppModule appModule;

  /**
   * Supplies the application Context for consent management and LocalBroadcastManager, and the
   * Application for the view model factory.
   */
  private final ApplicationContextModule applicationContextModule;

  /**
   * Handed to every nested builder, component and provider. They are static classes, so they need
   * this explicit outer instance to reach the private provider fields.
   */
  private final ApplicationComponent singletonComponent = this;

  /**
   * Each of these seven providers is set once in initialize() and wrapped in DoubleCheck. All
   * components built from this one share their cached values.
   */
  private Provider<CommonRepositoryContract> repositoryProvider;

  private Provider<ConsentManagementInterface> consentManagementProvider;

  private Provider<AuthEnvironment> authEnvironmentProvider;

  /**
   * Read directly by the activity, debug fragment and three view models, and by case 5 when the
   * tracker is built.
   */
  private Provider<AuthCallbacks> authManagerProvider;

  private Provider<OneTimeDialogService> oneTimeDialogServiceProvider;

  /**
   * Injected by every fragment injector except DrawerMenuFragment's, and into PodcastService.
   * Building it first builds AuthCallbacks, and through that AuthEnvironment.
   */
  private Provider<PlaybackTracker> trackerProvider;

  private Provider<LocalBroadcastManager> localBroadcastManagerProvider;

  /**
   * Private so the graph is only built through AppComponentBuilder.build(), which checks the
   * required module. The module fields are set before initialize(), so providers created there can
   * read them later.
   */
  private ApplicationComponent(AppModule appModuleParam,
      ApplicationContextModule applicationContextModuleParam) {
    this.appModule = appModuleParam;
    this.applicationContextModule = applicationContextModuleParam;

    initialize(appModuleParam, applicationContextModuleParam);

  }

  /**
   * Starts construction. The caller must pass applicationContextModule(...) before build().
   */
  public static AppComponentBuilder builder() {
    return new AppComponentBuilder();
  }

  /**
   * DoubleCheck makes each binding a singleton for this component: the first get() runs the switch
   * case and later calls return that same object. Nothing calls get() here, so assignment order is
   * free. Case 2 reading authEnvironmentProvider still works even though cross-field dependencies
   * exist.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final AppModule appModuleParam,
      final ApplicationContextModule applicationContextModuleParam) {
    // The id given to each SwitchingProvider selects its case in get(). authEnvironmentProvider
    // uses id 3 and authManagerProvider uses id 2, so the ids do not follow field order.
    this.repositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 0));
    this.consentManagementProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 1));
    this.authEnvironmentProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 3));
    this.authManagerProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 2));
    this.oneTimeDialogServiceProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 4));
    this.trackerProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 5));
    this.localBroadcastManagerProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 6));
  }

  /**
   * Contributes no values to the FragmentGetContextFix flag set, so the library's default
   * behaviour applies.
   */
  @Override
  public Set<Boolean> getDisableFragmentGetContextFix() {
    return ImmutableSet.<Boolean>of();
  }

  /**
   * Entry point reached from BaseApplication.onCreate() through the ApplicationInjector cast.
   */
  @Override
  public void injectApplication(JpApplication jpApplication) {
    injectJpApplication(jpApplication);
  }

  /**
   * Each call returns a fresh builder. The ServiceComponentImpl it builds shares this component's
   * singletons.
   */
  @Override
  public ServiceComponentBuilder serviceComponentBuilder() {
    return new ServiceComponentBuilderImpl(singletonComponent);
  }

  /**
   * Each call leads, after build(), to a new retained component with its own
   * ActivityRetainedLifecycle, while the app-wide singletons stay shared.
   */
  @Override
  public ActivityRetainedComponentBuilder retainedComponentBuilder() {
    return new ActivityRetainedComponentBuilderImpl(singletonComponent);
  }

  /**
   * The get() calls force creation of the repository (case 0) and the consent manager (case 1)
   * during application start-up, before any activity exists. Later callers receive those same
   * instances from the DoubleCheck cache.
   */
  private JpApplication injectJpApplication(JpApplication instance) {
    ApplicationFieldInjector.setRepository(instance, repositoryProvider.get());
    ApplicationFieldInjector.setConsentManagement(instance, consentManagementProvider.get());
    return instance;
  }

  /**
   * Maps an id to the code that creates one app-level binding. It caches nothing itself; the
   * DoubleCheck wrapper around each instance makes each result single.
   */
  private static final class SwitchingProvider<T> implements Provider<T> {
    private final ApplicationComponent singletonComponent;

    private final int id;

    SwitchingProvider(ApplicationComponent singletonComponent, int id) {
      this.singletonComponent = singletonComponent;
      this.id = id;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T get() {
      switch (id) {
        case 0: // app.repository.CommonRepositoryContract 
        return (T) FrontpageRepositoryProvider.provide(singletonComponent.appModule);

        case 1: // dk.jp.android.features.consentManagement.ConsentManagementInterface 
        // Cases 1 and 6 both take the application Context from applicationContextModule, not an
        // Activity context.
        return (T) ConsentManagementProvider.provide(singletonComponent.appModule, ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.applicationContextModule));

        case 2: // app.auth2.AuthCallbacks 
        return (T) AuthManagerProvider.provide(singletonComponent.appModule, singletonComponent.authEnvironmentProvider.get());

        case 3: // app.auth2.AuthEnvironment 
        return (T) AuthEnvironmentProvider.provide(singletonComponent.appModule);

        case 4: // app.remoteconfig.OneTimeDialogService 
        return (T) OneTimeDialogServiceProvider.provide(singletonComponent.appModule);

        case 5: // app.helpers.PlaybackTracker 
        // Example: the first trackerProvider.get() runs case 5, which calls
        // authManagerProvider.get() and so case 2, which runs case 3 for AuthEnvironment. All
        // three results are then cached, so a later authManagerProvider.get() returns the same
        // AuthCallbacks the tracker received.
        return (T) PlaybackTrackerProvider.provide(singletonComponent.appModule, singletonComponent.authManagerProvider.get());

        case 6: // androidx.localbroadcastmanager.content.LocalBroadcastManager 
        return (T) LocalBroadcastManagerProvider.provide(singletonComponent.appModule, ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.applicationContextModule));

        // An id outside 0 to 6 means initialize() and this switch disagree. The AssertionError
        // carries the bad id.
        default: throw new AssertionError(id);
      }
    }
  }

  /**
   * The only builder here that needs no input, so build() can be called directly.
   */
  private static final class ActivityRetainedComponentBuilderImpl implements ActivityRetainedComponentBuilder {
    private final ApplicationComponent singletonComponent;

    ActivityRetainedComponentBuilderImpl(ApplicationComponent singletonComponent) {
      this.singletonComponent = singletonComponent;
    }

    @Override
    public ActivityRetainedComponentBase build() {
      return new ActivityRetainedComponentImpl(singletonComponent);
    }
  }

  /**
   * Collects the Activity for a new activity component. activity(...) must be called before
   * build().
   */
  private static final class ActivityComponentBuilderImpl implements ActivityComponentBuilder {
    private final ApplicationComponent singletonComponent;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private Activity activity;

    ActivityComponentBuilderImpl(ApplicationComponent singletonComponent,
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      this.singletonComponent = singletonComponent;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
    }

    @Override
    public ActivityComponentBuilderImpl activity(Activity activity) {
      // checkNotNull throws NullPointerException at this call, so a null activity is caught here
      // rather than at build().
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public ActivityComponentBase build() {
      // Throws IllegalStateException if activity(...) was never called.
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityComponentImpl(singletonComponent, activityRetainedComponentImpl, activity);
    }
  }

  /**
   * Carries the full parent chain (application, retained, activity), so the fragment component can
   * reach the activity component's view model factory.
   */
  private static final class FragmentComponentBuilderImpl implements FragmentComponentBuilder {
    private final ApplicationComponent singletonComponent;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private final ActivityComponentImpl activityComponentImpl;

    private Fragment fragment;

    FragmentComponentBuilderImpl(ApplicationComponent singletonComponent,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        ActivityComponentImpl activityComponentImpl) {
      this.singletonComponent = singletonComponent;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
      this.activityComponentImpl = activityComponentImpl;
    }

    @Override
    public FragmentComponentBuilderImpl fragment(Fragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public FragmentComponentBase build() {
      // Throws IllegalStateException if fragment(...) was not called first.
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentComponentImpl(singletonComponent, activityRetainedComponentImpl, activityComponentImpl, fragment);
    }
  }

  /**
   * Handed to the view model factory by the activity component. Each component it builds wraps one
   * SavedStateHandle.
   */
  private static final class ViewModelComponentBuilderImpl implements ViewModelComponentBuilder {
    private final ApplicationComponent singletonComponent;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private SavedStateHandle savedStateHandle;

    ViewModelComponentBuilderImpl(ApplicationComponent singletonComponent,
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      this.singletonComponent = singletonComponent;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
    }

    @Override
    public ViewModelComponentBuilderImpl savedStateHandle(SavedStateHandle handle) {
      this.savedStateHandle = Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public ViewModelComponentBase build() {
      // A handle is required even though only ArticleListViewModel and SearchViewModel use it.
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      return new ViewModelComponentImpl(singletonComponent, activityRetainedComponentImpl, savedStateHandle);
    }
  }

  /**
   * Builds a component for one Service. service(...) must be called before build().
   */
  private static final class ServiceComponentBuilderImpl implements ServiceComponentBuilder {
    private final ApplicationComponent singletonComponent;

    private Service service;

    ServiceComponentBuilderImpl(ApplicationComponent singletonComponent) {
      this.singletonComponent = singletonComponent;
    }

    @Override
    public ServiceComponentBuilderImpl service(Service service) {
      this.service = Preconditions.checkNotNull(service);
      return this;
    }

    @Override
    public ServiceComponentBase build() {
      // Throws IllegalStateException when no service was set.
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceComponentImpl(singletonComponent, service);
    }
  }

  /**
   * Scope of one view model request. It holds the SavedStateHandle and one provider for each
   * supported view model class.
   */
  private static final class ViewModelComponentImpl extends ViewModelComponentBase {
    private final ApplicationComponent singletonComponent;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private final SavedStateHandle savedStateHandle;

    /**
     * Passed to the SwitchingProviders so they can read savedStateHandle from this component.
     */
    private final ViewModelComponentImpl viewModelComponentImpl = this;

    /**
     * These five providers are not wrapped in DoubleCheck, so each get() constructs a new view
     * model. Only the app singletons the view models receive are shared.
     */
    private Provider<ArticleListViewModel> articleListViewModelProvider;

    private Provider<ArticleViewModel> articleViewModelProvider;

    private Provider<DrawerMenuViewModel> drawerMenuViewModelProvider;

    private Provider<ReadingListViewModel> readingListViewModelProvider;

    private Provider<SearchViewModel> searchViewModelProvider;

    ViewModelComponentImpl(ApplicationComponent singletonComponent,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        SavedStateHandle savedStateHandleParam) {
      this.singletonComponent = singletonComponent;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
      this.savedStateHandle = savedStateHandleParam;

      initialize(savedStateHandleParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandle savedStateHandleParam) {
      this.articleListViewModelProvider = new SwitchingProvider<>(singletonComponent, activityRetainedComponentImpl, viewModelComponentImpl, 0);
      this.articleViewModelProvider = new SwitchingProvider<>(singletonComponent, activityRetainedComponentImpl, viewModelComponentImpl, 1);
      this.drawerMenuViewModelProvider = new SwitchingProvider<>(singletonComponent, activityRetainedComponentImpl, viewModelComponentImpl, 2);
      this.readingListViewModelProvider = new SwitchingProvider<>(singletonComponent, activityRetainedComponentImpl, viewModelComponentImpl, 3);
      this.searchViewModelProvider = new SwitchingProvider<>(singletonComponent, activityRetainedComponentImpl, viewModelComponentImpl, 4);
    }

    /**
     * Keys are fully qualified class names. The raw (Provider) casts let
     * Provider<ArticleListViewModel> and the others be stored as Provider<ViewModel>, since Java
     * generics are invariant. ImmutableMap.of throws IllegalArgumentException if two keys are
     * equal.
     */
    @Override
    public Map<String, Provider<ViewModel>> getHiltViewModelMap() {
      return ImmutableMap.<String, Provider<ViewModel>>of("dk.jp.android.features.articleList.ArticleListViewModel", ((Provider) articleListViewModelProvider), "dk.jp.android.features.articleView.ArticleViewModel", ((Provider) articleViewModelProvider), "dk.jp.android.features.drawerMenu.DrawerMenuViewModel", ((Provider) drawerMenuViewModelProvider), "dk.jp.android.features.readingList.ReadingListViewModel", ((Provider) readingListViewModelProvider), "dk.jp.android.features.search.SearchViewModel", ((Provider) searchViewModelProvider));
    }

    /**
     * Creates view models by id. Each call asks singletonComponent's providers again, and they
     * return cached instances after their first creation.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final ApplicationComponent singletonComponent;

      private final ViewModelComponentImpl viewModelComponentImpl;

      private final int id;

      SwitchingProvider(ApplicationComponent singletonComponent,
          ActivityRetainedComponentImpl activityRetainedComponentImpl,
          ViewModelComponentImpl viewModelComponentImpl, int id) {
        this.singletonComponent = singletonComponent;
        this.viewModelComponentImpl = viewModelComponentImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // dk.jp.android.features.articleList.ArticleListViewModel 
          // Both view models that take savedStateHandle read it from the owning component, so two
          // view models built from one component would share one handle.
          return (T) new ArticleListViewModel(singletonComponent.repositoryProvider.get(), singletonComponent.authManagerProvider.get(), singletonComponent.localBroadcastManagerProvider.get(), viewModelComponentImpl.savedStateHandle);

          case 1: // dk.jp.android.features.articleView.ArticleViewModel 
          return (T) new ArticleViewModel(singletonComponent.authManagerProvider.get(), singletonComponent.localBroadcastManagerProvider.get(), singletonComponent.repositoryProvider.get());

          case 2: // dk.jp.android.features.drawerMenu.DrawerMenuViewModel 
          return (T) new DrawerMenuViewModel(singletonComponent.repositoryProvider.get(), singletonComponent.authManagerProvider.get(), singletonComponent.localBroadcastManagerProvider.get());

          case 3: // dk.jp.android.features.readingList.ReadingListViewModel 
          return (T) new ReadingListViewModel(singletonComponent.repositoryProvider.get());

          case 4: // dk.jp.android.features.search.SearchViewModel 
          return (T) new SearchViewModel(viewModelComponentImpl.savedStateHandle);

          // Ids 0 to 4 are assigned in initialize(). Any other id means that method and this
          // switch disagree.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * One per activity. It injects ArticleListActivity and supplies the view model factory and
   * fragment component builders.
   */
  private static final class ActivityComponentImpl extends ActivityComponentBase {
    private final ApplicationComponent singletonComponent;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private final ActivityComponentImpl activityComponentImpl = this;

    ActivityComponentImpl(ApplicationComponent singletonComponent,
        ActivityRetainedComponentImpl activityRetainedComponentImpl, Activity activityParam) {
      this.singletonComponent = singletonComponent;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
    }

    /**
     * Builds a new factory on each call from three inputs: the Application, the names from
     * getViewModelKeys(), and a fresh ViewModelComponentBuilderImpl. The factory can use that
     * builder to create ViewModel components with a SavedStateHandle.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonComponent.applicationContextModule), getViewModelKeys(), new ViewModelComponentBuilderImpl(singletonComponent, activityRetainedComponentImpl));
    }

    @Override
    public void inject(ArticleListActivity articleListActivity) {
      injectArticleListActivity(articleListActivity);
    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      return new FragmentComponentBuilderImpl(singletonComponent, activityRetainedComponentImpl, activityComponentImpl);
    }

    /**
     * Holds one name from each of the five NameProvider classes, matching the five view models
     * ViewModelComponentImpl can create. ImmutableSet.of drops duplicates, so two providers
     * resolving to the same name would leave four entries.
     */
    public Set<String> getViewModelKeys() {
      return ImmutableSet.<String>of(ArticleListViewModelNameProvider.resolveViewModelName(), ArticleViewModelNameProvider.resolveViewModelName(), DrawerMenuViewModelNameProvider.resolveViewModelName(), ReadingListViewModelNameProvider.resolveViewModelName(), SearchViewModelNameProvider.resolveViewModelName());
    }

    /**
     * Sets three fields from app singletons. The AuthCallbacks is the same object that fragments
     * and view models receive.
     */
    private ArticleListActivity injectArticleListActivity(ArticleListActivity instance) {
      ArticleListActivityInjector.injectAuthManager(instance, singletonComponent.authManagerProvider.get());
      ArticleListActivityInjector.injectOneTimeDialogService(instance, singletonComponent.oneTimeDialogServiceProvider.get());
      ArticleListActivityInjector.injectConsentManagement(instance, singletonComponent.consentManagementProvider.get());
      return instance;
    }
  }

  /**
   * One per fragment. Each inject method fills one fragment type's fields from app singletons.
   */
  private static final class FragmentComponentImpl extends FragmentComponentBase {
    private final ApplicationComponent singletonComponent;

    private final ActivityComponentImpl activityComponentImpl;

    FragmentComponentImpl(ApplicationComponent singletonComponent,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        ActivityComponentImpl activityComponentImpl, Fragment fragmentParam) {
      this.singletonComponent = singletonComponent;
      this.activityComponentImpl = activityComponentImpl;
    }

    @Override
    public void inject(ArticleListFragment articleListFragment) {
      injectArticleListFragment(articleListFragment);
    }

    @Override
    public void inject(ArticleViewFragment articleViewFragment) {
      injectArticleViewFragment(articleViewFragment);
    }

    @Override
    public void inject(DebugFragment debugFragment) {
      injectDebugFragment(debugFragment);
    }

    @Override
    public void inject(DrawerMenuFragment drawerMenuFragment) {
    }

    @Override
    public void inject(PodcastFragment podcastFragment) {
      injectPodcastFragment(podcastFragment);
    }

    @Override
    public void inject(PodcastListFragment podcastListFragment) {
      injectPodcastListFragment(podcastListFragment);
    }

    @Override
    public void inject(ReadingListFragment readingListFragment) {
      injectReadingListFragment(readingListFragment);
    }

    @Override
    public void inject(SearchFragment searchFragment) {
      injectSearchFragment(searchFragment);
    }

    @Override
    public void inject(ServicePageFragment servicePageFragment) {
      injectServicePageFragment(servicePageFragment);
    }

    /**
     * Delegates to the activity component, so fragments use the same view model names and a
     * factory built from the same inputs.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return activityComponentImpl.getHiltInternalFactoryFactory();
    }

    private ArticleListFragment injectArticleListFragment(ArticleListFragment instance) {
      ArticleListFragmentInjector.injectPlaybackTracker(instance, singletonComponent.trackerProvider.get());
      return instance;
    }

    private ArticleViewFragment injectArticleViewFragment(ArticleViewFragment instance) {
      ArticleViewFragmentInjector.injectPlaybackTracker(instance, singletonComponent.trackerProvider.get());
      ArticleViewFragmentInjector.injectConsentManagement(instance, singletonComponent.consentManagementProvider.get());
      return instance;
    }

    /**
     * If trackerProvider is the first provider asked, its get() also creates the AuthCallbacks
     * that the next line then reads from cache.
     */
    private DebugFragment injectDebugFragment(DebugFragment instance) {
      DebugFragmentInjector.injectPlaybackTracker(instance, singletonComponent.trackerProvider.get());
      DebugFragmentInjector.injectAuthManager(instance, singletonComponent.authManagerProvider.get());
      DebugFragmentInjector.injectConsentManagement(instance, singletonComponent.consentManagementProvider.get());
      return instance;
    }

    private PodcastFragment injectPodcastFragment(PodcastFragment instance) {
      PodcastFragmentInjector.injectPlaybackTracker(instance, singletonComponent.trackerProvider.get());
      return instance;
    }

    private PodcastListFragment injectPodcastListFragment(PodcastListFragment instance) {
      PodcastListFragmentInjector.injectPlaybackTracker(instance, singletonComponent.trackerProvider.get());
      return instance;
    }

    private ReadingListFragment injectReadingListFragment(ReadingListFragment instance) {
      ReadingListFragmentInjector.injectPlaybackTracker(instance, singletonComponent.trackerProvider.get());
      return instance;
    }

    private SearchFragment injectSearchFragment(SearchFragment instance) {
      SearchFragmentInjector.injectPlaybackTracker(instance, singletonComponent.trackerProvider.get());
      return instance;
    }

    /**
     * The only fragment here that receives the repository.
     */
    private ServicePageFragment injectServicePageFragment(ServicePageFragment instance) {
      ServicePageFragmentInjector.injectRepository(instance, singletonComponent.repositoryProvider.get());
      ServicePageFragmentInjector.injectPlaybackTracker(instance, singletonComponent.trackerProvider.get());
      return instance;
    }
  }

  /**
   * One per service. PodcastService is the only type it injects.
   */
  private static final class ServiceComponentImpl extends ServiceComponentBase {
    private final ApplicationComponent singletonComponent;

    ServiceComponentImpl(ApplicationComponent singletonComponent, Service serviceParam) {
      this.singletonComponent = singletonComponent;
    }

    @Override
    public void inject(PodcastService podcastService) {
      injectPodcastService(podcastService);
    }

    private PodcastService injectPodcastService(PodcastService instance) {
      // Receives the same tracker instance that the fragments get.
      PodcastServiceInjector.injectPlaybackTracker(instance, singletonComponent.trackerProvider.get());
      return instance;
    }
  }

  /**
   * Parent of activity components and of the view model builders they create. Hilt keeps this
   * component across configuration changes.
   */
  private static final class ActivityRetainedComponentImpl extends ActivityRetainedComponentBase {
    private final ApplicationComponent singletonComponent;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl = this;

    /**
     * DoubleCheck keeps one lifecycle per retained component. Each new retained component gets its
     * own.
     */
    private Provider<ActivityRetainedLifecycle> lifecycleProvider;

    ActivityRetainedComponentImpl(ApplicationComponent singletonComponent) {
      this.singletonComponent = singletonComponent;

      initialize();

    }

    @SuppressWarnings("unchecked")
    private void initialize() {
      this.lifecycleProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, activityRetainedComponentImpl, 0));
    }

    /**
     * Each call returns a new builder tied to this retained component. Every activity component
     * built from it shares this component's lifecycle.
     */
    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      return new ActivityComponentBuilderImpl(singletonComponent, activityRetainedComponentImpl);
    }

    /**
     * Returns the same ActivityRetainedLifecycle on every call for this component.
     */
    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return lifecycleProvider.get();
    }

    private static final class SwitchingProvider<T> implements Provider<T> {
      private final int id;

      SwitchingProvider(ApplicationComponent singletonComponent,
          ActivityRetainedComponentImpl activityRetainedComponentImpl, int id) {
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // dagger.hilt.android.ActivityRetainedLifecycle 
          return (T) ActivityRetainedComponentManager_Lifecycle_Factory.newInstance();

          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Only applicationContextModule can be set. appModule has no setter, so it is always the default
   * created in build().
   */
  public static final class AppComponentBuilder {
    private AppModule appModule;

    private ApplicationContextModule applicationContextModule;

    /**
     * Private, so instances come only from ApplicationComponent.builder().
     */
    private AppComponentBuilder() {
    }

    public AppComponentBuilder applicationContextModule(
        ApplicationContextModule applicationContextModule) {
      // Rejects null immediately with a NullPointerException.
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    /**
     * Throws IllegalStateException if applicationContextModule(...) was not called. Each build()
     * makes a new component with its own singletons, but a second build() on the same builder
     * reuses the AppModule made by the first.
     */
    public ApplicationComponentBase build() {
      if (appModule == null) {
        this.appModule = new AppModule();
      }
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      return new ApplicationComponent(appModule, applicationContextModule);
    }
  }
}
