// Stand-in for SlimAdapter (net.idik:slimadapter, not on Maven Central): binds one item to its view.
package net.idik.lib.slimadapter;

import net.idik.lib.slimadapter.viewinjector.IViewInjector;

public interface SlimInjector<T> {
    void onInject(T data, IViewInjector injector);
}
