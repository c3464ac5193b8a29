/*
 * Keeps a set of distinct elements by separate chaining: an array of buckets, each a packed array
 * of elements with nulls only after the last one, so every scan stops at its first null. A hasher
 * supplies both the bucket hash and element equality, so equals and hashCode of the elements are
 * not used for lookups. add and addAll go through insert, which grows the bucket table once count
 * exceeds threshold and then calls insertIntoBucket, which doubles a full chain. Removals shift a
 * chain left so it stays packed, and bulk views such as toArray, iterator, toString and hashCode
 * walk the buckets in table order.
 */
package app.collect;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * 散列集合
 *
 * @param <T> 散列集合
 */
public class ChainedHashSet<T> implements Set<T> {

    /**
     * 数据元素中含有的元素个数
     */
    protected int count;

    /**
     * 数据元素扩容的重新计算的阈值
     */
    protected int threshold;

    /**
     * 扩容次数计数，每次扩容加 4
     */
    protected int growth;

    /**
     * 桶内链表的初始容量
     */
    protected int bucketCapacity;

    /**
     * 散列值计算类
     */
    protected final BaseHasher<? super T> hasher;

    /**
     * 桶数组，元素为 T 类型
     */
    protected T[][] buckets;

    /**
     * 构造函数，采用默认的散列计算类
     */
    public ChainedHashSet() {
        // Defaults are 16 buckets and chains that start with 8 slots; a null hasher selects the
        // default one.
        this(null, 16, 8);
    }

    /**
     * 构造函数
     *
     * @param hasher 散列计算类，为 null 时使用默认实现
     */
    public ChainedHashSet(BaseHasher<? super T> hasher, int table, int chain) {

        count = 0;
        // Resizing starts once count exceeds 12; each resize then resets this to three quarters of
        // the new table length.
        threshold = (int) Math.floor(12);
        growth = 1;
        bucketCapacity = 8;

        if (hasher == null) {
            hasher = DefaultHasher.INSTANCE;
        }

        this.hasher = hasher;
        // The table length should be a power of two: bucketIndex masks the hash with length - 1,
        // which reaches every bucket only then (16 gives mask 15).
        this.buckets = createBuckets(table);
        // This is the initial length of each new chain array; it must be at least 1, since a fresh
        // chain gets its first element at slot 0.
        bucketCapacity = chain;
    }

    /**
     * 创建桶，子类可以重写该函数
     */
    protected T[][] createBuckets(int capacity) {
        // Unchecked cast of an Object array; subclasses may return a typed array instead.
        return (T[][]) new Object[capacity][];
    }

    /**
     * 创建元素数组，子类可以重写该函数
     */
    protected T[] createArray(int capacity) {
        // By default this yields an Object[] at runtime, which is what toArray() returns unless it
        // is overridden.
        return (T[]) new Object[capacity];
    }

    /**
     * 转化为数组
     */
    @Override
    public T[] toArray() {
        // The packed chains hold exactly size() elements in total, so index ends at values.length.
        T[] values = createArray(size());
        int index = 0;
        for (T[] subBucket : buckets) {
            if (subBucket == null) {
                continue;
            }
            for (T value : subBucket) {
                if (value == null) {
                    break;
                }
                values[index++] = value;
            }
        }
        return values;
    }

    /**
     * 转化为数组
     */
    @Override
    public <T1> T1[] toArray(T1[] array) {
        // A too-short array is replaced by a copy of the same component type with length size();
        // otherwise it is filled from index 0.
        if (array.length < size()) {
            array = Arrays.copyOf(array, size());
        }
        int index = 0;
        for (T[] subBucket : buckets) {
            if (subBucket == null) {
                continue;
            }
            for (T value : subBucket) {
                if (value == null) {
                    break;
                }
                array[index++] = (T1) value;
            }
        }
        return array;
    }

    /**
     * 对传入的 Object 进行类型转化，子类可以重写该函数
     */
    protected T castElement(Object key) {
        // Under erasure this cast is unchecked, so an object of another type reaches the hasher
        // unconverted.
        return (T) key;
    }

    /**
     * 添加
     */
    @Override
    public final boolean add(T value) {
        // True only when value was newly stored.
        int before = count;
        insert(value);
        return count != before;
    }

