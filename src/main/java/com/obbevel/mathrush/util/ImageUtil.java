/*
 * Loads single images and sprite sheets from the app's assets into AndEngine textures, each atlas
 * sized to its image. getResolution reads only an image's header to get its width and height. The
 * two texture helpers call it with the factory's asset base path prepended, create a bitmap atlas
 * of exactly that size, place the region at the atlas origin, and load the atlas through the
 * engine's texture manager before returning the region.
 */
package com.obbevel.mathrush.util;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import org.andengine.engine.Engine;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;

public class ImageUtil {

	// /////////////////////////////////////////////////////////////////////////////////////////////
	// Const
	// /////////////////////////////////////////////////////////////////////////////////////////////
	private static final String TAG = ImageUtil.class.getCanonicalName();

	// /////////////////////////////////////////////////////////////////////////////////////////////
	// Utility methods
	// /////////////////////////////////////////////////////////////////////////////////////////////
	public static Point getResolution(Activity context, String imagePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds set, decoding fills outWidth and outHeight without allocating
		// the bitmap's pixels.
		options.inJustDecodeBounds = true;
		try {
			InputStream stream = context.getAssets().open(imagePath);
			BitmapFactory.decodeStream(stream, new Rect(), options);
			stream.close();
		} catch (IOException e) {
			// On an IOException the trace is printed and the Point is built from whatever the
			// options hold.
			e.printStackTrace();
		}
		int imageHeight = options.outHeight;
		int imageWidth = options.outWidth;
		// Point x is the width and y is the height.
		return new Point(imageWidth, imageHeight);
	}

	// /////////////////////////////////////////////////////////////////////////////////////////////
	// Static texture loading
	// /////////////////////////////////////////////////////////////////////////////////////////////
	public static ITextureRegion getTextureRegion(Activity context,
			Engine engine, String imagePath) {
		// Image size
		Point imageSize = getResolution(
				context,
				BitmapTextureAtlasTextureRegionFactory.getAssetBasePath()
						+ imagePath);
		// Create bitmap texture atlas
		BitmapTextureAtlas textureAtlas = new BitmapTextureAtlas(
				engine.getTextureManager(), imageSize.x, imageSize.y,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// createFromAsset adds the asset base path itself, which is why getResolution was given
		// the prefixed path. The region starts at 0,0 and covers the whole atlas.
		ITextureRegion textureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(textureAtlas, context, imagePath, 0, 0);
		// Loading hands the atlas to the engine's texture manager; a region from an atlas that was
		// never loaded has nothing to draw.
		textureAtlas.load();
		Log.v(TAG, "Region dimens: " + textureRegion.getWidth() + " "
				+ textureRegion.getHeight());
		return textureRegion;
	}

	public static ITiledTextureRegion getTiledTextureRegion(Activity context,
			Engine engine, String imagePath, int numPicWidth, int numPicHeight) {
		// Image size
		Point imageSize = getResolution(
				context,
				BitmapTextureAtlasTextureRegionFactory.getAssetBasePath()
						+ imagePath);
		// Create bitmap texture atlas
		BitmapTextureAtlas textureAtlas = new BitmapTextureAtlas(
				engine.getTextureManager(), imageSize.x, imageSize.y,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// Splits the image into numPicWidth columns and numPicHeight rows of equal tiles. For
		// example, a 256x64 image with 4 and 1 gives four 64x64 tiles.
		ITiledTextureRegion tiledTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(textureAtlas, context, imagePath, 0, 0,
						numPicWidth, numPicHeight);
		// Each call builds its own atlas, so each image occupies one texture.
		textureAtlas.load();
		return tiledTextureRegion;
	}

	@SuppressWarnings("unused")
	private static int pow2roundup(int x) {
		if (x < 0)
			return 0;
		--x;
		x |= x >> 1;
		x |= x >> 2;
		x |= x >> 4;
		x |= x >> 8;
		x |= x >> 16;
		return x + 1;
	}
}
