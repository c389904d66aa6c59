package cn.veltelio.common.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

/**
 * Loads images through the RequestManager.
 */
public class ImageLoader {
    private final RequestManager manager;

    ImageLoader(RequestManager manager) {
        this.manager = manager;
    }

    /** Scales the image to width x height when both are set (a view not laid out yet has 0). */
    public void load(String url, ResponseListener<Bitmap> listener, final int width, final int height) {
        manager.addRequest(new Request<Bitmap>(Request.HttpMethod.GET, url, listener) {
            @Override
            protected Bitmap parse(byte[] body) throws Exception {
                Bitmap bitmap = BitmapFactory.decodeByteArray(body, 0, body.length);
                if (bitmap == null) {
                    throw new IOException("not an image: " + url);
                }
                return width > 0 && height > 0 ? Bitmap.createScaledBitmap(bitmap, width, height, true) : bitmap;
            }
        });
    }
}
