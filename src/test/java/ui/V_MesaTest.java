/*
 * Drives the online V_Mesa activity under Robolectric against a ServidorMesa on local port 8080.
 * Each test starts the server, seeds the session preferences through abre, and then moves play
 * forward with paso and hasta. One poll is spent each time the activity's timer fires and its
 * request returns through AsyncTask. Assertions compare what the views show with the activity's
 * own objects, read through campo, and with the server's private state, read under a lock on the
 * server. Teardown stops the polling before it stops the server.
 */
package ui;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static ui.Toques.*;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.txl.brisca.R;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import log.Cartas;
import log.Partida;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import server.ServidorMesa;
import util.Avatares;
import util.Util;

/** La mesa en línea contra el servidor de prueba (yo = "yo", asiento 0; los demás, bots). */
@RunWith(RobolectricTestRunner.class)
public class V_MesaTest {
    /**
     * The three hand slots. Index i here is the same position as carts.mano[i].
     */
    private static final int[] MANO = {R.id.mano0, R.id.mano1, R.id.mano2};
    /**
     * Indexed by the suit number from damePalo and from the server's triunfo. The order matches
     * the suit letters e, o, b, c used to build card names in the arrastre test.
     */
    private static final int[] PALO = {R.drawable.espadas, R.drawable.oros, R.drawable.bastos, R.drawable.copas};

    private ServidorMesa s;
    private V_Mesa a;
    /**
     * part and carts are the activity's own objects, so tests see and can tamper with its live
     * game state.
     */
    private Partida part;
    private Cartas carts;

    @Before
    public void arranca() {
        // Gives Robolectric's MediaPlayer shadow media info (100 ms long, no preparation delay)
        // for any source. Without it, sounds the activity plays would fail for lack of registered
        // info.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
        for (int i = 0; s == null; i++) { // 8080 puede estar aún ocupado por otra ejecución
            // Makes at most 51 attempts, 100 ms apart, so roughly 5 s, while inicia throws
            // IllegalStateException. The 51st failure is rethrown.
            try { s = ServidorMesa.inicia(8080); } catch (IllegalStateException e) { if (i == 50) throw e; duerme(100); }
        }
    }

    @After
    public void para() {
        if (a != null) { // corta el sondeo y deja acabar la petición en curso
            pon(a, "PROX_PETICION", -1);
            paso();
        }
        // s is null when the test has already stopped the server itself, as the no-server test
        // does.
        if (s != null) s.para();
    }

    // ------------------------------------------------------------------ ayudas

    private void abre(String uuid, int logged) {
        // Must be written before the activity is built, because setup reads these values. logged 1
        // is used where the test needs points saved or the session checked against the server.
        prefs().edit().putString("uuid", uuid).putInt("logged", logged).putString("nombre", "Ana")
                .putInt("ima", 2).putInt("id_mesa", 1).putString("api_key", "k").putLong("id_user", 7).commit();
        a = Robolectric.buildActivity(V_Mesa.class).setup().get();
        part = (Partida) campo(a, "part");
        carts = (Cartas) campo(a, "carts");
    }

    private View v(int id) { return a.findViewById(id); }

    private boolean ver(int id) { return v(id).getVisibility() == View.VISIBLE; }

    /**
     * Images are compared by the resource id their drawable was created from, as Robolectric
     * records it.
     */
    private int res(View iv) { return shadowOf(((ImageView) iv).getDrawable()).getCreatedFromResId(); }

    /**
     * Turns a server card name such as "4e" into the id of drawable carta_4e. getIdentifier gives
     * 0 when no such drawable exists.
     */
    private int carta(String nombre) { return a.getResources().getIdentifier("carta_" + nombre, "drawable", a.getPackageName()); }

    /**
     * Tests expect 0 when an action was refused without sending anything, and 1 after a play was
     * accepted.
     */
    private int prox() { return (Integer) campo(a, "PROX_PETICION"); }

