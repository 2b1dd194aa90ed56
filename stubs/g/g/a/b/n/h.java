// Stand-in: the app's short name for a play-services-tasks Task. Hands each call on to the real
// com.google.android.gms.tasks.Task it wraps.
package g.g.a.b.n;

import com.google.android.gms.tasks.Task;
import java.util.concurrent.Executor;

public class h<T> {
    public final Task<T> task;

    public h(Task<T> task) {
        this.task = task;
    }

    /** addOnCompleteListener */
    public h<T> c(Executor executor, d<T> listener) {
        task.addOnCompleteListener(executor, done -> listener.a(this));
        return this;
    }

    /** addOnFailureListener */
    public h<T> e(Executor executor, e listener) {
        task.addOnFailureListener(executor, listener);
        return this;
    }

    /** addOnSuccessListener */
    public h<T> g(Executor executor, f<? super T> listener) {
        task.addOnSuccessListener(executor, listener::onSuccess);
        return this;
    }

    /** continueWith */
    public <R> h<R> h(b<T, R> continuation) {
        return new h<>(task.continueWith(done -> continuation.a(this)));
    }

    /** continueWithTask */
    public <R> h<R> j(b<T, h<R>> continuation) {
        return new h<>(task.continueWithTask(done -> continuation.a(this).task));
    }

    /** getResult */
    public T m() {
        return task.getResult();
    }

    /** isSuccessful */
    public boolean q() {
        return task.isSuccessful();
    }
}
