/*
 * Maps avatar indices 0 to 7 to drawables, falling back to a shadow image, and supplies name lists
 * and a random gender for generated players.
 */
package util;

import com.txl.brisca.R;

public class Avatares {
    public static String[] NOMBRE_MUJERES = {"Lucía", "Carmen", "Marta", "Elena", "Pilar", "Rosa"};
    public static String[] NOMBRE_HOMBRES = {"Pablo", "Javier", "Manuel", "Antonio", "Luis", "Paco"};
    // Índices de avatar (no ids de drawable): 0-3 mujeres, 4-7 hombres
    public static int[] ava_mujer = {0, 1, 2, 3};
    public static int[] ava_hombre = {4, 5, 6, 7};

    private static int[] AVATARES = {R.drawable.avatar0, R.drawable.avatar1, R.drawable.avatar2,
            R.drawable.avatar3, R.drawable.avatar4, R.drawable.avatar5, R.drawable.avatar6,
            R.drawable.avatar7};

    /** Devuelve el drawable del avatar; un índice fuera de rango (-1 asiento vacío) da la sombra */
    public static int getAvatar(int ima) {
        // The check uses the table length, so 8 and above fall back to the shadow just as negative
        // indices do.
        if (ima < 0 || ima >= AVATARES.length)
            return R.drawable.sombra;
        return AVATARES[ima];
    }

    /** 1 mujer, 0 hombre */
    public static int generaGenero() {
        return Util.aleatorio(0, 1);
    }
}
