// Stand-in for SlimAdapter's DefaultViewInjector (net.idik:slimadapter, not on Maven Central): sets
// text, visibility and clicks on the views of one item, finding each view once.
package net.idik.lib.slimadapter.viewinjector;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

public class DefaultViewInjector implements IViewInjector {
    private final View itemView;
    private final SparseArray<View> viewMap = new SparseArray<>();

    public DefaultViewInjector(View itemView) {
        this.itemView = itemView;
    }

    @Override
    public <T extends View> T findViewById(int id) {
        View view = viewMap.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            viewMap.put(id, view);
        }
        return (T) view;
    }

    @Override
    public DefaultViewInjector text(int id, CharSequence text) {
        TextView view = findViewById(id);
        view.setText(text);
        return this;
    }

    @Override
    public DefaultViewInjector visible(int id) {
        findViewById(id).setVisibility(View.VISIBLE);
        return this;
    }

    @Override
    public DefaultViewInjector gone(int id) {
        findViewById(id).setVisibility(View.GONE);
        return this;
    }

    @Override
    public DefaultViewInjector clicked(int id, View.OnClickListener listener) {
        findViewById(id).setOnClickListener(listener);
        return this;
    }
}
