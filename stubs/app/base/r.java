// Stands for androidx.lifecycle.MutableLiveData under the short names DistinctLiveData uses:
// d() reads the value, k() posts one from any thread, l() sets one on the main thread. Kotlin's
// `.value = x` and postValue go through l() and k(), so a subclass that overrides them sees every
// write.
package app.base;

import androidx.lifecycle.MutableLiveData;

public class r<T> extends MutableLiveData<T> {
    public r() {}

    public r(T value) { super(value); }

    public T d() { return getValue(); }

    public void k(T value) { super.postValue(value); }

    public void l(T value) { super.setValue(value); }

    @Override
    public void postValue(T value) { k(value); }

    @Override
    public void setValue(T value) { l(value); }
}
