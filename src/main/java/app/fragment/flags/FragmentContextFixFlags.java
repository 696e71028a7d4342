/*
 * Looks up the @DisableFragmentGetContextFix flag in the Hilt application component and reports
 * whether the fragment getContext fix is disabled.
 */
package app.fragment.flags;

import android.content.Context;

import dagger.hilt.android.EntryPointAccessors;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.internal.Preconditions;

import java.util.Set;

public final class FragmentContextFixFlags {

    public static boolean isGetContextFixDisabled(Context context) {
        Set<Boolean> flagValues =
                EntryPointAccessors.fromApplication(
                                context,
                                FragmentGetContextFix.FragmentGetContextFixEntryPoint.class)
                        .getDisableFragmentGetContextFix();
        // The flag arrives as a set, so binding it twice throws IllegalStateException instead of
        // picking one value.
        Preconditions.checkState(
                flagValues.size() <= 1,
                "Cannot bind the flag @DisableFragmentGetContextFix more than once.");

        // With nothing bound, the fix counts as disabled and the result is true. Otherwise the
        // single bound value decides.
        return flagValues.isEmpty() ? true : flagValues.iterator().next();
    }

    public interface FlagProvider {
        Set<Boolean> getFlagValues();
    }
}
