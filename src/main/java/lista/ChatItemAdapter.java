/*
 * Renders each chat message as one row of avatar, name and text, with every size scaled from the
 * screen width passed in at construction. getView reuses the recycled row when the list supplies
 * one, otherwise inflates the layout id given as textViewResourceId. It then reads the message at
 * that position and chains the views left to right: the name is anchored right of the avatar and
 * the message right of the name. The list is shared with ArrayAdapter, so the count the adapter
 * reports and the positions read here come from the same data.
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

import dto.DTOmensajes;

import java.util.ArrayList;

import util.Avatares;

public class ChatItemAdapter extends ArrayAdapter<DTOmensajes> {

    private ArrayList<DTOmensajes> mensajes;
    private Context context;
    private int layout, myWidth;

    /**
     * width is kept for all sizing below; layout remembers the row resource to inflate when no
     * view is recycled.
     */
    public ChatItemAdapter(Context context, int textViewResourceId, ArrayList<DTOmensajes> mensajes, int height, int width, int tipo) {
        super(context, textViewResourceId, mensajes);
        this.mensajes = mensajes;
        this.context = context;
        this.layout = textViewResourceId;
        this.myWidth = width;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(layout, null);
        }

        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/BRLNSDB.TTF");
        Typeface font2 = Typeface.createFromAsset(context.getAssets(), "fonts/BRLNSD.ttf");

        DTOmensajes m = mensajes.get(position);
        if (m != null) {
            ImageView avatar = (ImageView) v.findViewById(R.id.iavatar);
            TextView nombre = (TextView) v.findViewById(R.id.lnombre);
            TextView mensaje = (TextView) v.findViewById(R.id.lmensaje);

            // The avatar is a square of width/12 pixels: on a 720 px wide screen that is 60 px.
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(myWidth/12, myWidth/12);
            avatar.setLayoutParams(rlp);
            avatar.setImageResource(Avatares.getAvatar(m.ima));

            nombre.setText(" " + m.nombre + ":");
            // The constructor taking the inflated ViewGroup.LayoutParams copies only width and
            // height, so the RIGHT_OF rule added next is the only placement rule the name keeps,
            // and a recycled row never carries old rules.
            RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(nombre.getLayoutParams());
            lparams.addRule(RelativeLayout.RIGHT_OF, avatar.getId());
            nombre.setLayoutParams(lparams);
            // Text size is given in raw pixels as 4% of width, with integer division: 720 px gives
            // 28 px.
            nombre.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*4/100);
            nombre.setTypeface(font);

            mensaje.setText(" " + m.mensaje);
            // Same rebuild for the message, anchored right of the name so the whole line reads
            // avatar, name, text.
            lparams = new RelativeLayout.LayoutParams(mensaje.getLayoutParams());
            lparams.addRule(RelativeLayout.RIGHT_OF, nombre.getId());
            mensaje.setLayoutParams(lparams);
            mensaje.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*4/100);
            mensaje.setTypeface(font2);
        }

        return v;
    }
}
