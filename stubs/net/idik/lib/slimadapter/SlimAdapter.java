// Stand-in for SlimAdapter (net.idik:slimadapter, not on Maven Central): a RecyclerView adapter that
// picks each item's layout and injector by the item's class, as registered.
package net.idik.lib.slimadapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import net.idik.lib.slimadapter.viewinjector.DefaultViewInjector;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SlimAdapter extends RecyclerView.Adapter<SlimAdapter.SlimViewHolder> {
    private final List<Class<?>> dataTypes = new ArrayList<>();
    private final List<Integer> layoutRes = new ArrayList<>();
    private final List<SlimInjector> injectors = new ArrayList<>();
    private List<?> data;

    public static SlimAdapter create() {
        return new SlimAdapter();
    }

    public <T> SlimAdapter register(int layoutRes, SlimInjector<T> slimInjector) {
        Type type = Object.class;
        for (Type genericInterface : slimInjector.getClass().getGenericInterfaces()) {
            if (genericInterface instanceof ParameterizedType) {
                type = ((ParameterizedType) genericInterface).getActualTypeArguments()[0];
            }
        }
        Class<?> dataType = type instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) type).getRawType() : (Class<?>) type;
        dataTypes.add(dataType);
        this.layoutRes.add(layoutRes);
        injectors.add(slimInjector);
        return this;
    }

    public SlimAdapter attachTo(RecyclerView... recyclerViews) {
        for (RecyclerView recyclerView : recyclerViews) {
            recyclerView.setAdapter(this);
        }
        return this;
    }

    public SlimAdapter updateData(List<?> data) {
        this.data = data;
        notifyDataSetChanged();
        return this;
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = data.get(position);
        for (int i = 0; i < dataTypes.size(); i++) {
            if (dataTypes.get(i).isInstance(item)) {
                return i;
            }
        }
        throw new IllegalStateException("Do not find a matched injector for the data type " + item.getClass());
    }

    @Override
    public SlimViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SlimViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutRes.get(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(SlimViewHolder holder, int position) {
        injectors.get(getItemViewType(position)).onInject(data.get(position), holder.injector);
    }

    static class SlimViewHolder extends RecyclerView.ViewHolder {
        final DefaultViewInjector injector;

        SlimViewHolder(android.view.View itemView) {
            super(itemView);
            injector = new DefaultViewInjector(itemView);
        }
    }
}
