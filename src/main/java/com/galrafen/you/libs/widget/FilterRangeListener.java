/*
 * Reacts to moves of the distance range seek bar in the filter dialog. It may ask the server
 * whether a location check is needed, then rewrites the distance label and left-thumb indicator,
 * refreshes the filter button and passes the right value to the grid as a step.
 * LocationCheckCallback reads activity, grid and dialogs[0] from this object.
 */
package com.galrafen.you.libs.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrafen.you.libs.http.ApiClient;
import com.galrafen.you.libs.widget.rangeseekbar.OnRangeChangedListener;
import com.galrafen.you.libs.widget.rangeseekbar.SparklyUpdateBilling;

import java.text.MessageFormat;

class FilterRangeListener implements OnRangeChangedListener {

    final Boolean[] flags;
    final Activity activity;
    final SparklyActiviy.SparklyGrid grid;
    final AlertDialog[] dialogs;
    final TextView rangeLabel;
    final AlertDialog dialog;
    final SparklyUpdateBilling leftBilling;
    final SparklyUpdateBilling rightBilling;
    final ImageView leftIcon;
    final ImageView rightIcon;
    final SparklyDimensView dimensView;
    final View anchorView;

    FilterRangeListener(Boolean[] flags, Activity activity, SparklyActiviy.SparklyGrid grid, AlertDialog[] dialogs, TextView rangeLabel, AlertDialog dialog,
                        SparklyUpdateBilling leftBilling, SparklyUpdateBilling rightBilling,
                        ImageView leftIcon, ImageView rightIcon, SparklyDimensView dimensView, View anchorView) {
        this.flags = flags;
        this.activity = activity;
        this.grid = grid;
        this.dialogs = dialogs;
        this.rangeLabel = rangeLabel;
        this.dialog = dialog;
        this.leftBilling = leftBilling;
        this.rightBilling = rightBilling;
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.dimensView = dimensView;
        this.anchorView = anchorView;
    }

    @Override
    public void onRangeChanged(SparklyUpdateBilling billing, float leftValue, float rightValue, boolean verify) {
        // While flags[0] is false and the change is not marked verify, every range change sends a
        // new verify_location_check request.
        if (!flags[0] && !verify) {
            ApiClient.singleGet("v1/verify_location_check", new LocationCheckCallback(this));
        }
        // The cast binds to leftValue before the multiplication, so 3.7 becomes 3 and shows "Up to
        // 30" and "30km". A value of 10 shows "Up to 100+" and "100km+", and any value below 1
        // sets the label to "Up to 2".
        if (leftValue < 1) {
            rangeLabel.setText("Up to 2");
        } else if (leftValue == 10) {
            rangeLabel.setText(MessageFormat.format("Up to {0}+", (int) leftValue * 10));
        } else {
            rangeLabel.setText(MessageFormat.format("Up to {0}", (int) leftValue * 10));
        }
        billing.getLeftSeekBar().setIndicatorText(leftValue == 10 ? (int) leftValue * 10 + "km+" : (int) leftValue * 10 + "km");
        SparklyActiviy.refreshFilterButton(dialog, leftBilling, rightBilling, leftIcon, activity, grid, rightIcon, dimensView, anchorView);
        // The right value is truncated as well, so 4.9 reaches the grid as step 4.
        grid.onStepChanged((int) rightValue);
    }

    @Override
    public void onStartTrackingTouch(SparklyUpdateBilling billing, boolean verify) {

    }

    @Override
    public void onStopTrackingTouch(SparklyUpdateBilling billing, boolean verify) {

    }
}
