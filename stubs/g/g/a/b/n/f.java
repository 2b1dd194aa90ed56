// Stand-in: the app's short name for play-services-tasks' OnSuccessListener, usable as one.
package g.g.a.b.n;

import com.google.android.gms.tasks.OnSuccessListener;

public interface f<T> extends OnSuccessListener<T> {
    void b(T result);

    @Override
    default void onSuccess(T result) {
        b(result);
    }
}
