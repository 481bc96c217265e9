/*
 * Collects elements through chained add and addAll calls, optionally mapping each source element
 * through a Transformer, and turns the result into a typed array. tClass is kept because a generic
 * array can't be created directly, so build calls Array.newInstance with it and returns a real
 * T[]. The overloads that take arrays or sized collections reserve capacity before adding. The
 * primitive-array overloads box each element before handing it to the transformer.
 */
package oron3.hamilton.algorithms;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;

public class ArrayBuilder<T> {

    private final ArrayList<T> arrayBuilder = new ArrayList<>();
    private final Class<T> tClass;

    public ArrayBuilder(Class<T> tClass) {
        this.tClass = tClass;
    }

    /**
     * Returns the raw ArrayBuilder type, so chaining after add loses the type parameter.
     */
    public ArrayBuilder add(T t){
        arrayBuilder.add(t);
        return this;
    }

    public ArrayBuilder<T> addAll(Iterable<T> a){
        // Adds elements one by one with no capacity hint, because an Iterable has no size.
        for(T t : a) arrayBuilder.add(t);
        return this;
    }

    public ArrayBuilder<T> addAll(Enumeration<T> e){
        while(e.hasMoreElements()) arrayBuilder.add(e.nextElement());
        return this;
    }

    public <R> ArrayBuilder<T> addAll(Transformer<R, T> transformer, R... a){
        arrayBuilder.ensureCapacity(arrayBuilder.size() + a.length);
        for (R curr : a) arrayBuilder.add(transformer.transform(curr));
        return this;
    }

    public <R> ArrayBuilder<T> addAll(Transformer<R, T> transformer, Collection<R> collection){
        arrayBuilder.ensureCapacity(arrayBuilder.size() + collection.size());
        for (R curr : collection) arrayBuilder.add(transformer.transform(curr));
        return this;
    }

    public <R> ArrayBuilder<T> addAll(Transformer<R, T> transformer, Iterable<R> a){
        for(R r : a) arrayBuilder.add(transformer.transform(r));
        return this;
    }

    public <R> ArrayBuilder<T> addAll(Transformer<R, T> transformer, Enumeration<R> e){
        while(e.hasMoreElements()) arrayBuilder.add(transformer.transform(e.nextElement()));
        return this;
    }

    public ArrayBuilder<T> addAll(T... a){
        arrayBuilder.ensureCapacity(arrayBuilder.size() + a.length);
        for (T curr : a) arrayBuilder.add(curr);
        return this;
    }

    public ArrayBuilder<T> addAll(Collection<T> collection){
        arrayBuilder.addAll(collection);
        return this;
    }

    /**
     * Same as the varargs transformer overload, with the array placed before the transformer.
     */
    public <R> ArrayBuilder<T> addAll(R[] a, Transformer<R, T> transformer){
        arrayBuilder.ensureCapacity(arrayBuilder.size() + a.length);
        for (R curr : a) arrayBuilder.add(transformer.transform(curr));
        return this;
    }

    /**
     * Each int is boxed to Integer for the Transformer; the long, boolean, byte and char overloads
     * below follow the same pattern.
     */
    public ArrayBuilder<T> addAll(int[] a, Transformer<Integer, T> transformer){
        arrayBuilder.ensureCapacity(arrayBuilder.size() + a.length);
        for (int curr : a) arrayBuilder.add(transformer.transform(curr));
        return this;
    }

    public ArrayBuilder<T> addAll(long[] a, Transformer<Long, T> transformer){
        arrayBuilder.ensureCapacity(arrayBuilder.size() + a.length);
        for (long curr : a) arrayBuilder.add(transformer.transform(curr));
        return this;
    }

    public ArrayBuilder<T> addAll(boolean[] a, Transformer<Boolean, T> transformer){
        arrayBuilder.ensureCapacity(arrayBuilder.size() + a.length);
        for (boolean curr : a) arrayBuilder.add(transformer.transform(curr));
        return this;
    }

    public ArrayBuilder<T> addAll(byte[] a, Transformer<Byte, T> transformer){
        arrayBuilder.ensureCapacity(arrayBuilder.size() + a.length);
        for (byte curr : a) arrayBuilder.add(transformer.transform(curr));
        return this;
    }

    public ArrayBuilder<T> addAll(char[] a, Transformer<Character, T> transformer){
        arrayBuilder.ensureCapacity(arrayBuilder.size() + a.length);
        for (char curr : a) arrayBuilder.add(transformer.transform(curr));
        return this;
    }

    public T[] build(){
        // The target array already has the exact size, so toArray fills it and returns it.
        return arrayBuilder.toArray((T[]) Array.newInstance(tClass,arrayBuilder.size()));
    }

    /**
     * Only for Integer builders, and anything else throws. With unboxNulls true, a null element
     * leaves 0 at its index, e.g. [3, null, 5] becomes [3, 0, 5]. With unboxNulls false, unboxing
     * a null throws NullPointerException.
     */
    public int[] buildInts(boolean unboxNulls){
        if(!Integer.class.equals(tClass)) throw new IllegalArgumentException("ArrayBuilder of type "+ tClass + " cant create int arrays.");
        // This cast holds because build created the array from tClass, which was just checked to
        // be Integer.
        Integer[] integers = (Integer[]) build();
        int[] ints = new int[integers.length];
        for(int i = 0; i < ints.length; i++){
            Integer integer = integers[i];
            if(unboxNulls && integer == null) continue;
            ints[i] = integer;
        }
        return ints;
    }

    /**
     * Maps one source value of type R to one element of type T.
     */
    public interface Transformer<R,T>{
        T transform(R r);
    }
}
