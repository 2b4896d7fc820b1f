/*
 * Robolectric tests that drive V_Ind the way a player would, through touches on buttons and cards,
 * while reading and rigging the activity's private Partida, Cartas and flags by reflection. Each
 * test starts from freshly built level data and the fast speed, launches the screen with arranca,
 * and advances the main looper in small steps until a condition holds. While waiting it can play a
 * legal card for the human whenever the action button shows. Rigged states replace hands, table
 * cards or collected tricks just before the code under test reads them, so outcomes are fixed
 * without controlling the shuffle.
 */
package ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static ui.Toques.*;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.txl.brisca.R;
import dto.DTOnivel;
import java.util.*;
import java.util.function.BooleanSupplier;
import log.Cartas;
import log.Partida;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import util.NivelSingle;

@RunWith(RobolectricTestRunner.class)
public class V_IndTest {
    private V_Ind a;
    private Cartas carts;
    private Partida part;

    @Before
    public void antes() throws Exception {
        // Gives every sound source a 100 ms length and no prepare delay, so sound playback works
        // under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
        java.lang.reflect.Field f = NivelSingle.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null); // each test builds the levels afresh
        // Speed 1 is the fast setting: ajustes shows it halves TIEMPO from 3000 to 1500 ms, which
        // shortens every timed step in these tests.
        prefs().edit().putInt("velocidad", 1).commit();
    }

    // ---- helpers ----
    private void arranca() {
        // setup takes the activity through create, start and resume, so part and carts already
        // exist and the first deal is done before they are read.
        a = Robolectric.buildActivity(V_Ind.class).setup().get();
        part = (Partida) campo(a, "part");
        carts = (Cartas) campo(a, "carts");
        // A first 100 ms lets start-up work that was posted to the looper run.
        espera(100);
    }

    private <T extends View> T v(int id) { return a.findViewById(id); }
    private boolean vis(int id) { return v(id).getVisibility() == View.VISIBLE; }
    private String s(int id) { return a.getString(id); }
    private String txt(View v) { return ((TextView) v).getText().toString(); }
    private ImageView mano(int i) { return (ImageView) v(new int[] {R.id.mano0, R.id.mano1, R.id.mano2}[i]); }
    private int res(String nombre) { return a.getResources().getIdentifier(nombre, "drawable", a.getPackageName()); }
    /**
     * Images are compared by the resource id each drawable was created from, as recorded by
     * Robolectric.
     */
    private int img(View iv) { return shadowOf(((ImageView) iv).getDrawable()).getCreatedFromResId(); }
    private Dialog dlg() { return ShadowDialog.getLatestDialog(); }
    private int pref(String k) { return prefs().getInt(k, -99); }
    /**
     * When true, the human must follow the led suit if any card of it is in hand.
     */
    private boolean arrastre() { return (Boolean) campo(a, "arrastre"); }

    private void sube(int i) {
        tocaCarta(a, mano(i));
        assertEquals(i, carts.dameCartaSeleccionada());
    }

    /** The human's turn: raises a legal card and plays it. */
    private void turno() {
        // The action button is visible only on the human's turn, so this does nothing at other
        // times.
        if (!vis(R.id.baccion)) return;
        // Under arrastre with a card of the led suit in hand, only those cards are legal;
        // otherwise the first card in hand is played.
        boolean sigue = arrastre() && carts.tieneDePaloInd(part.inicial, 0);
        for (int i = 0; i < carts.numeroCartas(); i++) {
            if (!sigue || carts.damePalo(carts.mano[i]) == part.inicial) {
                sube(i);
                toca(v(R.id.baccion));
                return;
            }
        }
        fail("no legal card");
    }

    /**
     * Polls at most 3000 rounds of 100 ms, five simulated minutes, optionally playing a turn each
     * round, and fails with timeout if the condition never holds.
     */
    private void hasta(BooleanSupplier c, boolean juega) {
        for (int t = 0; t < 3000 && !c.getAsBoolean(); t++) {
            if (juega) turno();
            espera(100);
        }
        assertTrue("timeout", c.getAsBoolean());
    }

    /** All tricks collected, hand not yet scored (terminaPartida runs 1 s later). */
    private boolean finMano() {
        for (int i = 0; i < 4; i++) if (carts.numeroCartasInd(i) > 0) return false;
        return carts.numeroEnJuego() == 0;
    }

    /**
     * substring from 6 drops carta_ and the final suit letter, so carta_12c gives 12 and 4 points;
     * the whole deck adds up to 120.
     */
    private static int puntos(List<String> baza) {
        int p = 0;
        for (String c : baza) {
            String n = c.substring(6, c.length() - 1);
            p += n.equals("1") ? 11 : n.equals("3") ? 10 : n.equals("12") ? 4 : n.equals("11") ? 3 : n.equals("10") ? 2 : 0;
        }
        return p;
    }

    /** Gives player j the richest set of tricks; returns each player's points. */
    private int[] daGanador(int j) {
        // Picks the pile with the most points, the first on ties, and swaps it into seat j; the
        // pile that was in seat j moves to the old seat.
        int m = 0;
        for (int i = 1; i < 4; i++) if (puntos(carts.ibazas.get(i)) > puntos(carts.ibazas.get(m))) m = i;
        Collections.swap(carts.ibazas, m, j);
        int[] p = new int[4];
        for (int i = 0; i < 4; i++) p[i] = puntos(carts.ibazas.get(i));
        return p;
    }

    private void aventura(int nivel, int reintentos) {
        // Level and remaining retries are stored before launch so the screen starts in adventure
        // mode on that level.
        prefs().edit().putInt("aventura", 1).putInt("nivel_ind", nivel).putInt("reintentos_ind", reintentos).commit();
        arranca();
    }

    private void juegaManoCorta(Runnable trampa) {
        carts.indiceActual = 40; // stock used up: only the 3 tricks in hand remain
        // The rig runs between the last trick and scoring, so scoring sees the altered piles; the
        // end panel showing means the hand has been scored.
        hasta(this::finMano, true);
        trampa.run();
        hasta(() -> vis(R.id.reltermina), false);
    }

    // ---- playing, menus and settings ----
    @Test
    public void empiezaPartida() {
        // The first deal shows three face-up hand images that match carts.mano, the trump icon for
        // part.triunfo, and all nine card backs of the three rivals.
        arranca();
        for (int i = 0; i < 3; i++) {
            assertEquals(View.VISIBLE, mano(i).getVisibility());
            assertTrue(carts.mano[i].startsWith("carta_"));
            assertEquals(res(carts.mano[i]), img(mano(i)));
        }
        // The order of palos follows the numbering of part.triunfo.
        int[] palos = {R.drawable.espadas, R.drawable.oros, R.drawable.bastos, R.drawable.copas};
        assertEquals(palos[part.triunfo], img(v(R.id.itriunfo)));
        assertEquals(part.nombres[part.habla], txt(v(R.id.tnombrehabla)));
        assertTrue(vis(R.id.tnombrehabla));
        for (int j = 0; j < 3; j++)
            for (int k = 0; k < 3; k++)
                assertEquals(View.VISIBLE, v(a.getResources().getIdentifier("atras" + j + k, "id", a.getPackageName())).getVisibility());
    }

    @Test
    public void jugarBaza() {
        // normal speed: a trick-win banner's hide (after TIEMPO) would otherwise cut the epic banner short
        prefs().edit().putInt("velocidad", 0).commit();
        arranca();
        carts.indiceActual = 36; // the deal after this trick is the last one
        hasta(() -> vis(R.id.baccion), false);
        sube(0);
        String c = carts.mano[0];
        toca(v(R.id.baccion));
        // The slot a card lands in depends on who opened the trick, so its index in juego picks
        // the table view to check.
        int k = Arrays.asList(carts.juego).indexOf(c);
        View mesa = v(a.getResources().getIdentifier("carta" + k, "id", a.getPackageName()));
        assertEquals(View.VISIBLE, mesa.getVisibility());
        assertEquals(res(c), img(mesa));
        assertFalse(Arrays.asList(carts.mano).contains(c));
        assertEquals(2, carts.numeroCartas());
        assertFalse(vis(R.id.baccion));

        // Waits for the three rivals to play so all four table cards are shown.
        hasta(() -> carts.numeroEnJuego() == 4, false);
        List<String> baza = new ArrayList<>(Arrays.asList(carts.juego).subList(0, 4));
        for (int i = 0; i < 4; i++) assertEquals(res(baza.get(i)), img(v(new int[] {R.id.carta0, R.id.carta1, R.id.carta2, R.id.carta3}[i])));
        // The winner is computed independently through Cartas to check the banner text.
        int gan = carts.quienGanaBaza(part.mano, part.triunfo, part.inicial);
        assertTrue(vis(R.id.tinfo));
        assertEquals(part.nombres[gan] + " " + s(R.string.m_gana_baza), txt(v(R.id.tinfo)));

        // arrastre turning on marks the point after collection: the stock is used up at index 40,
        // the human is refilled to three cards and the m_epico banner shows on both lines.
        hasta(this::arrastre, false);
        // The winner's pile holds the four table cards in table order.
        assertEquals(baza, carts.ibazas.get(gan));
        assertEquals(3, carts.numeroCartas());
        assertEquals(View.VISIBLE, mano(2).getVisibility());
        assertEquals(40, carts.indiceActual);
        assertTrue(vis(R.id.tinfo1));
        assertEquals(s(R.string.m_epico) + "!", txt(v(R.id.tinfo1)));
        assertEquals(s(R.string.m_epico) + "!", txt(v(R.id.tinfo2)));
    }

    /** Rigs arrastre on the human's turn with oros led and the given hand. */
    private void arrastreConMano(String... cartas) {
        arranca();
        hasta(() -> vis(R.id.baccion), false);
        // arrastre on, oros led, and the hand set in both forms, bare in imanos and carta_ in
        // mano, so both views of the hand agree.
        pon(a, "arrastre", true);
        part.inicial = 1;
        carts.imanos[0] = cartas;
        for (int i = 0; i < 3; i++) carts.mano[i] = "carta_" + cartas[i];
    }

    @Test
    public void arrastreRechazaOtroPalo() {
        arrastreConMano("1e", "3o", "5b");
        // The resting top is recorded to see the card rise on selection and drop back when the
        // play is refused.
        int abajo = mano(0).getTop();
        sube(0);
        espera(50);
        assertTrue(mano(0).getTop() < abajo);
        toca(v(R.id.baccion));
        espera(50);
        // A refused play clears the selection, keeps the card in hand and off the table, and
        // leaves the button up for another try.
        assertFalse(carts.hayCartaSeleccionada());
        assertEquals(abajo, mano(0).getTop());
        assertEquals("carta_1e", carts.mano[0]);
        assertFalse(Arrays.asList(carts.juego).contains("carta_1e"));
        assertTrue(vis(R.id.baccion));
        sube(1); // the oros card is accepted
        toca(v(R.id.baccion));
        assertTrue(Arrays.asList(carts.juego).contains("carta_3o"));
        assertFalse(vis(R.id.baccion));
    }

    @Test
    public void finDeMano() {
        arranca();
        hasta(this::finMano, true);
        // Player 0, the human, is rigged to hold the richest pile before scoring.
        int[] esperado = daGanador(0);
        hasta(() -> vis(R.id.reltermina), false);
        assertArrayEquals(esperado, part.puntos);
        // Every card of the deck is collected, so the four totals must add up to 120.
        assertEquals(120, Arrays.stream(part.puntos).sum());
        assertTrue(vis(R.id.listaJugs));
        ListView l = v(R.id.listaJugs);
        assertEquals(4, l.getAdapter().getCount());
        // Rows come sorted by points, highest first, and list every player name once.
        int previo = Integer.MAX_VALUE;
        Set<String> nombres = new HashSet<>();
        for (int i = 0; i < 4; i++) {
            View fila = l.getAdapter().getView(i, null, l);
            int p = Integer.parseInt(txt(fila.findViewById(R.id.lpuntuacion)).trim());
            assertTrue(p <= previo);
            previo = p;
            nombres.add(txt(fila.findViewById(R.id.lnombre)).trim());
        }
        assertEquals(new HashSet<>(Arrays.asList(part.nombres)), nombres);
        assertEquals(esperado[0], Integer.parseInt(txt(l.getAdapter().getView(0, null, l).findViewById(R.id.lpuntuacion)).trim()));
        // The human won this hand, so puntos_ind goes from unset to 1.
        assertEquals(1, pref("puntos_ind"));

        // bsi deals a new hand and keeps the running totals.
        toca(v(R.id.bsi));
        espera(100);
        assertFalse(vis(R.id.reltermina));
        assertEquals(3, carts.numeroCartas());
        for (int i = 0; i < 3; i++) assertEquals(View.VISIBLE, mano(i).getVisibility());
        assertArrayEquals(esperado, part.puntos);

        // A second short hand reaches the end panel again; bno then closes the screen.
        juegaManoCorta(() -> {});
        toca(v(R.id.bno));
        assertTrue(a.isFinishing());
    }

    @Test
    public void aventuraNivelSuperado() {
        // Level 1 with one retry left; success moves to level 2 and resets the retries to 3.
        aventura(1, 1);
        Dialog intro = dlg();
        assertTrue(intro.isShowing());
        DTOnivel n = NivelSingle.getInstance(a).niveles.get(0);
        String reglas = txt(intro.findViewById(R.id.treglas));
        assertTrue(reglas.contains(s(R.string.m_num_manos) + ": " + n.num_manos));
        assertTrue(reglas.contains(s(R.string.m_con_reintentos) + ": " + s(n.reintento ? R.string.l_si : R.string.l_no)));
        assertEquals(s(R.string.l_nivel) + " 1", txt(intro.findViewById(R.id.tsubtitulo)));
        intro.cancel();

        // The adventure button opens a new progress dialog that shows hands played over the
        // level's num_manos.
        toca(v(R.id.baventura));
        Dialog prog = dlg();
        assertNotSame(intro, prog);
        assertEquals("0 / " + n.num_manos, txt(prog.findViewById(R.id.tregla01)));
        toca(prog.findViewById(R.id.baceptar));
        assertFalse(prog.isShowing());

        // One rigged win completes level 1, whose dialog then reads 1 / 1.
        juegaManoCorta(() -> daGanador(0));
        assertEquals("1 / 1", txt(dlg().findViewById(R.id.tregla01)));
        assertEquals(2, pref("nivel_ind"));
        assertEquals(3, pref("reintentos_ind"));
        assertTrue(vis(R.id.bcontinuar));
        assertFalse(vis(R.id.bsi));
        assertTrue(txt(v(R.id.tespera)).startsWith(s(R.string.m_exito_nivel_1) + " 1"));
        toca(v(R.id.bcontinuar));
        assertTrue(a.isFinishing());
    }

    @Test
    public void verRival() {
        arranca();
        // A large value shows the thousands grouping of %,d, followed by a trailing space.
        part.puntos[1] = 1234;
        // The rival dialog shows only while the button is held and closes on release.
        pulsa(v(R.id.bjug1));
        Dialog d = dlg();
        assertTrue(d.isShowing());
        assertEquals(part.nombres[1], txt(d.findViewById(R.id.tnombreavatar)));
        assertEquals(String.format("%,d", 1234) + " ", txt(d.findViewById(R.id.tpuntosavatar)));
        suelta(v(R.id.bjug1));
        assertFalse(d.isShowing());
    }

    @Test
    public void menuEnPartida() {
        arranca();
        // The back key goes through onKeyUp and opens the in-game menu listing the four players.
        a.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Dialog d = dlg();
        assertTrue(d.isShowing());
        ListView l = d.findViewById(R.id.listaMenu);
        assertEquals(4, l.getAdapter().getCount());
        Set<String> nombres = new HashSet<>();
        for (int i = 0; i < 4; i++) nombres.add(txt(l.getAdapter().getView(i, null, l).findViewById(R.id.lnombre)).trim());
        assertEquals(new HashSet<>(Arrays.asList(part.nombres)), nombres);
        // The close button opens a new dialog, and only its exit button finishes the activity.
        d.cancel();
        toca(v(R.id.bcerrar));
        assertNotSame(d, dlg());
        assertFalse(a.isFinishing());
        toca(dlg().findViewById(R.id.bsalir));
        assertTrue(a.isFinishing());
    }

    /**
     * Opens the settings dialog, then one of its options, and returns the dialog that option
     * opened.
     */
    private Dialog opcion(int boton) {
        toca(v(R.id.bajustes));
        toca(dlg().findViewById(boton));
        return dlg();
    }

    @Test
    public void ajustes() {
        prefs().edit().putInt("velocidad", 0).commit();
        arranca();
        // TIEMPO is static and follows the speed preference: 3000 ms at normal speed, 1500 ms when
        // fast.
        assertEquals(3000, V_Ind.TIEMPO);
        toca(opcion(R.id.bvelocidad).findViewById(R.id.brapido));
        assertEquals(1, pref("velocidad"));
        assertEquals(1500, V_Ind.TIEMPO);
        toca(opcion(R.id.bvelocidad).findViewById(R.id.bnormal));
        assertEquals(0, pref("velocidad"));
        assertEquals(3000, V_Ind.TIEMPO);
        toca(opcion(R.id.bsonido).findViewById(R.id.bverde));
        assertEquals(1, pref("sonido"));
        toca(opcion(R.id.bsonido).findViewById(R.id.bazul));
        assertEquals(0, pref("sonido"));
        // Table colour 1 swaps the table image for the blue one.
        assertEquals(R.drawable.mesa, img(v(R.id.mesa)));
        toca(opcion(R.id.bcolor).findViewById(R.id.bazul));
        assertEquals(1, pref("color_mesa"));
        assertEquals(R.drawable.mesa_azul, img(v(R.id.mesa)));
        Dialog reglas = opcion(R.id.breglas);
        assertTrue(reglas.isShowing());
        assertEquals(s(R.string.m_reglas), txt(reglas.findViewById(R.id.treglas)));
        assertFalse(txt(reglas.findViewById(R.id.treglas)).isEmpty());
    }

    // ---- rules and branches ----
    @Test
    public void triunfoGanaAlPaloInicial() {
        arranca();
        hasta(() -> vis(R.id.baccion), false);
        // espadas is trump; player 1 led oros and the human plays last
        part.triunfo = 0;
        part.inicial = 1;
        part.mano = 1;
        // Three oros are already on the table, so the human's 2 of espadas, a trump card, takes
        // the trick.
        carts.juego = new String[] {"carta_1o", "carta_3o", "carta_12o", " "};
        carts.imanos[0] = new String[] {"2e", "4b", "5c"};
        for (int i = 0; i < 3; i++) carts.mano[i] = "carta_" + carts.imanos[0][i];
        sube(0);
        toca(v(R.id.baccion));
        assertEquals(part.nombres[0] + " " + s(R.string.m_gana_baza), txt(v(R.id.tinfo)));
        assertEquals(s(R.string.m_ganas) + "!", txt(v(R.id.tinfo1)));
        // Just over one second passes, so the trick is collected into the human's pile in table
        // order.
        espera(1100);
        assertEquals(Arrays.asList("carta_1o", "carta_3o", "carta_12o", "carta_2e"), carts.ibazas.get(0));
    }

    @Test
    public void arrastreSinPaloInicialJuegaCualquiera() {
        // With no oros in hand the follow rule sets no limit, so an espadas card is accepted.
        arrastreConMano("1e", "5b", "7c");
        sube(0);
        toca(v(R.id.baccion));
        assertTrue(Arrays.asList(carts.juego).contains("carta_1e"));
        assertFalse(Arrays.asList(carts.mano).contains("carta_1e"));
    }

    @Test
    public void aventuraFalloGastaReintento() {
        // The rig empties the human's pile and adds a card to player 1, so the human cannot win;
        // one of three retries is spent and the level stays at 1.
        aventura(1, 3);
        dlg().cancel();
        juegaManoCorta(() -> {
            carts.ibazas.get(0).clear();
            carts.ibazas.get(1).add("carta_1e");
        });
        assertEquals(2, pref("reintentos_ind"));
        assertEquals(1, pref("nivel_ind"));
        assertEquals(-99, pref("puntos_ind")); // a lost hand is not counted
        assertEquals(s(R.string.m_fallo_nivel) + " 1", txt(v(R.id.tespera)));
        assertTrue(vis(R.id.bcontinuar));
    }

    @Test
    public void aventuraRendirseGastaReintento() {
        // Leaving an adventure asks for confirmation: cancelling keeps all three retries,
        // confirming spends one and closes the screen.
        aventura(1, 3);
        dlg().cancel();
        toca(v(R.id.bcerrar));
        toca(dlg().findViewById(R.id.bsalir));
        Dialog r = dlg();
        assertNotNull(r.findViewById(R.id.bcancelar));
        assertFalse(a.isFinishing());
        toca(r.findViewById(R.id.bcancelar));
        assertFalse(r.isShowing());
        assertEquals(3, pref("reintentos_ind"));
        toca(v(R.id.bcerrar));
        toca(dlg().findViewById(R.id.bsalir));
        toca(dlg().findViewById(R.id.bsalir));
        assertEquals(2, pref("reintentos_ind"));
        assertTrue(a.isFinishing());
    }

    // ---- taps on the hand ----
    @Test
    public void huecoOcultoNoLevantaCarta() {
        arranca();
        // With the stock used up, a played slot is hidden instead of refilled.
        carts.indiceActual = 40;
        ImageView m2 = mano(2);
        // Slot 2's bounds are recorded to check that the hidden view keeps its place.
        Rect r = new Rect(m2.getLeft(), m2.getTop(), m2.getRight(), m2.getBottom());
        assertTrue(r.width() > 0);
        hasta(() -> carts.numeroCartas() == 2 && vis(R.id.baccion), true);
        espera(100);
        assertNotEquals(View.VISIBLE, m2.getVisibility());
        assertEquals(r, new Rect(m2.getLeft(), m2.getTop(), m2.getRight(), m2.getBottom()));
        // The x lies inside slot 2 but right of slot 1, so only the hidden slot is under the
        // touch.
        float x = (Math.max(r.left, mano(1).getRight()) + r.right) / 2f;
        assertTrue(x > mano(1).getRight() && x < r.right); // only the hidden slot was there
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, r.exactCenterY(), 0);
        a.onTouchEvent(e);
        e.recycle();
        // A tap on a hidden slot selects nothing, and the play button then does nothing without a
        // selection.
        assertFalse(carts.hayCartaSeleccionada());
        toca(v(R.id.baccion));
        espera(100);
        assertEquals(2, carts.numeroCartas());
        assertTrue(vis(R.id.baccion));
    }
}
