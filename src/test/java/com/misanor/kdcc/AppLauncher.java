/*
 * Runs as a single Robolectric test that waits up to 20 seconds for the splash screen to start
 * another activity, and falls back to the splash if none starts. It launches the screen that was
 * reached, prints its class and its fragment classes, then prints every visible non-empty text in
 * the view tree. It renders the decor view at 1080 by 1920 pixels to a PNG file and stops the
 * server at the end. NATIVE graphics mode makes the drawing produce real pixels.
 */
package com.misanor.kdcc;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import d.app.core.network.manager.AppConfig;
import stub.bank.BankServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the phone would: the bank stand-in on 127.0.0.1 (port bank.port, 8080 by
 * default, the app's own setting), the app pointed at that port, then SplashActivity with the
 * phone-state permission granted. When the start-up check has opened the next screen, prints it
 * and writes target/launcher.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        // Integer.getInteger reads the system property and falls back to 8080 when it is unset or
        // not a number.
        BankServer bank = BankServer.start(Integer.getInteger("bank.port", 8080));
        AppConfig.getInstance().baseUrl = "http://127.0.0.1:" + bank.port() + "/bank/api";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        // Each turn moves the main looper on by 10 ms and also sleeps 10 ms of real time, so
        // answers from the server's own threads can arrive.
        for (long end = System.currentTimeMillis() + 20000; next == null && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            next = shadowOf(splash).getNextStartedActivity();
        }
        Activity screen = next == null ? splash : AppTestCase.launch(next);
        System.out.println("Screen reached: " + screen.getClass().getName());
        if (screen instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
                System.out.println("Fragment: " + fragment.getClass().getName());
            }
        }
        View root = screen.getWindow().getDecorView();
        printTexts(root);
        // The decor view has not been laid out at this size, so it is measured and laid out before
        // drawing; without that it may draw nothing.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist, or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/launcher.png");
        bank.stop();
    }

    public static void printTexts(View view) {
        // A view that is GONE or INVISIBLE hides its whole subtree, so its children are not walked
        // either.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("Text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
