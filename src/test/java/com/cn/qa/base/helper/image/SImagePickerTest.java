/*
 * Robolectric tests that run the picker from start to finish. A host activity asks SImagePicker
 * for a result, and the test writes real PNG files and fills a fake MediaStore with their paths.
 * It then starts the PickerAct the host requested, taps grid cells and the done button, and checks
 * what PickerAct returns. One test picks two of three pictures with pickMode 1; the other picks
 * one with pickMode 2 and checks the square crop written to the given path.
 */
package com.cn.qa.base.helper.image;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cn.qa.base.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SImagePickerTest {

    /**
     * Gives each test fresh files, removed after it.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void picksTwoOfThreePictures() throws Exception {
        // Real images of known sizes, so the picker has files it can decode.
        String a = picture("a.png", 40, 30), b = picture("b.png", 30, 40), c = picture("c.png", 20, 20);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // forResult(1) only records a start request on the host; openPicker reads that request and
        // launches PickerAct from its intent.
        SImagePicker.from(host).maxCount(9).rowCount(3).showCamera(false).showStartCamera(false).pickMode(1).forResult(1);

        PickerAct picker = openPicker(host, 1, a, b, c);
        RecyclerView grid = (RecyclerView) picker.findViewById(R.id.pickerGrid);
        // The item count equals the number of inserted pictures.
        assertEquals(3, grid.getAdapter().getItemCount());
        // newest first: c, b, a
        View first = cell(grid, 0), third = cell(grid, 2);
        // Tapping cells 0 and 2 selects c and a; the result lists c, then a.
        first.performClick();
        third.performClick();
        picker.findViewById(R.id.pickerDone).performClick();

        ShadowActivity shadow = shadowOf(picker);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent data = shadow.getResultIntent();
        assertEquals(Arrays.asList(c, a), data.getStringArrayListExtra("EXTRA_RESULT_SELECTION"));
        // The flag is read with a default of true, so the assertion shows that the picker wrote
        // false rather than leaving it out.
        assertFalse(data.getBooleanExtra("EXTRA_RESULT_ORIGINAL", true));
    }

    @Test
    public void avatarModeAnswersSquareCropAtCropFilePath() throws Exception {
        // A 90x60 picture; the crop is expected at 60x60, the shorter side.
        String wide = picture("wide.png", 90, 60);
        // The test does not create the cache folder under the temporary root.
        String crop = new File(tmp.getRoot(), "cache/avatar.png").getAbsolutePath();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SImagePicker.from(host).pickMode(2).showCamera(false).cropFilePath(crop).forResult(1);

        PickerAct picker = openPicker(host, 1, wide);
        RecyclerView grid = (RecyclerView) picker.findViewById(R.id.pickerGrid);
        cell(grid, 0).performClick();
        picker.findViewById(R.id.pickerDone).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        ArrayList<String> paths = shadowOf(picker).getResultIntent().getStringArrayListExtra("EXTRA_RESULT_SELECTION");
        // The result holds the crop path instead of the picked file's path.
        assertEquals(Arrays.asList(crop), paths);
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Only the image size is read from the file; no pixels are loaded.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(crop, o);
        assertEquals(60, o.outWidth);
        assertEquals(60, o.outHeight);
    }

    /** registers the pictures in MediaStore, then starts the picker the host asked for */
    private PickerAct openPicker(Activity host, int requestCode, String... paths) throws InterruptedException {
        // Registers MediaProvider under the MediaStore authority, so these inserts and the
        // picker's queries reach the fake store.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        for (String p : paths) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, p);
            // Each insert goes to the front of the provider's rows, so the last path passed in is
            // listed first.
            host.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        // The host never really starts PickerAct; the intent it asked to start is taken here and
        // checked for the request code.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        PickerAct picker = Robolectric.buildActivity(PickerAct.class, started.intent).setup().get();
        RecyclerView grid = (RecyclerView) picker.findViewById(R.id.pickerGrid);
        // the pictures are read on a thread and handed to the main thread
        for (int i = 0; i < 500 && grid.getAdapter().getItemCount() < paths.length; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Measuring and laying out a 480x800 grid creates the view holders that cell() looks up;
        // without a layout, findViewHolderForAdapterPosition returns null.
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 800);
        return picker;
    }

    private static View cell(RecyclerView grid, int position) {
        // The position must lie within the laid-out area, or there is no view holder to return.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /** the device's picture store: keeps the inserted rows, answers them newest first */
    public static class MediaProvider extends ContentProvider {
        private final List<String> rows = new ArrayList<>();

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(0, values.getAsString(MediaStore.Images.Media.DATA));
            return uri;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor has only the DATA column and ignores projection, selection and sort
            // order, so each query returns every row in reverse insertion order.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String row : rows) {
                cursor.addRow(new Object[]{row});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports that the provider started.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private String picture(String name, int w, int h) throws IOException {
        File file = tmp.newFile(name);
        // A blank RGB image of the requested size, written as PNG through the JDK's ImageIO, which
        // works in a plain JVM test.
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.getAbsolutePath();
    }
}
