/*
 * Lets callers get a Bitmap from an implementing object.
 */
package com.cyverio.casabrasil;

import android.graphics.Bitmap;

public interface IBitmapDrawable {
	public Bitmap getBitmap();
}
