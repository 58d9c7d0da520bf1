// Stand-in for ZrcListView's header contract (zrc.widget, not on Maven Central).
package zrc.widget;

public interface Headable {
}
