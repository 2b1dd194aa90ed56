// Stand-in: the short name of play-services-tasks' OnCompleteListener; a is onComplete.
package g.g.a.b.n;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public interface d<T> extends OnCompleteListener<T> {
    void a(h<T> task);

    @Override
    default void onComplete(Task<T> task) { a(h.of(task)); }
}
