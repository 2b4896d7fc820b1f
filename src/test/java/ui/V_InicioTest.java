/*
 * Checks the start screen's buttons. Each button must launch the right activity, and the adventure
 * and individual buttons must store the matching "aventura" mode in preferences. The online table
 * must stay closed while a stored penalty is still running, and open again once the penalty has
 * passed.
 */
package ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static ui.Toques.*;

import android.content.Intent;

import com.txl.brisca.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import util.Util;

@RunWith(RobolectricTestRunner.class)
public class V_InicioTest {

    @Test
    public void cadaBotonAbreSuPantallaYModo() {
        V_Inicio a = Robolectric.buildActivity(V_Inicio.class).setup().get();

        toca(a.findViewById(R.id.baventura));
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(V_Ind.class.getName(), i.getComponent().getClassName());
        // The adventure button stores 1 and the individual button stores 0. The -1 default would
        // show up only if nothing were stored.
        assertEquals(1, prefs().getInt("aventura", -1));

        toca(a.findViewById(R.id.bindividual));
        i = shadowOf(a).getNextStartedActivity();
        assertEquals(V_Ind.class.getName(), i.getComponent().getClassName());
        assertEquals(0, prefs().getInt("aventura", -1));

        toca(a.findViewById(R.id.bmesa));
        i = shadowOf(a).getNextStartedActivity();
        assertEquals(V_Mesa.class.getName(), i.getComponent().getClassName());
    }

    @Test
    public void mesaOnlineNoSeAbreMientrasDuraLaPenalizacion() {
        V_Inicio a = Robolectric.buildActivity(V_Inicio.class).setup().get();
        // Timestamps are in seconds. The penalty is set 90 s back, so 210 of its 300 seconds
        // remain, and the toast must show 3 minutes.
        long ahora = Long.parseLong(Util.getTimestamp());
        prefs().edit().putInt("penalizado", 1).putString("time_banned", "" + (ahora - 90)).commit();
        toca(a.findViewById(R.id.bmesa));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(a.getString(R.string.m_penalizado, 3), ShadowToast.getTextOfLatestToast());

        // Six minutes back is past the five-minute window. The table therefore opens, and the
        // check also resets the penalizado flag to 0.
        prefs().edit().putString("time_banned", "" + (ahora - 6 * 60)).commit();
        toca(a.findViewById(R.id.bmesa));
        assertEquals(V_Mesa.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, prefs().getInt("penalizado", 1));
    }
}
