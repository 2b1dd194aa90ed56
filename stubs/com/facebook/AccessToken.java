// Stand-in for the Facebook SDK (com.facebook): the token a login ends with. Tokens are issued by the
// stand-in's LoginManager and kept in an in-process registry, so that a server stand-in can check a
// token it is sent with isIssued(token) the way Facebook's token check would.
package com.facebook;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public final class AccessToken {
    private static final Set<String> issued = Collections.synchronizedSet(new HashSet<>());

    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    /** A new token, known to isIssued from now on. */
    public static AccessToken issue() {
        AccessToken accessToken = new AccessToken("fb-" + UUID.randomUUID());
        issued.add(accessToken.token);
        return accessToken;
    }

    public static boolean isIssued(String token) {
        return issued.contains(token);
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "AccessToken(" + token + ")";
    }
}
