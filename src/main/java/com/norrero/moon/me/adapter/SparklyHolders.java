/*
 * Shows a list of tags, each with an icon loaded from a URL and a name. onCreateViewHolder
 * inflates sparkly_static, and the ViewHolder fills mTvName and mIvTag through ButterKnife's
 * generated binder. onBindViewHolder then loads the icon with ImageLoader2 and sets the name from
 * the LTPopupBean at that position.
 */
package com.norrero.moon.me.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norrero.moon.me.bean.SparklyRotationHead;
import com.galrafen.you.libs.base.SparklyCornersBlack;
import com.galrafen.you.libs.bean.LTPopupBean;
import com.galrafen.you.libs.widget.image.SparklyAssetsView;
import com.sparkly.passionwaves.R;

import app.util.ImageLoader2;

public class SparklyHolders extends SparklyCornersBlack<SparklyHolders.ViewHolder, LTPopupBean> {

	Context context3;
	SparklyRotationHead rotationHead;

	public SparklyHolders(Context context3) {
		super(context3);
		this.context3 = context3;
		this.rotationHead = rotationHead;
	}

	@Override
	public int getItemCount() {
		// Counts the items list held by the base class, which onBindViewHolder indexes by
		// position.
		return items.size();
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onBindViewHolder(ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
		LTPopupBean tags = items.get(position);
		// The URL from getIcon goes to ImageLoader2 together with the SparklyAssetsView it is
		// loaded into.
		ImageLoader2.loadUrl(holder.mIvTag, tags.getIcon());
		holder.mTvName.setText(tags.getName());
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflates with the base class's context and with attachToRoot false, since RecyclerView
		// attaches the row itself.
		View view = LayoutInflater.from(context).inflate(R.layout.sparkly_static, parent, false);
		ViewHolder viewHolder = new ViewHolder(view);
		return viewHolder;
	}


	@Override
	public long getItemId(int position) {
		return position;
	}


	class ViewHolder extends RecyclerView.ViewHolder {
		@Bind(R.id.tv_tags)
		TextView mTvName;
		@Bind(R.id.iv_tag)
		SparklyAssetsView mIvTag;
		public ViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}

	}
}
