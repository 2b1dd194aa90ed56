// Stand-in: the short name of play-services-tasks' TaskCompletionSource (used by app/alerts/UploadListener);
// field a is its task under the short Task name.
package g.g.a.b.n;

import com.google.android.gms.tasks.TaskCompletionSource;

public class i<T> extends TaskCompletionSource<T> {
    public final h<T> a = h.of(getTask());
}
