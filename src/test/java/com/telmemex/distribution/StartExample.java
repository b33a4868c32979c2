/*
 * Launches the app under Robolectric against a local PortalServer and reports what the first
 * screen shows. The order of steps matters: the server address must be in place before
 * UrlUtils.init runs, and the service must be started only after the launcher activity has
 * recorded its intent. After the main looper has been idled, the filter conditions held by
 * DistributionApp, the texts on screen and a PNG of the window are written out.
 */
package com.telmemex.distribution;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmemex.distribution.model.FilterConditionUnit;
import com.telmemex.distribution.service.FilterConditionService;
import com.telmemex.distribution.utils.UrlUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import portal.PortalServer;

/**
 * The start: Android's part played by Robolectric. Starts the portal stand-in, points the app at
 * it, opens the launcher activity, runs the service it starts, prints the screen's texts and saves
 * a screenshot to target/start.png. Run by name (see README); surefire does not pick it up alone.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        // Port 0 lets the server choose the port, so the address can only be read back through
        // baseUrl().
        PortalServer portal = PortalServer.start(0);
        System.setProperty("distribution.baseUrl", portal.baseUrl());
        // Robolectric created the application before this method, so its URL set-up runs again
        UrlUtils.init();
        DistributionApp app = DistributionApp.getInstance();
        // The launcher activity is found through the manifest. A package without one gives a null
        // intent, and the next line then fails.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, postCreate, resume and visible, so its
        // window is laid out for the drawing below.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Robolectric records the services an activity starts but does not run them. This takes
        // the first recorded intent so that the service can be run by hand.
        Intent service = shadowOf(activity).getNextStartedService();
        Robolectric.buildService(FilterConditionService.class, service).create().startCommand(0, 1);
        // Each round runs the tasks queued on the main looper. The 20 ms sleep gives work on other
        // threads time to post its results, for about two seconds in all.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        System.out.println("Portal stand-in: " + portal.baseUrl());
        FilterConditionUnit.FilterCondition conditions = app.getFilterConditionUnit().getReturnVal();
        System.out.println("Filter conditions: " + conditions.getPriceArea().length + " price ranges, "
                + conditions.getClassType().size() + " product types");
        System.out.println("Screen " + activity.getClass().getSimpleName() + ":");
        printTexts(activity.getWindow().getDecorView());

        View root = activity.getWindow().getDecorView();
        // A zero width or height would make createBitmap throw. The NATIVE graphics mode set on
        // the class is what lets draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screenshot: " + png.getAbsolutePath());
        portal.stop();
    }

    /**
     * Walks the view tree depth first and prints every TextView, buttons and edit fields included,
     * with its hint in brackets when it has one. A view that is not VISIBLE is skipped along with
     * all its children.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println("  [" + view.getClass().getSimpleName() + "] " + text.getText()
                    + (text.getHint() != null ? " (" + text.getHint() + ")" : ""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
