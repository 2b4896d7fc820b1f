/*
 * Plain JUnit tests for Cartas: trick winner, shuffle and deal, following suit, hand ordering and
 * trick bookkeeping. Cards appear in two forms, carta_ plus number and suit letter in mano and
 * juego, and bare number and letter in imanos and ibazas. Gaps are a space in the first form and a
 * dash in the second.
 */
package log;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class CartasTest {

    /**
     * Builds a four-player Cartas whose table cards are exactly the given strings, so
     * quienGanaBaza can be driven without dealing.
     */
    private static Cartas mesa(String... juego) {
        Cartas c = new Cartas(4);
        c.juego = juego;
        return c;
    }

    /**
     * The arguments are the opening player, the trump suit and the led suit, and the result is a
     * seat index into juego.
     */
    @Test
    public void ganaBazaElTriunfoLuegoElPaloInicialLuegoLaPrimera() {
        // triunfo espadas (0), palo inicial oros (1); abre el jugador 2
        assertEquals(3, mesa("carta_1o", "carta_2e", "carta_3o", "carta_12c").quienGanaBaza(2, 0, 1));
        // dos triunfos: el 3 gana al rey
        assertEquals(0, mesa("carta_12e", "carta_3e", "carta_1o", "carta_7e").quienGanaBaza(3, 0, 1));
        // sin triunfo: el as del palo inicial gana al tres y al rey
        assertEquals(2, mesa("carta_3o", "carta_1o", "carta_12o", "carta_1c").quienGanaBaza(1, 0, 1));
        // nadie sigue el palo ni tira triunfo: gana quien abrió
        assertEquals(1, mesa("carta_2c", "carta_1o", "carta_3b", "carta_7o").quienGanaBaza(1, 0, 3));
    }

    /**
     * A 40-card shuffle with no repeats, a deal of three cards to each of four players leaving the
     * index at 12, then a refill of one card each, moving it to 16.
     */
    @Test
    public void barajaYRepartoDanCartasDistintasYRobaQuienJugo() {
        Cartas c = new Cartas(4);
        c.iniciaCartasInd();
        c.barajaCartasInd();
        HashSet<String> orden = new HashSet<String>();
        for (String i : c.icartas) orden.add(i);
        assertEquals(40, orden.size());

        c.reparteCartas();
        assertEquals(12, c.indiceActual);
        HashSet<String> manos = new HashSet<String>();
        for (String[] mano : c.imanos) for (String carta : mano) manos.add(carta);
        assertEquals(12, manos.size());

        String jugada = c.imanos[1][2];
        c.actualizaManoInd(jugada, 1);
        assertEquals("-", c.imanos[1][2]);
        c.reparteMasCartas();
        assertEquals(16, c.indiceActual);
        // Refills go in seat order from index 12: position 12 goes to player 0 and 13 to player 1,
        // so player 1's new card comes from icartas[13].
        assertEquals(c.imazo[Integer.parseInt(c.icartas[13])], c.imanos[1][2]);
        assertFalse(manos.contains(c.imanos[1][2]));
    }

    /**
     * Gaps are skipped when looking for a suit, and a negative suit never matches.
     */
    @Test
    public void seguirPaloMiraSoloCartasEnMano() {
        Cartas c = new Cartas(4);
        c.iniciaCartasInd();
        c.imanos[0] = new String[] {"5o", "-", "12c"};
        assertTrue(c.tieneDePaloInd(3, 0));
        assertEquals(2, c.dameDePaloInd(3, 0));
        assertFalse(c.tieneDePaloInd(0, 0));
        assertFalse(c.tieneDePaloInd(-1, 0));

        c.mano = new String[] {"carta_5o", " ", "carta_12c"};
        // Playing the bare name blanks the matching carta_ slot in mano, leaving only carta_5o,
        // which has none of suit 3.
        c.actualizaManoInd("12c", 0);
        assertEquals(" ", c.mano[2]);
        assertEquals(1, c.numeroCartas());
        assertFalse(c.tieneDePalo(3, 0));
    }

    /**
     * Blanks go last, then the 3 sorts ahead of the 12; the suit-aware sort gives 7e, 3o, 1c.
     */
    @Test
    public void ordenaLaManoConLosHuecosAlFinal() {
        Cartas c = new Cartas(4);
        c.mano = new String[] {" ", "carta_12c", "carta_3o"};
        c.ordenaCartasVacias();
        c.ordenaCartasNumero();
        assertArrayEquals(new String[] {"carta_3o", "carta_12c", " "}, c.mano);
        c.mano = new String[] {"carta_1c", "carta_7e", "carta_3o"};
        c.ordenaCartasNumeroPalo();
        assertArrayEquals(new String[] {"carta_7e", "carta_3o", "carta_1c"}, c.mano);
    }

    /**
     * Removing a trick's cards compacts what remains to the front and pads with spaces;
     * guardaBazas ignores the dash, so player 2 counts three cards and player 0 none.
     */
    @Test
    public void quitarBazaYContarBazasUsanElTamanoReal() {
        Cartas c = mesa("carta_1o", "carta_2e", "carta_3o", " ");
        c.actualizaJuegoQuitaBaza(new ArrayList<String>(Arrays.asList("carta_1o", "carta_3o")));
        assertArrayEquals(new String[] {"carta_2e", " ", " ", " "}, c.juego);

        c.iniciaCartasInd();
        c.guardaBazas(new ArrayList<String>(Arrays.asList("1o", "2e", "-", "3o")), 2);
        assertEquals(3, c.numeroBazasInd(2));
        assertEquals(0, c.numeroBazasInd(0));
    }
}
