/*
 * Maps layout resource ids to generated data binding classes. A static table turns each of five
 * R.layout ids into a local index from 1 to 5. getDataBinder looks that index up, checks the root
 * view's tag against the expected "layout/<name>_0" string and builds the matching binding.
 * getLayoutId does the reverse lookup, from tag to layout id. A layout not in the table gives
 * null, which leaves it to the mapper returned by collectDependencies.
 */
package com.galrafen.you.libs;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

import com.sparkly.passionwaves.R;

import databinding.ARecyclerviewBinding;
import databinding.GdyUnableDescriptionBinding;
import databinding.LazyValue;
import databinding.SparklyRecycleRecycleBinding;
import databinding.TabSelectListener;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Sized for the five entries below. get returns 0 for a key that was never put, which is why
     * the lookups treat 0 as "not in this table".
     */
    private static final SparseIntArray layoutIds = new SparseIntArray(5);

    static {
        // Local indexes start at 1, so they can never be mistaken for the 0 that a missing key
        // gives. Each index must match a case in getDataBinder.
        layoutIds.put(R.layout.a_recyclerview, 1);
        layoutIds.put(R.layout.gdy_unable_description, 2);
        layoutIds.put(R.layout.sparkly_longlashes_fade, 3);
        layoutIds.put(R.layout.sparkly_nearby, 4);
        layoutIds.put(R.layout.sparkly_recycle_recycle, 5);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Adds the mapper for the androidx base adapters module, so layouts from that library can
        // also be resolved through this mapper.
        ArrayList<DataBinderMapper> dataBinderMappers = new ArrayList<DataBinderMapper>(1);
        dataBinderMappers.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return dataBinderMappers;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // For example, R.layout.sparkly_nearby gives 4 and reaches case 4. An id from another
        // module gives 0, skips the switch and ends at return null.
        int localizedLayoutId = layoutIds.get(layoutId);
        if (localizedLayoutId > 0) {
            final Object tag = view.getTag();
            // The tag check comes before the switch, so a known layout whose root has no tag fails
            // here with a RuntimeException before any case runs.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch (localizedLayoutId) {
                case 1: {
                    // Each case accepts only the exact root tag for its layout and builds its own
                    // class. Cases 3 and 4 build LazyValue and TabSelectListener, so keep each
                    // case, its tag string and its put above in step. Any other tag throws
                    // IllegalArgumentException.
                    if ("layout/a_recyclerview_0".equals(tag)) {
                        return new ARecyclerviewBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for a_recyclerview is invalid. Received: " + tag);
                }
                case 2: {
                    if ("layout/gdy_unable_description_0".equals(tag)) {
                        return new GdyUnableDescriptionBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for gdy_unable_description is invalid. Received: " + tag);
                }
                case 3: {
                    if ("layout/sparkly_longlashes_fade_0".equals(tag)) {
                        return new LazyValue(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for sparkly_longlashes_fade is invalid. Received: " + tag);
                }
                case 4: {
                    if ("layout/sparkly_nearby_0".equals(tag)) {
                        return new TabSelectListener(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for sparkly_nearby is invalid. Received: " + tag);
                }
                case 5: {
                    if ("layout/sparkly_recycle_recycle_0".equals(tag)) {
                        return new SparklyRecycleRecycleBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for sparkly_recycle_recycle is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // A null or empty array gives null at once. Otherwise only views[0] is checked for a tag,
        // and no binding is built on this path.
        if (views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIds.get(layoutId);
        if (localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // The reverse of the root tags checked above: "layout/<name>_0" gives the layout id, and
        // any other tag gives 0.
        if ("layout/a_recyclerview_0".equals(tag)) return R.layout.a_recyclerview;
        if ("layout/gdy_unable_description_0".equals(tag)) return R.layout.gdy_unable_description;
        if ("layout/sparkly_longlashes_fade_0".equals(tag)) return R.layout.sparkly_longlashes_fade;
        if ("layout/sparkly_nearby_0".equals(tag)) return R.layout.sparkly_nearby;
        if ("layout/sparkly_recycle_recycle_0".equals(tag)) return R.layout.sparkly_recycle_recycle;
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // These layouts declare no variables, so no BR id is named here.
        return null;
    }
}
