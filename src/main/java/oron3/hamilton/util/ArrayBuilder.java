/*
 * Collects elements in a growable list and turns them into a typed array, a list or an int array.
 * Callers chain add and addAll calls, several of which map each input through a Transformer, and
 * then call build or one of its wrappers. The stored Class object is what lets build make an array
 * of the real element type. Static helpers rotate any list in place and are also reached through
 * the chainable shift methods.
 */
package oron3.hamilton.util;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;

public class ArrayBuilder<T> {
    private ArrayList<T> arrayBuilder;
    /**
     * Element class, used by build to allocate the result array and checked against Integer by
     * buildInts.
     */
    private Class<T> tClass;

    public ArrayBuilder(Class<T> tClass) {
        this.tClass = tClass;
        this.arrayBuilder = new ArrayList<T>();
    }

    public ArrayBuilder(Class<T> tClass, T[] arr) {
        this.tClass = tClass;
        this.arrayBuilder = new ArrayList<T>(Arrays.asList(arr));
    }

    public ArrayBuilder(Class<T> tClass, List<T> list) {
        this.tClass = tClass;
        this.arrayBuilder = new ArrayList<T>(list);
    }

    public ArrayBuilder add(T t) {
        arrayBuilder.add(t);
        return this;
    }

    public ArrayBuilder<T> addAll(Iterable<T> iterable) {
        for (T t : iterable)
            arrayBuilder.add(t);
        return this;
    }

    public ArrayBuilder<T> addAll(Enumeration<T> enumeration) {
        while (enumeration.hasMoreElements())
            arrayBuilder.add(enumeration.nextElement());
        return this;
    }

    /**
     * Maps each vararg through the transformer in order; capacity is reserved first so the list
     * grows at most once.
     */
    public <R> ArrayBuilder<T> addAll(Transformer<R, T> transformer, R... ts) {
        this.arrayBuilder.ensureCapacity(arrayBuilder.size() + ts.length);
        for (R r : ts)
            arrayBuilder.add(transformer.transform(r));
        return this;
    }

    public <R> ArrayBuilder<T> addAll(Collection<R> collection, Transformer<R, T> transformer) {
        this.arrayBuilder.ensureCapacity(arrayBuilder.size() + collection.size());
        for (R r : collection)
            arrayBuilder.add(transformer.transform(r));
        return this;
    }

    public <R> ArrayBuilder<T> addAll(Transformer<R, T> transformer, Iterable<R> iterable) {
        for (R r : iterable)
            arrayBuilder.add(transformer.transform(r));
        return this;
    }

    public <R> ArrayBuilder<T> addAll(Transformer<R, T> transformer, Enumeration<R> enumeration) {
        while (enumeration.hasMoreElements())
            arrayBuilder.add(transformer.transform(enumeration.nextElement()));
        return this;
    }

    public ArrayBuilder<T> addAll(T... ts) {
        this.arrayBuilder.ensureCapacity(arrayBuilder.size() + ts.length);
        for (T t : ts)
            arrayBuilder.add(t);
        return this;
    }

    public ArrayBuilder<T> addAll(Collection<T> collection) {
        arrayBuilder.addAll(collection);
        return this;
    }

    public <R> ArrayBuilder<T> addAll(R[] rs, Transformer<R, T> transformer) {
        this.arrayBuilder.ensureCapacity(arrayBuilder.size() + rs.length);
        for (R r : rs)
            arrayBuilder.add(transformer.transform(r));
        return this;
    }

    public ArrayBuilder<T> addAll(int[] ts, Transformer<Integer, T> transformer) {
        this.arrayBuilder.ensureCapacity(arrayBuilder.size() + ts.length);
        // The loop variable is the wrapper type, so each primitive is boxed before it reaches the
        // transformer; the long, boolean, byte and char overloads below work the same way.
        for (Integer r : ts)
            arrayBuilder.add(transformer.transform(r));
        return this;
    }

