/*
 * Checks that the package's launch intent names LoginActivity, starts that activity from it,
 * checks that tv_commint is visible, and draws the whole window into a bitmap saved as a PNG. The
 * native graphics mode makes that drawing produce real pixels, and the qualifiers fix the screen
 * at 360×640 dp at xhdpi.
 */
package com.dortaro.se;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dortaro.se.module.login.activity.LoginActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Job: the app starts from its launcher. Also writes target/screenshots/login.png. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest extends AppTestBase {
    @Test
    public void launcherShowsLoginScreen() throws Exception {
        assertNotNull(MyApplication.getInstance());
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        try (ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, launch).setup()) {
            // The condition already holds, so this only idles the main looper once, running
            // whatever setup posted.
            waitFor(() -> true);
            View decor = controller.get().getWindow().getDecorView();
            assertEquals(View.VISIBLE, controller.get().findViewById(R.id.tv_commint).getVisibility());
            // At xhdpi one dp is two pixels, so the 360 dp width gives 720 px.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File out = new File("target/screenshots/login.png");
            out.getParentFile().mkdirs();
            try (FileOutputStream os = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
            // A file this small would mean next to nothing was drawn.
            assertTrue(out.length() > 1000);
        }
    }
}
