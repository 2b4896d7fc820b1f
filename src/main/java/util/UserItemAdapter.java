/*
 * Fills each row of a score list from a UserRecord, sizing text, margins and the avatar from the
 * width and height given at construction so rows scale with that area. getView reuses the recycled
 * row when one is passed, looks up the four child views and chains them left to right: position,
 * avatar, name, points.
 */
package util;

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

import java.util.ArrayList;

public class UserItemAdapter extends ArrayAdapter<UserRecord> {

    private ArrayList<UserRecord> users;
    private Context context;
    /**
     * Pixel dimensions that every size in a row derives from; text size is set in raw pixels, so
     * it follows these values directly.
     */
    private int myWidth, myHeight;

    public UserItemAdapter(Context context, int textViewResourceId, ArrayList<UserRecord> users, int width, int height) {
        super(context, textViewResourceId, users);
        this.users = users;
        this.context = context;
        this.myWidth = width;
        this.myHeight = height;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.lista_puntuaciones, null);
        }

        // Loaded from assets on every getView call, recycled rows included.
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/BRLNSDB.TTF");

        UserRecord u = users.get(position);
        if (u != null) {
            TextView nombre = (TextView) v.findViewById(R.id.lnombre);
            TextView posicion = (TextView) v.findViewById(R.id.lposicion);
            TextView puntuacion = (TextView) v.findViewById(R.id.lpuntuacion);
            ImageView avatar = (ImageView) v.findViewById(R.id.iavatar);

            if (posicion != null) {
                posicion.setText(u.posicion + " ");
                RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(posicion.getLayoutParams());
                // Integer division: with myHeight 1280 and myWidth 720 the top margin is 25 px,
                // the side margin 9 px and the text size 720*6/100 = 43 px.
                lparams.topMargin = myHeight/50;
                lparams.leftMargin = myWidth/80;
                posicion.setLayoutParams(lparams);
                posicion.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
                posicion.setTypeface(font);
            }

            if (avatar != null) {
                // Square avatar one eighth of the width, 90 px for a width of 720.
                RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(myWidth/8, myWidth/8);
                // Reads the id of posicion, so a layout that contains iavatar must also contain
                // lposicion.
                rlp.addRule(RelativeLayout.RIGHT_OF, posicion.getId());
                avatar.setLayoutParams(rlp);
                avatar.setImageResource(Avatares.getAvatar(Integer.valueOf(u.avatar)));
            }

            if (nombre != null) {
                nombre.setText(" " + u.nombre);
                RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(nombre.getLayoutParams());
                // Each RIGHT_OF rule points at the view placed before it, so a layout that holds a
                // view must also hold the one it is chained to, whose id is read here.
                lparams.addRule(RelativeLayout.RIGHT_OF, avatar.getId());
                lparams.topMargin = myHeight/50;
                nombre.setLayoutParams(lparams);
                nombre.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
                nombre.setTypeface(font);
            }

            if (puntuacion != null) {
                puntuacion.setText(" " + u.puntos);
                RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(puntuacion.getLayoutParams());
                lparams.addRule(RelativeLayout.RIGHT_OF, nombre.getId());
                lparams.topMargin = myHeight/50;
                lparams.rightMargin = myWidth/80;
                puntuacion.setLayoutParams(lparams);
                puntuacion.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
                puntuacion.setTypeface(font);
            }
        }

        return v;
    }
}
