/*
 * The device's part of the start command (README: bash stubs/start.sh [account password]): boots
 * Robolectric, the Android host, through JUnit; starts the launcher screen MainActivity against the
 * backend replacement (which start.sh runs), agrees to the privacy question and logs in on the login
 * screen like a user, waits for the home screen, then prints the texts it shows and writes a PNG of
 * it (target/home.png).
 * Not a test: surefire skips it by its name.
 */
package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.qixin.qixinscreen.home.MainActivity;
import com.app.qixin.qixinscreen.login.MainLoginActivity;
import com.dsyl.ylyt.drugshop.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.function.Supplier;

public class AppLauncher {

    public static void main(String[] args) {
        System.setProperty("launcher.account", args.length > 0 ? args[0] : "13800000001");
        System.setProperty("launcher.password", args.length > 1 ? args[1] : "123456");
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(Run.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getMessage());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @Config(qualifiers = "zh-rCN-w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Run {

        @Test
        public void start() throws Exception {
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
            MainActivity main = controller.get();
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();   // 隐私政策：同意
            Intent loginIntent = await(() -> shadowOf(main).getNextStartedActivity(), "the login screen");
            MainLoginActivity login = Robolectric.buildActivity(MainLoginActivity.class, loginIntent).setup().visible().get();
            ((EditText) login.findViewById(R.id.loginAccount)).setText(System.getProperty("launcher.account"));
            ((EditText) login.findViewById(R.id.loginPassword)).setText(System.getProperty("launcher.password"));
            login.findViewById(R.id.loginBtn).performClick();
            await(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null ? true : null, "the login");
            if (!login.isFinishing()) {
                throw new AssertionError("登录失败：" + ShadowToast.getTextOfLatestToast());
            }
            controller.pause().resume();
            await(() -> {
                RecyclerView products = main.findViewById(R.id.content_recyclerview);
                return products != null && products.getAdapter() != null && products.getAdapter().getItemCount() > 1 ? true : null;
            }, "the home screen");
            idle(3000);   // pictures
            View screen = main.getWindow().getDecorView();
            System.out.println("---- 首页 ----");
            printTexts(screen);
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/home.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("---- 截图：target/home.png ----");
        }

        private static void printTexts(View view) {
            if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
                System.out.println(((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    printTexts(((ViewGroup) view).getChildAt(i));
                }
            }
        }

        private static <T> T await(Supplier<T> value, String what) throws InterruptedException {
            long deadline = System.currentTimeMillis() + 20000;
            while (System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                T result = value.get();
                if (result != null) {
                    return result;
                }
                Thread.sleep(10);
            }
            throw new AssertionError("timed out waiting for " + what);
        }

        private static void idle(long millis) throws InterruptedException {
            long end = System.currentTimeMillis() + millis;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        }
    }
}
