/*
 * Adds nothing to BitmapSticker; having its own type lets code use instanceof to handle these
 * stickers separately.
 */
package com.prileNex.CamerahD.app.threedmirrors.mirror;

import android.content.res.Resources;
import android.graphics.Bitmap;

/**
 * A sticker kind that the mirror screen tells apart from a BitmapSticker; it behaves the same.
 */
public class StickerObject extends BitmapSticker {

	public StickerObject(Bitmap bitmap, Resources res) {
		super(bitmap, res);
	}
}
