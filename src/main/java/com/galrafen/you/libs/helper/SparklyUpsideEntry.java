package com.galrafen.you.libs.helper;

import androidx.recyclerview.widget.LinearSnapHelper;

/**
 * Snaps a horizontal card list so that a card comes to rest centred after a fling.
 */
public class SparklyUpsideEntry extends LinearSnapHelper {
}
