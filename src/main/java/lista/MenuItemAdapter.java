/*
 * Behaves exactly as JugsItemAdapter, passing every argument through; the parent's null check on
 * the ready view is what lets this row layout work.
 */
package lista;

import android.content.Context;

import dto.DTOjug;

import java.util.ArrayList;

/** Fila del menú de partida: avatar, nombre y puntos (lista_menu no tiene marca de listo) */
public class MenuItemAdapter extends JugsItemAdapter {

    public MenuItemAdapter(Context context, int textViewResourceId, ArrayList<DTOjug> jugs, int height, int width) {
        super(context, textViewResourceId, jugs, height, width);
    }
}
