package app.livedata;

import androidx.lifecycle.MutableLiveData;

public class DistinctLiveData<T> extends MutableLiveData<T> {
    public DistinctLiveData() {
    }

    public DistinctLiveData(T defaultData) {
        super(defaultData);
    }

    /**
     * Both setters skip only the same reference as getValue(); equal but distinct objects still go
     * through.
     */
    @Override
    public void postValue(T value) {
        if (getValue() != value) {
            super.postValue(value);
        }
    }

    @Override
    public void setValue(T value) {
        if (getValue() != value) {
            super.setValue(value);
        }
    }
}
