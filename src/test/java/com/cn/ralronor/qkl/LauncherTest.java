/*
 * Resolves which activity answers a MAIN/LAUNCHER intent limited to the app's package, then builds
 * it through its full Robolectric setup with that intent. The screen's texts and a PNG of its
 * decor view are only printed and written out for inspection. The test passes or fails solely on
 * the final check of the mobile field and the registration text.
 */
package com.cn.ralronor.qkl;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertTrue;

/**
 * The start: the stand-in server runs, and the host launches the launcher activity that the manifest names,
 * with the app's own Application. Prints the texts on the screen and writes a picture of it to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherTest {

    @Test
    public void launcherShowsTheLoginScreen() throws Exception {
        JobSupport.startServer();
        // setPackage limits resolution to this app's own activities.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(main, 0).activityInfo;
        // Setting the resolved component makes the intent explicit, so the activity's getIntent()
        // carries its own class name.
        main.setClassName(launcher.packageName, launcher.name);
        Activity act = Robolectric.buildActivity(Class.forName(launcher.name).asSubclass(Activity.class), main)
                .setup().get();

        View root = act.getWindow().getDecorView();
        String texts = JobSupport.screenText(root);
        System.out.println("Screen " + launcher.name + ":\n" + texts);
        // createBitmap throws if the decor view has a zero width or height.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File png = new File("target/start.png");
        // mkdirs creates the target folder, relative to the working directory, when it does not
        // exist yet.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
        // The collected texts are the failure message, so a failing run shows what the screen
        // held.
        assertTrue(texts, act.findViewById(R.id.etMobile).isShown() && texts.contains("注册"));
    }
}
