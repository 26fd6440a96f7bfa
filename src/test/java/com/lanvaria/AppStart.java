/*
 * Walks the app once from launch to the main screen, reusing AppTest's Backend setup and
 * navigation helpers. The order is splash, then login, then the main screen after choosing the
 * first account. Each screen is handed to show, which renders it to a PNG and prints its visible
 * text.
 */
package com.lanvaria;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.lanvaria.Layouts.Activitys.ActivityLogin;
import com.lanvaria.Layouts.Activitys.splash;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command (not part of the test run): starts the backend stand-in, launches the launcher
 * activity, lets the splash run on, logs in as the seeded member, and shows each screen reached: its visible
 * texts, and a PNG under target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {
    @Test
    public void start() throws Exception {
        System.out.println("Backend stand-in on port " + backend.port());
        // setup() takes the splash through create, start and resume. The splash then starts the
        // login activity, which next() waits for.
        show(Robolectric.buildActivity(splash.class).setup().get(), "1-splash");
        ActivityLogin login = next(ActivityLogin.class);
        show(login, "2-login");
        show(logIn(login), "3-main");
    }

    private static void show(Activity activity, String name) throws Exception {
        // An always-true condition makes waitFor idle the main looper exactly once, so queued UI
        // work is done before the screen is drawn.
        waitFor("screen", () -> true);
        View root = activity.getWindow().getDecorView();
        // The decor view must already have been laid out; if its width or height is zero,
        // createBitmap throws.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // The directory is created, relative to the working directory, on the first screen. The
        // result of mkdirs is ignored because the directory may already exist.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + file + ")\n" + texts(root));
    }
}
