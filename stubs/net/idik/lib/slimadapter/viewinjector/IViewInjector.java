// Stand-in for SlimAdapter's view injector (net.idik:slimadapter, not on Maven Central).
package net.idik.lib.slimadapter.viewinjector;

import android.view.View;

public interface IViewInjector {
    <T extends View> T findViewById(int id);

    IViewInjector text(int id, CharSequence text);

    IViewInjector visible(int id);

    IViewInjector gone(int id);

    IViewInjector clicked(int id, View.OnClickListener listener);
}
