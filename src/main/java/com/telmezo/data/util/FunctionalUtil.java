/*
 * Runs each element of a collection through a caller-supplied mapper and collects the results in
 * iteration order into a new list or int array, dropping any null mapped values.
 */
package com.telmezo.data.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FunctionalUtil {
	
	// ---------------------------------------------------------------------------
	//
	// Public interface
	//
	// ---------------------------------------------------------------------------
	
	public interface ObjectMapper<I, O> {
		public O getValue(I obj);
	}
	
	public interface IntMapper<T> {
		public Integer getValue(T obj);
	}
	
	// ---------------------------------------------------------------------------
	//
	// Public methods
	//
	// ---------------------------------------------------------------------------
	
	/**
	 Extract Integer field from an iterable of objects.
	 */
	public static <T> int[] mapToArray(Collection<T> objs, IntMapper<T> vh) {
		// Delegates to mapToList, which has already dropped nulls, so unboxing into the int array
		// cannot fail; for example, mapped values 3, null, 7 give {3, 7}.
		List<Integer> intList = mapToList(objs, vh);
		int[] intArray = new int[intList.size()];
		
		for(int i=0; i < intList.size(); i++)
			intArray[i] = intList.get(i);
			
		return intArray;
	}
	
	public static <T> List<Integer> mapToList(Collection<T> objs, IntMapper<T> vh) {
		// The input size is an upper bound on the result, and trimToSize later frees the slots
		// left by dropped nulls.
		ArrayList<Integer> ret = new ArrayList<Integer>(objs.size());
		
		for(T obj:objs) {
			Integer val = vh.getValue(obj);
			
			if(val != null)
				ret.add(val);
		}
		
		ret.trimToSize();
		return  ret;
	}
	
	/**
	 Extract objects using a function like, e.g. a substring from a list of String.
	 */
	public static <I, O> List<O> map(Collection<I> objs, ObjectMapper<I, O> vh) {
		// Filters the same way as mapToList: an element that maps to null is left out, so the
		// result may be shorter than the input.
		ArrayList<O> ret = new ArrayList<O>(objs.size());
		
		for(I obj:objs) {
			O val = vh.getValue(obj);
			
			if(val != null)
				ret.add(val);
		}
		
		ret.trimToSize();
		return  ret;
	}
}
