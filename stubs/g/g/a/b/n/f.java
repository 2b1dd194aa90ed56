// Stand-in: the short name of play-services-tasks' OnSuccessListener; b is onSuccess.
package g.g.a.b.n;

import com.google.android.gms.tasks.OnSuccessListener;

public interface f<T> extends OnSuccessListener<T> {
    void b(T result);

    @Override
    default void onSuccess(T result) { b(result); }
}
