// Stand-in: the app's short name for a play-services-tasks Continuation (see h).
package g.g.a.b.n;

public interface b<T, R> {
    R a(h<T> task) throws Exception;
}
