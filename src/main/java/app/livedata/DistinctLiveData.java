package app.livedata;

import app.base.r;

public class DistinctLiveData<T> extends r<T> {
    public DistinctLiveData() {
    }

    public DistinctLiveData(T defaultData) {
        super(defaultData);
    }

    /**
     * Both setters skip only the same reference as d(); equal but distinct objects still go
     * through.
     */
    @Override
    public void k(T value) {
        if (d() != value) {
            super.k(value);
        }
    }

    @Override
    public void l(T value) {
        if (d() != value) {
            super.l(value);
        }
    }
}
