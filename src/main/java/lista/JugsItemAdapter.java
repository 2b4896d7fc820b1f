/*
 * Renders each player as one row of avatar, name, points and, when the row layout has one, a ready
 * mark, with sizes from the width and margins from the height given at construction. getView
 * reuses or inflates the row, then rebuilds each view's layout params so the views chain left to
 * right through RIGHT_OF rules: avatar, name, points, ready mark. Every text view shares one font
 * and a text size of 5% of the width. MenuItemAdapter reuses this class unchanged for a row layout
 * that lacks the ready view.
 */
package lista;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.txl.brisca.R;

import dto.DTOjug;

import java.util.ArrayList;

import util.Avatares;

public class JugsItemAdapter extends ArrayAdapter<DTOjug> {

    private ArrayList<DTOjug> jugs;
    private Context context;
    private int layout, myWidth, myHeight;

    /**
     * height only sets the top margins below; width sets the avatar size, its left margin and
     * every text size.
     */
    public JugsItemAdapter(Context context, int textViewResourceId, ArrayList<DTOjug> jugs, int height, int width) {
        super(context, textViewResourceId, jugs);
        this.jugs = jugs;
        this.context = context;
        this.layout = textViewResourceId;
        this.myWidth = width;
        this.myHeight = height;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(layout, null);
        }

        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/BRLNSDB.TTF");

        DTOjug j = jugs.get(position);
        if (j != null) {
            ImageView avatar = (ImageView) v.findViewById(R.id.iavatar);
            TextView nombre = (TextView) v.findViewById(R.id.lnombre);
            TextView puntuacion = (TextView) v.findViewById(R.id.lpuntuacion);
            TextView listo = (TextView) v.findViewById(R.id.llisto);

            // Avatar square of width/10 with a left margin of width/80: on a 720 px screen that is
            // 72 px with a 9 px margin.
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(myWidth/10, myWidth/10);
            rlp.leftMargin = myWidth/80;
            avatar.setLayoutParams(rlp);
            avatar.setImageResource(Avatares.getAvatar(j.imagen));

            nombre.setText(" " + j.nombre);
            // New params keep only width and height from the inflated ones, then get the RIGHT_OF
            // anchor and a top margin of height/100, 12 px on a 1280 px tall screen.
            RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(nombre.getLayoutParams());
            lparams.addRule(RelativeLayout.RIGHT_OF, avatar.getId());
            lparams.topMargin = myHeight/100;
            nombre.setLayoutParams(lparams);
            // 5% of width in raw pixels, with integer division: 36 px for 720.
            nombre.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
            nombre.setTypeface(font);

            // The leading space is part of the text, so anyone reading the number back must trim
            // it before parsing.
            puntuacion.setText(" " + j.puntos);
            lparams = new RelativeLayout.LayoutParams(puntuacion.getLayoutParams());
            lparams.addRule(RelativeLayout.RIGHT_OF, nombre.getId());
            lparams.topMargin = myHeight/100;
            puntuacion.setLayoutParams(lparams);
            puntuacion.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
            puntuacion.setTypeface(font);

            // findViewById returns null when the row layout has no R.id.llisto view, so the ready
            // mark is skipped entirely for such layouts.
            if (listo != null) {
                lparams = new RelativeLayout.LayoutParams(listo.getLayoutParams());
                lparams.addRule(RelativeLayout.RIGHT_OF, puntuacion.getId());
                lparams.topMargin = myHeight/100;
                listo.setLayoutParams(lparams);
                listo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
                // Only listo == 1 shows the mark; any other value uses GONE, so a recycled row
                // never keeps a stale mark from an earlier player.
                listo.setVisibility(j.listo == 1 ? View.VISIBLE : View.GONE);
            }
        }

        return v;
    }
}
