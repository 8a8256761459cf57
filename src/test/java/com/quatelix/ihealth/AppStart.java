/*
 * Launches the app the way the launcher would and leaves a text dump and a PNG of each screen it
 * reaches. The launcher activity is found from the package manager, resolved by class name and
 * built. The main looper's clock is then advanced until the main screen starts. openMain then
 * gives the main activity, whose four tabs are selected in turn. Any activity a tab starts within
 * about 2 s is built and captured as well. show walks the visible view tree for text and renders
 * the decor view into a bitmap, which needs the native graphics mode set on the class.
 */
package com.quatelix.ihealth;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * The start (README): runs the backend replacement on 127.0.0.1, launches the manifest's launcher activity under
 * Robolectric, lets it run through the splash and the visitor login into the main tabs, prints what each screen
 * shows and saves a picture of it under target/screens/. Run with {@code mvn test -Dtest=AppStart}.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends ServerTest {

    @Test
    public void start() throws IOException {
        System.out.println("backend replacement at " + server.baseUrl());
        // The launch intent named in the manifest, so the test starts from the same activity the
        // device launcher would.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = Robolectric.buildActivity(activityClass(launch), launch).setup().get();
        show("splash", splash);
        // Advances the main looper's clock past the splash's delayed work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        waitForStart(MainActivity.class);

        MainActivity main = openMain();
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        // These names only label the output and the file names, and they must follow the tab order
        // 0 to 3.
        String[] names = {"sport", "health", "discovery", "mine"};
        for (int i = 0; i < names.length; i++) {
            tabs.setCurrentTab(i);
            // Gives tasks that the tab posts with a delay up to 1 s of looper time to run before
            // the capture.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            show("main-" + names[i], main);
            Intent opened = nextStarted();
            if (opened != null) {
                show(names[i] + "-opens", Robolectric.buildActivity(activityClass(opened), opened).setup().get());
            }
        }
    }

    /** The screen the app starts next, if it starts one within about 2 s. */
    private static Intent nextStarted() throws IOException {
        // Runs 100 rounds with a 20 ms sleep, about 2 s in all. Each round first runs pending
        // main-looper work. getNextStartedActivity removes the intent it returns, so the same
        // screen is not opened twice.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interruption is wrapped in IOException because that is the only checked
                // exception the callers declare.
                throw new IOException(e);
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // The cast is unchecked, and a class that is not an Activity would fail only when it
            // is used.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // A missing class fails the test instead of being skipped.
            throw new AssertionError(e);
        }
    }

    private static void show(String name, Activity activity) throws IOException {
        View root = activity.getWindow().getDecorView();
        StringBuilder text = new StringBuilder();
        texts(root, text);
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + "):" + text);
        // The bitmap matches the laid-out decor view, so the PNG is the screen at its real size.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The path is relative to the working directory, and mkdirs is harmless when the folder
        // already exists.
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void texts(View view, StringBuilder into) {
        // A view that is not visible is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Non-empty texts are appended in brackets, in depth-first tree order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            into.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }
}
