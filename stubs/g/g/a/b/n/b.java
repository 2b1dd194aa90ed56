// Stand-in: the short name of play-services-tasks' Continuation; a is then.
package g.g.a.b.n;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

public interface b<T, R> extends Continuation<T, R> {
    R a(h<T> task) throws Exception;

    @Override
    default R then(Task<T> task) throws Exception { return a(h.of(task)); }
}
