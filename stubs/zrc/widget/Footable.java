// Stand-in for ZrcListView's footer contract (zrc.widget, not on Maven Central).
package zrc.widget;

public interface Footable {
}
