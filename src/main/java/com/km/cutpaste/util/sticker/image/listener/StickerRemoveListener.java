/*
 * Implemented by StickerView; receives the token given with a delete request.
 */
package com.km.cutpaste.util.sticker.image.listener;

/**
 * Removes the sticker that a delete request names by its token.
 */
public interface StickerRemoveListener {

	void removeImage(Object token);
}
