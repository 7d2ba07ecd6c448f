/*
 * Decodes image files and drawables into display-sized bitmaps and fades image views in.
 * loadBitmap sends a laid-out view through loadScaledBitmap, which reads the image bounds and
 * samples down to the view size, and sends anything else through decodeFromPath. Both file paths
 * build BitmapFactory.Options, decode, turn a null result into an IOException, and swallow every
 * failure, so callers get a bitmap or null.
 */
package cn.zenrevik.tingshudxb.ui.tool;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;

import cn.zenrevik.tingshuls.util.LogUtil;

public class BitmapLoader {
 /**
  * Rounds the raw scale up to a power of two when it is at most 8, and up to a multiple of 8 above
  * that. For example, a 1024x768 image with a 16384-pixel budget gives ceil(sqrt(786432/16384)) =
  * 7, which rounds to 8, while a raw scale of 13 becomes (13+7)/8*8 = 16.
  */
 public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
  int initialSize = calcTargetScale(options, minSideLength, maxNumOfPixels);
  int roundedSize;
  if (initialSize <= 8) {
  roundedSize = 1;
  while (roundedSize < initialSize) {
    roundedSize <<= 1;
  }
  } else {
  roundedSize = (initialSize + 7) / 8 * 8;
  }

  return roundedSize;
 }

 /**
  * A value of -1 disables either limit. lowerBound is the smallest scale that keeps the pixel
  * count within the budget, and upperBound is the largest scale that keeps both sides at least
  * minSideLength, with 128 as the default. When the two conflict, the pixel budget wins.
  */
 private static int calcTargetScale(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
  double w = options.outWidth;
  double h = options.outHeight;
  int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt((w * h) / maxNumOfPixels));
  int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));

  if (upperBound < lowerBound) {
  return lowerBound;
  }

  if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
  return 1;
  } else if (minSideLength == -1) {
  return lowerBound;
  }
  return upperBound;
 }

 /**
  * Draws the drawable at its intrinsic size onto a temporary bitmap, then returns a scaled copy. A
  * drawable with no intrinsic size reports -1, which makes createBitmap throw and leads to a null
  * result.
  */
 public static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
  if (drawable == null) {
  return null;
  }
  Bitmap bitmap = null;
  try {
  int w = drawable.getIntrinsicWidth();
  int h = drawable.getIntrinsicHeight();
  Config format = drawable.getOpacity() != PixelFormat.OPAQUE ? Config.ARGB_8888
  : Config.RGB_565;
  bitmap = Bitmap.createBitmap(w, h, format);
  Canvas canvas = new Canvas(bitmap);
  drawable.setBounds(0, 0, w, h);
  drawable.draw(canvas);
  return Bitmap.createScaledBitmap(bitmap, width, height, true);
  } catch (Throwable e) {
  e.printStackTrace();
  LogUtil.logInfo("ImageManager", "zoom bitmap failed");
  } finally {
  // Runs after the scaled copy is built, so the intermediate bitmap is freed on both success and
  // failure.
  try {
    if ((bitmap != null) && (!bitmap.isRecycled())) {
    bitmap.recycle();
    }
  } catch (Exception e) {
    e.printStackTrace();
  }
  }
  return null;
 }


 /**
  * getWidth and getHeight stay 0 until layout, so a null or unmeasured view falls back to decoding
  * without a target size.
  */
 public static Bitmap loadBitmap(ImageView imageView, String path) {
  if (TextUtils.isEmpty(path)) {
  return null;
  }
  int reqWidth = 0;
  int reqHeight = 0;
  if (imageView != null) {
  reqWidth = imageView.getWidth();
  reqHeight = imageView.getHeight();
  }
  Bitmap bitmap = null;
  if ((reqWidth <= 0) || (reqHeight <= 0)) {
  bitmap = decodeFromPath(path, false);
  } else {
  bitmap = loadScaledBitmap(path, reqWidth, reqHeight);
  }

  return bitmap;
 }

 /**
  * Divides the image's shorter side by the matching requested side, rounds the result, and keeps 1
  * when the image already fits. For example, a 2000x1000 image for a 500x500 view gives
  * round(1000/500) = 2.
  */
 private static int calcSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
  int imageHeight = options.outHeight;
  int imageWidth = options.outWidth;
  int inSampleSize = 1;

  if ((imageHeight > reqHeight) || (imageWidth > reqWidth)) {
  if (imageWidth > imageHeight)
    inSampleSize = Math.round((float) imageHeight / reqHeight);
  else {
    inSampleSize = Math.round((float) imageWidth / reqWidth);
  }
  }
  return inSampleSize;
 }

 private static BitmapFactory.Options buildDecodeOptions(String pathName, int reqWidth, int reqHeight) {
  BitmapFactory.Options options = new BitmapFactory.Options();
  // The first pass fills only outWidth and outHeight, without allocating pixels, because
  // calcSampleSize needs them before the real decode.
  options.inJustDecodeBounds = true;

  BitmapFactory.decodeFile(pathName, options);

  options.inDither = false;
  options.inPreferredConfig = Bitmap.Config.RGB_565;
  options.inSampleSize = calcSampleSize(options, reqWidth, reqHeight);

  options.inJustDecodeBounds = false;
  return options;
 }

 private static BitmapFactory.Options buildDecodeOptionsWithBounds(String pathName, boolean limitSampleSize) {
  BitmapFactory.Options options = new BitmapFactory.Options();
  if (limitSampleSize) {
  options.inJustDecodeBounds = true;
  BitmapFactory.decodeFile(pathName, options);
  options.inSampleSize = computeSampleSize(options, -1,
    16 * 1024);
  // Capping the sample size at 2 means large images lose at most every other row and column.
  if (options.inSampleSize > 2) {
    options.inSampleSize = 2;
  }
  options.inJustDecodeBounds = false;
  }
  options.inInputShareable = true;
  options.inPurgeable = true;
  return options;
 }

 private static Bitmap decodeFileSampled(File imageFile, int reqWidth, int reqHeight)
  throws IOException {
  try {
  BitmapFactory.Options options = buildDecodeOptions(imageFile.getAbsolutePath(), reqWidth, reqHeight);

  Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
  if (bitmap == null) {
    throw new IOException("Image could not be decoded");
  }
  return bitmap;
  } catch (OutOfMemoryError oom) {
  }
  return null;
 }

 private static Bitmap decodeFileWithFlag(File imageFile, boolean limitSampleSize)
  throws IOException
 {
  Bitmap bitmap = null;
  try {
  BitmapFactory.Options options = buildDecodeOptionsWithBounds(imageFile.getAbsolutePath(), limitSampleSize);

  bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
  if (bitmap == null) {
    throw new IOException("Image could not be decoded");
  }
  } catch (OutOfMemoryError oom) {
  }

  return bitmap;
 }
 public static Bitmap loadScaledBitmap(String path, int maxWidth, int maxHeight)
 {
  Bitmap bitmap = null;
  try {
  File imageFile = new File(path);
  if (imageFile.exists())
    try {
    bitmap = decodeFileSampled(imageFile, maxWidth, maxHeight);
    } catch (OutOfMemoryError oom) {

    }
  }
  catch (IOException e) {
  } catch (RuntimeException e) {
  } catch (Error e) {
  } catch (Throwable ignore) {
  }
  return bitmap;
 }

 /**
  * An OutOfMemoryError that reaches this level triggers a single retry with the same options. Any
  * other failure leaves the result null.
  */
 public static Bitmap decodeFromPath(String path, boolean limitSampleSize)
 {
  Bitmap bitmap = null;
  try {
  File imageFile = new File(path);
  if (imageFile.exists())
    try {
    bitmap = decodeFileWithFlag(imageFile, limitSampleSize);
    } catch (OutOfMemoryError oom) {
    bitmap = decodeFileWithFlag(imageFile, limitSampleSize);
    }
  }
  catch (IOException e) {
  } catch (RuntimeException e) {
  } catch (Error e) {
  } catch (Throwable ignore) {
  }
  return bitmap;
 }

 /**
  * Fades the view's alpha from 0.4 to 1 over 300 ms, and skips the fade when the view already has
  * an animation, so repeated calls don't restart it.
  */
 public static void fadeIn(ImageView imageView) {
  if (imageView == null) {
  return;
  }

  if (imageView.getAnimation() == null) {
  Animation animation = new AlphaAnimation(0.4F, 1.0F);
  animation.setDuration(300L);
  imageView.startAnimation(animation);
  }
 }
}
