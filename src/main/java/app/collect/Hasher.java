package app.collect;

/**
 * 散列计算接口
 * @param <T> 散列计算接口
 */
public interface Hasher<T> {

    /**
     * 计算散列值
     */
    int hash(T t);

    /**
     * 等于
     */
    boolean equal(T a, T b);
}
