/*
 * Gathers set helpers behind one public class: each static method forwards its arguments unchanged
 * to the same-named method in SetsKt___SetsKt, SetsKt__SetsKt or SetsKt__SetsJVMKt.
 */
package kotlin.collections;

import java.util.Set;

public final class SetsKt extends SetsKt___SetsKt {
    public static Set plus(Set set, Iterable iterable) {
        return SetsKt___SetsKt.plus(set, iterable);
    }

    public static <T> Set<T> emptySet() {
        return SetsKt__SetsKt.emptySet();
    }

    public static <T> Set<T> build(Set<? extends T> builder) {
        return SetsKt__SetsJVMKt.build(builder);
    }

    public static <T> Set<T> setOf(T element) {
        return SetsKt__SetsJVMKt.setOf(element);
    }

    /**
     * With one argument, Java picks the non-varargs overload above instead.
     */
    public static <T> Set<T> setOf(T... elements) {
        return SetsKt__SetsKt.setOf(elements);
    }

    public static <T> Set<T> createSetBuilder(int size) {
        return SetsKt__SetsJVMKt.createSetBuilder(size);
    }
}
