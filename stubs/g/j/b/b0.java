// Stand-in for a part of the SDK that WolaMapsApplication.onCreate builds from g.j.b.t, o, w, b0, i
// and u (not served under these names; nothing is assumed about them past the app's calls): made
// from an o and handed to i and u.
package g.j.b;

public final class b0 {
    final o provider;

    public b0(o provider) {
        this.provider = provider;
    }
}
