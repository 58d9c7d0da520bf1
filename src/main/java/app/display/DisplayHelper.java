/*
 * Hands out one cached helper per Context for querying the system display service. The helper can
 * return all displays, the displays in a category, or one display by id, and each query fetches
 * the service again from the stored context.
 */
package app.display;

import androidx.annotation.Nullable;
import androidx.annotation.NonNull;
import android.content.Context;
import android.view.Display;


import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public final class DisplayHelper {

    /**
     * Both keys and values are weak, because each helper holds its context strongly and a strong
     * value would keep its own key alive.
     */
    private static final WeakHashMap<Context, WeakReference<DisplayHelper>> instances =
            new WeakHashMap<Context, WeakReference<DisplayHelper>>();
    private final Context context;

    private DisplayHelper(Context context) {
        this.context = context;
    }

    @NonNull
    public static DisplayHelper getInstance(@NonNull Context context) {
        synchronized (instances) {
            WeakReference<DisplayHelper> ref = instances.get(context);
            // A missing entry and a cleared reference both lead to a new helper that replaces the
            // old mapping.
            DisplayHelper instance = ref != null ? ref.get() : null;
            if (instance == null) {
                instance = new DisplayHelper(context);
                instances.put(context, new WeakReference<DisplayHelper>(instance));
            }
            return instance;
        }
    }

    @NonNull
    public Display[] getDisplays() {
        return ((android.hardware.display.DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE)).getDisplays();
    }

    @NonNull
    public Display[] getDisplaysByCategory(@Nullable String category) {
        // Passing CATEGORY_PRESENTATION limits the result to presentation displays.
        return ((android.hardware.display.DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE)).getDisplays(category);
    }

    @Nullable
    public Display getDisplay(int displayId) {
        return ((android.hardware.display.DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE)).getDisplay(displayId);
    }

    public static final String CATEGORY_PRESENTATION =
            "android.hardware.display.category.PRESENTATION";
}
