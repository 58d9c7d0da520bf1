/*
 * Exposes a caller-supplied List to a wheel through the IndexedList interface, with size, lookup
 * and search delegating to that list, which is kept by reference so later changes show through.
 */
package wheel.adapter;

import data.index.IndexedList;

import java.util.List;

/**
 * The simple List wheel adapter
 *
 */
public class ListWheelAdapter<T> implements IndexedList {
	
	private List<T> items;

	/**
	 * Constructor
	 * @param items The items
	 */
	public ListWheelAdapter(List<T> items) {
		this.items = items;
	}

	@Override
	public int size() {
		return items.size();
	}

	@Override
	public Object getItem(int index) {
		// An out-of-range index returns an empty string instead of throwing; for example, index 3
		// on a three-item list gives "".
		if (index >= 0 && index < items.size()) {
			return items.get(index);
		}
		return "";
	}

	@Override
	public int indexOf(Object object) {
		return items.indexOf(object);
	}
}