    /**
     * 添加集合
     */
    @Override
    public boolean addAll(Collection<? extends T> collection) {
        boolean modify = false;
        for (T element : collection) {
            // As in add, success is detected by a change in count, because insert returns the
            // stored element either way.
            int before = count;
            insert(element);
            if (count != before) {
                modify = true;
            }
        }
        return modify;
    }

    /**
     * 判断是否包含元素
     */
    public boolean containsElement(T key) {
        // Null is reported absent before any hashing happens.
        if (key == null) {
            return false;
        }
        T value = findElement(key);
        return value != null;
    }

    /**
     * 清除所有元素，和元素个数
     */
    @Override
    public void clear() {
        // Starts a fresh 16-bucket table rather than nulling the old chains, so the table shrinks
        // back to the default size and the threshold resets to match.
        buckets = createBuckets(16);
        count = 0;
        threshold = (int) Math.floor(12);
    }

    /**
     * 判断是否包含元素
     */
    @Override
    public final boolean contains(Object key) {
        // The Object is cast first, so contains goes through the hasher's equality rather than
        // equals.
        T key2 = castElement(key);
        return containsElement(key2);
    }

    /**
     * 判断是否包含元素
     */
    @Override
    public boolean containsAll(Collection<?> collection) {
        // Fast path: walks the other set's packed chains directly instead of through its iterator,
        // which would first copy it into an array.
        if (collection instanceof ChainedHashSet) {
            ChainedHashSet<T> chainedHashSet = (ChainedHashSet<T>) collection;
            for (T[] subBucket : chainedHashSet.buckets) {
                if (subBucket == null) {
                    continue;
                }
                for (T value : subBucket) {
                    if (value == null) {
                        break;
                    }
                    if (!containsElement(castElement(value))) {
                        return false;
                    }
                }
            }
        } else {
            for (Object element : collection) {
                T element2 = castElement(element);
                if (!containsElement(element2)) {
                    return false;
                }
            }
        }
        // An empty collection passes, since no element is missing.
        return true;
    }

    /**
     * 判断元素相等
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ChainedHashSet)) {
            return false;
        }
        ChainedHashSet<T> chainedHashSet = (ChainedHashSet<T>) obj;
        // Sizes are compared first, so the one-way containment check that follows decides
        // equality.
        if (chainedHashSet.size() != this.size()) {
            return false;
        }
        return containsAll(chainedHashSet);
    }

    /**
     * 扩容
     */
    protected void resize() {
        T[][] oldBuckets;
        T[][] newBuckets;
        int newSize;
        int newCount;
        int index;
        T[] subBucket;

        oldBuckets = buckets;

        growth += 4;

        // 桶列表的增长是桶列表大小的两倍
        newSize = oldBuckets.length * 2;
        // Doubles the table: 16 buckets become 32, and the threshold becomes (int)(32 * 0.75) =
        // 24.
        newBuckets = createBuckets(newSize);

        // 记录每个新桶中已放入的元素个数
        int[] chainIndexes = new int[newBuckets.length];

        // The new table is installed before rehashing because bucketIndex reads buckets.length;
        // rehashing against the old table would mask with the old length.
        buckets = newBuckets;
        threshold = (int) (newSize * 0.75);

        size();
        for (T[] bucket : oldBuckets) {

            if (bucket == null) {
                continue;
            }

            for (T element : bucket) {

                if (element == null) {
                    break;
                }

                // Elements are already distinct, so they are placed without equality checks;
                // chainIndexes holds each new chain's fill so appends stay packed.
                index = bucketIndex(element);
                newCount = chainIndexes[index];

                if (newCount == 0) {
                    subBucket = createArray(bucketCapacity);
                    newBuckets[index] = subBucket;
                } else {
                    subBucket = newBuckets[index];
                    // A full new chain doubles, as in insertIntoBucket.
                    if (newCount == subBucket.length) {
                        subBucket = Arrays.copyOf(subBucket, subBucket.length * 2);
                        newBuckets[index] = subBucket;
                    }
                }

                subBucket[newCount] = element;

                chainIndexes[index]++;
            }
        }
    }

    /**
     * 查找与给定元素相等的已存元素
     */
    public T findElement(T key) {

        // A null key yields null without hashing.
        if(key == null)
            return key;

        // 计算索引位置
        int index = bucketIndex(key);

        // 找到值
        T[] chainTable = buckets[index];
        if (chainTable == null) {
            return null;
        }

        // Stops at the first null slot, which is the end of the packed chain.
        for (T element : chainTable) {
            if (element == null) {
                return null;
            }
            if (hasher.equal(element ,key)) {
                return element;
            }
        }

        return null;
    }

