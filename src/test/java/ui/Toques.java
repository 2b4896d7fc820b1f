/*
 * Screen tests share these helpers to seed preferences under the app's own file name, advance the
 * main looper, send synthetic touches and reach private state by reflection. Buttons in these
 * screens act on their touch listener, so press and release are sent as separate events, while
 * card taps go to the activity.
 */
package ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.txl.brisca.R;

import java.lang.reflect.Field;
import java.time.Duration;

/** Gestos de usuario y acceso al estado interno para las pruebas de las pantallas. */
public class Toques {

    /**
     * This is the same preferences file the screens open, so tests can seed values before
     * launching an activity and check them afterwards.
     */
    public static SharedPreferences prefs() {
        Context c = RuntimeEnvironment.getApplication();
        return c.getSharedPreferences(c.getString(R.string.pref_name), Context.MODE_PRIVATE);
    }

    /** Avanza el reloj del hilo principal: temporizadores, jugadas de la máquina, sondeos. */
    public static void espera(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void evento(View v, int accion) {
        long t = SystemClock.uptimeMillis();
        // The touch lands at the view's centre in the view's own coordinates, which is what
        // dispatchTouchEvent on that view expects.
        MotionEvent e = MotionEvent.obtain(t, t, accion, v.getWidth() / 2f, v.getHeight() / 2f, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Pulsa y mantiene un botón (los botones solo actúan por su OnTouchListener). */
    public static void pulsa(View v) {
        evento(v, MotionEvent.ACTION_DOWN);
    }

    public static void suelta(View v) {
        evento(v, MotionEvent.ACTION_UP);
    }

    public static void toca(View v) {
        pulsa(v);
        suelta(v);
    }

    /** Toque en la pantalla en el centro de la carta de la mano (coordenadas de ventana). */
    public static void tocaCarta(Activity a, View carta) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN,
                (carta.getLeft() + carta.getRight()) / 2f, (carta.getTop() + carta.getBottom()) / 2f, 0);
        // Card selection is driven by the activity's onTouchEvent, so the event goes there instead
        // of to the card view; the centre comes from the card's left, top, right and bottom.
        a.onTouchEvent(e);
        e.recycle();
        // A short idle lets anything posted by the touch, such as the raise of the card, run
        // before the caller checks.
        espera(10);
    }

    /**
     * getDeclaredField looks only at the object's own class, so inherited fields are not found;
     * reflection failures become AssertionError so the test fails with the cause attached.
     */
    public static Object campo(Object o, String nombre) {
        try {
            Field f = o.getClass().getDeclaredField(nombre);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void pon(Object o, String nombre, Object valor) {
        try {
            Field f = o.getClass().getDeclaredField(nombre);
            f.setAccessible(true);
            f.set(o, valor);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
