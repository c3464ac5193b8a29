package app.collect;

/**
 * 通用散列基类
 */
public abstract class BaseHasher<T> implements Hasher<T> {
}
