package com.norrero.moon.register.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrafen.you.libs.base.SparklyCornersBlack;
import com.norrero.moon.register.SparklyHelperNoneBean;
import com.sparkly.passionwaves.R;

import app.util.ImageLoader2;

/**
 * The profile-photo grid: an empty slot shows its prompt and an add mark, a filled one its image
 * with a delete button, a spinner while it uploads and a retry button when the upload failed.
 * Taps on the slot, the delete and the retry button reach the item listener with their view.
 */
public class SparklyDownload extends SparklyCornersBlack<SparklyDownload.ViewHolder, SparklyHelperNoneBean> {

    public SparklyDownload(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.register_photo_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SparklyHelperNoneBean item = items.get(position);
        boolean filled = item.getUrl() != null;
        holder.name.setText(item.getName());
        holder.name.setVisibility(filled ? View.GONE : View.VISIBLE);
        holder.add.setVisibility(filled ? View.GONE : View.VISIBLE);
        holder.close.setVisibility(filled && item.getUploading() != 1 ? View.VISIBLE : View.GONE);
        holder.uploading.setVisibility(item.getUploading() == 1 ? View.VISIBLE : View.GONE);
        holder.uploadError.setVisibility(item.getUploading() == 2 ? View.VISIBLE : View.GONE);
        holder.violation.setVisibility(filled && item.isViolation() ? View.VISIBLE : View.GONE);
        if (filled) {
            // a picked photo is a local file until its upload answers; loadUrl reads web addresses only
            ImageLoader2.loadRounded(holder.image, item.getUrl(), 12);
        } else {
            holder.image.setImageDrawable(null);
        }
        View.OnClickListener click = view -> {
            // The position is the one bound, so a slot moved by a drag reports the slot it came
            // from; the fragment translates it through its drag order.
            if (itemClickListener != null) {
                itemClickListener.onItemViewClick(view, position);
            }
        };
        holder.itemView.setOnClickListener(click);
        holder.close.setOnClickListener(click);
        holder.uploadError.setOnClickListener(click);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final ImageView add;
        final ImageView close;
        final ImageView uploadError;
        final View uploading;
        final TextView name;
        final TextView violation;

        ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.iv_photo);
            add = view.findViewById(R.id.iv_photo_add);
            close = view.findViewById(R.id.iv_photoselect_close);
            uploadError = view.findViewById(R.id.iv_upload_err);
            uploading = view.findViewById(R.id.pb_uploading);
            name = view.findViewById(R.id.tv_photo_name);
            violation = view.findViewById(R.id.tv_violation);
        }
    }
}
