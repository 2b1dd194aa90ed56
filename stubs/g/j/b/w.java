// Stand-in for a part of the SDK that WolaMapsApplication.onCreate builds from g.j.b.t, o, w, b0, i
// and u (not served under these names; nothing is assumed about them past the app's calls): made
// with no arguments and handed to i.
package g.j.b;

public final class w {
    public w() {
    }
}
