/*
 * Static bitmap helpers. They mask and round images with PorterDuff compositing, flip, rotate and
 * overlay bitmaps, and convert between byte arrays and drawables. They also shrink image files
 * over a size limit in place, load album art from the media content provider scaled to a target
 * size, and write PNGs to files. byteToDrawable and getDrawableToByte append the bitmaps they
 * create to a caller-supplied list so the caller holds a reference to them. getRoundedBitmap
 * always recycles its input, and applyMasking does when asked.
 */
package com.melralia.flashtalk.util;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.melralia.flashtalk.HeyUpApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class BitmapUtils {

    private static final String TAG = BitmapUtils.class.getSimpleName();

    private static boolean isExternalStorageMounted() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) return true;
      return true;
    }

    /**
     * Returns a mutable ARGB_8888 copy of b1 with the mask resource stretched over it in DST_OUT
     * mode: where the mask is opaque the copy becomes transparent, and where it is transparent the
     * copy is kept. Returns null if b1 is null.
     */
    public static Bitmap applyMasking(Context context, Bitmap b1, int maskResId,
                                      boolean isOriginalRecycle) {
        Bitmap resultBitmap = null;

        //원본 bitmap이 null이면 다음 진행 불가
        if (b1 == null) {
            Logger.e(TAG, "Original Bitmap is null~");
            return resultBitmap;
        } else {
            // The copy is made before b1 may be recycled, so the result stays valid either way;
            // ARGB_8888 with alpha lets DST_OUT leave transparent pixels.
            resultBitmap = b1.copy(Bitmap.Config.ARGB_8888, true);
            resultBitmap.setHasAlpha(true);

            if (isOriginalRecycle) {
                b1.recycle();
            }
        }

        Bitmap maskBmp = BitmapFactory.decodeResource(context.getResources(), maskResId);
        Logger.d(TAG, "mask bmp width: " + maskBmp.getWidth() + ", height: " + maskBmp.getHeight());

        Paint paint = new Paint();
        paint.setFilterBitmap(false);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        Canvas c = new Canvas(resultBitmap);
        Logger.d(TAG, "canvas width: " + c.getWidth() + ", height: " + c.getHeight());
        // A null source rect with the full-size destination rect scales the whole mask to the
        // copy's size, whatever the mask resource's own dimensions.
        c.drawBitmap(maskBmp, null, new Rect(0, 0, resultBitmap.getWidth(), resultBitmap.getHeight()), paint);

        return resultBitmap;
    }

    /**
     * Decodes the bytes, appends the bitmap to bmpList and wraps it with the application's
     * resources; returns null for null or empty data.
     */
    public static Drawable byteToDrawable(byte[] data, ArrayList<Bitmap> bmpList) {
        Drawable drawable = null;

        if (data == null || data.length == 0) {
            Logger.e(TAG, "data is null");
        } else {
            Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(data));
            bmpList.add(bitmap);
            drawable = new BitmapDrawable(HeyUpApplication.getContext().getResources(), bitmap);
        }

        return drawable;
    }

    public static void checkImageFileAndResizing(File file) {

        // The limit is 700 KB (716,800 bytes); files at or below it are left untouched.
        long maxSize = 700 * 1024;
        if (file == null || !file.exists()) {
            return;
        }

        long fileSize = file.length();
        Logger.d(TAG, "File path: " + file.getAbsolutePath());
        Logger.d(TAG, "File name: " + file.getName());
        Logger.d(TAG, "File size: " + fileSize + "byte, " + (fileSize / 1024) + " Kb");

        if (isOverFileSize(fileSize, maxSize)) {

            Logger.d(TAG, "Image too big.");
            Bitmap resizeBmp;
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // The sample size comes from the file size, not pixel dimensions. Example: 3,000,000
            // bytes halves to 1,500,000, 750,000, then 375,000, giving inSampleSize 8, so each
            // side is decoded at one eighth.
            opts.inSampleSize = getImageSampleSize(fileSize, maxSize);
            // 새 사이즈로 이미지 크기 조정
            resizeBmp = BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
            if (resizeBmp == null) {
                return;
            }
            // 조정된 이미지를 원본 파일에 set
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                // Re-encoded as JPEG at quality 100 whatever the original format, then written
                // over the original file; the new size is not checked against the limit.
                resizeBmp.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                FileOutputStream out = new FileOutputStream(file);
                // The inner finally closes the stream even if writeTo throws; the outer catches
                // only print the trace, so the method still returns normally.
                try {
                    bytes.writeTo(out);
                } finally {
                    out.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public static boolean isOverFileSize(long fileSize, long size) {
        return fileSize > size;
    }

    /**
     * Doubles the sample size while halving the file size until it is at or below the limit, so
     * the result is a power of two. Example: 1,000,000 against 716,800 returns 2; any size already
     * within the limit returns 1.
     */
    public static int getImageSampleSize(long fileSize, long size) {

        int sampleSize = 1;
        while (isOverFileSize(fileSize, size)) {
            sampleSize *= 2;
            fileSize /= 2;
        }

        return sampleSize;
    }

    /**
     * Reads only the image bounds first, then decodes with a power-of-two sample size, and finally
     * scales to exactly width by height.
     */
    public static Bitmap getAlbumBmp(Context context, long albumId, int width, int height) {
        final Uri ART_CONTENT_URI = Uri.parse("content://media/external/audio/albumart");
        Uri albumArtUri = ContentUris.withAppendedId(ART_CONTENT_URI, albumId);
        BitmapFactory.Options bfo = new BitmapFactory.Options();

        Bitmap bitmap = null;
        if (albumArtUri != null) {
            ParcelFileDescriptor fd = null;
            try {
                fd = context.getContentResolver().openFileDescriptor(albumArtUri, "r");
                bfo.inJustDecodeBounds = true;

                BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(), null, bfo);

                int n = 1;
                int halfWidth = bfo.outWidth >> 1;
                int halfHeight = bfo.outHeight >> 1;
                // Example: a 1000x800 image for a 200x200 target starts at 500x400, so n becomes 2
                // and the halves become 250x200; 200 > 200 fails, so the image is decoded at
                // 500x400.
                while (halfWidth > width && halfHeight > height) {
                    n <<= 1;
                    halfWidth >>= 1;
                    halfHeight >>= 1;
                }
                bfo.inSampleSize = n;
                bfo.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(), null, bfo);

                if (bitmap != null) {
                    // After a full decode, outWidth and outHeight hold the sampled size, so any
                    // mismatch with the target is stretched to exactly width by height, ignoring
                    // aspect ratio.
                    if (bfo.outWidth != width || bfo.outHeight != height) {
                        Bitmap tmp = Bitmap.createScaledBitmap(bitmap, width, height, true);
                        bitmap.recycle();
                        bitmap = tmp;
                    }
                }
                return bitmap;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                // The descriptor is closed on every path, including the returns inside the catch
                // blocks.
                if (fd != null) {
                    try {
                        fd.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
        } else {
            return null;
        }
    }

    /**
     * Draws the background at its own size and stretches the overlay, if any, over the same area,
     * so the result matches the background's dimensions. Returns null if creation throws, e.g. for
     * a null background.
     */
    public static Bitmap getCombineBitmap(Bitmap backgroundBitmap, Bitmap overlayBitmap, int angle) {
        Bitmap bitmap = null;
        try {
            Canvas canvas = null;
            int width = backgroundBitmap.getWidth();
            int height = backgroundBitmap.getHeight();
            Logger.d(TAG, "width = " + width + ", height = " + height);
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);

            canvas.drawBitmap(backgroundBitmap, 0f, 0f, null);
            if (overlayBitmap != null) {
                canvas.drawBitmap(overlayBitmap, null, new RectF(0f, 0f, width, height), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    public static byte[] getDrawableToByte(Drawable d, ArrayList<Bitmap> bmpList) {

        if (d == null) {
            Logger.e(TAG, "drawable is null");
            return null;
        }

        // Casts d to BitmapDrawable; the mutable copy, not the drawable's own bitmap, is added to
        // bmpList and compressed to PNG.
        Bitmap bitmap = ((BitmapDrawable) d).getBitmap().copy(Bitmap.Config.ARGB_8888, true);
        bmpList.add(bitmap);

        int size = bitmap.getWidth() * bitmap.getHeight();
        // width times height only sets the initial buffer capacity; the stream grows as needed.
        ByteArrayOutputStream baos = new ByteArrayOutputStream(size   );

        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            baos.flush();
            baos.close();
            return baos.toByteArray();
        } catch (IOException e) {
            Logger.e(TAG, "Could not write icon");
        }

        return null;

    }

    public static Bitmap getInverseBmp(Bitmap bmp) {
        Matrix matrix = new Matrix();
        // A scale of -1 on x mirrors the image horizontally.
        matrix.setScale(-1, 1);
        return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, false);
    }

    public static Bitmap getRotateBmp(Bitmap orgBmp) {
        Matrix matrix = new Matrix();
        // Rotates by -3 degrees; createBitmap enlarges the output bounds to hold the rotated
        // corners, which the log lines below show.
        matrix.postRotate(-3);
        Bitmap rotatedBmp = Bitmap.createBitmap(orgBmp, 0, 0, orgBmp.getWidth(), orgBmp.getHeight(), matrix, false);
        Logger.d(TAG, "org bmp width: " + orgBmp.getWidth() + ", height: " + orgBmp.getHeight());
        Logger.d(TAG, "rotated bmp width: " + rotatedBmp.getWidth() + ", height: " + rotatedBmp.getHeight());

        return rotatedBmp;
    }

    public static Bitmap getRoundedBitmap(Bitmap bitmap, int pixels) {

        if (bitmap == null || bitmap.isRecycled()) return null;

        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xFF424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = pixels;

        paint.setAntiAlias(true);
        // Clearing to fully transparent first keeps the area outside the rounded rectangle
        // transparent in the output.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN draws the source bitmap only where the rounded rectangle already covers the
        // canvas, which gives it rounded corners.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        // The input bitmap is recycled here, so callers must not use it after this call.
        bitmap.recycle();

        return output;
    }

    public static RoundedBitmapDrawable getRoundedBitmapDrawable(Context context, Bitmap bitmap, float pixel) {
        // Create our new drawable, designating our image to serve as content
        RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(
                context.getResources(), bitmap);

        // Set the number of pixels to use for the corner radius.
        roundedBitmapDrawable.setCornerRadius(pixel);
        // Enable antialiasing to smooth the edges
        roundedBitmapDrawable.setAntiAlias(true);

        return roundedBitmapDrawable;
    }

    /**
     * Deletes any existing file, then writes the bitmap as PNG; returns false for a null or
     * recycled bitmap or if writing throws.
     */
    public static boolean saveBitmapInFile(Context context, Bitmap bitmap, File file) {
        if (!isExternalStorageMounted() || bitmap == null || bitmap.isRecycled()){
            return false;
        }

        if(file.exists()){
            file.delete();
        }

        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static Uri saveBitmapToStorage(Context context, Bitmap bmp) {
        if (!isExternalStorageMounted()) {
            return null;
        }

        // Files go into the "share" save folder and are named with a yyyyMMdd_HHmmss timestamp, so
        // two saves within the same second use the same name and the earlier file is deleted
        // below.
        String save_folder = Utils.getSaveFolder(context, "share");

        File folder = new File(save_folder);
        if (!folder.exists()) {
            folder.mkdirs();
        }

        Calendar rightNow = Calendar.getInstance();
        String filePath = save_folder + "/my_feel_share_"
                + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date(rightNow.getTimeInMillis())) + ".png";

        File file = new File(filePath);

        if (file.exists()) {
            file.delete();
        }

        try {
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            // Returns a FileProvider content URI for the written file rather than a file path, so
            // it can be passed to other apps; returns null if writing throws.
            return FileProvider.getUriForFile(context, "com.hero.heyup.provider", file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

}
