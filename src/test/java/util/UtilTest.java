/*
 * Checks Util's pure helpers: e-mail validation, list formatting, and MD5 hex output. It also
 * checks the five-minute penalty kept in preferences, and the score refresh that fetches points
 * over HTTP. Score tests run a real server on port 8080 and wait by sleeping while advancing
 * Robolectric's main looper, so the asynchronous callback can store the result. A ranking row
 * adapter is checked for the text and avatar it shows.
 */
package util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.txl.brisca.R;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ServidorMesa;
import ui.Toques;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Robolectric gives each test a fresh application, so these preferences start empty.
     */
    private final SharedPreferences pref = Toques.prefs();

    @Test
    public void validMailPideTextoArrobaYDominio() {
        assertTrue(Util.validMail("ana.garcia@correo.es"));
        // Rejected cases: a leading digit, a domain without a dot, and a missing @.
        assertFalse(Util.validMail("1ana@correo.es"));
        assertFalse(Util.validMail("ana@correo"));
        assertFalse(Util.validMail("ana.correo.es"));
    }

    @Test
    public void generaCadenaEntreCorchetesSeparadaPorComas() {
        Util u = new Util(ctx);
        assertEquals("[5o]", u.generaCadena(new ArrayList<String>(Arrays.asList("5o"))));
        // Items are joined with commas and no spaces, inside square brackets.
        assertEquals("[5o,12c]", u.generaCadena(new ArrayList<String>(Arrays.asList("5o", "12c"))));
    }

    @Test
    public void penalizacionDuraCincoMinutos() {
        Util u = new Util(ctx);
        assertFalse(u.penalizado(pref));
        u.penaliza(pref);
        assertTrue(u.penalizado(pref));
        // Right after penaliza the full five minutes remain.
        assertEquals(5, u.minutosPenalizacion(pref));

        // 301 s back is one second past the 300 s window. penalizado must then report false and
        // reset the stored flag to 0.
        long haceCincoMinutos = System.currentTimeMillis() / 1000 - 301;
        pref.edit().putString("time_banned", "" + haceCincoMinutos).commit();
        assertFalse(u.penalizado(pref));
        assertEquals(0, pref.getInt("penalizado", -1));
    }

    @Test
    public void actualizaPuntuacionGuardaLaDelServidor() throws Exception {
        ServidorMesa s = ServidorMesa.inicia(8080);
        try {
            pref.edit().putLong("id_user", 7).commit();
            Util u = new Util(ctx);
            // Each refresh raises this user's points by 10 on the test server, so the first round
            // expects 10 and the second 20.
            for (int vez = 1; vez <= 2; vez++) {
                u.actualizaPuntuacionActual(pref);
                for (int i = 0; i < 50 && u.puntuacionActual(pref) < vez * 10; i++) {
                    Thread.sleep(50);
                    // Advancing the main looper's clock lets the posted callback store the fetched
                    // score. The wait is at most 50 rounds of 50 ms.
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                }
                assertEquals(vez * 10, u.puntuacionActual(pref));
                assertEquals(vez * 10, pref.getLong("points_total", 0));
            }
        } finally {
            s.para();
        }
    }

    @Test
    public void md5DaDosCifrasPorByte() {
        // A 16-byte digest must print as 32 hex digits, so bytes below 16 need a leading zero.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", new Util(ctx).md5(""));
    }

    @Test
    public void respuestaSinJsonOSinExitoNoCambiaLaPuntuacion() throws Exception {
        // The first reply is not JSON and the second is JSON without a success field. Neither may
        // change the stored score.
        final String[] cuerpos = {"<html>Error</html>", "{}"};
        final int[] servidas = {0};
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 8080), 0);
        s.createContext("/", h -> {
            byte[] b = cuerpos[servidas[0]].getBytes("UTF-8");
            h.sendResponseHeaders(200, b.length);
            h.getResponseBody().write(b);
            h.close();
            // The count is raised after the reply is sent, on the server's thread. The wait loop
            // reads it to know the response went out.
            servidas[0]++;
        });
        s.start();
        try {
            pref.edit().putLong("points_month", 5).commit();
            Util u = new Util(ctx);
            for (int vez = 1; vez <= 2; vez++) {
                u.actualizaPuntuacionActual(pref);
                // Waits at least 10 rounds, about 500 ms, even after the reply, so a late score
                // update would still be seen before asserting.
                for (int i = 0; i < 100 && (servidas[0] < vez || i < 10); i++) {
                    Thread.sleep(50);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                }
                assertEquals(vez, servidas[0]);
                assertEquals(5, u.puntuacionActual(pref));
            }
        } finally {
            s.stop(0);
        }
    }

    @Test
    public void filaDeRankingMuestraPosicionAvatarNombreYPuntos() {
        ArrayList<UserRecord> filas = new ArrayList<UserRecord>();
        // Position, name, points and avatar number. Avatar 3 must show drawable avatar3.
        filas.add(new UserRecord("1", "Ana", "120", "3"));
        ListView lista = new ListView(ctx);
        View fila = new UserItemAdapter(ctx, R.layout.lista_puntuaciones, filas, 720, 1280)
                .getView(0, null, lista);
        // Position is shown with a trailing space, and name and points with a leading one.
        assertEquals("1 ", ((TextView) fila.findViewById(R.id.lposicion)).getText().toString());
        assertEquals(" Ana", ((TextView) fila.findViewById(R.id.lnombre)).getText().toString());
        assertEquals(" 120", ((TextView) fila.findViewById(R.id.lpuntuacion)).getText().toString());
        assertEquals(R.drawable.avatar3, shadowOf(((android.widget.ImageView) fila.findViewById(R.id.iavatar))
                .getDrawable()).getCreatedFromResId());
    }
}
