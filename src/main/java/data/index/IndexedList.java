/*
 * Minimal contract for reading items by position and finding an item's position.
 */
package data.index;

public interface IndexedList<T> {
    int size();
    T getItem(int i);
    int indexOf(T item);
}
