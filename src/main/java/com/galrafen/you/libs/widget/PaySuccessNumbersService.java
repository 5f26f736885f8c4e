/*
 * Removes the premium lock once a purchase is confirmed. PaidCallback calls onPaySuccess, which
 * unlocks the grid, hides the overlay and badge, and turns scrolling back on in the dimens view.
 */
package com.galrafen.you.libs.widget;

import android.view.View;
import android.widget.ImageView;

class PaySuccessNumbersService extends SparklyActiviy.SparklyNumbersService {

    final SparklyActiviy.SparklyGrid grid;
    final View overlay;
    final ImageView badge;
    final SparklyDimensView dimensView;

    PaySuccessNumbersService(SparklyActiviy.SparklyGrid grid, View overlay, ImageView badge, SparklyDimensView dimensView) {
        this.grid = grid;
        this.overlay = overlay;
        this.badge = badge;
        this.dimensView = dimensView;
    }

    @Override
    public void onPaySuccess() {
        grid.onPremiumUnlocked();
        overlay.setVisibility(View.GONE);
        badge.setVisibility(View.GONE);
        dimensView.setScrollingEnabled(true);
    }
}
