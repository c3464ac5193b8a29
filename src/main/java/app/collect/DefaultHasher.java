package app.collect;

import java.util.Objects;

/**
 * 默认散列: the element's own hashCode and equals (null allowed).
 */
public final class DefaultHasher extends BaseHasher<Object> {
    public static final DefaultHasher INSTANCE = new DefaultHasher();

    private DefaultHasher() {
    }

    @Override
    public int hash(Object o) {
        return Objects.hashCode(o);
    }

    @Override
    public boolean equal(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
