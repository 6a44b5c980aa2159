/*
 * Adds position-based lookups to an insertion-ordered map by walking its key or value view from
 * the start and counting.
 */
package com.zalvilia.android.dataStructures;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Set;

public class SimpleLinkedHashMap<K, T> extends LinkedHashMap<K, T> {

	public T getElementByIndex(int index) {
		Collection<T> vals = this.values();
		T result = null;
		int i = 0;
		for (T val : vals) {
			if(i == index) {
				result = val;
				break;
			}
			i++;
		}
		
		// A negative index or one past the end finds no match, so the result is null.
		return result;
	}
	
	public K getKeyByIndex(int index) {
		Set<K> vals = this.keySet();
		K result = null;
		int i = 0;
		for (K val : vals) {
			if(i == index) {
				result = val;
				break;
			}
			i++;
		}
		
		return result;
	}
	
	public int getIndexByValue(T value) {
		Collection<T> vals = this.values();
		int i = 0;
		for (T val : vals) {
			if(val.equals(value)) {
				return i;
			}
			i++;
		}
		
		// Reached only when nothing matched, so an absent value gives 0, the same as a match at
		// the first position.
		return 0;
	}
	
	public int getIndexByKey(K value) {
		Collection<K> vals = this.keySet();
		int i = 0;
		for (K val : vals) {
			if(val.equals(value)) {
				return i;
			}
			i++;
		}
		
		return 0;
	}

}
