/*
 * Stands for a hash function whose instances are all interchangeable: any two compare equal, share
 * the class's hash code, and print as murmur3_128 with seed 0.
 */
package unnamed;

import java.io.Serializable;

public final class Murmur128Function extends HashFunctionBase implements Serializable {
    public static final int SEED;

    static {
        SEED = 0;
        int configValue = HashConfig.value;
    }

    @Override
    public boolean equals(Object object) {
        return object instanceof Murmur128Function;
    }

    @Override
    public int hashCode() {
        return Murmur128Function.class.hashCode();
    }

    @Override
    public String toString() {
        return "Hashing.murmur3_128(0)";
    }
}
