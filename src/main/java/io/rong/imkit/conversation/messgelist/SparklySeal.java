/*
 * Binds a horizontal list of media items, each cell showing a preview image and, for videos only,
 * a duration label. The constructor attaches the adapter to the given RecyclerView itself, so
 * callers only construct it and supply data. A click on a video opens the video player with its
 * URLs and duration. Any other item is copied into a one-element list, serialized to JSON and sent
 * to the big-image route together with the target id stored through setmTargetId.
 */
package io.rong.imkit.conversation.messgelist;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.galrafen.you.libs.bean.SparklyParametersBean;
import com.galrafen.you.libs.widget.list.adapter.SparklyEader;
import com.galrafen.you.libs.widget.list.empty.SparklyObserverUnselectedView;
import com.galrafen.you.libs.widget.list.holder.BaseViewHolder;

import io.rong.imkit.R;
import io.rong.imkit.picture.tools.VideoPlayLauncher;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.android.arouter.launcher.ARouter;

import app.util.TimeUtils;
import app.util.ImageLoader2;

public class SparklySeal extends SparklyEader<SparklyParametersBean, BaseViewHolder> {

    /**
     * Target id forwarded to the image viewer. It is read at click time, so it stays null until
     * setmTargetId is called.
     */
    private String navigationStr;

    public SparklySeal(RecyclerView recyclerView) {
        super(recyclerView, R.layout.sparkly_unmatch);
        setEmptyView(new SparklyObserverUnselectedView("", 0));
        // Uses mContext from the superclass, so the super constructor must already have set it.
        // Items run left to right because reverseLayout is false.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, OrientationHelper.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(this);
    }


    public void setmTargetId(String targetId) {
        navigationStr = targetId;
    }

    @Override
    protected void convertData(BaseViewHolder holder, SparklyParametersBean item, int position, boolean mSelected) {
        // Only the exact lowercase string "video" counts as video. A null or any other media type
        // hides the label and, on click, goes to the image viewer.
        if (item.getMedia_type() != null && item.getMedia_type().equals("video")) {
            // Integer division by 1000 drops the remainder before formatting, so a duration of
            // 65999 becomes 65.
            holder.getTextView(R.id.tv_time).setText(TimeUtils.formatDuration(Long.valueOf(item.getDuration() / 1000)));
            holder.getTextView(R.id.tv_time).setVisibility(View.VISIBLE);
        } else {
            holder.getTextView(R.id.tv_time).setVisibility(View.GONE);
        }
        ImageView imageView = holder.getImageView(R.id.iv_msg_pic);
        ImageLoader2.loadUrlFull(imageView, item.getPreview_url(),
                R.drawable.matchlove_http, R.drawable.matchlove_http, false, 0);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    if (item.getMedia_type() != null && item.getMedia_type().equals("video")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("video_path", item.getPrivate_url());
                        // Unlike the label, the player receives the raw, undivided duration.
                        bundle.putLong("time", item.getDuration());
                        bundle.putString("public_url", item.getPublic_url());
                        bundle.putBoolean("needsend", true);
                        VideoPlayLauncher.startPictureVideoPlayActivity(holder.getContext(), bundle);

                    } else {
                        // Only the tapped item is passed, which is why currentPosition is always
                        // 0.
                        List<SparklyParametersBean> list = new ArrayList<>();
                        SparklyParametersBean localPhotoIntro = new SparklyParametersBean();
                        localPhotoIntro.setPreview_url(item.getPreview_url());
                        localPhotoIntro.setPublic_url(item.getPublic_url());
                        localPhotoIntro.setPrivate_url(item.getPrivate_url());
                        localPhotoIntro.setMedia_type(item.getMedia_type());
                        localPhotoIntro.setDuration(item.getDuration());
                        localPhotoIntro.setSigned_id(item.getSigned_id());
                        list.add(localPhotoIntro);
                        ARouter.getInstance().build("/me/bigimage_activity")
                                .withBoolean("comeFromMessage", true)
                                .withInt("currentPosition", 0)
                                .withString("mTargetId", navigationStr)
                                .withString("urls", GsonInstrumentation.toJson(new Gson(), list))
                                .navigation();
                    }
            }
        });
    }
}