    /**
     * 计算Hash值
     */
    @Override
    public int hashCode() {
        // Element hashes from the hasher are folded in bucket order, then finished with the size.
        int hash = HashUtil.initialize();
        for (T[] subBucket : buckets) {
            if (subBucket == null) {
                continue;
            }
            for (T value : subBucket) {
                if (value == null) {
                    break;
                }
                hash = HashUtil.update(hash, hasher.hash(value));
            }
        }
        hash = HashUtil.finish(hash, size());
        return hash;
    }

    /**
     * 判断是否为空
     */
    @Override
    public final boolean isEmpty() {
        return count == 0;
    }

    /**
     * 获取迭代器
     */
    @Override
    public Iterator<T> iterator() {
        // Iterates a snapshot from toArray, so changes made to the set during iteration don't
        // alter what the iterator returns; the iterator's remove goes back to this set.
        return new ArrayIterator(toArray());
    }

    /**
     * 返回Key对应的桶数组索引
     */
    protected final int bucketIndex(T key) {
        // Masking keeps the index in range even for negative hashes: with 16 buckets, hash 37
        // gives 37 & 15 = 5 and hash -1 gives 15.
        return hasher.hash(key) & (buckets.length - 1);
    }

    /**
     * 添加元素，已存在相等元素时返回已存元素
     *
     * @param value 要添加的元素
     */
    public final T insert(T value) {

        T value2;

        // 扩容
        if (count > threshold) {
            // The check runs before the bucket search, so even inserting a duplicate can trigger a
            // resize. With threshold 12, an insert at count 12 proceeds without one; the next
            // insert, at count 13, resizes first.
            resize();
        }

        // Returns either value or the equal element already stored; callers tell the two apart by
        // the change in count.
        value2 = insertIntoBucket(value);

        return value2;
    }

    /**
     * 插入到桶中，子类可以重写该函数
     */
    protected T insertIntoBucket(T value) {

        T[] subBucket;
        T element;
        int index;
        int count2;

        T[] newSubBucket;

        // 计算索引位置
        index = bucketIndex(value);

        // 找到值
        subBucket = buckets[index];

        // 如果存放值的位置为空
        if (subBucket == null) {

            // 初始化空间
            newSubBucket = createArray(bucketCapacity);
            // A new chain has bucketCapacity slots; value takes slot 0 and the rest stay null.
            buckets[index] = newSubBucket;
            newSubBucket[0] = value;

            // 更新元素个数
            count++;

            return value;
        }

        // 遍历Chain表
        for (count2 = 0; count2 < subBucket.length; count2++) {

            element = subBucket[count2];

            // The first null slot marks the end of the packed chain, so value is appended there;
            // if an equal element comes earlier, that element is returned and nothing changes.
            if (element == null) {
                subBucket[count2] = value;

                // 更新元素个数
                count++;

                return value;
            } else if (hasher.equal(element, value)) {
                return element;
            }
        }

        // Chain表放满了，需要扩容
        count2 = subBucket.length;
        // Every slot held a distinct element, so the chain doubles (8 to 16) and value goes in the
        // first new slot, at the old length.
        newSubBucket = Arrays.copyOf(subBucket, subBucket.length * 2);
        buckets[index] = newSubBucket;
        newSubBucket[count2] = value;

        // 更新元素个数
        count++;

        return value;
    }

    /**
     * Removes the element equal to key under the hasher; it returns false for null, for an empty
     * bucket, or when no equal element comes before the first null.
     */
    public boolean removeElement(T key) {

        T[] subBucket;
        T element;
        int index;
        int bucketIndex;

        if (key == null) {
            return false;
        }

        index = bucketIndex(key);

        subBucket = buckets[index];
        if (subBucket == null) {
            return false;
        }

        for (bucketIndex = 0; bucketIndex < subBucket.length; bucketIndex++) {
            element = subBucket[bucketIndex];
            if (element == null) {
                break;
            }
            if (hasher.equal(element, key)) {

                // Shifts the rest of the chain left over the removed slot and clears the last slot
                // so the chain stays packed: [a, b, c, null] minus b becomes [a, c, null, null].
                // The array keeps its length.
                System.arraycopy(
                        subBucket, bucketIndex + 1,
                        subBucket, bucketIndex,
                        subBucket.length - bucketIndex - 1);
                subBucket[subBucket.length - 1] = null;

                count--;

                return true;
            }
        }

        return false;
    }

