/*
 * Presents the inclusive integer range from start to end as an indexed list without storing any
 * elements, converting between index and value by adding or subtracting start.
 */
package wheel.adapter;

import data.index.IndexedList;

/**
 * Numeric Wheel adapter.
 */
public class RangeWheelAdapter implements IndexedList {
	
	private int start;//起始数字
	private int end;//结束数字
	
	/**
	 * Constructor
	 */
	public RangeWheelAdapter(int start, int end) {
		this.start = start;
		this.end = end;
	}
	
	@Override
	public int size() {
		// The count is inclusive, so start 5 and end 9 give 5 items.
		return end - start + 1;
	}

	@Override
	public Object getItem(int index) {
		if(index >= 0 && index < size()) {
				return start + index;
		}
		// An out-of-range index yields 0 instead of throwing.
		return 0;
	}

	@Override
	public int indexOf(Object o) {
		try {
			// The cast unboxes an Integer, so 7 with start 5 gives index 2, while null or any
			// other type throws and is caught, returning -1.
			int index = (int) o - start;
			return index >= 0 && index < size() ? index : -1;
		} catch (Exception e) {
			return -1;
		}
	}

}
