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

@RunWith(RobolectricTestRunner.class)
public class V_InicioTest {

    @Test
    public void cadaBotonAbreSuPantallaYModo() {
        V_Inicio a = Robolectric.buildActivity(V_Inicio.class).setup().get();

        toca(a.findViewById(R.id.baventura));
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(V_Ind.class.getName(), i.getComponent().getClassName());
        assertEquals(1, prefs().getInt("aventura", -1));

        toca(a.findViewById(R.id.bindividual));
        i = shadowOf(a).getNextStartedActivity();
        assertEquals(V_Ind.class.getName(), i.getComponent().getClassName());
        assertEquals(0, prefs().getInt("aventura", -1));

        toca(a.findViewById(R.id.bmesa));
        i = shadowOf(a).getNextStartedActivity();
        assertEquals(V_Mesa.class.getName(), i.getComponent().getClassName());
    }
}
