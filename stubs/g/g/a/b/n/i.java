// Stand-in: the app's short name for a play-services-tasks TaskCompletionSource, handed on to the
// real one.
package g.g.a.b.n;

import com.google.android.gms.tasks.TaskCompletionSource;

public class i<T> {
    private final TaskCompletionSource<T> source = new TaskCompletionSource<>();
    /** getTask */
    public final h<T> a = new h<>(source.getTask());

    /** setResult */
    public void b(T result) {
        source.setResult(result);
    }

    /** setException */
    public void c(Exception exception) {
        source.setException(exception);
    }
}
