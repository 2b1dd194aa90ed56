// Stand-in: the short names under which app/alerts/LiveRepository calls the Functions stand-in.
package g.g.c.v

import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.functions.FirebaseFunctions
import com.google.firebase.functions.HttpsCallableResult

typealias i = FirebaseFunctions
typealias o = HttpsCallableResult

/** Call options: the stand-in has none to set. */
class m

/** First step of a call: nothing to wait for. */
class e(private val functions: FirebaseFunctions) : Continuation<Void?, Task<Void?>> {
    override fun then(task: Task<Void?>): Task<Void?> = Tasks.forResult(null)
}

/** Second step of a call: runs the named callable with the data. */
class f(
    private val functions: FirebaseFunctions,
    private val name: String,
    private val data: Any?,
    private val options: m
) : Continuation<Void?, Task<HttpsCallableResult?>> {
    @Suppress("UNCHECKED_CAST")
    override fun then(task: Task<Void?>): Task<HttpsCallableResult?> =
        functions.getHttpsCallable(name).call(data) as Task<HttpsCallableResult?>
}
