// Stand-in for the Tencent WeChat SDK's WXImageObject: an image given as bytes, a file or a URL.
package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public byte[] imageData;
    public String imagePath;
    public String imageUrl;

    public WXImageObject() {
    }

    /** Takes the bitmap's bytes now (as JPEG), so it may be recycled afterwards. */
    public WXImageObject(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        imageData = out.toByteArray();
    }

    public void setImagePath(String path) {
        imagePath = path;
    }

    @Override
    public void serialize(Bundle bundle) {
        bundle.putByteArray(ConstantsAPI.EXTRA_IMAGE_DATA, imageData);
        bundle.putString(ConstantsAPI.EXTRA_IMAGE_PATH, imagePath);
        bundle.putString(ConstantsAPI.EXTRA_IMAGE_URL, imageUrl);
    }
}
