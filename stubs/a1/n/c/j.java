// Stands for kotlin.jvm.internal.Intrinsics under the short name the Java files use: e() checks a
// value is not null, c() the same without a name, l() reports an unset lateinit property.
package a1.n.c;

import kotlin.jvm.internal.Intrinsics;

public final class j {
    private j() {}

    public static void e(Object value, String name) { Intrinsics.checkNotNullParameter(value, name); }

    public static void c(Object value) { Intrinsics.checkNotNull(value); }

    public static void l(String name) { Intrinsics.throwUninitializedPropertyAccessException(name); }
}
