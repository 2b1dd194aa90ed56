// Stand-in for the device names the app reads as g.h.a.a.d (not served under this name): a is the
// manufacturer, b the market name, c the codename, d the model.
package g.h.a.a;

public final class d {
    public final String a;
    public final String b;
    public final String c;
    public final String d;

    public d(String a, String b, String c, String d) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
    }
}
