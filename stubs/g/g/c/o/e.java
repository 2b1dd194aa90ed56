// Stand-in for the SDK object the app calls as g.g.c.o.e (not served under this name; nothing is
// assumed about it past the app's calls): one instance that keeps an on/off setting and a user id.
package g.g.c.o;

public final class e {
    private static final e instance = new e();

    private boolean enabled;
    private String userId;

    private e() {
    }

    public static e a() {
        return instance;
    }

    public void c(boolean enabled) {
        this.enabled = enabled;
    }

    public void d(String userId) {
        this.userId = userId;
    }
}
