// Stand-in for afinal's core.Arrays: only asList, as java.util.Arrays does it; not the original library.
package net.tsz.afinal.core;

import java.util.List;

public final class Arrays {
    private Arrays() {
    }

    @SafeVarargs
    public static <T> List<T> asList(T... a) {
        return java.util.Arrays.asList(a);
    }
}
