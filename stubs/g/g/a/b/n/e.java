// Stand-in: the short name of play-services-tasks' OnFailureListener; e is onFailure.
package g.g.a.b.n;

import com.google.android.gms.tasks.OnFailureListener;

public interface e extends OnFailureListener {
    void e(Exception exception);

    @Override
    default void onFailure(Exception exception) { e(exception); }
}
