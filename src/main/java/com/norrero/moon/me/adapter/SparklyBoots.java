/*
 * Lists country entries, each showing a name, a flag string and a dialing code, and reports taps
 * on rows. onCreateViewHolder inflates sparkly_resent, and the ViewHolder fills its view fields
 * through ButterKnife, which uses the generated binder class. onBindViewHolder then sets those
 * fields from items and forwards clicks on mRlBg to itemClickListener along with the row position.
 */
package com.norrero.moon.me.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galrafen.you.libs.base.SparklyCornersBlack;
import com.galrafen.you.libs.bean.SparklyGradualBean;
import com.sparkly.passionwaves.R;

public class SparklyBoots extends SparklyCornersBlack<SparklyBoots.ViewHolder, SparklyGradualBean> {

	Context context2;

	public SparklyBoots(Context context2) {
		super(context2);
		this.context2 = context2;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@SuppressLint({"ResourceAsColor", "UseCompatLoadingForDrawables", "SetTextI18n"})
	@Override
	public void onBindViewHolder(ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
		SparklyGradualBean countryBean = items.get(position);
		holder.mTvCountry.setText(countryBean.getName());
		holder.mTvCountryImage.setText(countryBean.getFlag());
		// A phone value of 44 shows as "+44".
		holder.mTvCountryNum.setText("+" + countryBean.getPhone());
		// Filling and also stroking the glyphs with a 0.7 stroke width draws the name slightly
		// heavier than plain text.
		holder.mTvCountry.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
		holder.mTvCountry.getPaint().setStrokeWidth((float) 0.7);
		// The separator is hidden only on the first row, so lines appear between rows but not
		// above the list.
		if (position == 0) {
			holder.mViewLine.setVisibility(View.GONE);
		} else {
			holder.mViewLine.setVisibility(View.VISIBLE);
		}
		holder.mRlBg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is optional, and it receives the position captured when the row was
				// bound.
				if (itemClickListener != null) {
					itemClickListener.onItemViewClick(v, position);
				}
			}
		});
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflates with the base class's context and with attachToRoot false, since RecyclerView
		// adds the row itself.
		View view = LayoutInflater.from(context).inflate(R.layout.sparkly_resent, parent, false);
		ViewHolder viewHolder = new ViewHolder(view);
		return viewHolder;
	}


	@Override
	public long getItemId(int position) {
		return position;
	}


	class ViewHolder extends RecyclerView.ViewHolder {
		@Bind(R.id.tv_country)
		TextView mTvCountry;
		@Bind(R.id.tv_country_image)
		TextView mTvCountryImage;
		@Bind(R.id.tv_countrynum)
		TextView mTvCountryNum;
		@Bind(io.rong.imkit.R.id.rl_bg)
		RelativeLayout mRlBg;
		@Bind(R.id.view)
		View mViewLine;
		public ViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}

	}
}
