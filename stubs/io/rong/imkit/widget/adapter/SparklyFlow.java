// Stand-in for RongCloud IMKit's io.rong.imkit.widget.adapter.IViewProviderListener (not served
// here), under the name this project's IMKit copy gives it (SparklyFlow): how an item provider reports clicks on parts of its item back to the list's owner.
package io.rong.imkit.widget.adapter;

public interface SparklyFlow<T> {
    void onViewClick(int clickType, T data);

    boolean onViewLongClick(int clickType, T data);
}