    /**
     * 删除元素
     *
     * @param key 要删除的元素
     * @return 是否删除成功
     */
    @Override
    public final boolean remove(Object key) {
        T key2 = castElement(key);
        return removeElement(key2);
    }

    /**
     * 移除集合
     */
    @Override
    public boolean removeAll(Collection<?> collection) {
        boolean modify = false;
        for (Object element : collection) {
            T element2 = castElement(element);
            // The |= keeps the result true once any removal has succeeded; every element is still
            // attempted.
            modify |= removeElement(element2);
        }
        return modify;
    }

    /**
     * 仅保留集合
     */
    @Override
    public boolean retainAll(Collection<?> collection) {
        boolean modify = false;
        T element = null;
        int newIndex = 0;
        int oldIndex;
        int count2 = 0;
        // Compacts each chain in place: survivors move down to newIndex, while count2 totals them
        // across all chains.
        for (T[] subBucket : buckets) {
            if (subBucket == null) {
                continue;
            }
            newIndex = 0;
            for (oldIndex = 0; oldIndex < subBucket.length; oldIndex++) {
                element = subBucket[oldIndex];
                if (element == null) {
                    break;
                }
                // Membership uses the argument's contains, not this set's hasher.
                if (collection.contains(element)) {
                    if (oldIndex != newIndex) {
                        subBucket[newIndex] = subBucket[oldIndex];
                    }
                    newIndex++;
                    count2++;
                }
            }
            // Clears the slots from the last survivor up to where the scan stopped: keeping a and
            // c of [a, b, c, null] leaves newIndex 2 and oldIndex 3, so slot 2 is nulled and the
            // chain becomes [a, c, null, null].
            for (; newIndex < oldIndex; newIndex++) {
                subBucket[newIndex] = null;
            }
        }
        // Any removal shows up as count2 falling below count.
        if (count2 != count) {
            modify = true;
        }
        count = count2;
        return modify;
    }

    /**
     * 返回元素个数
     */
    @Override
    public final int size() {
        return count;
    }

    /**
     * 转换为字符串
     **/
    @Override
    public String toString() {
        // An empty set prints as {}; otherwise elements follow bucket order, separated by a comma
        // and a space.
        if (size() == 0) {
            return "{}";
        }
        StringBuilder builder = new StringBuilder();
        builder.append('{');
        boolean first = true;
        for (T[] subBucket : buckets) {
            if (subBucket == null) {
                continue;
            }
            for (T value : subBucket) {
                if (value == null) {
                    break;
                }
                if (first) {
                    first = false;
                } else {
                    builder.append(", ");
                }
                builder.append(value.toString());
            }
        }
        builder.append('}');
        return builder.toString();
    }

    /**
     * 数组迭代器
     */
    protected class ArrayIterator implements Iterator<T> {

        /**
         * 下一个索引
         */
        int index;

        /**
         * 元素数组
         */
        final T[] items;

        /**
         * 判断是否允许删除
         */
        boolean removable = true;

        /**
         * 构造函数
         */
        public ArrayIterator(T[] items) {
            // items is the snapshot, and index points at the next item to return.
            index = 0;
            this.items = items;
        }

        /**
         * 判断是否还有下一个
         */
        @Override
        public boolean hasNext() {
            return index < items.length;
        }

        /**
         * 获取下一个
         */
        @Override
        public T next() {
            if (!hasNext()) {
                throw new NoSuchElementException();
            }
            // A next() call enables remove for the item just returned; removable is false while
            // removal is allowed.
            removable = false;
            return items[index++];
        }

        /**
         * 移除元素
         */
        @Override
        public void remove() {
            // Throws before any next() call, and on a second remove for the same item.
            if (removable) {
                throw new IllegalStateException();
            }
            // Removes the last returned item, items[index - 1], from the outer set; the snapshot
            // itself is unchanged.
            ChainedHashSet.this.remove(items[index - 1]);
            removable = true;
        }
    }

}
