package ch.jalvivio;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

import ch.jalvivio.ui.activity.SplashActivity;

/**
 * Not a test (surefire skips the name): starts App and SplashActivity against the stub backend,
 * follows the activities the app starts, prints the one that shows and saves a screenshot. See RunApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {
    @BeforeClass
    public static void backend() {
        System.out.println("stub backend: " + Backend.start().url());
    }

    @Test
    public void start() throws Exception {
        Activity shown = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("started " + shown.getLocalClassName());
        for (Activity next = Backend.nextActivity(5000); next != null; next = Backend.nextActivity(3000)) {
            shown = next;
            System.out.println("started " + shown.getLocalClassName());
        }
        Backend.waitFor(500, () -> false);
        View root = shown.getWindow().getDecorView();
        System.out.println("shows " + shown.getLocalClassName() + ", " + root.getWidth() + "x" + root.getHeight());
        dump(root, "  ");
        String out = System.getProperty("screenshot", "");
        if (!out.isEmpty()) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (OutputStream o = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, o);
            }
            System.out.println("screenshot: " + out);
        }
    }

    private static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }
}