    private String toast() {
        // Reads the text view inside the toast's custom view, so this only works for toasts built
        // with a view holding R.id.text.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }

    private Dialog dialogo() { return ShadowDialog.getLatestDialog(); }

    /**
     * Una vuelta del sondeo: vence el temporizador (TIEMPO_PULL) y la petición va y vuelve por el hilo
     * real de AsyncTask. Se espera (con tope) a que el ejecutor serie de AsyncTask quede libre: el
     * recuento de hilos activos del pool no vale, la tarea tarda en arrancar tras execute().
     */
    private void paso() {
        espera(2000);
        // mActive is set while the serial executor runs a task. This checks it up to 3000 times, 2
        // ms apart, so for about 6 s at most.
        for (int k = 0; k < 3000 && campo(AsyncTask.SERIAL_EXECUTOR, "mActive") != null; k++) duerme(2);
        // Runs the callbacks the finished task posted to the main thread, so the views show the
        // response before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void hasta(BooleanSupplier c, boolean jugar) {
        // Checks the condition before each of at most 300 rounds. When jugar is set and it is my
        // turn with cards in hand, a round plays a card; otherwise it is one poll.
        for (int i = 0; i < 300 && !c.getAsBoolean(); i++) {
            if (jugar && ver(R.id.baccion) && carts.numeroCartas() > 0) juegaTurno(); else paso();
        }
        assertTrue("estado no alcanzado", c.getAsBoolean());
    }

    /** Como un jugador: levanta una carta que puede tirar y pulsa Tirar; espera la respuesta. */
    private void juegaTurno() {
        espera(20);
        int i = 0;
        if ((Boolean) campo(a, "arrastre") && carts.tieneDePalo(part.inicial, 0)) i = carts.dameDePalo(part.inicial, 0);
        tocaCarta(a, v(MANO[i]));
        assertTrue(carts.hayCartaSeleccionada());
        toca(v(R.id.baccion));
        // jugar is false here so the wait cannot start another turn. The hidden spinner marks that
        // the play's response was handled.
        hasta(() -> !ver(R.id.progreso), false);
    }

    private String[] manoServidor() {
        // The server thread changes manos, hence the lock. Seat 0 is mine, and the clone returns a
        // snapshot taken under the lock.
        synchronized (s) { return ((String[][]) campo(s, "manos"))[0].clone(); }
    }

    private static String post(String cuerpo) throws Exception {
        // Talks to the test server directly, bypassing the activity. Tests use it to seat another
        // uuid or to fetch the raw state the server would send.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8080/brisca").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(cuerpo.getBytes(UTF_8));
        // Reading the response body is what sends the request and waits for it.
        return new String(c.getInputStream().readAllBytes(), UTF_8);
    }

    private static void duerme(long ms) {
        // Interruption is turned into a test failure so callers need not declare a checked
        // exception.
        try { Thread.sleep(ms); } catch (InterruptedException e) { throw new AssertionError(e); }
    }

    /**
     * Finds numbered views by resource name, such as atras12 or carta3.
     */
    private View v(String nombre) { return v(a.getResources().getIdentifier(nombre, "id", a.getPackageName())); }

    /** Lo que se ve de la mesa: quién habla, dorsos de los rivales y cartas en juego. */
    private String firma() {
        StringBuilder f = new StringBuilder(((TextView) v(R.id.tnombrehabla)).getText());
        // i runs from 0 to 8, giving rival i/3 and back i%3. For example, i = 5 gives atras12.
        for (int i = 0; i < 9; i++) f.append(v("atras" + i / 3 + i % 3).getVisibility());
        for (int i = 0; i < 4; i++) f.append(v("carta" + i).getVisibility());
        return f.toString();
    }

    // ------------------------------------------------------------------ pruebas

    /** Dorsos y avatares de los rivales según el servidor (bots: ima 4 + asiento). */
    private void rivalesCuadran() {
        int[] ijug = {R.id.ijug1, R.id.ijug2, R.id.ijug3};
        for (int p = 0; p < 3; p++) {
            // Rival view p sits at server seat p+1. Bots get avatar 4 + seat, so p = 0 expects
            // avatar 5.
            int asiento = p + 1, visibles = 0, quedan = 0;
            for (int j = 0; j < 3; j++) if (v("atras" + p + j).getVisibility() == View.VISIBLE) visibles++;
            // "-" marks a slot the player has already emptied. Only real cards count against the
            // visible backs.
            synchronized (s) { for (String c : ((String[][]) campo(s, "manos"))[asiento]) if (!c.equals("-")) quedan++; }
            assertEquals(quedan, visibles);
            assertTrue(ver(ijug[p]));
            assertEquals(Avatares.getAvatar(4 + asiento), res(v(ijug[p])));
        }
        synchronized (s) { assertEquals((int) (Integer) campo(s, "habla"), part.habla); }
        // The name shown for me is "jugador1" and for any bot "bot". The avatar follows the same
        // split: 0 for me, 4 + seat for a bot.
        assertEquals(part.habla == 0 ? "jugador1" : "bot", ((TextView) v(R.id.tnombrehabla)).getText().toString());
        assertEquals(Avatares.getAvatar(part.habla == 0 ? 0 : 4 + part.habla), res(v(R.id.ihabla)));
    }

    @Test
    public void alEntrarSeVenLaManoLosRivalesElTurnoYElTriunfo() {
        abre("yo", 0);
        hasta(() -> ver(R.id.mano0) && ver(R.id.itriunfo), false);
        Set<Integer> vistas = new HashSet<>(), servidor = new HashSet<>();
        // Sets are compared, so the order of cards in the hand does not matter, only that the same
        // three are shown.
        for (String c : manoServidor()) servidor.add(carta(c));
        for (int id : MANO) {
            assertTrue(ver(id));
            vistas.add(res(v(id)));
        }
        assertEquals(servidor, vistas);
        synchronized (s) { assertEquals(PALO[(Integer) campo(s, "triunfo")], res(v(R.id.itriunfo))); }
        rivalesCuadran();

        hasta(() -> carts.numeroEnJuego() > 0, true);
        assertTrue(ver(R.id.iinicial));
        // iinicial shows the suit of the first card on the table, which is the lead suit.
        assertEquals(PALO[carts.damePalo(carts.juego[0])], res(v(R.id.iinicial)));
        assertEquals(carta(carts.juego[0]), res(v(R.id.carta0)));
        // Three rivals hold 9 cards between them. A lower total means at least one bot has played.
        hasta(() -> carts.manos[1] + carts.manos[2] + carts.manos[3] < 9, true); // ya tiró algún bot
        rivalesCuadran();

        // Sin tocar nada, el sondeo sigue trayendo las jugadas de los bots
        hasta(() -> part.habla > 0, true);
        // From the bots' turn onward the test only polls. The table must still change, which
        // proves the poll alone brings in the bots' plays.
        String antes = firma();
        hasta(() -> !firma().equals(antes), false);
        rivalesCuadran();
    }

    @Test
    public void levantarYTirarUnaCartaYRechazoDeArrastre() {
        abre("yo", 0);
        hasta(() -> ver(R.id.baccion), false);
        espera(20);
        // Arrastre amañado en el cliente: se sale de un palo que tengo, levanto otra y me la baja
        tocaCarta(a, v(R.id.mano0));
        assertTrue(carts.hayCartaSeleccionada());
        String levantada = carts.mano[0];
        // Picks the next suit, wrapping around. For example, suit 3 gives 0, so otro is never the
        // lifted card's suit.
        int otro = (carts.damePalo(levantada) + 1) % 4;
        // Slot 1 now holds a card of suit otro. With arrastre on and otro as the lead, throwing
        // the lifted card breaks the follow-suit rule.
        carts.mano[1] = "carta_4" + "eobc".charAt(otro);
        pon(a, "arrastre", true);
        part.inicial = otro;
        toca(v(R.id.baccion));
        // The refusal lowers the card, queues no request, keeps the action button, and shows no
        // spinner.
        assertFalse(carts.hayCartaSeleccionada());
        assertEquals(0, prox());
        assertTrue(ver(R.id.baccion));
        assertFalse(ver(R.id.progreso));
        paso();
        // Card names in the hand carry the six-character prefix carta_. The server must still hold
        // the refused card.
        assertTrue(Arrays.asList(manoServidor()).contains(levantada.substring(6)));

        // Sin amaño: la carta se tira, sale de la mano y aparece en la mesa
        espera(20);
        int y = v(R.id.mano0).getTop();
        tocaCarta(a, v(R.id.mano0));
        espera(20);
        // A smaller top means the tapped card was raised above its resting place.
        assertTrue(v(R.id.mano0).getTop() < y);
        String tirada = carts.mano[0];
        toca(v(R.id.baccion));
        // The action button hides while the throw is in flight.
        assertFalse(ver(R.id.baccion));
        hasta(() -> !ver(R.id.progreso), false);
        for (int i = 0; i < 3; i++) if (ver(MANO[i])) assertNotEquals(carta(tirada.substring(6)), res(v(MANO[i])));
        assertFalse(Arrays.asList(manoServidor()).contains(tirada.substring(6)));
        int enMesa = carts.numeroEnJuego();
        // The thrown card is the newest one on the table, at index numeroEnJuego - 1.
        assertEquals(tirada.substring(6), carts.juego[enMesa - 1]);
        assertEquals(carta(tirada.substring(6)), res(v("carta" + (enMesa - 1))));
    }

    @Test
    public void chatEnviaMensajesYRechazaLosDeUnaLetra() {
        abre("yo", 0);
        hasta(() -> ver(R.id.baccion), false);
        // The chat button is disabled during my own turn. Tapping it must open no dialog.
        assertFalse(v(R.id.bchat).isEnabled()); // en mi turno no se abre
        toca(v(R.id.bchat));
        assertNull(dialogo());
        hasta(() -> part.habla > 0 && v(R.id.bchat).isEnabled(), true);
        toca(v(R.id.bchat));
        ((EditText) dialogo().findViewById(R.id.mensaje)).setText("a");
        toca(dialogo().findViewById(R.id.baceptar));
        assertFalse(dialogo().isShowing());
        // A one-letter message closes the dialog, shows the invalid-message toast, and sends
        // nothing.
        assertEquals(a.getString(R.string.m_mensaje_invalido), toast());
        assertEquals(0, prox());

        toca(v(R.id.bchat));
        ((EditText) dialogo().findViewById(R.id.mensaje)).setText("Hola mesa");
        toca(dialogo().findViewById(R.id.baceptar));
        ListView chat = (ListView) v(R.id.listaChat);
        hasta(() -> chat.getAdapter() != null && chat.getAdapter().getCount() > 0, false);
        assertEquals(1, chat.getAdapter().getCount());
        View fila = chat.getAdapter().getView(0, null, chat);
        // The chat row shows the sender's name between a leading space and a colon, and the
        // message text after a space.
        assertEquals(" jugador1:", ((TextView) fila.findViewById(R.id.lnombre)).getText().toString());
        assertEquals(" Hola mesa", ((TextView) fila.findViewById(R.id.lmensaje)).getText().toString());
    }

    private void atras() {
        // Sends the back key straight to onKeyUp, which opens the table menu.
        a.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private boolean sentado() {
        // Seat 0 belongs to this test's uuid. Leaving frees it.
        synchronized (s) { return "yo".equals(((String[]) campo(s, "uuids"))[0]); }
    }

    @Test
    public void menuSalirDejaLaMesaSinPenalizar() {
        abre("yo", 0);
        // A name in seat 0 means the first state has arrived.
        hasta(() -> part.nombres[0] != null, false);
        atras();
        Dialog menu = dialogo();
        assertEquals(4, ((ListView) menu.findViewById(R.id.listaMenu)).getAdapter().getCount());
        toca(menu.findViewById(R.id.bsalir));
        // The same dialog still being the latest means no penalty dialog was opened, because only
        // bots share the table.
        assertSame(menu, dialogo());
        hasta(() -> a.isFinishing(), false);
        assertFalse(sentado());
        assertEquals(0, prefs().getInt("penalizado", 0));
    }

    @Test
    public void salirConOtroJugadorEnPartidaPenaliza() throws Exception {
        abre("yo", 0);
        hasta(() -> part.nombres[0] != null, false);
        // Seats a second human with uuid "otro". Leaving now penalises, and a confirmation dialog
        // is shown first.
        post("service=quien_habla&uuid=otro");
        hasta(() -> "jugador2".equals(part.nombres[1]), false);
        atras();
        toca(dialogo().findViewById(R.id.bsalir));
        Dialog pen = dialogo();
        assertTrue(pen.isShowing());
        assertNotNull(pen.findViewById(R.id.tpenalizacion));
        toca(pen.findViewById(R.id.bsalir));
        assertEquals(1, prefs().getInt("penalizado", 0));
        // time_banned is stored in seconds and must be within 5 s of now.
        assertTrue(Math.abs(Long.parseLong(Util.getTimestamp()) - Long.parseLong(prefs().getString("time_banned", "0"))) < 5);
        assertTrue(new Util(a).penalizado(prefs()));
        hasta(() -> a.isFinishing(), false);
        assertFalse(sentado());
    }

    @Test
    public void finDePartidaMuestraResultadosGuardaPuntosYOtraPartida() {
        abre("yo", 1);
        hasta(() -> part.nombres[0] != null, false);
        synchronized (s) { ((int[]) campo(s, "pjug"))[0] += 121; } // victoria segura
        hasta(() -> ver(R.id.reltermina), true);
        // habla -1 marks a finished game.
        assertEquals(-1, part.habla);
        ListView jugs = (ListView) v(R.id.listaJugs);
        assertTrue(ver(R.id.listaJugs));
        assertEquals(4, jugs.getAdapter().getCount());
        assertEquals(" jugador1", ((TextView) jugs.getAdapter().getView(0, null, jugs).findViewById(R.id.lnombre)).getText().toString());
        hasta(() -> prefs().getLong("points_month", 0) > 0, false);
        // Only the win is scored: the stored monthly points equal one PUNTOS_POR_LLAMADA. logged 1
        // lets the activity save them.
        assertEquals(ServidorMesa.PUNTOS_POR_LLAMADA, prefs().getLong("points_month", 0));

        toca(v(R.id.bsi));
        hasta(() -> part.habla != -1, false); // la respuesta del reparto: aún no hay cartas en la mesa
        assertEquals(3, carts.numeroCartas());
        assertEquals(0, carts.numeroEnJuego());
        assertFalse(ver(R.id.reltermina));
        for (int id : MANO) assertTrue(ver(id));
        assertTrue(ver(R.id.itriunfo)); // el triunfo de la partida nueva se ve antes de salir
        synchronized (s) { assertEquals(PALO[(Integer) campo(s, "triunfo")], res(v(R.id.itriunfo))); }

        // This time seat 1 wins. The two extra polls give any scoring request time to land, and
        // the points must stay the same.
        synchronized (s) { ((int[]) campo(s, "pjug"))[1] += 121; } // esta la pierdo: no suma
        hasta(() -> ver(R.id.reltermina), true);
        paso();
        paso();
        assertEquals(ServidorMesa.PUNTOS_POR_LLAMADA, prefs().getLong("points_month", 0));
        // Declining a new game leaves the table and frees my seat.
        toca(v(R.id.bno));
        hasta(() -> a.isFinishing(), false);
        assertFalse(sentado());
    }

    @Test
    public void sinServidorTresFallosCierranLaMesa() {
        s.para();
        // Set to null so teardown does not stop the server a second time.
        s = null;
        abre("yo", 0);
        hasta(() -> (Integer) campo(a, "ERROR_COUNT") == 1, false);
        // One failed request does not close the table. It closes only at the third, showing the
        // server-off toast.
        assertFalse(a.isFinishing());
        hasta(() -> a.isFinishing(), false);
        assertEquals(3, campo(a, "ERROR_COUNT"));
        assertEquals(a.getString(R.string.m_servidor_off), toast());
    }

    @Test
    public void sesionCaducadaBorraLaSesionYSale() {
        // The test server treats this uuid as an expired session. The activity must erase the
        // stored uuid, reset logged to 0, and leave.
        abre("caducado", 1);
        hasta(() -> a.isFinishing(), false);
        assertEquals("", prefs().getString("uuid", "x"));
        assertEquals(0, prefs().getInt("logged", 1));
        assertEquals(a.getString(R.string.m_error_sesion_expirada), toast());
    }

    @Test
    public void verJugadorYOpcionesDeSonidoColorYReglas() {
        abre("yo", 0);
        hasta(() -> ver(R.id.bjug1) && part.nombres[1] != null, false);
        // Holding a rival's button shows that player's avatar dialog, and releasing it hides the
        // dialog.
        pulsa(v(R.id.bjug1));
        Dialog av = dialogo();
        assertTrue(av.isShowing());
        assertEquals("bot", ((TextView) av.findViewById(R.id.tnombreavatar)).getText().toString());
        assertEquals(Avatares.getAvatar(5), res(av.findViewById(R.id.imagenavatar)));
        suelta(v(R.id.bjug1));
        assertFalse(av.isShowing());

        toca(v(R.id.bajustes));
        // The multiplayer options layout has no speed button.
        assertNull(dialogo().findViewById(R.id.bvelocidad)); // dialog_opciones_mesa_multi
        assertEquals(R.drawable.sonido_off, res(dialogo().findViewById(R.id.isonido)));
        toca(dialogo().findViewById(R.id.bsonido));
        assertEquals(a.getString(R.string.m_sonido_partida), ((TextView) dialogo().findViewById(R.id.ttitulo)).getText().toString());
        // The green choice turns sound on and stores 1. Reopening the options must then show the
        // sound-on icon.
        toca(dialogo().findViewById(R.id.bverde));
        assertEquals(1, prefs().getInt("sonido", 0));
        toca(v(R.id.bajustes));
        assertEquals(R.drawable.sonido_on, res(dialogo().findViewById(R.id.isonido)));

        toca(dialogo().findViewById(R.id.bcolor));
        assertEquals(a.getString(R.string.m_color_mesa), ((TextView) dialogo().findViewById(R.id.ttitulo)).getText().toString());
        toca(dialogo().findViewById(R.id.bazul));
        assertEquals(1, prefs().getInt("color_mesa", 0));
        // The blue choice stores 1 and repaints the table background at once.
        assertEquals(R.drawable.mesa_azul, res(v(R.id.mesa)));

        toca(v(R.id.bajustes));
        toca(dialogo().findViewById(R.id.breglas));
        assertTrue(dialogo().isShowing());
        assertNotNull(dialogo().findViewById(R.id.treglas));
    }

    @Test
    public void huecoOcultoDeLaManoNoLevantaNada() {
        abre("yo", 0);
        hasta(() -> carts.numeroCartas() == 2 && ver(R.id.baccion), true);
        espera(20);
        View m1 = v(R.id.mano1), m2 = v(R.id.mano2);
        assertNotEquals(View.VISIBLE, m2.getVisibility());
        // Two pixels inside the hidden third slot's right edge, halfway down. The next check makes
        // sure this point is past the visible second card.
        float x = m2.getRight() - 2, y = (m2.getTop() + m2.getBottom()) / 2f;
        assertTrue(x > m1.getRight());
        // A raw down event sent to the activity. Touching where a card is hidden must lift
        // nothing, and the action button must then do nothing.
        MotionEvent e = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0);
        a.onTouchEvent(e);
        assertFalse(carts.hayCartaSeleccionada());
        toca(v(R.id.baccion));
        assertEquals(0, prox());
        assertTrue(ver(R.id.baccion));
    }

    @Test
    public void laManoNuevaConElTurnoDeVueltaLlegaSinCartaLevantada() throws Exception {
        abre("yo", 0);
        hasta(() -> ver(R.id.baccion) && carts.numeroEnJuego() < 4, false);
        espera(20);
        tocaCarta(a, v(R.id.mano0));
        assertTrue(carts.hayCartaSeleccionada());
        // Lo que el servidor contesta tras tirar la última carta de la baza y ganarla: mano nueva, vuelve a hablar
        JSONObject estado = (JSONObject) JSONValue.parse(post("service=quien_habla&uuid=yo"));
        for (Object o : (JSONArray) estado.get("mano"))
            if (carts.mano[0].equals("carta_" + ((JSONObject) o).get("carta"))) ((JSONObject) o).put("carta", "-");
        // json-simple parses numbers as Long, hence 0L: the turn has come back to me.
        assertEquals(0L, estado.get("habla"));
        // The state goes straight to the activity, without a poll. A new hand must arrive with no
        // card lifted.
        a.actualizaEstadoMesa(estado);
        assertFalse(carts.hayCartaSeleccionada());
        toca(v(R.id.baccion));
        assertEquals(0, prox());
        espera(20);
        tocaCarta(a, v(R.id.mano0));
        toca(v(R.id.baccion));
        // After lifting again, the throw is accepted and a request is queued.
        assertEquals(1, prox());
    }
}
