// Stand-in for Google Play services (see stubs/ in the README): only what the plugin calls.
package com.google.android.gms.common.data;

import java.util.Iterator;
import java.util.List;

/** The entries of one answer. */
public abstract class DataBuffer<T> implements Iterable<T> {
	private List<T> entries;

	protected DataBuffer(List<T> entries) {
		this.entries = entries;
	}

	@Override
	public Iterator<T> iterator() {
		return entries.iterator();
	}

	/** releases the entries; the buffer is empty after. */
	public void close() {
		entries = List.of();
	}
}
