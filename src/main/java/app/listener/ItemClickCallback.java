/*
 * Callback with the same arguments as AdapterView's item click listener.
 */
package app.listener;

import android.view.View;
import android.widget.AdapterView;

public interface ItemClickCallback {
    void onItemClick(AdapterView<?> adapterView, View view, int position, long id);
}
