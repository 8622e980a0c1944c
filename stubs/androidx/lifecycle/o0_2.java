package androidx.lifecycle;

/**
 * Stand-in for the obfuscated name of AndroidX's MutableLiveData that NumberPlateControl imports (the shrunk
 * library class is served by no registry): p sets the value at once and f reads it, as the plate control reads
 * back what it has just set.
 */
public class o0_2<T> extends MutableLiveData<T> {

    public void p(T value) {
        setValue(value);
    }

    public T f() {
        return getValue();
    }
}
