/*
 * Immutable two-value holder with value equality and a hash that XORs the two element hashes, with
 * null counting as 0.
 */
package util.compat;

public final class Pair<F, S> {

    public final F first;
    public final S second;

    public Pair(Float first, Float second) {
        this.first = (F) first;
        this.second = (S) second;
    }

    @Override
    public final boolean equals(Object obj) {
        // Any Pair can match, whatever its type arguments, as long as both elements compare equal.
        if (!(obj instanceof Pair)) {
            return false;
        }
        Pair pair = (Pair) obj;
        return ObjectsCompat.equals(pair.first, this.first) && ObjectsCompat.equals(pair.second, this.second);
    }

    @Override
    public final int hashCode() {
        F f = this.first;
        int i = 0;
        int hashCode = f == null ? 0 : f.hashCode();
        S s = this.second;
        if (s != null) {
            i = s.hashCode();
        }
        // Swapping the elements gives the same hash, and equal elements cancel out: (1.0f, 1.0f)
        // hashes to 0.
        return hashCode ^ i;
    }

    @Override
    public final String toString() {
        return "Pair{" + this.first + " " + this.second + "}";
    }
}
