/*
 * Binds each item by handing it to a per-item delegate object. Delegates are grouped by view type
 * in attentionCache, keyed within a group by getAttentionKey, and built on first use by reflection
 * from the class registered for that view type in attentionClasses. onRemove drops the removed
 * item's delegate so a later bind builds a fresh one, and setScrolling forwards scroll-state
 * changes to every cached delegate.
 */
package com.galrafen.you.libs.widget.list.adapter;

import android.util.SparseArray;

import com.galrafen.you.libs.widget.list.holder.BaseViewHolder;
import com.galrafen.you.libs.widget.list.holder.ItemDelegate;

import java.lang.reflect.Constructor;
import java.util.List;
import java.util.Map;

public abstract class DelegatingViewTypeAdapter<T, K extends BaseViewHolder> extends MultiViewTypeAdapter<T, K> {

    /**
     * The outer key is the holder's view type and the inner key is the attention key, so items
     * that share both share one delegate instance.
     */
    private Map<Integer, Map<String, ItemDelegate>> attentionCache;
    private SparseArray<Class<? extends ItemDelegate>> attentionClasses;

    @Override
    protected void convertData(K helper, T item, int i, boolean isLastRow) {
        if (attentionCache == null) {
            return;
        }

        if (attentionClasses == null) {
            return;
        }

        final String cacheKey = getAttentionKey(item);

        final int itemViewType = helper.getItemViewType();

        // An inner map must exist for every view type that reaches here, because the result of the
        // outer get is dereferenced directly.
        final ItemDelegate cache = attentionCache.get(itemViewType).get(cacheKey);
        ItemDelegate handler = cache;
        if (cache == null) {
            //初始化cache
            try {
                Constructor[] constructor = attentionClasses.get(itemViewType).getDeclaredConstructors();
                Constructor declaredConstructor = constructor[0];
                declaredConstructor.setAccessible(true);
                // The adapter is passed as the only constructor argument, so the delegate class's
                // first declared constructor must accept it. Any failure is printed and leaves
                // handler null, which skips bind.
                ItemDelegate newInstance = (ItemDelegate) declaredConstructor.newInstance(this);
                attentionCache.get(itemViewType).put(cacheKey, newInstance);
                handler = newInstance;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (handler != null) {
            handler.bind(helper, item, i, isLastRow);
        }
    }

    @Override
    protected void onRemove(T entity) {
        super.onRemove(entity);
        if (attentionCache == null) {
            return;
        }

        final int viewType = getDataItemViewType(mData.indexOf(entity));
        attentionCache.get(viewType).remove(getAttentionKey(entity));
    }

    @Override
    protected void setScrolling(boolean scrolling) {
        // delegates are told unless scrolling simply continues
        final boolean notify = !(this.isScrolling && scrolling);

        // isScrolling is read before super updates it, so notify compares the previous state with
        // the new one: true followed by true stays quiet, and every other pair notifies.
        super.setScrolling(scrolling);

        if (notify) {
            if (attentionCache != null && attentionCache.size() > 0) {
                for (Map<String, ItemDelegate> attention : attentionCache.values()) {
                    if (attention != null) {
                        if (attention.size() > 0) {
                            for (ItemDelegate h : attention.values()) {
                                h.onScrollingChanged(scrolling);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void setData(List<T> data) {
        super.setData(data);
    }

    protected abstract String getAttentionKey(T item);

}
