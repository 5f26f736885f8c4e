/*
 * Fills each row with an ItemGroupBean's title and one inflated tag view per entry in its items.
 * Each tag view gets the entry's name, a fixed background and, where given, an icon loaded from
 * its URL. The constructor attaches the adapter to the given RecyclerView.
 */
package adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.ImageLoader2
import com.norrero.moon.register.bean.ItemGroupBean
import com.galrafen.you.libs.widget.FlowLayout
import com.galrafen.you.libs.widget.list.adapter.SparklyEader
import com.galrafen.you.libs.widget.list.holder.BaseViewHolder
import com.sparkly.passionwaves.R

// Shows each group's title and its items as tags in a flow layout
class TagListAdapter<T : ItemGroupBean>(recyclerView: RecyclerView) :
    SparklyEader<T, BaseViewHolder>(recyclerView, R.layout.qpf_likewlm) {
    init {
        recyclerView.adapter = this
    }

    override fun convertData(helper: BaseViewHolder?, bean: T, position: Int, isOn: Boolean) {
        helper?.getTextView(R.id.tv_name)?.text = bean.title
        val topicItems = bean.items
        val flowLayout = helper?.findView<FlowLayout>(R.id.flow_layout)
        // A recycled row still holds the tags of its earlier group; without clearing, the new tags
        // would be appended after them.
        flowLayout?.removeAllViews()
        for (i in topicItems.indices) {
            val topicView: View = LayoutInflater.from(mContext).inflate(R.layout.wgn_drag, null)
            val tvName = topicView.findViewById<TextView>(R.id.tv_name)
            val ivIcon = topicView.findViewById<ImageView>(R.id.iv_select)
            tvName.text = topicItems[i].name
            val llBg = topicView.findViewById<View>(io.rong.imkit.R.id.ll_contain)
            llBg?.setBackgroundResource(R.drawable.byk_summary)
            helper?.findView<FlowLayout>(R.id.flow_layout)?.addView(topicView)
            // With an empty icon string no load is made, so the freshly inflated image view keeps
            // what its layout sets.
            if (topicItems[i].icon.isNotEmpty()) {
                ImageLoader2.loadUrl(ivIcon, topicItems[i].icon)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return super.onCreateViewHolder(parent, viewType)
    }
}
