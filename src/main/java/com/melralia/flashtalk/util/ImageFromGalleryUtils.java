/*
 * Turns image URIs picked from a gallery into content URIs that can be handed on. getProperUri is
 * the entry point: isNeedExceptionProcessCase picks out file-scheme URIs and URIs from the two
 * Google Photos authorities, and any other URI, including null, comes back unchanged. File URIs go
 * through changeFileUriToContentUri and Google Photos URIs through getUriForGooglePhoto. Both
 * conversions wrap a File in a FileProvider URI under one fixed authority. The content-provider
 * photo case first copies the stream into a temp JPEG in the app's base save folder, so every such
 * call writes to the same file.
 */
package com.melralia.flashtalk.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.melralia.flashtalk.constants.Constants;
import com.melralia.flashtalk.data.AppDataManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageFromGalleryUtils {

    /**
     * The literal is on the left of equals, so a URI with no authority gives false instead of
     * throwing.
     */
    private static boolean isGooglePhotosContentUri(Uri uri)
    {
        return "com.google.android.apps.photos.content".equals(uri.getAuthority());
    }

    /**
     * Differs from the check above only in the last word of the authority; the two authorities get
     * different handling in getUriForGooglePhoto.
     */
    private static boolean isGooglePhotosContentProviderUri(Uri uri)
    {
        return "com.google.android.apps.photos.contentprovider".equals(uri.getAuthority());
    }

    /**
     * The match is exact and case-sensitive, and a URI with no scheme is not treated as a file
     * URI.
     */
    private static boolean isFileUri(Uri uri)
    {
        if ("file".equals(uri.getScheme()))
        {
            return true;
        }

        return false;
    }

    public static File changeFileToFileUri(Uri uri)
    {
        String filePath = uri.getPath();
        File realFile = new File(filePath);
        return realFile;
    }

    /**
     * FileProvider.getUriForFile throws IllegalArgumentException when the file lies outside the
     * paths configured for the given authority.
     */
    public static Uri changeFileUriToContentUri(final Context context, final Uri uri)
    {
        File realFile = changeFileToFileUri(uri);
        Uri contentUri = FileProvider.getUriForFile(context, "com.hero.heyup.provider", realFile);
        return contentUri;
    }

    @TargetApi(Build.VERSION_CODES.N)
    public static Uri getProperUri(final Context context, final Uri uri) {
        // The null check lives inside isNeedExceptionProcessCase, so a null uri skips both
        // branches and is returned as null.
        boolean needExceptionProcess = isNeedExceptionProcessCase(uri);
        if (needExceptionProcess)
        {
            if (isFileUri(uri))
            {
                //file:// 형태의 URI는 contentProvider를 거치도록 content URI로 변환해줌
                Uri contentUri = changeFileUriToContentUri(context, uri);
                return contentUri;
            }

            else if (isGooglePhotoUri(uri))
            {
                //구글 포토인 경우
                Uri contentUri = getUriForGooglePhoto(context, uri);
                return contentUri;
            }
        }

        return uri;
    }

    /**
     * Returns null for a URI that matches neither Google Photos authority.
     */
    public static Uri getUriForGooglePhoto(final Context context, final Uri uri)
    {

        String filePath = null;
        if (isGooglePhotosContentUri(uri))
        {
            // For the .content authority, the last path segment is used directly as a local file
            // path and no bytes are copied.
            filePath = uri.getLastPathSegment();
            File realFile = new File(filePath);
            Uri contentUri = FileProvider.getUriForFile(context, "com.hero.heyup.provider", realFile);
            return contentUri;
        }

        else if (isGooglePhotosContentProviderUri(uri))
        {
            // For the .contentprovider authority, the bytes are read through the ContentResolver
            // into a local temp file, and that file's path is then wrapped.
            filePath = copyContentToTempFile(context, uri);
            File realFile = new File(filePath);
            Uri contentUri = FileProvider.getUriForFile(context, "com.hero.heyup.provider", realFile);
            return contentUri;
        }

        return null;
    }


    public static boolean isGooglePhotoUri(Uri uri)
    {
        if (isGooglePhotosContentUri(uri) || isGooglePhotosContentProviderUri(uri))
        {
            return true;
        }

        return false;
    }


    /**
     * The null test comes first so that the scheme and authority checks below never receive null.
     */
    public static boolean isNeedExceptionProcessCase(Uri uri)
    {

        if (uri == null)
        {
            return false;
        }

        if (isFileUri(uri))
        {
            return true;
        }

        else if (isGooglePhotoUri(uri))
        {
            return true;
        }

        return false;
    }

    //파일로 내려 받음
    private static String copyContentToTempFile(Context context, Uri currentUri) {
        // Copies the content behind currentUri into temp_photo.jpg in the base save folder and
        // returns that path, or an empty string after an IOException.
        InputStream is = null;
        BufferedOutputStream bos=null;
        String tempPath = "";

        int read;
        // The buffer is reused across reads; the loop ends once read returns -1 at end of stream.
        byte[] buffers = new byte[2048];

        try {
            is = context.getContentResolver().openInputStream(currentUri);
            tempPath = AppDataManager.getInstance().getBaseSaveFolder()+ Constants.File.FILE_SP+"temp_photo.jpg";
            bos = new BufferedOutputStream(new FileOutputStream(tempPath));
            while ((read = is.read(buffers)) > 0) {
                bos.write(buffers, 0, read);
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
            // Cleared so the result for a failed copy is an empty string, not a path to a partial
            // file.
            tempPath = "";
        } finally {
            // Each stream is closed in its own try, so an error closing the input does not stop
            // the output from being flushed and closed.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }

            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }

        return tempPath;
    }
}
