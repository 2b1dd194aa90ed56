// Stand-in: the app's short name for a play-services-tasks OnCompleteListener (see h).
package g.g.a.b.n;

public interface d<T> {
    void a(h<T> task);
}
