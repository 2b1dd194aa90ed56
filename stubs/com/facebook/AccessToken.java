// Stand-in for the Facebook SDK (com.facebook): the token a login ends with. Tokens are issued by the
// stand-in's LoginManager and kept in an in-process registry with the Facebook user id they stand
// for, so that a server stand-in can check a token it is sent with userIdOf(token), the way
// Facebook's token check answers with the user.
package com.facebook;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class AccessToken {
    private static final Map<String, String> issued = new ConcurrentHashMap<>();

    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    /** A new token for the Facebook user userId, known to userIdOf from now on. */
    public static AccessToken issue(String userId) {
        AccessToken accessToken = new AccessToken("fb-" + UUID.randomUUID(), userId);
        issued.put(accessToken.token, userId);
        return accessToken;
    }

    /** The Facebook user id an issued token stands for, or null for a token never issued. */
    public static String userIdOf(String token) {
        return token == null ? null : issued.get(token);
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        return "AccessToken(" + token + ", user " + userId + ")";
    }
}
