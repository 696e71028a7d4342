package app.fragment.flags;

import android.content.Context;

import gf.b_2;

import java.util.Set;

import nf.c_2;

public final class FragmentContextFixFlags {

    public static boolean isGetContextFixDisabled(Context context) {
        Set<Boolean> flagValues =
                b_2.a(
                                context,
                                FlagProvider.class)
                        .getFlagValues();
        // At most one bound flag value is allowed.
        c_2.c(
                flagValues.size() <= 1,
                "Cannot bind the flag @DisableFragmentGetContextFix more than once.");

        // With no bound value, the fix counts as disabled. Otherwise the single bound value
        // decides.
        return flagValues.isEmpty() ? true : flagValues.iterator().next();
    }

    public interface FlagProvider {
        Set<Boolean> getFlagValues();
    }
}
