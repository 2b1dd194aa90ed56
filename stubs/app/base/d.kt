// Stands for androidx.lifecycle.DefaultLifecycleObserver under the short names LiveTimer and
// UserCounterView use: g onCreate, d onStart, a onResume, i onPause, j onStop, o onDestroy; c holds
// the empty defaults, m is the LifecycleOwner (g() its lifecycle), and m.l.a() adds an observer.
package app.base

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner

interface d : DefaultLifecycleObserver {
    fun g(owner: m?) = c.a(this, owner)
    fun d(owner: m?) = c.b(this, owner)
    fun a(owner: m) = c.c(this, owner)
    fun i(owner: m) = c.d(this, owner)
    fun j(owner: m?) = c.e(this, owner)
    fun o(owner: m?) = c.f(this, owner)

    override fun onCreate(owner: LifecycleOwner) = g(m(owner))
    override fun onStart(owner: LifecycleOwner) = d(m(owner))
    override fun onResume(owner: LifecycleOwner) = a(m(owner))
    override fun onPause(owner: LifecycleOwner) = i(m(owner))
    override fun onStop(owner: LifecycleOwner) = j(m(owner))
    override fun onDestroy(owner: LifecycleOwner) = o(m(owner))
}

object c {
    fun a(observer: d, owner: m?) {}
    fun b(observer: d, owner: m?) {}
    fun c(observer: d, owner: m?) {}
    fun d(observer: d, owner: m?) {}
    fun e(observer: d, owner: m?) {}
    fun f(observer: d, owner: m?) {}
}

class m(private val owner: LifecycleOwner) {
    fun g() = l(owner.lifecycle)

    class l(private val lifecycle: Lifecycle) {
        fun a(observer: LifecycleObserver) = lifecycle.addObserver(observer)
    }
}
