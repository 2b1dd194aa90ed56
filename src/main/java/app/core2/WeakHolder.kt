package app.core2

import java.lang.ref.WeakReference

/**
 * Wrapper class for WeakReference.
 *
 * @see WeakReference
 */
class WeakHolder<T>(_value: WeakReference<T>)
