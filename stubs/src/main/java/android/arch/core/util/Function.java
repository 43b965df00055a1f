// Stand-in for android.arch.core:common 1.1.1's Function (not served), written from its callers (Transformations).
package android.arch.core.util;

public interface Function<I, O> {

    O apply(I input);
}
