/*
 * Shows a vertical list of ADeletePriceBean items, each with a name and a select mark, and toggles
 * an item's isSelect flag when its row is tapped. Building the adapter sets up the RecyclerView
 * itself: it adds the layout manager, attaches the adapter and adds a spacing decoration.
 * convertData draws each row from isSelect and sets a click listener that hands a SelectToggleTask
 * to ViewClickUtils.handleClick. The task asks the callback for permission, flips the flag,
 * redraws the row and then reports the item. Selection lives in the items, so rows drawn later
 * show the current state.
 */
package adapter

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.AppUtils
import com.norrero.moon.register.bean.ADeletePriceBean
import com.galrafen.you.libs.widget.list.adapter.SparklyEader
import com.galrafen.you.libs.widget.list.holder.BaseViewHolder
import com.sparkly.passionwaves.R
import ui.ViewClickUtils
import decoration.ItemSpacingDecoration

class SelectableListAdapter<T : ADeletePriceBean>(
    recyclerView: RecyclerView,
    private val callback: SelectCallback
) :
    SparklyEader<T, BaseViewHolder>(recyclerView, R.layout.xix_upload) {

    /**
     * canSelect is asked before every toggle, in both directions. If it returns false, the item
     * and row stay unchanged and onSelect is not called. onSelect gets the item after its flag has
     * changed.
     */
    interface SelectCallback {
        fun canSelect(item: ADeletePriceBean): Boolean
        fun onSelect(item: ADeletePriceBean)
    }

    init {
        // Vertical and not reversed, so items appear top to bottom in list order.
        recyclerView.layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        recyclerView.adapter = this
        // Only the first of the five values is nonzero. It is a dimension resource turned into
        // whole pixels by getDimensionPixelOffset.
        recyclerView.addItemDecoration(
            ItemSpacingDecoration(
                mContext.resources.getDimensionPixelOffset(io.rong.imkit.R.dimen.backgroundLocation),
                0,
                0,
                0,
                0
            )
        )
    }

    /**
     * The look is set again from isSelect on each bind, because recycled rows would otherwise keep
     * the colours and icon of the item they showed before.
     */
    override fun convertData(helper: BaseViewHolder?, item: T, position: Int, isOn: Boolean) {
        helper?.getTextView(R.id.tv_name)?.text = item.name
        if (!item.isSelect) {
            // Only the unselected background depends on AppUtils.isVariantDd(). The selected
            // background is the same either way.
            if (AppUtils.isVariantDd()) {
                helper?.getView(io.rong.imkit.R.id.ll_contain)
                    ?.setBackgroundResource(R.drawable.z_editdata)
            } else {
                helper?.getView(io.rong.imkit.R.id.ll_contain)
                    ?.setBackgroundResource(R.drawable.yb_bald)
            }
            helper?.getImageView(R.id.iv_select)
                ?.setImageResource(R.drawable.util_activiy_failed)
            helper?.getTextView(R.id.tv_name)
                ?.setTextColor(ContextCompat.getColor(mContext, R.color.recentylyInitializer))
        } else {
            helper?.getView(io.rong.imkit.R.id.ll_contain)
                ?.setBackgroundResource(R.drawable.ejo_coordinator)
            helper?.getImageView(R.id.iv_select)
                ?.setImageResource(R.drawable.verify_match)
            helper?.getTextView(R.id.tv_name)
                ?.setTextColor(ContextCompat.getColor(mContext, R.color.thumbFilter))
        }
        // Setting the listener on each bind replaces the one left from the row's previous item, so
        // a tap always acts on the item bound now.
        helper?.getView(io.rong.imkit.R.id.ll_contain)?.setOnClickListener {
            ViewClickUtils.handleClick(
                helper?.getView(io.rong.imkit.R.id.ll_contain),
                SelectToggleTask(this, item, helper)
            )
        }
    }

    /**
     * Holds the adapter, item and holder captured at bind time. It redraws the row directly rather
     * than through a rebind, so its drawables and colours must match those in convertData.
     */
    private class SelectToggleTask(
        private val adapter: SelectableListAdapter<*>,
        private val item: ADeletePriceBean,
        private val helper: BaseViewHolder?
    ) : ViewClickUtils.ClickAction() {
        override fun onClick() {
            // A refused toggle returns before anything changes.
            if (!adapter.callback.canSelect(item)) return
            item.isSelect = !item.isSelect
            if (item.isSelect) {
                helper?.getView(io.rong.imkit.R.id.ll_contain)
                    ?.setBackgroundResource(R.drawable.ejo_coordinator)
                helper?.getImageView(R.id.iv_select)
                    ?.setImageResource(R.drawable.verify_match)
                helper?.getTextView(R.id.tv_name)
                    ?.setTextColor(ContextCompat.getColor(adapter.mContext, R.color.thumbFilter))
            } else {
                helper?.getTextView(R.id.tv_name)
                    ?.setTextColor(
                        ContextCompat.getColor(
                            adapter.mContext,
                            R.color.recentylyInitializer
                        )
                    )
                if (AppUtils.isVariantDd()) {
                    helper?.getView(io.rong.imkit.R.id.ll_contain)
                        ?.setBackgroundResource(R.drawable.z_editdata)
                } else {
                    helper?.getView(io.rong.imkit.R.id.ll_contain)
                        ?.setBackgroundResource(R.drawable.yb_bald)
                }
                helper?.getImageView(R.id.iv_select)
                    ?.setImageResource(R.drawable.util_activiy_failed)
            }
            // Called last, so the callback sees the new state. For example, an unselected item
            // that is tapped and allowed becomes isSelect true, shows the selected drawables, and
            // then reaches onSelect.
            adapter.callback.onSelect(item)
        }

    }

}
