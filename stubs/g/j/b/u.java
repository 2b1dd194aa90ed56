// Stand-in for the SDK object that WolaMapsApplication.onCreate builds from g.j.b.t, o, w, b0 and i
// and keeps as the singleton u.p (not served under these names; nothing is assumed about them past
// the app's calls). It only holds the parts it is built from.
package g.j.b;

import android.content.Context;

public final class u {
    /** The one instance, set by the app. */
    public static u p;

    /** The option the app hands to i. */
    public static final Object o = new Object();

    /** The kind of service notification the app hands to the constructor. */
    public enum f { a }

    final Context context;
    final i transport;
    final o provider;
    final f serviceNotification;
    final b0 session;
    final boolean first;
    final boolean second;

    public u(Context context, i transport, o provider, Object arg3, f serviceNotification, Object arg5,
             b0 session, Object arg7, boolean first, boolean second) {
        this.context = context;
        this.transport = transport;
        this.provider = provider;
        this.serviceNotification = serviceNotification;
        this.session = session;
        this.first = first;
        this.second = second;
    }
}
