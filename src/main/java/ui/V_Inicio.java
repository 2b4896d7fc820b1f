/*
 * Wires three buttons through one helper that swaps to the pressed background on touch down and
 * acts only on release. Preferences and the Util instance are loaded before any button is wired,
 * because the touch handler reads both when the penalty is checked and when the mode is saved.
 */
package ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.txl.brisca.R;

import util.Util;

/**
 * Pantalla de inicio: partida contra la máquina, aventura (pref aventura 0 o 1 para V_Ind) o
 * mesa online (V_Mesa), que no se abre mientras dura la penalización por abandonar una partida.
 */
public class V_Inicio extends Activity {

	private SharedPreferences pref;
	private Util util;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.v_inicio);

		pref = getSharedPreferences(getString(R.string.pref_name),
				Activity.MODE_PRIVATE);
		util = new Util(getApplicationContext());

		boton(R.id.bindividual, R.drawable.boton_verde_rect,
				R.drawable.boton_verde_rect_press, 0, V_Ind.class);
		boton(R.id.baventura, R.drawable.boton_naranja_rect,
				R.drawable.boton_naranja_rect_press, 1, V_Ind.class);
		boton(R.id.bmesa, R.drawable.boton_azul_rect,
				R.drawable.boton_azul_rect_press, -1, V_Mesa.class);
	}

	/**
	 * aventura -1 deja la preferencia como está.
	 */
	private void boton(int id, final int fondo, final int fondoPress,
			final int aventura, final Class<?> pantalla) {
		final Button b = (Button) findViewById(id);
		b.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, final MotionEvent event) {
				// Every path returns false, so the touch is never consumed and the button's own
				// touch handling still runs after this listener.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					b.setBackgroundResource(fondoPress);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					b.setBackgroundResource(fondo);
					// Only the online table checks the penalty; when blocked, the normal
					// background is already restored and no preference or screen changes.
					if (pantalla == V_Mesa.class && util.penalizado(pref)) {
						Toast.makeText(V_Inicio.this, getString(R.string.m_penalizado,
								util.minutosPenalizacion(pref)), Toast.LENGTH_LONG).show();
						return false;
					}
					// The mode is written before the next screen starts so V_Ind can read it;
					// commit writes synchronously, unlike apply.
					if (aventura != -1) {
						Editor edit = pref.edit();
						edit.putInt("aventura", aventura);
						edit.commit();
					}
					startActivity(new Intent(V_Inicio.this, pantalla));
					overridePendingTransition(R.drawable.fadein,
							R.drawable.fadeout);
				}
				return false;
			}
		});
	}
}
