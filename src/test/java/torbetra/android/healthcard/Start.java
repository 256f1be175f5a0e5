/*
 * Robolectric smoke run of the app's launch screen. The launcher activity is looked up through the
 * package manager rather than named, driven through setup(), and then the main looper is drained
 * so posted work and dialogs appear before the capture. The decor view and each showing dialog are
 * drawn into one bitmap, and the same views are walked to print their visible text. The stub
 * server is stopped in finally even when a step throws.
 */
package torbetra.android.healthcard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubs.wskartaz.WsKartaZServer;

/**
 * The start: Robolectric is the app's host here. Starts the replacement server from stubs/, then the
 * activity that the manifest names as MAIN/LAUNCHER, lets the main looper run, saves a screenshot
 * to target/screenshots/start.png and prints the texts on screen.
 * Run: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class Start {

    @Test
    public void start() throws Exception {
        WsKartaZServer server = WsKartaZServer.start();
        try {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            // get(0) takes the first match. If the manifest has no launcher entry, this throws
            // IndexOutOfBoundsException before any activity starts.
            ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
            Class<? extends Activity> cls = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
            // setup() runs create, start, postCreate, resume and visible, so the window is
            // attached and laid out before it is measured below.
            Activity activity = Robolectric.buildActivity(cls, main).setup().get();
            // idle() runs the tasks queued on the paused main looper, such as posted callbacks and
            // dialog shows, so they take effect before drawing.
            shadowOf(Looper.getMainLooper()).idle();

            View window = activity.getWindow().getDecorView();
            // At mdpi one dp equals one pixel, so with the configured qualifiers the bitmap
            // matches the decor view's size of roughly 360 by 640.
            Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(bitmap));
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing()) {
                    View d = dialog.getWindow().getDecorView();
                    Canvas canvas = new Canvas(bitmap);
                    // An alpha of 0x60 (96 of 255) darkens the screen by about 38 percent, like a
                    // dialog scrim, before the dialog is drawn over it.
                    canvas.drawARGB(0x60, 0, 0, 0);
                    // Example: a dialog 300 pixels wide on a 360-pixel bitmap is shifted right by
                    // (360 - 300) / 2 = 30 pixels, and the same is done vertically.
                    canvas.translate((bitmap.getWidth() - d.getWidth()) / 2f, (bitmap.getHeight() - d.getHeight()) / 2f);
                    d.draw(canvas);
                }
            }
            // mkdirs has no effect when the directory already exists. The path is relative to the
            // working directory, which Maven sets to the module root.
            new File("target/screenshots").mkdirs();
            try (FileOutputStream out = new FileOutputStream("target/screenshots/start.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }

            System.out.println("Started " + cls.getName() + "; screenshot: target/screenshots/start.png");
            printTexts(window);
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing()) {
                    System.out.println("-- dialog --");
                    printTexts(dialog.getWindow().getDecorView());
                }
            }
        } finally {
            server.stop();
        }
    }

    private static void printTexts(View view) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields extend TextView, so their texts print too. Empty texts are left
        // out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
