/*
 * Drives the app end to end on the JVM. main runs Host through JUnit; Host starts a local
 * BackendServer on a free port, points setting.server at it, and walks from the launch activity
 * through each activity the previous one starts. For every screen it drains the main looper,
 * prints the visible texts, and saves a PNG of the window plus any open dialog under target/start.
 * When the start.user property is set, it fills and submits the login dialog before moving on.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quasarix.otoreport.R;
import com.quasarix.otoreport.library.setting;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;

/** The host's part of a start: Robolectric plays Android, the stand-in plays the server. */
public class AppStart {
    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result r = JUnitCore.runClasses(Host.class);
        r.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Host {
        /**
         * Numbers the saved screenshots in visit order across the whole run.
         */
        private int shown;

        @Test
        public void run() throws Exception {
            // Port 0 lets the system pick a free port; port() reads back the one actually bound.
            BackendServer server = BackendServer.start(0);
            setting.server = "http://127.0.0.1:" + server.port();
            Application app = RuntimeEnvironment.getApplication();
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // Ends when a screen starts nothing. Only the first activity each screen starts is
            // followed.
            while (intent != null) {
                // A started class that does not extend Activity makes asSubclass throw
                // ClassCastException.
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                Activity activity = Robolectric.buildActivity(type, intent).setup().get();
                settle(activity);
                show(activity);
                String user = System.getProperty("start.user");
                Dialog d = ShadowDialog.getLatestDialog();
                // Only a showing AlertDialog that contains the loginUser view counts as the login
                // prompt. A missing start.password property submits an empty password.
                if (user != null && d instanceof AlertDialog && d.isShowing() && d.findViewById(R.id.loginUser) != null) {
                    ((EditText) d.findViewById(R.id.loginUser)).setText(user);
                    ((EditText) d.findViewById(R.id.loginPassword)).setText(System.getProperty("start.password", ""));
                    ((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                    // The click may trigger a request and a new activity, so the screen is settled
                    // and captured again before the next start is read.
                    settle(activity);
                    show(activity);
                }
                intent = shadowOf(activity).getNextStartedActivity();
            }
            server.stop();
        }

        /** Runs posted work and waits up to two seconds for the screen to start another one. */
        private static void settle(Activity activity) throws InterruptedException {
            // Stops as soon as a start is queued. Peeking leaves that start in place for
            // getNextStartedActivity in run.
            for (int i = 0; i < 40 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
        }

        private void show(Activity activity) throws Exception {
            String name = activity.getClass().getSimpleName();
            System.out.println("== " + name);
            View decor = activity.getWindow().getDecorView();
            texts(decor);
            Dialog d = ShadowDialog.getLatestDialog();
            View dialog = d != null && d.isShowing() ? d.getWindow().getDecorView() : null;
            if (dialog != null) {
                System.out.println("-- dialog");
                texts(dialog);
            }
            // A window not yet laid out has zero size, and createBitmap rejects zero dimensions,
            // so each side is at least 1.
            Bitmap bmp = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            decor.draw(canvas);
            if (dialog != null) {
                canvas.translate((decor.getWidth() - dialog.getWidth()) / 2f, (decor.getHeight() - dialog.getHeight()) / 2f);
                dialog.draw(canvas);
            }
            File png = new File("target/start/" + ++shown + "-" + name + ".png");
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   (" + png + ")");
        }

        private static void texts(View v) {
            // isShown checks the whole ancestry, so this also skips children of hidden parents.
            if (!v.isShown()) return;
            if (v instanceof TextView) {
                TextView tv = (TextView) v;
                // Empty text falls back to the hint, so empty input fields still print what they
                // are for.
                CharSequence t = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
                if (t != null && t.length() > 0) System.out.println("   " + t);
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
