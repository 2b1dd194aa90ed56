/*
 * A one-argument function that parses a JSONObject into a DelegatorUserId with
 * AppUtilsKt.parseDelegatorUserId. It is offered as two shared instances whose kinds behave the
 * same.
 */
package unnamed;

import app.util.AppUtilsKt;
import com.prinora.domain.entity.DelegatorUserId;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class DelegatorUserIdParser
    extends kotlin.jvm.internal.Lambda<DelegatorUserId> implements kotlin.jvm.functions.Function1<Object, DelegatorUserId> {
    /**
     * Kind 0 is created inline and kind 1 in the static block. Neither keeps state beyond kind, so
     * both can be reused freely.
     */
    public static final DelegatorUserIdParser parseInstance = new DelegatorUserIdParser(0);
    public static final DelegatorUserIdParser altParseInstance;
    public final int kind;

    static {
        altParseInstance = new DelegatorUserIdParser(1);
    }

    @Override
    public final DelegatorUserId invoke(Object argument) {
        // The cast runs first, so a non-JSONObject throws ClassCastException. A null survives the
        // cast and checkNotNullParameter then rejects it under the name it.
        JSONObject object = (JSONObject)argument;
        switch (this.kind) {
            case 0: {
                Intrinsics.checkNotNullParameter(object, "it");
                DelegatorUserId userId = AppUtilsKt.parseDelegatorUserId(object);
                return userId;
            }
            case 1: {
                Intrinsics.checkNotNullParameter(object, "it");
                DelegatorUserId userId = AppUtilsKt.parseDelegatorUserId(object);
                return userId;
            }
        }

        // Only a kind other than 0 or 1 reaches this line, and it throws a NullPointerException.
        throw null;
    }

    public DelegatorUserIdParser(int kind) {
        super(1);
        this.kind = kind;
    }
}
