// Stand-in for RongCloud IMKit's io.rong.imkit.widget.adapter.IViewProviderListener (not served
// here): how an item provider reports clicks on parts of its item back to the list's owner.
package io.rong.imkit.widget.adapter;

public interface IViewProviderListener<T> {
    void onViewClick(int clickType, T data);

    boolean onViewLongClick(int clickType, T data);
}
