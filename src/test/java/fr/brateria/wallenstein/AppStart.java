/*
 * Prepares the Robolectric host that the test classes share, plus launch and wait helpers. Its own
 * test starts the launcher screen, prints its visible texts and saves a PNG. host registers
 * Picasso's provider and creates the triggering service. It routes binds to that service and gives
 * every media source a fixed fake length and prepare delay. launch drives the activity named by an
 * intent's component through setup, and idleUntil polls a condition while advancing the main
 * looper.
 */
package fr.brateria.wallenstein;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldenor.orpheodroidui.triggering.service.TriggeringService;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Starts the app on Robolectric as its host (the tests use the host part too): prints the texts of
 * the launcher screen and saves it to target/start.png. Not a test: mvn test -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    /**
     * Static so that tests can reach the instance the last host call created; each call replaces
     * it.
     */
    public static TriggeringService triggeringService;

    public static WApplication host() {
        WApplication app = (WApplication) RuntimeEnvironment.getApplication();
        // Registers Picasso's provider so that image loads find their context.
        Robolectric.setupContentProvider(PicassoProvider.class);
        triggeringService = Robolectric.setupService(TriggeringService.class);
        // Binds to TriggeringService get this instance's binder, so app code and tests share its
        // managers.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TriggeringService.class), triggeringService.onBind(null));
        // Robolectric's player decodes nothing: each source plays for a minute, ready 100 ms after it is asked.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 100));
        return app;
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> launch(Intent intent) throws ClassNotFoundException {
        // The intent must name a component. setup takes the activity through create, start and
        // resume and makes it visible.
        return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
    }

    public static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 100 rounds, each with 50 ms of real sleep and 50 ms of looper time, so about 5 s
        // of each. Real sleep lets background work such as image decoding finish.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Returns the final check, so callers can assert on it.
        return condition.getAsBoolean();
    }

    @Test
    public void start() throws Exception {
        WApplication app = host();
        Activity activity = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).get();
        View screen = activity.getWindow().getDecorView();
        // A condition that never holds runs all 100 rounds, so asynchronous loads can finish
        // before the capture.
        idleUntil(() -> false);
        print(screen);
        // The decor view's size follows the qualifiers: 360 by 640 dp at xhdpi, twice that in
        // pixels, 720 by 1280.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void print(View view) {
        // Prints only shown, non-empty text views, buttons included, indented by two spaces.
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        // The instanceof test makes this loop run zero times for views that are not groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
