/*
 * Supplies a dependency-injection component context to the fragment and injects
 * ReadingListFragment's members when it attaches. Both onAttach overloads build the wrapped
 * context through initComponentContext and then call injectFragment, which injects through the
 * ReadingListInjectable component at most once. getContext and onGetLayoutInflater hand out the
 * wrapped context, so lookups and inflated views see the component. The component manager is built
 * lazily under componentLock.
 */
package dk.jp.android.features.readingList;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dk.jp.android.features.shared.BaseFragment;

import app.readinglist.ReadingListInjectable;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_ReadingListFragment extends BaseFragment implements GeneratedComponentManagerHolder {
    /**
     * Null until the first initComponentContext call; after that it is never replaced, so a later
     * attach reuses the same wrapper.
     */
    public ContextWrapper componentContext;
    public boolean fragmentInjected;
    /**
     * Read from the base context when the wrapper is built, then consulted by getContext.
     */
    public boolean disableGetContextFix;
    /**
     * Volatile so the unlocked first null check in componentManager sees a fully built instance.
     */
    public volatile FragmentComponentManager componentManager;
    public final Object componentLock;

    @Override
    public final Object generatedComponent() {
        return this.componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Returns null only when the fragment has no base context and no earlier attach has set
        // disableGetContextFix. Otherwise the wrapper is built on demand and returned in place of the raw
        // context.
        if (super.getContext() == null && !disableGetContextFix) {
            return null;
        } else {
            this.initComponentContext();
            return this.componentContext;
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Passes the fragment's own default factory to the library's fragment factory, which uses
        // it as the fallback.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.initComponentContext();
        this.injectFragment();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // Rewraps the inflater's context, so views inflated by this fragment resolve the component
        // context.
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(layoutInflater, this));
    }

    public Hilt_ReadingListFragment() {
        super();
        componentLock = new Object();
        fragmentInjected = false;
    }

    /**
     * Double-checked locking: the unlocked check is the fast path, and the second check under
     * componentLock stops two first callers from each building a manager.
     */
    public final FragmentComponentManager componentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * Overridable hook; componentManager calls it only once per instance.
     */
    public FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    public final void initComponentContext() {
        if (componentContext == null) {
            // Uses super.getContext(): this.getContext() would call initComponentContext again
            // while componentContext is still null and recurse without end.
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    // Members are injected only on the first attach.
    public void injectFragment() {
        if (!fragmentInjected) {
            // Set before injecting, so the guard closes even if inject re-enters.
            fragmentInjected = true;
            ((ReadingListInjectable) generatedComponent()).inject(((ReadingListFragment) UnsafeCasts.unsafeCast(this)));
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.componentContext;
        // The component context must still belong to the activity this fragment is attached to.
        boolean verifyComponentContextHasNotChanged;
        // For example, a first attach to activity A builds the wrapper, and a later onAttach(B)
        // with B not equal to A fails the check. The check passes on a first attach (no wrapper
        // yet) or on a reattach to the same activity.
        if (contextWrapper != null && FragmentComponentManager.findActivity(contextWrapper) != activity) {
            verifyComponentContextHasNotChanged = false;
        } else {
            verifyComponentContextHasNotChanged = true;
        }
        Preconditions.checkState(verifyComponentContextHasNotChanged, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        this.initComponentContext();
        this.injectFragment();
    }
}