    public ArrayBuilder<T> addAll(long[] ts, Transformer<Long, T> transformer) {
        this.arrayBuilder.ensureCapacity(arrayBuilder.size() + ts.length);
        for (Long r : ts)
            arrayBuilder.add(transformer.transform(r));
        return this;
    }

    public ArrayBuilder<T> addAll(boolean[] ts, Transformer<Boolean, T> transformer) {
        this.arrayBuilder.ensureCapacity(arrayBuilder.size() + ts.length);
        for (Boolean r : ts)
            arrayBuilder.add(transformer.transform(r));
        return this;
    }

    public ArrayBuilder<T> addAll(byte[] ts, Transformer<Byte, T> transformer) {
        this.arrayBuilder.ensureCapacity(arrayBuilder.size() + ts.length);
        for (Byte r : ts)
            arrayBuilder.add(transformer.transform(r));
        return this;
    }

    public ArrayBuilder<T> addAll(char[] ts, Transformer<Character, T> transformer) {
        this.arrayBuilder.ensureCapacity(arrayBuilder.size() + ts.length);
        for (Character r : ts)
            arrayBuilder.add(transformer.transform(r));
        return this;
    }

    public ArrayBuilder<T> shiftRight(int shift) {
        shiftRight(arrayBuilder, shift);
        return this;
    }

    public ArrayBuilder<T> shiftLeft(int shift) {
        shiftLeft(arrayBuilder, shift);
        return this;
    }

    /**
     * Rotates the list in place toward higher indexes, reading from a copy so that overwritten
     * slots keep their old values. The list must not be empty, since the shift is reduced modulo
     * its size. For [a, b, c, d] and shift 1, index 3 takes copy[2] = c and index 0 takes copy[3]
     * = d, giving [d, a, b, c]; a shift of 5 acts as 1.
     */
    public static <T> void shiftRight(List<T> list, int shift) {
        int size = list.size();
        shift %= size;

        ArrayList<T> arrayList = new ArrayList<T>(list);
        for (int i = size - 1; i >= 0; i--) {
            list.set(i, arrayList.get(((i - shift) + size) % size));
        }
    }

    /**
     * Mirror of shiftRight: index i takes the old element at (i + shift) mod size, so [a, b, c, d]
     * with shift 1 becomes [b, c, d, a].
     */
    public static <T> void shiftLeft(List<T> list, int shift) {
        int size = list.size();
        shift %= size;

        ArrayList<T> arrayList = new ArrayList<T>(list);
        for (int i = 0; i < size; i++) {
            list.set(i, arrayList.get((i + shift) % size));
        }
    }

    public T[] build() {
        // Array.newInstance makes an array of the stored class sized to the content, which toArray
        // fills and returns; erasure gives no other way to create a T array.
        return arrayBuilder.toArray((T[]) Array.newInstance(tClass, arrayBuilder.size()));
    }

    public List<T> asList() {
        // Returns a fixed-size list backed by a newly built array, so later changes to the builder
        // do not show in it.
        return Arrays.asList(build());
    }

    /**
     * With removeNulls true, a null entry leaves 0 in its slot and the array keeps its full
     * length, so [1, null, 3] gives [1, 0, 3].
     */
    public int[] buildInts(boolean removeNulls) {
        if (!Integer.class.equals(tClass))
            throw new IllegalArgumentException("ArrayBuilder of type " + tClass + " cant create int arrays.");
        Integer[] arr = (Integer[])build();
        int len = arr.length;
        int[] ints = new int[len];
        for (int i = 0; i < len; i++)
            if (!removeNulls || arr[i] != null)
                ints[i] = arr[i];
        return ints;
    }


    /**
     * Maps one input value to one element; the mapping addAll overloads call it once per input, in
     * input order.
     */
    public interface Transformer<R, T> {
        T transform(R r);
    }
}
