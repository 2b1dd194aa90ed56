// Stand-in: the short name under which app/alerts (LiveRepository, UploadListener) uses the
// play-services-tasks Task. It wraps a real com.google.android.gms.tasks.Task and hands every call on to it.
package g.g.a.b.n;

import android.app.Activity;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import java.util.concurrent.Executor;

public class h<T> extends Task<T> {
    private final Task<T> task;

    protected h(Task<T> task) {
        this.task = task;
    }

    public static <T> h<T> of(Task<T> task) {
        return task instanceof h ? (h<T>) task : new h<>(task);
    }

    /** isComplete */
    public boolean p() { return task.isComplete(); }
    /** isSuccessful */
    public boolean q() { return task.isSuccessful(); }
    /** getResult */
    public T m() { return task.getResult(); }
    /** addOnSuccessListener(executor, listener) */
    public h<T> g(Executor executor, OnSuccessListener<? super T> listener) { task.addOnSuccessListener(executor, listener); return this; }
    /** addOnFailureListener(executor, listener) */
    public h<T> e(Executor executor, OnFailureListener listener) { task.addOnFailureListener(executor, listener); return this; }
    /** addOnCompleteListener(executor, listener) */
    public h<T> c(Executor executor, OnCompleteListener<T> listener) { task.addOnCompleteListener(executor, listener); return this; }
    /** continueWith(continuation) */
    public <R> h<R> h(Continuation<T, R> continuation) { return of(task.continueWith(continuation)); }
    /** continueWithTask(continuation) */
    public <R> h<R> j(Continuation<T, Task<R>> continuation) { return of(task.continueWithTask(continuation)); }

    @Override public boolean isComplete() { return task.isComplete(); }
    @Override public boolean isSuccessful() { return task.isSuccessful(); }
    @Override public boolean isCanceled() { return task.isCanceled(); }
    @Override public T getResult() { return task.getResult(); }
    @Override public <X extends Throwable> T getResult(Class<X> type) throws X { return task.getResult(type); }
    @Override public Exception getException() { return task.getException(); }
    @Override public Task<T> addOnSuccessListener(OnSuccessListener<? super T> l) { task.addOnSuccessListener(l); return this; }
    @Override public Task<T> addOnSuccessListener(Executor x, OnSuccessListener<? super T> l) { task.addOnSuccessListener(x, l); return this; }
    @Override public Task<T> addOnSuccessListener(Activity a, OnSuccessListener<? super T> l) { task.addOnSuccessListener(a, l); return this; }
    @Override public Task<T> addOnFailureListener(OnFailureListener l) { task.addOnFailureListener(l); return this; }
    @Override public Task<T> addOnFailureListener(Executor x, OnFailureListener l) { task.addOnFailureListener(x, l); return this; }
    @Override public Task<T> addOnFailureListener(Activity a, OnFailureListener l) { task.addOnFailureListener(a, l); return this; }
    @Override public Task<T> addOnCompleteListener(OnCompleteListener<T> l) { task.addOnCompleteListener(l); return this; }
    @Override public Task<T> addOnCompleteListener(Executor x, OnCompleteListener<T> l) { task.addOnCompleteListener(x, l); return this; }
    @Override public <R> Task<R> continueWith(Continuation<T, R> c) { return task.continueWith(c); }
    @Override public <R> Task<R> continueWith(Executor x, Continuation<T, R> c) { return task.continueWith(x, c); }
    @Override public <R> Task<R> continueWithTask(Continuation<T, Task<R>> c) { return task.continueWithTask(c); }
    @Override public <R> Task<R> continueWithTask(Executor x, Continuation<T, Task<R>> c) { return task.continueWithTask(x, c); }
}
