/*
 * A one-argument function that turns a JSONObject into a DelegatedUserId through
 * AppUtilsKt.parseDelegatedUserId. It is exposed as two shared instances, and both kinds parse
 * identically.
 */
package unnamed;

import app.util.AppUtilsKt;
import com.prinora.domain.entity.DelegatedUserId;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class DelegatedUserIdParser
    extends kotlin.jvm.internal.Lambda<DelegatedUserId> implements kotlin.jvm.functions.Function1<Object, DelegatedUserId> {
    /**
     * The instances hold no state besides kind, so one object can be passed anywhere as a parser.
     * The kind 1 instance is created in the static block after this one.
     */
    public static final DelegatedUserIdParser parseInstance = new DelegatedUserIdParser(0);
    public static final DelegatedUserIdParser altParseInstance;
    public final int kind;

    static {
        altParseInstance = new DelegatedUserIdParser(1);
    }

    @Override
    public final DelegatedUserId invoke(Object argument) {
        // The argument is cast before the kind is checked, so a non-JSONObject fails with
        // ClassCastException. A null passes the cast and is then rejected by checkNotNullParameter
        // under the name it.
        JSONObject object = (JSONObject)argument;
        switch (this.kind) {
            case 0: {
                Intrinsics.checkNotNullParameter(object, "it");
                DelegatedUserId userId = AppUtilsKt.parseDelegatedUserId(object);
                return userId;
            }
            case 1: {
                Intrinsics.checkNotNullParameter(object, "it");
                DelegatedUserId userId = AppUtilsKt.parseDelegatedUserId(object);
                return userId;
            }
        }

        // Unreachable for the two shared instances. Any other kind throws a NullPointerException.
        throw null;
    }

    public DelegatedUserIdParser(int kind) {
        super(1);
        this.kind = kind;
    }
}
