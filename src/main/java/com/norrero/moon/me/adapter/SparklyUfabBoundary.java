/*
 * Binds SparklyParametersBean items to RecyclerView cells that show a preview image, an upload
 * state overlay and, for videos, a duration label. The preview source is chosen from the URL's
 * form and the overlay from the bean's uploading code. Taps on the cell and on the error icon both
 * go to the inherited item click listener with the cell's position. Every view is set on each bind
 * because holders are reused between beans.
 */
package com.norrero.moon.me.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.galrafen.you.libs.base.SparklyCornersBlack;
import com.galrafen.you.libs.bean.SparklyParametersBean;
import com.galrafen.you.libs.widget.image.SparklyAssetsView;
import com.sparkly.passionwaves.R;

import com.bumptech.glide.load.model.GlideUrl;

import app.util.ImageLoader2;
import app.util.TimeUtils;

public class SparklyUfabBoundary extends SparklyCornersBlack<SparklyUfabBoundary.ViewHolder, SparklyParametersBean> {
    Context context6;

    public SparklyUfabBoundary(Context context) {
        super(context);
        context6 = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
    @Override
    @SuppressLint({"ResourceAsColor", "UseCompatLoadingForDrawables"})
    public void onBindViewHolder(ViewHolder holder, @SuppressLint("RecyclerView") int position) {

        final SparklyParametersBean bean = items.get(position);

        // A null URL skips loading entirely, and the image view is cleared.
        if (bean.getPreview_url() != null) {
            // An empty URL shows the magical_animator drawable; a value starting with "http" is
            // wrapped in a GlideUrl and shows a placeholder while loading; any other string goes
            // to Glide unchanged.
            if (bean.getPreview_url().isEmpty()) {
                ImageLoader2.loadResource(holder.mIvPhoto, R.drawable.magical_animator);     //非法url
            } else if (bean.getPreview_url().startsWith("http")) {
                ((RequestBuilder) Glide.with(context6).load(new GlideUrl(bean.getPreview_url())).placeholder(R.drawable.rules_spec_switch_o5))
                        .into(holder.mIvPhoto);
            } else {
                Glide.with(context6).load(bean.getPreview_url()).into(holder.mIvPhoto);
            }
        } else {
            // Clearing cancels any pending request from a previous bean on this recycled holder,
            // so a late load can't fill the cell after it has been reset.
            Glide.with(context6).clear(holder.mIvPhoto);
            holder.mIvPhoto.setImageDrawable(null);
        }
        // Code 1 shows the overlay with the progress bar, code 2 shows the overlay with the error
        // and re-upload icons, and 3 or any other code hides the overlay; every branch sets all
        // four views, so a reused cell carries nothing over.
        if (bean.getUploading() == 1) {
            holder.mUpView.setVisibility(View.VISIBLE);
            holder.mProgress.setVisibility(View.VISIBLE);
            holder.mIvErr.setVisibility(View.GONE);
            holder.mIvReUp.setVisibility(View.GONE);
        } else if (bean.getUploading() == 2) {
            holder.mUpView.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the progress bar's space in the layout while the
            // error icons show.
            holder.mProgress.setVisibility(View.INVISIBLE);
            holder.mIvErr.setVisibility(View.VISIBLE);
            holder.mIvReUp.setVisibility(View.VISIBLE);
        } else if (bean.getUploading() == 3) {
            holder.mUpView.setVisibility(View.INVISIBLE);
            holder.mProgress.setVisibility(View.INVISIBLE);
            holder.mIvErr.setVisibility(View.GONE);
            holder.mIvReUp.setVisibility(View.GONE);
        } else {
            holder.mUpView.setVisibility(View.INVISIBLE);
            holder.mProgress.setVisibility(View.INVISIBLE);
            holder.mIvErr.setVisibility(View.GONE);
            holder.mIvReUp.setVisibility(View.GONE);
        }
        // The null check comes first, so a missing media type falls to the hidden branch instead
        // of failing on equals.
        if (bean.getMedia_type() != null && bean.getMedia_type().equals("video")) {
            // Integer division drops the remainder before formatting: a duration of 65500 passes
            // 65.
            holder.mTvTime.setText(TimeUtils.formatDuration(Long.valueOf(bean.getDuration() / 1000)));
            holder.mTvTime.setVisibility(View.VISIBLE);
        } else {
            holder.mTvTime.setVisibility(View.GONE);
        }
        holder.mLlphotoselect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemViewClick(view, position);
                }
            }
        });
        // The error icon, visible only under code 2, reports the same position as the cell; the
        // listener can tell the two apart by the view it receives.
        holder.mIvErr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemViewClick(view, position);
                }
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.sparkly_character_bean, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.ll_photoselect)
        RelativeLayout mLlphotoselect;
        @Bind(R.id.iv_photo_image)
        SparklyAssetsView mIvPhoto;
        @Bind(R.id.view_upload)
        View mUpView;
        @Bind(R.id.progress_upload)
        ProgressBar mProgress;
        @Bind(R.id.iv_upload_err)
        ImageView mIvErr;
        @Bind(R.id.iv_upload_reup)
        ImageView mIvReUp;
        @Bind(R.id.tv_time)
        TextView mTvTime;
        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
