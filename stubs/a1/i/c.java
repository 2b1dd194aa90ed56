// Stands for kotlin.collections.CollectionsKt under the short name the Java files use: n() is the
// last element of a list.
package a1.i;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class c {
    private c() {}

    public static <T> T n(List<? extends T> list) { return CollectionsKt.last(list); }
}
