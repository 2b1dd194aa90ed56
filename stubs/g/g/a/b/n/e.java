// Stand-in: the app's short name for play-services-tasks' OnFailureListener, usable as one.
package g.g.a.b.n;

import com.google.android.gms.tasks.OnFailureListener;

public interface e extends OnFailureListener {
    void e(Exception exception);

    @Override
    default void onFailure(Exception exception) {
        e(exception);
    }
}
