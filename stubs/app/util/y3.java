// Stands for the Kotlin standard library's collectionSizeOrDefault (kotlin.collections.CollectionsKt):
// A() is the size of a collection, or the given default for any other iterable.
package app.util;

import kotlin.collections.CollectionsKt;

public final class y3 {
    private y3() {}

    public static <T> int A(Iterable<? extends T> iterable, int defaultSize) {
        return CollectionsKt.collectionSizeOrDefault(iterable, defaultSize);
    }
}
