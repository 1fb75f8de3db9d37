package onliner.ir.talebian.woocommerce.arActivity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import onliner.ir.talebian.woocommerce.General;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test: starts the AR screen in its host, Robolectric, as the app does, and writes what it
 * shows to target/ar-screen.png. Run it as the README says:
 * mvn -q test -Dtest=ArScreenLauncher -Dhost=... -Dar.objects='[...]' -Didd=...
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArScreenLauncher {

    @Test
    public void launch() throws Exception {
        // A device with OpenGL ES 3.0, so that the screen's own device check passes.
        ConfigurationInfo info = new ConfigurationInfo();
        info.reqGlEsVersion = 0x30000;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(info);
        General.HOST_ADDRESS = System.getProperty("host", General.HOST_ADDRESS);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HelloSceneformActivity.class)
                .putExtra("AR_objects", System.getProperty("ar.objects"))
                .putExtra("idd", System.getProperty("idd"));
        Activity activity = Robolectric.buildActivity(HelloSceneformActivity.class, intent).setup().get();
        // Thumbnails and models load in the background and report to the main looper.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/ar-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("The AR screen is in " + png.getAbsolutePath());
    }
}
