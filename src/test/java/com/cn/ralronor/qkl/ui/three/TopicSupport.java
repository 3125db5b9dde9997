package com.cn.ralronor.qkl.ui.three;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cn.ralronor.qkl.utils.Constants;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static com.cn.ralronor.qkl.JobSupport.await;
import static com.cn.ralronor.qkl.JobSupport.call;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the topic tests share: a partner's topics with pictures, scrolling before a pull, list rows, icons. */
public final class TopicSupport {

    private TopicSupport() {
    }

    /** A real picture file (PNG) of that size. */
    public static File picture(File dir, String name, int w, int h) throws Exception {
        File f = new File(dir, name);
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", f);
        return f;
    }

    /** A partner publishes a topic at the server, with that many pictures. */
    public static void publish(JSONObject who, String content, int pictures) throws Exception {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("sessionId", who.getString("sessionId")).addFormDataPart("content", content);
        for (int i = 1; i <= pictures; i++) {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(8 * i, 8, BufferedImage.TYPE_INT_RGB), "png", png);
            body.addFormDataPart("img" + i, i + ".png", RequestBody.create(MediaType.parse("image/png"), png.toByteArray()));
        }
        try (Response r = new OkHttpClient().newCall(new Request.Builder()
                .url(Constants.SERVER_URL + "topic/save").post(body.build()).build()).execute()) {
            assertEquals(1, new JSONObject(r.body().string()).getInt("code"));
        }
    }

    /** The newest topic as that user sees it at the server. */
    public static JSONObject newest(JSONObject who) throws Exception {
        return topics(who).getJSONObject(0);
    }

    public static JSONArray topics(JSONObject who) throws Exception {
        return call("topic/page", "sessionId", who.getString("sessionId"), "pageSize", "100").getJSONObject("data").getJSONArray("list");
    }

    /** The user scrolls the refresh layout's content to its top (or to its end), ready for a pull. */
    public static View scrolled(View layout, boolean toEnd) {
        View content = ((ViewGroup) layout).getChildAt(2);
        for (int i = 0; i < 50 && content.canScrollVertically(toEnd ? 1 : -1); i++) {
            content.scrollTo(0, toEnd ? 1 << 20 : 0);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return layout;
    }

    /** The number of rows once the list has that many. */
    public static void awaitRows(RecyclerView list, int n) throws Exception {
        await(() -> list.getAdapter().getItemCount() == n && (n == 0 || list.findViewHolderForAdapterPosition(n - 1) != null));
    }

    /** A view of a list row, for a tap. */
    public static View row(RecyclerView list, int position, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        return id == 0 ? item : item.findViewById(id);
    }

    /** The resource an image view shows. */
    public static int icon(View image) {
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }
}
