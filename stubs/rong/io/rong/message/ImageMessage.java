// Stand-in for the RongCloud IM SDK 2.x: only the members this app calls.
package io.rong.message;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A picture. There is no file server here, so the picture travels as a JPEG thumbnail (base64, key
 * "content") made from the local file; getRemoteUri() stays null.
 */
@MessageTag(value = "RC:ImgMsg", flag = MessageTag.ISCOUNTED)
public class ImageMessage extends MessageContent {
    private static final int THUMB_SIZE = 240;

    private Uri thumUri;
    private Uri localUri;
    private Uri remoteUri;
    private String base64;

    public static ImageMessage obtain(Uri thumUri, Uri localUri) {
        ImageMessage m = new ImageMessage();
        m.thumUri = thumUri;
        m.localUri = localUri;
        return m;
    }

    private ImageMessage() {
    }

    public ImageMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            base64 = json.optString("content", null);
            String remote = json.optString("imageUri", null);
            if (remote != null) remoteUri = Uri.parse(remote);
            readUserInfo(json);
        } catch (JSONException ignored) {
        }
    }

    public Uri getRemoteUri() {
        return remoteUri;
    }

    /** The JPEG thumbnail in base64, made from the thumbnail (or local) file on first use. */
    public String getBase64() {
        if (base64 == null) {
            Uri file = thumUri != null ? thumUri : localUri;
            Bitmap bitmap = file == null ? null : BitmapFactory.decodeFile(file.getPath());
            if (bitmap != null) {
                float scale = Math.min(1f, (float) THUMB_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
                Bitmap thumb = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                        Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                thumb.compress(Bitmap.CompressFormat.JPEG, 75, out);
                base64 = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
            }
        }
        return base64;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("content", getBase64());
            if (remoteUri != null) json.put("imageUri", remoteUri.toString());
            putUserInfo(json);
        } catch (JSONException ignored) {
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }
}
