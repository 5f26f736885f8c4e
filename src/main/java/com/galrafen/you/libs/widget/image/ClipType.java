/*
 * An empty, source-only marker annotation; Builder tags its clip type field with it.
 */
package com.galrafen.you.libs.widget.image;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@interface ClipType {
}
