/*
 * The local ServidorMesa on port 8080 is started only for V_Mesa, and the finally block stops it
 * even when the capture fails. The loop alternates real sleeps with idling of the main looper, so
 * background network replies and the UI work they post both have time to run before the screen is
 * drawn.
 */
package ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.ServidorMesa;

/**
 * Arranque de la app bajo Robolectric: abre una pantalla (por defecto V_Inicio, o la de
 * -Dpantalla=V_Ind / V_Mesa) y guarda su ventana en target/captura-<pantalla>.png. Fuera de la
 * ejecución normal de surefire (el nombre no acaba en Test): mvn test -Dtest=Captura
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Captura {

    @Test
    public void captura() throws Exception {
        String pantalla = System.getProperty("pantalla", "V_Inicio");
        ServidorMesa servidor = pantalla.equals("V_Mesa") ? ServidorMesa.inicia(8080) : null;
        try {
            // The property names a class in package ui; asSubclass fails at once if that class is
            // not an Activity.
            Class<? extends Activity> clase = Class.forName("ui." + pantalla).asSubclass(Activity.class);
            Activity a = Robolectric.buildActivity(clase).setup().get();
            for (int i = 0; i < 20; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            }
            View v = a.getWindow().getDecorView();
            // The bitmap takes the size of the laid-out decor view, which the qualifiers fix at
            // 360x640 dp at xhdpi, that is 720x1280 px.
            Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
            v.draw(new Canvas(b));
            try (FileOutputStream out = new FileOutputStream("target/captura-" + pantalla + ".png")) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } finally {
            if (servidor != null) servidor.para();
        }
    }
}
