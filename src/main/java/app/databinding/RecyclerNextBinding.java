/*
 * Holds a RecyclerView and two TextViews as public final fields. RegisterListAltBinding fills them
 * through the protected constructor, which takes the list first, then the next button and then the
 * title.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerNextBinding extends ViewDataBinding {

    public final RecyclerView recyclerList;
    public final TextView tvNext;
    public final TextView tvTitle;

    protected RecyclerNextBinding(Object bindingComponent, View root, int localFieldCount
            , RecyclerView recyclerList
            , TextView tvNext
            , TextView tvTitle
    ) {
        super(bindingComponent, root, localFieldCount);
        this.recyclerList = recyclerList;
        this.tvNext = tvNext;
        this.tvTitle = tvTitle;
    }

}
