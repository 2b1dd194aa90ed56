// Stands for androidx.room.util.StringUtil: a() appends count comma-separated placeholders.
package x0.v.m;

import androidx.room.util.StringUtil;

public final class c {
    private c() {}

    public static void a(StringBuilder builder, int count) { StringUtil.appendPlaceholders(builder, count); }
}
