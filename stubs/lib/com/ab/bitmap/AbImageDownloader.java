/*
 * Stand-in for andbase's AbImageDownloader (no registry serves andbase): shows the loading
 * picture, downloads the image over HttpURLConnection on a background thread and decodes it into
 * the ImageView; an empty address shows the no-image picture, a failed one the error picture.
 * Type 2 keeps the image's own size; the other types scale it to the width and height set.
 */
package com.ab.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AbImageDownloader {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int width;
    private int height;
    private int type;
    private int loadingImage;
    private int errorImage;
    private int noImage;

    public AbImageDownloader(Context context) {
    }

    public void display(final ImageView imageView, final String url) {
        imageView.setTag(url);
        if (url == null || url.trim().length() == 0) {
            setImage(imageView, noImage);
            return;
        }
        setImage(imageView, loadingImage);
        final int w = width, h = height, t = type;
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try (InputStream in = new URL(url).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    Log.e("AbImageDownloader", url, e);
                }
                if (bitmap != null && t != 2 && w > 0 && h > 0) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
                }
                final Bitmap result = bitmap;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!url.equals(imageView.getTag())) {
                            return; // the view shows another address by now
                        }
                        if (result != null) {
                            imageView.setImageBitmap(result);
                        } else {
                            setImage(imageView, errorImage);
                        }
                    }
                });
            }
        });
    }

    private static void setImage(ImageView imageView, int resId) {
        if (resId != 0) {
            imageView.setImageResource(resId);
        }
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setLoadingImage(int loadingImage) {
        this.loadingImage = loadingImage;
    }

    public void setErrorImage(int errorImage) {
        this.errorImage = errorImage;
    }

    public void setNoImage(int noImage) {
        this.noImage = noImage;
    }
}
