package app.collect;

/**
 * 组合散列: folds element hashes into a hash of the whole set. The fold is a sum, so equal sets
 * get the same hash whatever order their buckets hold the elements in.
 */
public final class HashUtil {
    private HashUtil() {
    }

    public static int initialize() {
        return 0;
    }

    public static int update(int hash, int value) {
        return hash + value;
    }

    public static int finish(int hash, int size) {
        return 31 * hash + size;
    }
}
