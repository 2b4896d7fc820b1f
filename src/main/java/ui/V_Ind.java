/*
 * Runs a single-player card game screen against up to three computer seats, sizing every widget
 * from the screen's pixel size and driving play with posted delays. onCreate reads preferences,
 * builds the Cartas deck state and the Partida table state, lays out the views and then calls
 * actualizaHabla, which starts the turn loop. Computer seats play through siguienteHabla after
 * TIEMPO milliseconds, while the human seat (index 0) raises a card by touch and plays it with
 * baccion through decisionJugador. When every seat has played, the trick winner is shown and
 * delayComprueba stores the trick, deals again or ends the hand in terminaPartida, which scores it
 * and, in adventure mode, checks the level goals. SharedPreferences hold the player profile, the
 * settings and the adventure progress, and the dialogs share the single dialog field.
 */
package ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.plattysoft.leonids.ParticleSystem;
import com.txl.brisca.R;

import dto.DTOjug;
import dto.DTOnivel;
import dto.DTOresnivel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import lista.JugsItemAdapter;
import lista.MenuItemAdapter;

import log.Cartas;
import log.Partida;

import util.Avatares;
import util.NivelSingle;
import util.Util;

/**
 * Seat indices run from 0 (the human, read from preferences) to NUM_JUGADORES - 1. Opponent
 * widgets with suffix 1, 2 and 3, and atras rows 0, 1 and 2, belong to seats 1, 2 and 3 in that
 * order. The game rules live in Cartas and Partida; this class keeps their state and the views in
 * step by calling the actualiza methods after each change.
 */
public class V_Ind extends Activity {

	private RelativeLayout relhabla, reltermina, relhabla1, relexito;
	private ListView listaJugs;
	private TextView tjug, tespera, tresultado, tinfohabla, ttiempohabla,
			tnombrehabla, tjug1, tjug2, tjug3, tinicial, ttriunfo, tinfo, tinfo1, tinfo2, texito;
	private ProgressBar progreso;
	private ImageView barra, avatar, mesa, ihabla, iinicial, itriunfo, iexito,
			ijug1, ijug2, ijug3, madero;
	/**
	 * cartas holds the four table slots and manos the three hand slots of seat 0; atras has one
	 * row of three face-down images per opponent, built in initAtras.
	 */
	private ImageView[] cartas, manos;
	private ImageView[][] atras;
	private Button baccion, bsi, bno, bjug1, bjug2, bjug3, bajustes, bcerrar,
			baventura, bcontinuar;
	/**
	 * Screen size in pixels, read once in onCreate; nearly every size, margin and text size in
	 * this class is an integer percentage or fraction of these two values, so integer division
	 * rounds each one down.
	 */
	private int myWidth, myHeight;
	/**
	 * activa is 1 only while seat 0 is to play; actualizaHabla sets it and playing a card clears
	 * it, and onTouchEvent ignores touches otherwise. NUM_JUGADORES comes from the num_jugs
	 * preference, 4 by default.
	 */
	private int ultimoHabla, activa, NUM_JUGADORES;
	/**
	 * arrastre turns true when a deal in delayComprueba reaches its limit and false on each
	 * earlier deal and in nuevaPartida; while it is true, a player holding the led suit must
	 * follow it.
	 */
	private boolean arrastre;
	/**
	 * Delay in milliseconds before a computer seat plays and before the success overlay and trick
	 * banners hide. actualizaAjustes sets it to 3000 or 1500 from the velocidad preference; being
	 * static, the value stays for later instances in the same process.
	 */
	static int TIEMPO = 3000;
	private Cartas carts;
	private Partida part;
	private Toast toast;
	private CountDownTimer countDown;
	private Dialog dialog, dialogAvatar;
	private InterstitialAd interstitial;

    /**
     * One player per sound; each sonido method replaces its player before starting it again.
     */
    MediaPlayer mp_exito, mp_carta, mp_bien, mp_planto;

	private Util util;

	private SharedPreferences pref;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.v_ind);

		// The display size is read before init and adjust because both size views from myWidth and
		// myHeight.
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		myHeight = displaymetrics.heightPixels;
		myWidth = displaymetrics.widthPixels;

		pref = getSharedPreferences(getString(R.string.pref_name),
				Activity.MODE_PRIVATE);

		NUM_JUGADORES = pref.getInt("num_jugs", 4);

		util = new Util(getApplicationContext());

		// Both model objects are built for NUM_JUGADORES seats; later loops index part.nombres,
		// part.puntos and carts.manos by seat up to that count.
		carts = new Cartas(NUM_JUGADORES);
		part = new Partida(NUM_JUGADORES);

        mp_exito = MediaPlayer.create(this, R.raw.exito_epico);
        mp_carta = MediaPlayer.create(this, R.raw.repart);
        mp_bien = MediaPlayer.create(this, R.raw.exito);
        mp_planto = MediaPlayer.create(this, R.raw.planto);

		// Order matters: init finds the views that adjust then sizes, iniciaPartida and
		// iniciaCartas fill the model before the init* methods fetch the card views, and the
		// actualiza calls come last because they read both. actualizaHabla starts play: when a
		// computer seat leads, it posts the first siguienteHabla.
		init();
		adjust();

		iniciaPartida();
		iniciaCartas();
		initCartas();
		initAtras();
		initMano();
		initJugadores();

		// actualizaAjustes runs before actualizaHabla so the first posted delay already uses the
		// chosen TIEMPO.
		actualizaAjustes();
		actualizaMano();
		actualizaJuego();
		actualizaHabla();
		actualizaAtras();

		// AD----------
		AdView mAdView = (AdView) findViewById(R.id.adView);
		// The banner loads only when the areAdsRemoved flag is false; the interstitial is loaded
		// either way and checked again at the end of each hand in terminaPartida.
		AdRequest adRequest = new AdRequest.Builder().build();
		if (!pref.getBoolean("areAdsRemoved", false)) {
			mAdView.loadAd(adRequest);
		}
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getString(R.string.ads_intersitial));
		AdRequest adRequest2 = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest2);

		// In adventure mode the level goals are loaded into niv and shown in a dialog, and
		// res_nivel starts at zero. res_nivel is assigned after actualizaHabla has already posted
		// work; this works because posted runnables run on the main thread only after onCreate
		// returns.
		if (pref.getInt("aventura", 0) == 1) {
			cargaAventuraInicial();
			res_nivel = new DTOresnivel(0, 0, 0, 0, 0);
		}

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The menu key is reported as not handled, the back key opens the in-game menu dialog
		// instead of closing the screen, and every other key is consumed.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return false;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			cargaVentanaMenu();
		}
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches select a hand card only during seat 0's turn and only on ACTION_DOWN. The hit
		// test compares the touch point with each visible slot's bounds using strict inequalities,
		// so a touch exactly on an edge misses. Tapping an unraised card lowers any raised card
		// and raises the tapped one; tapping the raised card lowers it. salir stops the loop after
		// the first hit, and false is returned so the event is not marked consumed.
		if (activa == 1) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// carta is the currently raised slot, compared with each slot index below;
				// hayCartaSeleccionada guards the lowering step when another card is tapped.
				int carta = carts.dameCartaSeleccionada();
				boolean salir = false;
				for (int i = 0; i < 3 && !salir; i++) {
					// A hidden slot keeps its old bounds but holds no card.
					if (manos[i].getVisibility() != View.VISIBLE) continue;
					// baja carta seleccionada sube otra
					// ---------------------------------
					if ((carta != i)
							&& (event.getY() > manos[i].getTop() && event
									.getY() < manos[i].getBottom())
							&& (event.getX() > manos[i].getLeft() && event
									.getX() < manos[i].getRight())) {
						if (carts.hayCartaSeleccionada()) {
							bajaCarta(carta);
						}
						subeCarta(i);
						salir = true;
						continue;
					}
					// baja solo carta seleccionada
					// ----------------------------
					if ((carta == i)
							&& (event.getY() > manos[i].getTop() && event
									.getY() < manos[i].getBottom())
							&& (event.getX() > manos[i].getLeft() && event
									.getX() < manos[i].getRight())) {
						bajaCarta(carta);
						salir = true;
						continue;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Plays the special sound and shows seat 0's avatar and name under a large headline, then
	 * fires star bursts from tinfo2 at 500, 750 and 1000 ms and hides the overlay after TIEMPO.
	 * Unlike animacionExito it changes no adventure counters. delayComprueba calls it when a deal
	 * brings carts.indiceActual to the limit.
	 */
	private void animacionExitoEpico() {
        sonidoExitoEpico();
        tinfo2.setText(getString(R.string.m_epico)+"!");
		tinfo1.setText(getString(R.string.m_epico)+"!");

		iexito.setImageResource(Avatares.getAvatar(pref.getInt("ima_ind", 0)));
		texito.setText(pref.getString("nombre_ind", "jug"));

		// bringToFront lifts the overlay above the table views laid out earlier, and the three
		// views share one Animation instance so they fade in together.
		tinfo2.bringToFront();
		tinfo1.bringToFront();
		relexito.bringToFront();
		tinfo1.setVisibility(View.VISIBLE);
		tinfo2.setVisibility(View.VISIBLE);
		relexito.setVisibility(View.VISIBLE);

		Animation fadeInAnimation = AnimationUtils.loadAnimation(V_Ind.this,
				R.drawable.fadein);
		tinfo1.setAnimation(fadeInAnimation);
		tinfo2.setAnimation(fadeInAnimation);
		relexito.setAnimation(fadeInAnimation);

		// Each burst is posted on a new Handler on the main thread; none of these runnables is
		// cancelled, so they run on schedule whatever happens to the overlay meanwhile.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				ParticleSystem ps1 = new ParticleSystem(V_Ind.this, 50,
						R.drawable.star3, 300L);
				ps1.setSpeedRange(0.1f, 0.25f);
				ps1.oneShot(tinfo2, 50);

			}
		}, 500L);

		new Handler().postDelayed(new Runnable() {
			public void run() {
				ParticleSystem ps1 = new ParticleSystem(V_Ind.this, 25,
						R.drawable.star2, 600L);
				ps1.setSpeedRange(0.1f, 0.3f);
				ps1.oneShot(tinfo2, 25);

				ParticleSystem ps2 = new ParticleSystem(V_Ind.this, 25,
						R.drawable.star3, 300L);
				ps2.setSpeedRange(0.1f, 0.3f);
				ps2.oneShot(tinfo2, 25);
			}
		}, 750L);

		new Handler().postDelayed(new Runnable() {
			public void run() {
				ParticleSystem ps1 = new ParticleSystem(V_Ind.this, 25,
						R.drawable.star2, 300L);
				ps1.setSpeedRange(0.1f, 0.35f);
				ps1.oneShot(tinfo2, 25);

				ParticleSystem ps2 = new ParticleSystem(V_Ind.this, 25,
						R.drawable.star3, 600L);
				ps2.setSpeedRange(0.1f, 0.35f);
				ps2.oneShot(tinfo2, 25);
			}
		}, 1000L);

		// Hiding after TIEMPO ties the overlay length to the speed setting: 3000 ms at normal
		// speed, 1500 ms when fast.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				tinfo1.setVisibility(View.GONE);
				tinfo2.setVisibility(View.GONE);
				relexito.setVisibility(View.GONE);
			}
		}, TIEMPO);

	}

	/**
	 * Runs only when seat 0 wins a trick. In adventure mode it counts that trick in
	 * res_nivel.nbazas and, if arrastre is already on, in res_nivel.narrastre too; nivelSuperado
	 * later compares both with the level targets. The visual part matches animacionExitoEpico with
	 * smaller bursts of 25, 15 and 15 stars.
	 */
	private void animacionExito() {
		if (pref.getInt("aventura", 0) == 1) {
			res_nivel.nbazas++;
		}
		if (arrastre && pref.getInt("aventura", 0) == 1) {
			res_nivel.narrastre++;
		}
        sonidoExito();
        tinfo2.setText(getString(R.string.m_ganas)+"!");
		tinfo1.setText(getString(R.string.m_ganas)+"!");
		iexito.setImageResource(Avatares.getAvatar(pref.getInt("ima_ind", 0)));
		texito.setText(pref.getString("nombre_ind", "jug"));

		tinfo2.bringToFront();
		tinfo1.bringToFront();
		relexito.bringToFront();
		tinfo1.setVisibility(View.VISIBLE);
		tinfo2.setVisibility(View.VISIBLE);
		relexito.setVisibility(View.VISIBLE);

		Animation fadeInAnimation = AnimationUtils.loadAnimation(V_Ind.this,
				R.drawable.fadein);
		tinfo1.setAnimation(fadeInAnimation);
		tinfo2.setAnimation(fadeInAnimation);
		relexito.setAnimation(fadeInAnimation);

		new Handler().postDelayed(new Runnable() {
			public void run() {
				ParticleSystem ps1 = new ParticleSystem(V_Ind.this, 25,
						R.drawable.star3, 300L);
				ps1.setSpeedRange(0.1f, 0.25f);
				ps1.oneShot(tinfo2, 25);

			}
		}, 500L);

		new Handler().postDelayed(new Runnable() {
			public void run() {
				ParticleSystem ps2 = new ParticleSystem(V_Ind.this, 15,
						R.drawable.star2, 600L);
				ps2.setSpeedRange(0.1f, 0.3f);
				ps2.oneShot(tinfo2, 15);

			}
		}, 750L);

		new Handler().postDelayed(new Runnable() {
			public void run() {
				ParticleSystem ps3 = new ParticleSystem(V_Ind.this, 15,
						R.drawable.star3, 600L);
				ps3.setSpeedRange(0.1f, 0.35f);
				ps3.oneShot(tinfo2, 15);

			}
		}, 1000L);

		new Handler().postDelayed(new Runnable() {
			public void run() {
				tinfo1.setVisibility(View.GONE);
				tinfo2.setVisibility(View.GONE);
				relexito.setVisibility(View.GONE);
			}
		}, TIEMPO);

	}

    /**
     * Plays only when the sonido preference is 1, read on each call so a change in the sound
     * dialog applies at once. With a non-null player the test is true, so the player is stopped,
     * released and recreated from its raw resource before start, which plays the sound from the
     * beginning on every call. The other three sound methods follow the same steps with their own
     * resource.
     */
    private void sonidoExitoEpico() {
        if (pref.getInt("sonido", 0) == 1) {
            if (mp_exito.isPlaying() || mp_exito != null) {
                mp_exito.stop();
                mp_exito.release();
                mp_exito = MediaPlayer.create(this, R.raw.exito_epico);
            }
            mp_exito.start();
        }
    }

    /**
     * Played from animacionExito when seat 0 wins a trick.
     */
    private void sonidoExito() {
        if (pref.getInt("sonido", 0) == 1) {
            if (mp_bien.isPlaying() || mp_bien != null) {
                mp_bien.stop();
                mp_bien.release();
                mp_bien = MediaPlayer.create(this, R.raw.exito);
            }
            mp_bien.start();
        }
    }

    /**
     * Played when seat 0 puts a card on the table.
     */
    private void sonidoCarta() {
        if (pref.getInt("sonido", 0) == 1) {
            if (mp_carta.isPlaying() || mp_carta != null) {
                mp_carta.stop();
                mp_carta.release();
                mp_carta = MediaPlayer.create(this, R.raw.repart);
            }
            mp_carta.start();
        }
    }

    /**
     * Played when decisionJugador refuses a card that does not follow the led suit during
     * arrastre.
     */
    private void sonidoPlanto() {
        if (pref.getInt("sonido", 0) == 1) {
            if (mp_planto.isPlaying() || mp_planto != null) {
                mp_planto.stop();
                mp_planto.release();
                mp_planto = MediaPlayer.create(this, R.raw.planto);
            }
            mp_planto.start();
        }
    }


	// -------------------------------------------
	// JUEGO
	// ----------------------------------------------------
	private void iniciaPartida() {
		// Seat 0 takes its name and avatar from the nombre_ind and ima_ind preferences; each
		// further seat gets a random gender from Avatares and then a random name and avatar from
		// the matching lists, each picked on its own, so two seats can share a name. Then points
		// are zeroed, a random trump suit is drawn, no led suit is set (-1) and a random seat
		// leads. nuevaPartida repeats only the trump, led suit and leader steps, so names carry
		// over between hands.
		avatar.setImageResource(Avatares.getAvatar(pref.getInt("ima_ind", 0)));
		tjug.setText(pref.getString("nombre_ind", "jug"));
		part.nombres[0] = pref.getString("nombre_ind", "jug");
		part.imagenes[0] = pref.getInt("ima_ind", 0);
		if (NUM_JUGADORES > 1) {
			if (Avatares.generaGenero() == 1) {
				part.nombres[1] = Avatares.NOMBRE_MUJERES[Util.aleatorio(0,
						Avatares.NOMBRE_MUJERES.length - 1)];
				part.imagenes[1] = Avatares.ava_mujer[Util.aleatorio(0,
						Avatares.ava_mujer.length - 1)];

			} else {

				part.nombres[1] = Avatares.NOMBRE_HOMBRES[Util.aleatorio(0,
						Avatares.NOMBRE_HOMBRES.length - 1)];
				part.imagenes[1] = Avatares.ava_hombre[Util.aleatorio(0,
						Avatares.ava_hombre.length - 1)];
			}
		}
		if (NUM_JUGADORES > 2) {
			if (Avatares.generaGenero() == 1) {
				part.nombres[2] = Avatares.NOMBRE_MUJERES[Util.aleatorio(0,
						Avatares.NOMBRE_MUJERES.length - 1)];
				part.imagenes[2] = Avatares.ava_mujer[Util.aleatorio(0,
						Avatares.ava_mujer.length - 1)];

			} else {

				part.nombres[2] = Avatares.NOMBRE_HOMBRES[Util.aleatorio(0,
						Avatares.NOMBRE_HOMBRES.length - 1)];
				part.imagenes[2] = Avatares.ava_hombre[Util.aleatorio(0,
						Avatares.ava_hombre.length - 1)];
			}
		}
		if (NUM_JUGADORES > 3) {
			if (Avatares.generaGenero() == 1) {
				part.nombres[3] = Avatares.NOMBRE_MUJERES[Util.aleatorio(0,
						Avatares.NOMBRE_MUJERES.length - 1)];
				part.imagenes[3] = Avatares.ava_mujer[Util.aleatorio(0,
						Avatares.ava_mujer.length - 1)];

			} else {

				part.nombres[3] = Avatares.NOMBRE_HOMBRES[Util.aleatorio(0,
						Avatares.NOMBRE_HOMBRES.length - 1)];
				part.imagenes[3] = Avatares.ava_hombre[Util.aleatorio(0,
						Avatares.ava_hombre.length - 1)];
			}
		}

		// Points are reset only here, so part.puntos keeps adding up across the hands started by
		// nuevaPartida within this activity.
		for (int i = 0; i < NUM_JUGADORES; i++) {
			part.puntos[i] = 0;
		}
		// Suit numbers are 0 espadas, 1 oros, 2 bastos and 3 copas here and in every other suit
		// mapping in this class; itriunfo and iinicial use the same four drawables.
		part.triunfo = Util.aleatorio(0, 3);
		part.inicial = -1;
		if (part.triunfo == 0) {
			itriunfo.setImageResource(R.drawable.espadas);
		} else if (part.triunfo == 1) {
			itriunfo.setImageResource(R.drawable.oros);
		} else if (part.triunfo == 2) {
			itriunfo.setImageResource(R.drawable.bastos);
		} else if (part.triunfo == 3) {
			itriunfo.setImageResource(R.drawable.copas);
		}
		tinicial.setVisibility(View.INVISIBLE);
		iinicial.setVisibility(View.INVISIBLE);

		// mano is the seat that leads the current trick and habla the seat whose turn it is; a
		// trick is complete when habla wraps back around to mano.
		part.mano = Util.aleatorio(0, NUM_JUGADORES - 1);
		part.habla = part.mano;
	}

	/**
	 * Every seat starts with a count of 3 cards and an empty table slot (" "), then Cartas sets
	 * up, shuffles and deals the deck. The hand of seat 0 in carts.mano is rebuilt from
	 * carts.imanos[0]: an empty slot " " becomes "-", and a card id becomes "carta_" + id, the
	 * drawable name that actualizaMano resolves with getIdentifier. Computer hands stay in imanos
	 * as ids without the prefix.
	 */
	private void iniciaCartas() {
		for (int i = 0; i < NUM_JUGADORES; i++) {
			carts.manos[i] = 3;
		}
		for (int i = 0; i < NUM_JUGADORES; i++) {
			carts.juego[i] = " ";
		}
		carts.iniciaCartasInd();
		carts.barajaCartasInd();
		carts.reparteCartas();

		for (int i = 0; i < 3; i++) {
			if (carts.imanos[0][i].equals(" ")) {
				carts.mano[i] = "-";
			} else {
				carts.mano[i] = "carta_" + carts.imanos[0][i];
			}
		}
	}

	private void siguienteHabla() {
		String carta = "";
		// p is -1 until a card is found, so the seat must hold at least one card when this runs.
		// During arrastre, if the seat holds the led suit, Cartas picks that card; otherwise the
		// first slot that is neither "-" nor " " is taken.
		int p = -1;
		// si hay carta del inicial: sigue
		// -----------------------------------------
		if (arrastre && carts.tieneDePaloInd(part.inicial, part.habla)) {
			p = carts.dameDePaloInd(part.inicial, part.habla);

		} else {
			// no hay del palo inicial encuentra primera carta de la mano
			// -----------------------------------------------------------
			boolean salir = false;
			for (int i = 0; i < 3 && !salir; i++) {
				if (carts.imanos[part.habla][i].equals("-")
						|| carts.imanos[part.habla][i].equals(" ")) {
					continue;
				} else {
					p = i;
					salir = true;
				}
			}
		}
		carta = carts.imanos[part.habla][p];

		// The first card on the table fixes the led suit in part.inicial and shows its icon; later
		// cards in the trick leave it unchanged.
		if (carts.numeroEnJuego() == 0) {
			part.inicial = carts.damePalo(carta);
			if (part.inicial == 0) {
				iinicial.setImageResource(R.drawable.espadas);
			} else if (part.inicial == 1) {
				iinicial.setImageResource(R.drawable.oros);
			} else if (part.inicial == 2) {
				iinicial.setImageResource(R.drawable.bastos);
			} else if (part.inicial == 3) {
				iinicial.setImageResource(R.drawable.copas);
			}
			tinicial.setVisibility(View.VISIBLE);
			iinicial.setVisibility(View.VISIBLE);

		}
		// The table gets the "carta_" drawable name while the hand is updated with the id alone,
		// and the seat's card count drops by one.
		carts.actualizaJuegoInd("carta_" + carta);
		carts.actualizaManoInd(carta, part.habla);
		carts.manos[part.habla]--;

		// Example with 4 seats: seat 3 leads, turns go 3, 0, 1, 2, and (2 + 1) % 4 = 3 equals mano
		// again, which closes the trick.
		part.habla = (part.habla + 1) % NUM_JUGADORES;
		actualizaAtras();
		actualizaJuego();

		if (part.habla == part.mano) {
			// GANA BAZA
			int gan = carts.quienGanaBaza(part.mano, part.triunfo, part.inicial);
			// gan is a seat index from Cartas; seats other than 0 get a short banner beside their
			// avatar, and seat 0 gets the full success overlay, which also updates the adventure
			// counters.
			tinfo.setText(part.nombres[gan] + " " + getString(R.string.m_gana_baza));
			tinfo.setVisibility(View.VISIBLE);

            if (gan != 0) {
                cartelBaza(gan);
            } else {
                animacionExito();
            }

			// The one-second pause keeps the full trick visible before delayComprueba clears the
			// table.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					tinfo.setVisibility(View.GONE);
					delayComprueba();
				}
			}, 1000L);

		} else {
			// Trick still open, so the next seat's turn starts.
			actualizaHabla();
		}
	}

	/**
	 * Finishes a trick after the pause. The winner is computed again from the table, the played
	 * cards are copied in seat order into a list and stored for the winner, and the table is
	 * cleared. If the deal has not reached its limit, more cards are dealt, seat 0's hand strings
	 * are rebuilt, the led suit is cleared and the winner leads. Once the limit is reached, play
	 * continues from the cards in hand until the leader has none, and terminaPartida then runs
	 * after one second.
	 */
	public void delayComprueba() {
		int gan = carts.quienGanaBaza(part.mano, part.triunfo, part.inicial);
		// guarda baza
		// ---------------------------------------------------
		ArrayList<String> baza = new ArrayList<String>();
		// carts.juego is read before quitaTodasJuego clears it; in the other order the stored
		// trick would hold empty slots.
		for (int i = 0; i < NUM_JUGADORES; i++) {
			baza.add(carts.juego[i]);
		}
		carts.quitaTodasJuego();
		carts.guardaBazas(baza, gan);

		// REPARTE
		// ------------------------------------------
		int limit = 40;
		// The deal limit is compared with carts.indiceActual; with three seats it is 39 instead of
		// 40. When a deal lands exactly on the limit, arrastre turns on and the special animation
		// plays.
		if (NUM_JUGADORES == 3) {
			limit = 39;
		}
		if (carts.indiceActual != limit) {
			arrastre = false;
			carts.reparteMasCartas();
			// Same conversion as in iniciaCartas: " " becomes "-" and a card id becomes its
			// "carta_" drawable name, so actualizaMano can draw the refilled hand.
			for (int i = 0; i < 3; i++) {
				if (carts.imanos[0][i].equals(" ")) {
					carts.mano[i] = "-";
				} else {
					carts.mano[i] = "carta_" + carts.imanos[0][i];
				}
			}
			tinicial.setVisibility(View.INVISIBLE);
			iinicial.setVisibility(View.INVISIBLE);
			part.inicial = -1;
			// This check runs after reparteMasCartas, so it catches the deal that reaches the
			// limit; arrastre was cleared just above, so the animation plays on that deal.
			if (carts.indiceActual == limit) {
				if (!arrastre) {
					arrastre = true;
                    animacionExitoEpico();
				}
			}
			// The trick winner leads next; the actualiza calls then redraw the hand, restart the
			// turn loop and refresh the face-down cards and the table.
			part.mano = gan;
			part.habla = part.mano;
			actualizaMano();
			actualizaHabla();
			actualizaAtras();
			actualizaJuego();
			// SIGUE MANO
			// ----------------------------------------
		} else {
			// part.habla still equals the leader of the trick that just closed, so this checks
			// whether that seat has cards left; every seat plays one card per trick, so an empty
			// leader means the hand is over.
			if (carts.numeroCartasInd(part.habla) > 0) {
				tinicial.setVisibility(View.INVISIBLE);
				iinicial.setVisibility(View.INVISIBLE);
				part.inicial = -1;
				part.mano = gan;
				part.habla = part.mano;
				actualizaHabla();
				actualizaAtras();
				actualizaJuego();

			} else {

				actualizaAtras();
				actualizaJuego();
				// terminaPartida waits one second so the final table state is drawn first.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						terminaPartida();
					}
				}, 1000L);
			}
		}
	}

	/**
	 * Runs when baccion is released, and does nothing unless a hand card is raised. During
	 * arrastre, when seat 0 holds the led suit, only a card of that suit is played; any other
	 * raised card gets the refusal sound and is lowered, and the turn stays with seat 0. Otherwise
	 * the raised card is played with siguienteHabla's steps, except that carts.mano already holds
	 * the "carta_" name and baccion is hidden with activa cleared, so no second card can go out in
	 * the same turn.
	 */
	private void decisionJugador() {
		if (carts.hayCartaSeleccionada()) {

			 if (arrastre && carts.tieneDePaloInd(part.inicial, part.habla)) {
			
			// en arrastre hay que seguir el palo inicial si se tiene
			// --------------------------------------------------------------
			String carta = carts.mano[carts.dameCartaSeleccionada()];
			// Example: with led suit 1 (oros), a raised card of suit 1 is played, while a raised
			// card of suit 3 is refused and lowered.
			if (carts.damePalo(carta) == part.inicial) {
                sonidoCarta();
				if (carts.numeroEnJuego() == 0) {
					part.inicial = carts.damePalo(carta);
					if (part.inicial == 0) {
						iinicial.setImageResource(R.drawable.espadas);
					} else if (part.inicial == 1) {
						iinicial.setImageResource(R.drawable.oros);
					} else if (part.inicial == 2) {
						iinicial.setImageResource(R.drawable.bastos);
					} else if (part.inicial == 3) {
						iinicial.setImageResource(R.drawable.copas);
					}
					tinicial.setVisibility(View.VISIBLE);
					iinicial.setVisibility(View.VISIBLE);

				}
				carts.actualizaJuegoInd(carta);
				// actualizaManoInd takes the id alone; "carta_".length() is 6, so cutting six
				// characters turns "carta_" + id back into id.
				carts.actualizaManoInd(carta.substring("carta_".length()),
						part.habla);
				carts.manos[part.habla]--;
				part.habla = (part.habla + 1) % NUM_JUGADORES;
				// actualizaMano runs before the next turn so the played slot disappears and the
				// remaining cards are re-sorted.
				actualizaMano();
				actualizaAtras();
				actualizaJuego();
				baccion.setVisibility(View.GONE);
				activa = 0;

				// Closing the trick mirrors siguienteHabla: announce the winner, show the banner
				// or the overlay, and call delayComprueba after one second.
				if (part.habla == part.mano) {
					// GANA BAZA
					// -------------------------------------------------
					int gan = carts.quienGanaBaza(part.mano, part.triunfo,
							part.inicial);
					tinfo.setText(part.nombres[gan] + " " + getString(R.string.m_gana_baza));
					tinfo.setVisibility(View.VISIBLE);
					if (gan != 0) {
						cartelBaza(gan);
					} else {
						animacionExito();
					}

					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							tinfo.setVisibility(View.GONE);
							delayComprueba();
						}
					}, 1000L);

				} else {
					actualizaHabla();
				}

			} else {
                sonidoPlanto();
				// la carta no es del palo inicial: se baja sin jugarla
				// ----------------------------------------
				bajaCarta(carts.dameCartaSeleccionada());
			}
			} else {
                // Outside arrastre, or when seat 0 has no card of the led suit, any raised card
                // may be played.
                sonidoCarta();
				String carta = carts.mano[carts.dameCartaSeleccionada()];
				if (carts.numeroEnJuego() == 0) {
					part.inicial = carts.damePalo(carta);
					if (part.inicial == 0) {
						iinicial.setImageResource(R.drawable.espadas);
					} else if (part.inicial == 1) {
						iinicial.setImageResource(R.drawable.oros);
					} else if (part.inicial == 2) {
						iinicial.setImageResource(R.drawable.bastos);
					} else if (part.inicial == 3) {
						iinicial.setImageResource(R.drawable.copas);
					}
					tinicial.setVisibility(View.VISIBLE);
					iinicial.setVisibility(View.VISIBLE);

				}
				carts.actualizaJuegoInd(carta);
				carts.actualizaManoInd(carta.substring("carta_".length()),
						part.habla);
				carts.manos[part.habla]--;
				part.habla = (part.habla + 1) % NUM_JUGADORES;
				actualizaMano();
				actualizaAtras();
				actualizaJuego();
				baccion.setVisibility(View.GONE);
				activa = 0;

				if (part.habla == part.mano) {
					// GANA BAZA
					// -------------------------------------------------
					int gan = carts.quienGanaBaza(part.mano, part.triunfo,
							part.inicial);
					tinfo.setText(part.nombres[gan] + " " + getString(R.string.m_gana_baza));
					tinfo.setVisibility(View.VISIBLE);
					if (gan != 0) {
						cartelBaza(gan);
					} else {
						animacionExito();
					}

					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							tinfo.setVisibility(View.GONE);
							delayComprueba();
						}
					}, 1000L);

				} else {
					actualizaHabla();
				}

			}
		}
	}

	/**
	 * Shows the l_baza text beside the avatar of seat 1, 2 or 3 and hides all three labels after
	 * half of TIEMPO. Only the winner's label is made visible, although all three receive the
	 * text.
	 */
	private void cartelBaza(int gan) {
		if (gan == 1) {
			tjug1.setVisibility(View.VISIBLE);
		} else if (gan == 2) {
			tjug2.setVisibility(View.VISIBLE);
		} else if (gan == 3) {
			tjug3.setVisibility(View.VISIBLE);
		}

		tjug1.setText(getString(R.string.l_baza)+"!");
		tjug2.setText(getString(R.string.l_baza)+"!");
		tjug3.setText(getString(R.string.l_baza)+"!");

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				tjug1.setVisibility(View.GONE);
				tjug2.setVisibility(View.GONE);
				tjug3.setVisibility(View.GONE);
			}
		}, TIEMPO / 2);

	}

	/**
	 * res_nivel gathers the adventure results of this run: hands played, points, point margin,
	 * tricks won by seat 0 and those won during arrastre. It is created in onCreate only in
	 * adventure mode, and its uses sit behind an aventura check or behind baventura, which is
	 * hidden outside adventure mode.
	 */
	DTOresnivel res_nivel;
	/**
	 * niv holds the current level's goals, loaded in cargaAventuraInicial; a goal field of -1
	 * prints as "-".
	 */
	DTOnivel niv;
	/**
	 * The 1-based level number from the nivel_ind preference, read when the adventure start dialog
	 * opens.
	 */
	int NIVEL_ACTUAL;

	/**
	 * Ends a hand: hides the trump, led suit and opponent widgets, shows the result panel with the
	 * yes/no buttons and adds up card points for each seat. Seat 0 counts as winner when its total
	 * is at least the best opponent total, which increments the puntos_ind preference. In
	 * adventure mode the hand is recorded in res_nivel and, on the level's last hand, the summary
	 * shows and the level either advances or costs a retry. Last, the interstitial may appear.
	 */
	private void terminaPartida() {
		Log.d("XXX", "TERMINA");
		ttriunfo.setVisibility(View.GONE);
		tinicial.setVisibility(View.GONE);
		itriunfo.setVisibility(View.GONE);
		iinicial.setVisibility(View.GONE);
		if (NUM_JUGADORES > 1)
			bjug1.setVisibility(View.GONE);
		if (NUM_JUGADORES > 2)
			bjug2.setVisibility(View.GONE);
		if (NUM_JUGADORES > 3)
			bjug3.setVisibility(View.GONE);
		if (NUM_JUGADORES > 1)
			ijug1.setVisibility(View.GONE);
		if (NUM_JUGADORES > 2)
			ijug2.setVisibility(View.GONE);
		if (NUM_JUGADORES > 3)
			ijug3.setVisibility(View.GONE);

		bcontinuar.setVisibility(View.GONE);
		bsi.setVisibility(View.VISIBLE);
		bno.setVisibility(View.VISIBLE);
		listaJugs.setVisibility(View.VISIBLE);
		tresultado.setVisibility(View.VISIBLE);
		tespera.setVisibility(View.VISIBLE);
		tespera.setText(getString(R.string.m_seguir_jugando));
		reltermina.setVisibility(View.VISIBLE);

		// Card values by the number dameNumero returns: 1 is worth 11, 3 is 10, 12 is 4, 11 is 3,
		// 10 is 2 and any other number 0. Example: a seat whose tricks hold cards numbered 1, 3,
		// 12 and 7 adds 11 + 10 + 4 + 0 = 25 to its total.
		for (int i = 0; i < NUM_JUGADORES; i++) {
			ArrayList<String> bazas = carts.ibazas.get(i);
			for (int k = 0; k < bazas.size(); k++) {
				if (carts.dameNumero(bazas.get(k)) == 1) {
					part.puntos[i] = part.puntos[i] + 11;
				} else if (carts.dameNumero(bazas.get(k)) == 3) {
					part.puntos[i] = part.puntos[i] + 10;
				} else if (carts.dameNumero(bazas.get(k)) == 12) {
					part.puntos[i] = part.puntos[i] + 4;
				} else if (carts.dameNumero(bazas.get(k)) == 11) {
					part.puntos[i] = part.puntos[i] + 3;
				} else if (carts.dameNumero(bazas.get(k)) == 10) {
					part.puntos[i] = part.puntos[i] + 2;
				}
			}
		}
		// max starts at 0 and covers seats 1 and up; with one seat the loop is empty and seat 0
		// wins with any total. A tie with the best opponent also counts as a win.
		int max = 0;
		for (int k = 1; k < NUM_JUGADORES; k++) {
			if (part.puntos[k] > max) {
				max = part.puntos[k];
			}
		}
		if (part.puntos[0] >= max) {
			Editor edit = pref.edit();
			edit.putInt("puntos_ind", pref.getInt("puntos_ind", 0) + 1);
			edit.commit();
		}
		recargaJugadoresTermina();

		if (pref.getInt("aventura", 0) == 1) {
			// num_manos counts finished hands; dif_puntos is seat 0's total minus the best
			// opponent total, e.g. 62 against 58 gives 4, and a negative value means seat 0 is
			// behind.
			res_nivel.num_manos++;
			res_nivel.puntos = part.puntos[0];
			int maxAux = 0;
			for (int k = 1; k < NUM_JUGADORES; k++) {
				if (part.puntos[k] > maxAux) {
					maxAux = part.puntos[k];
				}
			}
			res_nivel.dif_puntos = res_nivel.puntos - maxAux;
		}
		if (pref.getInt("aventura", 0) == 1) {
			// The level is judged only when the hands played equal the level's hand count; the
			// summary then replaces the yes/no choice with bcontinuar, which closes the screen.
			if (res_nivel.num_manos == niv.num_manos) {
				cargaAventura();
				tresultado.setText(getString(R.string.m_resumen_nivel) + " "
						+ NIVEL_ACTUAL);
				bsi.setVisibility(View.GONE);
				bno.setVisibility(View.GONE);
				bcontinuar.setVisibility(View.VISIBLE);
				if (nivelSuperado()) {
					tespera.setText(getString(R.string.m_exito_nivel_1)
							+ " " + NIVEL_ACTUAL + " "
							+ getString(R.string.m_exito_nivel_2));
					Editor edit = pref.edit();
					// On success the stored level rises by one up to 150 and the retries return to
					// 3; a failure takes one retry from reintentos_ind, with no lower bound
					// applied here.
					if (pref.getInt("nivel_ind", 1) < 150) {
						edit.putInt("nivel_ind",
								(pref.getInt("nivel_ind", 1) + 1));
					}
					edit.putInt("reintentos_ind", 3);
					edit.commit();
				} else {
					tespera.setText(getString(R.string.m_fallo_nivel) + " "
							+ NIVEL_ACTUAL);
					Editor edit = pref.edit();
					edit.putInt("reintentos_ind",
							pref.getInt("reintentos_ind", 3) - 1);
					edit.commit();
				}

			}
		}

		// The ad shows only if it has loaded, Util.aleatorio(0, 3) returns 3 and ads have not been
		// removed.
		if (interstitial.isLoaded()) {
			if (Util.aleatorio(0, 3) == 3) {
				if (!pref.getBoolean("areAdsRemoved", false)) {
					interstitial.show();
				}
			}
		}

	}

	/**
	 * Returns true only on the level's final hand when every goal holds: seat 0 is not behind any
	 * opponent, the margin and the points reach niv.dif_puntos and niv.puntos, at least one
	 * arrastre trick was won if the level asks for it, and seat 0 won at least niv.num_bazas
	 * tricks. Goals of -1 pass whenever the first check passes: with 40 points against 35, the
	 * margin 5 and the points 40 are both at least -1.
	 */
	private boolean nivelSuperado() {
		if (res_nivel.num_manos == niv.num_manos) {
			int max = 0;
			for (int k = 1; k < NUM_JUGADORES; k++) {
				if (part.puntos[k] > max) {
					max = part.puntos[k];
				}
			}

			if (res_nivel.puntos >= max && res_nivel.dif_puntos >= niv.dif_puntos
					&& res_nivel.puntos >= niv.puntos) {
				if ((niv.conarrastre && res_nivel.narrastre > 0)
						|| !niv.conarrastre) {
					if (res_nivel.nbazas >= niv.num_bazas) {
						return true;
					} else {
						return false;
					}
				} else
					return false;

			} else
				return false;

		} else
			return false;
	}

	/**
	 * Starts another hand after bsi: restores the opponent widgets, hides the result panel, draws
	 * a new trump and leader, clears arrastre and the led suit, deals again and redraws. Names,
	 * avatars and part.puntos are kept, so totals keep growing from hand to hand.
	 */
	private void nuevaPartida() {
		if (NUM_JUGADORES > 1)
			bjug1.setVisibility(View.VISIBLE);
		if (NUM_JUGADORES > 2)
			bjug2.setVisibility(View.VISIBLE);
		if (NUM_JUGADORES > 3)
			bjug3.setVisibility(View.VISIBLE);
		if (NUM_JUGADORES > 1)
			ijug1.setVisibility(View.VISIBLE);
		if (NUM_JUGADORES > 2)
			ijug2.setVisibility(View.VISIBLE);
		if (NUM_JUGADORES > 3)
			ijug3.setVisibility(View.VISIBLE);

		listaJugs.setVisibility(View.GONE);
		tresultado.setVisibility(View.GONE);
		tespera.setVisibility(View.GONE);
		tresultado.setVisibility(View.GONE);
		listaJugs.setVisibility(View.GONE);
		reltermina.setVisibility(View.GONE);

		part.triunfo = Util.aleatorio(0, 3);
		if (part.triunfo == 0) {
			itriunfo.setImageResource(R.drawable.espadas);
		} else if (part.triunfo == 1) {
			itriunfo.setImageResource(R.drawable.oros);
		} else if (part.triunfo == 2) {
			itriunfo.setImageResource(R.drawable.bastos);
		} else if (part.triunfo == 3) {
			itriunfo.setImageResource(R.drawable.copas);
		}
		part.inicial = -1;
		ttriunfo.setVisibility(View.VISIBLE);
		itriunfo.setVisibility(View.VISIBLE);
		tinicial.setVisibility(View.INVISIBLE);
		iinicial.setVisibility(View.INVISIBLE);
		// arrastre must be false before dealing, or the first trick of the new hand would enforce
		// following suit.
		arrastre = false;
		part.mano = Util.aleatorio(0, NUM_JUGADORES - 1);
		part.habla = part.mano;

		// The init* calls fetch the same views again and reset the table and face-down layouts
		// left by the previous hand.
		iniciaCartas();
		initCartas();
		initAtras();
		initMano();
		initJugadores();

		actualizaMano();
		actualizaJuego();
		actualizaHabla();
		actualizaAtras();
	}

	// -------------------------------------------
	// INIT
	// ----------------------------------------------------

	private void initCartas() {
		// Finds the table slots carta0 to carta3 and places the used ones in a row. Example at
		// 1080 by 1920 px: each slot is 172 by 230 px, the first starts 135 px from the left and
		// 384 px from the top, and each next slot sits 43 px right of the previous one.
		// ajustaJuegoPantalla later moves the row for the seat count.
		cartas = new ImageView[4];
		for (int i = 0; i < 4; i++) {
			cartas[i] = (ImageView) findViewById(getResources()
					.getIdentifier("carta" + i, "id", getPackageName()));
		}

		RelativeLayout.LayoutParams params_ = new RelativeLayout.LayoutParams(
				myWidth * 16 / 100, myHeight * 12 / 100);
		params_.topMargin = myHeight / 5;
		params_.leftMargin = myWidth / 8;
		cartas[0].setLayoutParams(params_);
		cartas[0].setVisibility(View.INVISIBLE);

		if (NUM_JUGADORES > 1) {
			RelativeLayout.LayoutParams params_2 = new RelativeLayout.LayoutParams(
					myWidth * 16 / 100, myHeight * 12 / 100);
			params_2.addRule(RelativeLayout.RIGHT_OF, cartas[0].getId());
			params_2.topMargin = myHeight / 5;
			params_2.leftMargin = myWidth / 25;
			cartas[1].setLayoutParams(params_2);
			cartas[1].setVisibility(View.INVISIBLE);
		}
		if (NUM_JUGADORES > 2) {
			RelativeLayout.LayoutParams params_3 = new RelativeLayout.LayoutParams(
					myWidth * 16 / 100, myHeight * 12 / 100);
			params_3.addRule(RelativeLayout.RIGHT_OF, cartas[1].getId());
			params_3.topMargin = myHeight / 5;
			params_3.leftMargin = myWidth / 25;
			cartas[2].setLayoutParams(params_3);
			cartas[2].setVisibility(View.INVISIBLE);
		}
		if (NUM_JUGADORES > 3) {
			RelativeLayout.LayoutParams params_4 = new RelativeLayout.LayoutParams(
					myWidth * 16 / 100, myHeight * 12 / 100);
			params_4.addRule(RelativeLayout.RIGHT_OF, cartas[2].getId());
			params_4.topMargin = myHeight / 5;
			params_4.leftMargin = myWidth / 25;
			cartas[3].setLayoutParams(params_4);
			cartas[3].setVisibility(View.INVISIBLE);
		}
	}

	private void initAtras() {
		// One row of three face-down images per opponent, found by ids "atras" + row + column such
		// as atras01; with one seat the array has no rows.
		atras = new ImageView[NUM_JUGADORES - 1][3];
		for (int i = 0; i < NUM_JUGADORES - 1; i++) {
			for (int k = 0; k < 3; k++) {
				atras[i][k] = (ImageView) findViewById(getResources()
						.getIdentifier("atras" + i + k, "id", getPackageName()));
			}
		}
		// DERECHA -----
		if (NUM_JUGADORES > 1) {
			// The right-hand column starts 35% down the screen and each card moves up by a third
			// of 11% of the height. Example at 1080 by 1920 px: tops 672, 602 and 532 px, each
			// card 64 by 134 px, placed at left 1016 so it touches the right edge.
			int desp_top_d = 0;
			for (int i = 0; i < 3; i++) {
				RelativeLayout.LayoutParams params_atras0 = new RelativeLayout.LayoutParams(
						myWidth * 6 / 100, myHeight * 7 / 100);
				params_atras0.topMargin = (myHeight * 35 / 100) - desp_top_d;
				params_atras0.leftMargin = myWidth - (myWidth * 6 / 100);
				atras[0][i].setLayoutParams(params_atras0);
				desp_top_d = desp_top_d + (myHeight * 11 / 100 / 3);
				atras[0][i].setVisibility(View.VISIBLE);
			}
		}
		// DE FRENTE ----
		if (NUM_JUGADORES > 2) {
			// The opposite row sits 6% from the top and steps left from the centre by a third of
			// 19% of the width: at 1080 px wide the lefts are 540, 472 and 404 px.
			int desp_left_f = 0;
			for (int i = 0; i < 3; i++) {
				RelativeLayout.LayoutParams params_atras1 = new RelativeLayout.LayoutParams(
						myWidth * 12 / 100, myHeight * 4 / 100);
				params_atras1.topMargin = myHeight * 6 / 100;
				params_atras1.leftMargin = (myWidth * 50 / 100) - desp_left_f;
				atras[1][i].setLayoutParams(params_atras1);
				desp_left_f = desp_left_f + (myWidth * 19 / 100 / 3);
				atras[1][i].setVisibility(View.VISIBLE);
			}
		}
		// IZQUIERDA ---------
		if (NUM_JUGADORES > 3) {
			// The left column uses the right column's tops but no left margin, so it sits against
			// the left edge.
			int desp_top_i = 0;
			for (int i = 0; i < 3; i++) {
				RelativeLayout.LayoutParams params_atras2 = new RelativeLayout.LayoutParams(
						myWidth * 6 / 100, myHeight * 7 / 100);
				params_atras2.topMargin = (myHeight * 35 / 100) - desp_top_i;
				atras[2][i].setLayoutParams(params_atras2);
				desp_top_i = desp_top_i + (myHeight * 11 / 100 / 3);
				atras[2][i].setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Finds the three hand slots mano0 to mano2; their positions come from ajustaManoPantalla.
	 */
	private void initMano() {
		manos = new ImageView[3];
		for (int i = 0; i < 3; i++) {
			manos[i] = (ImageView) findViewById(getResources().getIdentifier(
					"mano" + i, "id", getPackageName()));
		}
	}

	/**
	 * Shows the button and avatar of each opponent seat in play, with the avatar chosen in
	 * iniciaPartida.
	 */
	private void initJugadores() {
		if (NUM_JUGADORES > 1) {
			bjug1.setVisibility(View.VISIBLE);
			ijug1.setVisibility(View.VISIBLE);
			ijug1.setImageResource(Avatares.getAvatar(part.imagenes[1]));
		}
		if (NUM_JUGADORES > 2) {
			bjug2.setVisibility(View.VISIBLE);
			ijug2.setVisibility(View.VISIBLE);
			ijug2.setImageResource(Avatares.getAvatar(part.imagenes[2]));
		}
		if (NUM_JUGADORES > 3) {
			bjug3.setVisibility(View.VISIBLE);
			ijug3.setVisibility(View.VISIBLE);
			ijug3.setImageResource(Avatares.getAvatar(part.imagenes[3]));
		}
	}

	/**
	 * Applies the speed and table colour preferences; a new TIEMPO affects only delays posted
	 * after this call.
	 */
	private void actualizaAjustes() {
		if (pref.getInt("velocidad", 0) == 0) {
			TIEMPO = 3000;
		} else {
			TIEMPO = 1500;
		}
		if (pref.getInt("color_mesa", 0) == 0) {
			mesa.setImageResource(R.drawable.mesa);
		} else {
			mesa.setImageResource(R.drawable.mesa_azul);
		}
	}

	/**
	 * Redraws seat 0's hand: a raised card is lowered first, ordenaCartasVacias runs when any card
	 * is left, and the hand is sorted by the tipo_orden preference (0 for ordenaCartasNumeroPalo,
	 * anything else, including the default 1, for ordenaCartasNumero). Only the first numeroCartas
	 * slots get drawables, so after sorting the cards must sit at the front of carts.mano;
	 * ajustaManoPantalla then hides the unused slots.
	 */
	private void actualizaMano() {
		if (carts.hayCartaSeleccionada()) {
			bajaCarta(carts.dameCartaSeleccionada());
		}
		if (carts.numeroCartas() > 0)
			carts.ordenaCartasVacias();
		if (pref.getInt("tipo_orden", 1) == 0) {
			carts.ordenaCartasNumeroPalo();
		} else {
			carts.ordenaCartasNumero();
		}
		for (int i = 0; i < carts.numeroCartas(); i++) {
			manos[i].setImageDrawable(getResources().getDrawable(
					getResources().getIdentifier(carts.mano[i], "drawable",
							getPackageName())));
			manos[i].setVisibility(View.VISIBLE);
		}
		ajustaManoPantalla(carts.numeroCartas());
	}

	/**
	 * Draws the first numeroEnJuego entries of carts.juego, which hold "carta_" names in play
	 * order; ajustaJuegoPantalla hides every slot and then shows exactly those, so it must come
	 * after the images are set.
	 */
	private void actualizaJuego() {
		int nj = carts.numeroEnJuego();
		for (int i = 0; i < nj; i++) {
			Log.d("XXX", "pinta " + carts.juego[i]);
			cartas[i].setImageDrawable(getResources().getDrawable(
					getResources().getIdentifier(carts.juego[i], "drawable",
							getPackageName())));
			cartas[i].setVisibility(View.VISIBLE);
		}
		ajustaJuegoPantalla(nj);
	}

	/**
	 * Starts a turn for part.habla: shows the speaker panel, the countdown and the prompt, then
	 * either enables input for seat 0 or schedules the computer play. For seat 0, activa becomes 1
	 * and baccion appears green. For other seats, any raised card of seat 0 loses its selected
	 * flag, input is disabled and siguienteHabla runs after TIEMPO. onCreate, siguienteHabla,
	 * decisionJugador, delayComprueba and nuevaPartida all continue the turn loop through this
	 * call.
	 */
	private void actualizaHabla() {
		tinfohabla.setVisibility(View.VISIBLE);
		tnombrehabla.setVisibility(View.VISIBLE);
		ihabla.setVisibility(View.VISIBLE);

		// The countdown label shows only for computer turns, and the tinfo prompt only for seat 0.
		if (part.habla != 0) {
			ttiempohabla.setVisibility(View.VISIBLE);
		} else {
			ttiempohabla.setVisibility(View.INVISIBLE);
		}

		if (part.habla == 0) {
			tinfo.setVisibility(View.VISIBLE);
			tinfo.setText(getString(R.string.m_tiras_carta));
		} else {
			tinfo.setVisibility(View.INVISIBLE);
		}
		tinfohabla.setText(getString(R.string.l_habla));
		tnombrehabla.setText(part.nombres[part.habla]);
		int ih = part.imagenes[part.habla];
		// An avatar value of -1 shows the sombra drawable instead of an avatar.
		if (ih != -1) {
			ihabla.setImageResource(Avatares.getAvatar(ih));
		} else {
			ihabla.setImageResource(R.drawable.sombra);
		}
		// The label starts at 00:03 and iniciaTimer(0, 4) counts a four-second window down in
		// whole seconds; the timer only updates the label and never ends the turn, since onFinish
		// is empty.
		ttiempohabla.setText("00:03");
		iniciaTimer(0, 4);
		if (part.habla == 0) {
			activa = 1;
			baccion.setVisibility(View.VISIBLE);
			baccion.setBackgroundResource(R.drawable.boton_verde_rect);
			baccion.setText(getString(R.string.l_tirar));
		} else {
			// habla la IA
			// ------------------------------------------------------
			if (carts.hayCartaSeleccionada()) {
				// Only the selected flag is cleared here; the card view itself is not moved.
				carts.setCartaSeleccionada(carts.dameCartaSeleccionada(),
						false);
			}
			activa = 0;
			baccion.setVisibility(View.GONE);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// part.habla is read when the runnable runs, not when it was posted, so a
					// value of -1 by then skips the play.
					if (part.habla != -1) {
						siguienteHabla();
					}
				}
			}, TIEMPO);

		}
	}

	/**
	 * Resets every face-down image to visible with its plain drawable, hides the ones for cards an
	 * opponent no longer holds, and swaps in the highlighted drawable for the opponent whose turn
	 * it is. Rows 0, 1 and 2 use the _d, _f and _i drawables and follow carts.manos[1], [2] and
	 * [3].
	 */
	private void actualizaAtras() {
		for (int i = 0; i < NUM_JUGADORES - 1; i++) {
			for (int k = 0; k < 3; k++) {
				atras[i][k].setVisibility(View.VISIBLE);
			}
		}
		for (int i = 0; i < 3; i++) {
			if (NUM_JUGADORES > 1) {
				atras[0][i].setVisibility(View.VISIBLE);
			}
			if (NUM_JUGADORES > 2) {
				atras[1][i].setVisibility(View.VISIBLE);
			}
			if (NUM_JUGADORES > 3) {
				atras[2][i].setVisibility(View.VISIBLE);
			}

			if (NUM_JUGADORES > 1) {
				atras[0][i].setImageResource(R.drawable.atras0_d);
			}
			if (NUM_JUGADORES > 2) {
				atras[1][i].setImageResource(R.drawable.atras0_f);
			}
			if (NUM_JUGADORES > 3) {
				atras[2][i].setImageResource(R.drawable.atras0_i);
			}
		}

		if (NUM_JUGADORES > 1) {
			actualizaNumeroAtras(0, carts.manos[1]);
		}
		if (NUM_JUGADORES > 2) {
			actualizaNumeroAtras(1, carts.manos[2]);
		}
		if (NUM_JUGADORES > 3) {
			actualizaNumeroAtras(2, carts.manos[3]);
		}

		if (part.habla != 0) {
			if (part.habla == 1) {
				for (int i = 0; i < 3; i++) {
					atras[0][i].setImageResource(R.drawable.atras1_d);
				}
			} else if (part.habla == 2) {
				for (int i = 0; i < 3; i++) {
					atras[1][i].setImageResource(R.drawable.atras1_f);
				}
			} else if (part.habla == 3) {
				for (int i = 0; i < 3; i++) {
					atras[2][i].setImageResource(R.drawable.atras1_i);
				}
			}
		}
	}

	/**
	 * Places the table row for the seat count and shows the first nj slots. Example at 1080 px
	 * wide: with 2 seats the row starts at 270 px with gaps of 43 + 72 = 115 px; with 3 seats it
	 * starts at 154 + 27 = 181 px with gaps of 43 + 27 = 70 px; with 4 seats, or any other count,
	 * it starts at 135 px with 43 px gaps. Every slot is hidden first, so slots past nj stay
	 * hidden.
	 */
	private void ajustaJuegoPantalla(int nj) {
		int inic = myWidth / 8;
		int sep = 0;
		if (NUM_JUGADORES == 2) {
			inic = myWidth / 4;
			sep = myWidth / 15;
		} else if (NUM_JUGADORES == 3) {
			inic = myWidth / 7 + myWidth / 40;
			sep = myWidth / 40;
		}

		RelativeLayout.LayoutParams params_ = new RelativeLayout.LayoutParams(
				myWidth * 16 / 100, myHeight * 12 / 100);
		params_.topMargin = myHeight / 4;
		params_.leftMargin = inic;
		cartas[0].setLayoutParams(params_);
		cartas[0].setVisibility(View.INVISIBLE);

		if (NUM_JUGADORES > 1) {
			RelativeLayout.LayoutParams params_2 = new RelativeLayout.LayoutParams(
					myWidth * 16 / 100, myHeight * 12 / 100);
			params_2.addRule(RelativeLayout.RIGHT_OF, cartas[0].getId());
			params_2.topMargin = myHeight / 4;
			params_2.leftMargin = (myWidth / 25) + sep;
			cartas[1].setLayoutParams(params_2);
			cartas[1].setVisibility(View.INVISIBLE);
		}
		if (NUM_JUGADORES > 2) {
			RelativeLayout.LayoutParams params_3 = new RelativeLayout.LayoutParams(
					myWidth * 16 / 100, myHeight * 12 / 100);
			params_3.addRule(RelativeLayout.RIGHT_OF, cartas[1].getId());
			params_3.topMargin = myHeight / 4;
			params_3.leftMargin = (myWidth / 25) + sep;
			cartas[2].setLayoutParams(params_3);
			cartas[2].setVisibility(View.INVISIBLE);
		}
		if (NUM_JUGADORES > 3) {
			RelativeLayout.LayoutParams params_4 = new RelativeLayout.LayoutParams(
					myWidth * 16 / 100, myHeight * 12 / 100);
			params_4.addRule(RelativeLayout.RIGHT_OF, cartas[2].getId());
			params_4.topMargin = myHeight / 4;
			params_4.leftMargin = (myWidth / 25) + sep;
			cartas[3].setLayoutParams(params_4);
			cartas[3].setVisibility(View.INVISIBLE);
		}
		for (int i = 0; i < nj; i++) {
			cartas[i].setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Spreads the hand 60% down the screen, each card 20% by 17% of the screen, and hides the
	 * slots past nm. Example at 1080 px wide: 3 cards at 226, 424 and 622 px; 2 cards at 313 and
	 * 521 px; 1 card at 432 px. An nm above 3 or below 0 changes nothing.
	 */
	private void ajustaManoPantalla(int nm) {
		int inic = myWidth * 42 / 100 / 2;
		if (nm == 3) {
			for (int i = 0; i < nm; i++) {
				RelativeLayout.LayoutParams params_mano0 = new RelativeLayout.LayoutParams(
						myWidth * 20 / 100, myHeight * 17 / 100);
				params_mano0.topMargin = myHeight * 60 / 100;
				params_mano0.leftMargin = inic;
				manos[i].setLayoutParams(params_mano0);
				inic = inic + (myWidth * 55 / 100 / 3);
				manos[i].bringToFront();
			}
		} else if (nm == 2) {
			inic = myWidth * 58 / 100 / 2;
			for (int i = 0; i < nm; i++) {
				RelativeLayout.LayoutParams params_mano0 = new RelativeLayout.LayoutParams(
						myWidth * 20 / 100, myHeight * 17 / 100);
				params_mano0.topMargin = myHeight * 60 / 100;
				params_mano0.leftMargin = inic;
				manos[i].setLayoutParams(params_mano0);
				inic = inic + (myWidth * 58 / 100 / 3);
				manos[i].bringToFront();
			}
			manos[2].setVisibility(View.INVISIBLE);

		} else if (nm == 1) {
			inic = myWidth * 80 / 100 / 2;
			for (int i = 0; i < nm; i++) {
				RelativeLayout.LayoutParams params_mano0 = new RelativeLayout.LayoutParams(
						myWidth * 20 / 100, myHeight * 17 / 100);
				params_mano0.topMargin = myHeight * 60 / 100;
				params_mano0.leftMargin = inic;
				manos[i].setLayoutParams(params_mano0);
				inic = inic + (myWidth * 40 / 100 / 3);
				manos[i].bringToFront();
			}
			manos[2].setVisibility(View.INVISIBLE);
			manos[1].setVisibility(View.INVISIBLE);

		} else if (nm == 0) {
			manos[2].setVisibility(View.INVISIBLE);
			manos[1].setVisibility(View.INVISIBLE);
			manos[0].setVisibility(View.INVISIBLE);
		}

	}

	// oculta las cartas boca abajo que faltan, alternando entre los extremos
	private void actualizaNumeroAtras(int jug, int ncartas) {
		// Hides 3 - ncartas images, alternating ends, first the left one and then the right one.
		// With 1 card left it hides indices 0 and 2 so the middle one stays; with 2 it hides index
		// 0 only; with 0 it hides 0, 2 and then 1. An ncartas from 0 to 3 hides each image at most
		// once.
		int quito = 3 - ncartas;
		int der = 2;
		int izq = 0;
		for (int i = 0; i < quito; i++) {
			if (i % 2 == 0) {
				atras[jug][izq].setVisibility(View.INVISIBLE);
				izq++;
			} else {
				atras[jug][der].setVisibility(View.INVISIBLE);
				der--;
			}
		}

	}

	/**
	 * Builds the end-of-hand list: seat 0 with marker 0 and the opponents with marker 1, each with
	 * name, avatar and current total, sorted highest total first. The comparator negates the
	 * difference: for totals 30 and 45 it returns 15, so 45 comes first.
	 */
	private void recargaJugadoresTermina() {
		ArrayList<DTOjug> jug = new ArrayList<DTOjug>();
		jug.add(new DTOjug(part.nombres[0], part.imagenes[0], "", 0,
				part.puntos[0]));
		for (int i = 1; i < NUM_JUGADORES; i++) {
			jug.add(new DTOjug(part.nombres[i], part.imagenes[i], "", 1,
					part.puntos[i]));
		}

		Collections.sort(jug, new Comparator<DTOjug>() {
			@Override
			public int compare(DTOjug obj0, DTOjug obj1) {
				return -(obj0.puntos - obj1.puntos);
			}
		});

		JugsItemAdapter adapter = new JugsItemAdapter(this,
				R.layout.lista_jugadores, jug, myHeight, myWidth);

		listaJugs.setAdapter(adapter);
	}

	// --------------------------------------------
	// METODOS
	// ----------------------------------------------------

	public void bajaCarta(int carta) {
		// Puts a hand card back to the resting top margin of 60% of the height and clears its
		// selected flag; a negative index does nothing. Only the top margin changes, so the card
		// keeps its horizontal place.
		if (carta > -1) {

			RelativeLayout.LayoutParams anima = (RelativeLayout.LayoutParams) manos[carta]
					.getLayoutParams();
			anima.setMargins(anima.leftMargin, myHeight * 60 / 100,
					anima.rightMargin, anima.bottomMargin);
			manos[carta].setLayoutParams(anima);

			carts.setCartaSeleccionada(carta, false);
		}
	}

	/**
	 * Raises a hand card by 7% of the height and marks it selected. Example at 1920 px high: the
	 * top margin goes from 1152 to 1152 - 134 = 1018 px. onTouchEvent lowers any other raised card
	 * first, so at most one card is up.
	 */
	public void subeCarta(int carta) {
		if (carta > -1) {

			RelativeLayout.LayoutParams anima = (RelativeLayout.LayoutParams) manos[carta]
					.getLayoutParams();
			anima.setMargins(anima.leftMargin, (myHeight * 60 / 100)
					- (myHeight * 7 / 100), anima.rightMargin,
					anima.bottomMargin);
			manos[carta].setLayoutParams(anima);

			carts.setCartaSeleccionada(carta, true);
		}
	}

	/**
	 * Cancels a running countdown before starting the next, so two timers never write the label.
	 * The length is (tf - ti) seconds, 4000 ms for (0, 4), ticking every second; the label is
	 * "00:0" plus the whole seconds left, which fits windows below ten seconds.
	 */
	private void iniciaTimer(final int ti, final int tf) {
		if (countDown != null) {
			countDown.cancel();
		}
		long time = tf - ti;
		time = time * 1000;
		countDown = new CountDownTimer(time, 1000) {
			@Override
			public void onTick(final long t) {
				long restantes = t / 1000;
				if (restantes >= 0)
					ttiempohabla.setText("00:0" + restantes);
			}

			@Override
			public void onFinish() {
			}
		}.start();

	}

	/**
	 * Finds the views and wires their touch handlers; iniciaToast runs first so toast exists
	 * before cargaToast can use it. Every button follows one pattern: the pressed drawable on
	 * ACTION_DOWN, the normal drawable and the action on ACTION_UP, and false returned so the
	 * button still receives the rest of the gesture.
	 */
	private void init() {
		iniciaToast();

		progreso = (ProgressBar) findViewById(R.id.progreso);
		relhabla = (RelativeLayout) findViewById(R.id.relhabla);
		relhabla1 = (RelativeLayout) findViewById(R.id.relhabla1);
		reltermina = (RelativeLayout) findViewById(R.id.reltermina);
		relexito = (RelativeLayout) findViewById(R.id.relexito);
		listaJugs = (ListView) findViewById(R.id.listaJugs);

		tjug = (TextView) findViewById(R.id.tjug);
		tespera = (TextView) findViewById(R.id.tespera);
		tresultado = (TextView) findViewById(R.id.tresultado);
		tinfohabla = (TextView) findViewById(R.id.tinfohabla);
		ttiempohabla = (TextView) findViewById(R.id.ttiempohabla);
		tnombrehabla = (TextView) findViewById(R.id.tnombrehabla);
		tjug1 = (TextView) findViewById(R.id.tjug1);
		tjug2 = (TextView) findViewById(R.id.tjug2);
		tjug3 = (TextView) findViewById(R.id.tjug3);

		tinicial = (TextView) findViewById(R.id.tinicial);
		ttriunfo = (TextView) findViewById(R.id.ttriunfo);
		tinfo = (TextView) findViewById(R.id.tinfo);
		tinfo1 = (TextView) findViewById(R.id.tinfo1);
		tinfo2 = (TextView) findViewById(R.id.tinfo2);
		texito = (TextView) findViewById(R.id.texito);
		madero = (ImageView) findViewById(R.id.madero);

		ijug1 = (ImageView) findViewById(R.id.ijug1);
		ijug2 = (ImageView) findViewById(R.id.ijug2);
		ijug3 = (ImageView) findViewById(R.id.ijug3);

		mesa = (ImageView) findViewById(R.id.mesa);
		avatar = (ImageView) findViewById(R.id.avatar);
		barra = (ImageView) findViewById(R.id.barra);
		ihabla = (ImageView) findViewById(R.id.ihabla);
		iexito = (ImageView) findViewById(R.id.iexito);
		iinicial = (ImageView) findViewById(R.id.iinicial);
		itriunfo = (ImageView) findViewById(R.id.itriunfo);

		bsi = (Button) findViewById(R.id.bsi);
		bsi.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, final MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bsi.setBackgroundResource(R.drawable.boton_verde_rect_press);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					bsi.setBackgroundResource(R.drawable.boton_verde_rect);
					// Starts another hand from the result panel.
					nuevaPartida();
				}
				return false;
			}
		});
		bno = (Button) findViewById(R.id.bno);
		bno.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, final MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bno.setBackgroundResource(R.drawable.boton_rojo_rect_press);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					bno.setBackgroundResource(R.drawable.boton_rojo_rect);
					// In adventure mode leaving goes through the surrender dialog, which costs a
					// retry; otherwise the screen closes with a fade.
					if (pref.getInt("aventura", 0) == 1) {
						cargaVentanaRendirse();
					} else {
						V_Ind.this.overridePendingTransition(
								R.drawable.fadein, R.drawable.fadeout);
						finish();
					}
				}
				return false;
			}
		});

		bcontinuar = (Button) findViewById(R.id.bcontinuar);
		bcontinuar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, final MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bcontinuar
							.setBackgroundResource(R.drawable.boton_naranja_rect_press);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					bcontinuar.setBackgroundResource(R.drawable.boton_naranja_rect);
					V_Ind.this.overridePendingTransition(R.drawable.fadein,
							R.drawable.fadeout);
					finish();
				}
				return false;
			}
		});

		baccion = (Button) findViewById(R.id.baccion);
		baccion.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, final MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// The press style shows whether a play is allowed, green while activa is 1 and
					// red otherwise; decisionJugador runs on every release.
					if (activa==1) {
						baccion.setBackgroundResource(R.drawable.boton_verde_rect_press);
					}else{
						baccion.setBackgroundResource(R.drawable.boton_rojo_rect_press);
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					if (activa==1) {
						baccion.setBackgroundResource(R.drawable.boton_verde_rect);
					}else{
						baccion.setBackgroundResource(R.drawable.boton_rojo_rect);
					}
					decisionJugador();
				}
				return false;
			}
		});
		baccion.setVisibility(View.GONE);

		bjug1 = (Button) findViewById(R.id.bjug1);
		bjug1.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, final MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bjug1.setBackgroundResource(R.drawable.customshapedark_press);
					// The opponent card opens on press and closes on release, so it shows only
					// while the button is held. This button shows seat (part.id_jug + 1) % 4,
					// bjug2 seat (part.id_jug + 2) % 4 and bjug3 seat (part.id_jug + 3) % 4; with
					// id_jug 0 the three buttons show seats 1, 2 and 3.
					if (part.id_jug == 0) {
						cargaVentanaAvatar(1);
					} else if (part.id_jug == 1) {
						cargaVentanaAvatar(2);
					} else if (part.id_jug == 2) {
						cargaVentanaAvatar(3);
					} else if (part.id_jug == 3) {
						cargaVentanaAvatar(0);
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					bjug1.setBackgroundResource(R.drawable.customshapedark);
					dialogAvatar.cancel();
				}
				return false;
			}
		});
		bjug2 = (Button) findViewById(R.id.bjug2);
		bjug2.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, final MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bjug2.setBackgroundResource(R.drawable.customshapedark_press);
					if (part.id_jug == 0) {
						cargaVentanaAvatar(2);
					} else if (part.id_jug == 1) {
						cargaVentanaAvatar(3);
					} else if (part.id_jug == 2) {
						cargaVentanaAvatar(0);
					} else if (part.id_jug == 3) {
						cargaVentanaAvatar(1);
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					bjug2.setBackgroundResource(R.drawable.customshapedark);
					dialogAvatar.cancel();
				}
				return false;
			}
		});
		bjug3 = (Button) findViewById(R.id.bjug3);
		bjug3.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, final MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bjug3.setBackgroundResource(R.drawable.customshapedark_press);
					if (part.id_jug == 0) {
						cargaVentanaAvatar(3);
					} else if (part.id_jug == 1) {
						cargaVentanaAvatar(0);
					} else if (part.id_jug == 2) {
						cargaVentanaAvatar(1);
					} else if (part.id_jug == 3) {
						cargaVentanaAvatar(2);
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					bjug3.setBackgroundResource(R.drawable.customshapedark);
					dialogAvatar.cancel();
				}
				return false;
			}
		});

		bcerrar = (Button) findViewById(R.id.bcerrar);
		bcerrar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, final MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bcerrar.setBackgroundResource(R.drawable.boton_cerrar_press);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					bcerrar.setBackgroundResource(R.drawable.boton_cerrar);
					// The close button opens the same in-game menu as the back key.
					cargaVentanaMenu();
				}
				return false;
			}
		});
		bajustes = (Button) findViewById(R.id.bajustes);
		bajustes.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, final MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bajustes.setBackgroundResource(R.drawable.boton_opciones_rect_press);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					bajustes.setBackgroundResource(R.drawable.boton_opciones_rect);
					cargaVentanaOpciones();
				}
				return false;
			}
		});
		baventura = (Button) findViewById(R.id.baventura);
		baventura.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, final MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					baventura.setBackgroundResource(R.drawable.boton_aventura_press);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					baventura.setBackgroundResource(R.drawable.boton_aventura);
					// Shows the adventure progress dialog; baventura is visible only in adventure
					// mode, where res_nivel and niv are set.
					cargaAventura();
				}
				return false;
			}
		});

	}

	/**
	 * Sizes and places the fixed widgets from the screen size, sets text sizes in pixels as a
	 * percentage of the width and applies two fonts from assets. It runs after init, which fills
	 * the fields, and before the init* and actualiza methods that build on these positions.
	 */
	private void adjust() {
		Typeface font = Typeface.createFromAsset(getAssets(),
				"fonts/BRLNSDB.TTF");
		Typeface font2 = Typeface.createFromAsset(getAssets(),
				"fonts/Comix.ttf");

		RelativeLayout.LayoutParams params_avatar = new RelativeLayout.LayoutParams(
				myWidth / 9, myHeight / 14);
		avatar.setLayoutParams(params_avatar);

		RelativeLayout.LayoutParams params_tuser = new RelativeLayout.LayoutParams(
				tjug.getLayoutParams());
		params_tuser.addRule(RelativeLayout.RIGHT_OF, avatar.getId());
		params_tuser.leftMargin = myWidth / 50;
		params_tuser.topMargin = myHeight / 80;
		tjug.setLayoutParams(params_tuser);
		tjug.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 5) / 100);
		tjug.setTypeface(font);

		RelativeLayout.LayoutParams params_bcerrar = new RelativeLayout.LayoutParams(
				myWidth / 12, myHeight / 18);
		params_bcerrar.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params_bcerrar.topMargin = myHeight / 140;
		params_bcerrar.rightMargin = myWidth / 100;
		bcerrar.setLayoutParams(params_bcerrar);

		RelativeLayout.LayoutParams params_bajustes = new RelativeLayout.LayoutParams(
				myWidth / 12, myHeight / 18);
		// The settings and adventure buttons sit in a row left of the close button, one button
		// width plus a 1% gap per step. Example at 1080 px: (90 + 10) × 2 = 200, so bajustes
		// starts at 880 px and baventura at 780 px.
		params_bajustes.leftMargin = myWidth - ((myWidth / 12 + myWidth / 100) * 2);
		params_bajustes.topMargin = myHeight / 140;
		params_bajustes.rightMargin = myWidth / 100;
		bajustes.setLayoutParams(params_bajustes);

		RelativeLayout.LayoutParams params_baventura = new RelativeLayout.LayoutParams(
				myWidth / 12, myHeight / 18);
		params_baventura.leftMargin = myWidth - ((myWidth / 12 + myWidth / 100) * 3);
		params_baventura.topMargin = myHeight / 140;
		params_baventura.rightMargin = myWidth / 100;
		baventura.setLayoutParams(params_baventura);

		if (pref.getInt("aventura", 0)==0){
			baventura.setVisibility(View.GONE);
		}else{
		baventura.setVisibility(View.VISIBLE);
		}

		RelativeLayout.LayoutParams params_barra = new RelativeLayout.LayoutParams(
				myWidth, myHeight / 14);
		barra.setLayoutParams(params_barra);

		// The table is two thirds of the height plus a thirtieth, below the top bar: at 1920 px
		// high, 1920 - 640 + 64 = 1344 px. madero fills a third of the height below it.
		RelativeLayout.LayoutParams params_mesa = new RelativeLayout.LayoutParams(
				myWidth, ((myHeight - myHeight / 3) + myHeight / 30));
		params_mesa.addRule(RelativeLayout.BELOW, barra.getId());
		mesa.setLayoutParams(params_mesa);

		RelativeLayout.LayoutParams params_finicial = new RelativeLayout.LayoutParams(
				myWidth / 7, myWidth / 7);
		params_finicial.topMargin = myHeight / 2 - (myHeight / 15);
		params_finicial.leftMargin = myWidth / 4;
		iinicial.setLayoutParams(params_finicial);
		RelativeLayout.LayoutParams params_ftriunfo = new RelativeLayout.LayoutParams(
				myWidth / 7, myWidth / 7);
		params_ftriunfo.addRule(RelativeLayout.RIGHT_OF, iinicial.getId());
		params_ftriunfo.topMargin = myHeight / 2 - (myHeight / 15);
		params_ftriunfo.leftMargin = (myWidth / 6) + (myWidth / 20);
		itriunfo.setLayoutParams(params_ftriunfo);

		RelativeLayout.LayoutParams params_tinicial = new RelativeLayout.LayoutParams(
				tinicial.getLayoutParams());
		params_tinicial.topMargin = myHeight / 2 - (myHeight / 9);
		params_tinicial.leftMargin = myWidth / 4;
		tinicial.setLayoutParams(params_tinicial);
		tinicial.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 5) / 100);
		tinicial.setTypeface(font);

		RelativeLayout.LayoutParams params_ttriunfo = new RelativeLayout.LayoutParams(
				ttriunfo.getLayoutParams());
		params_ttriunfo.addRule(RelativeLayout.RIGHT_OF, tinicial.getId());
		params_ttriunfo.topMargin = myHeight / 2 - (myHeight / 9);
		params_ttriunfo.leftMargin = (myWidth / 6) + (myWidth / 20);
		ttriunfo.setLayoutParams(params_ttriunfo);
		ttriunfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 5) / 100);
		ttriunfo.setTypeface(font);

		RelativeLayout.LayoutParams params_madero = new RelativeLayout.LayoutParams(
				myWidth, myHeight / 3);
		params_madero.addRule(RelativeLayout.BELOW, mesa.getId());
		madero.setLayoutParams(params_madero);

		RelativeLayout.LayoutParams params_tespera = new RelativeLayout.LayoutParams(
				tespera.getLayoutParams());
		params_tespera.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params_tespera.addRule(RelativeLayout.BELOW, listaJugs.getId());
		params_tespera.topMargin = myHeight / 40;
		tespera.setLayoutParams(params_tespera);
		tespera.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 6) / 100);
		tespera.setTypeface(font);

		RelativeLayout.LayoutParams params_tresultado = new RelativeLayout.LayoutParams(
				tresultado.getLayoutParams());
		params_tresultado.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params_tresultado.addRule(RelativeLayout.BELOW, barra.getId());
		params_tresultado.topMargin = myHeight / 30;
		tresultado.setLayoutParams(params_tresultado);
		tresultado.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 6) / 100);
		tresultado.setTypeface(font);

		RelativeLayout.LayoutParams params_tinfo = new RelativeLayout.LayoutParams(
				tinfo.getLayoutParams());
		params_tinfo.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params_tinfo.addRule(RelativeLayout.BELOW, barra.getId());
		params_tinfo.topMargin = myHeight / 12;
		tinfo.setLayoutParams(params_tinfo);
		tinfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 6) / 100);
		tinfo.setTypeface(font);

		RelativeLayout.LayoutParams params_listaJugs = new RelativeLayout.LayoutParams(
				(myWidth / 3) * 2, (myHeight / 4) + (myHeight / 30));
		params_listaJugs.addRule(RelativeLayout.BELOW, barra.getId());
		params_listaJugs.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params_listaJugs.topMargin = myHeight / 8;
		listaJugs.setLayoutParams(params_listaJugs);

		RelativeLayout.LayoutParams relhabla_params = new RelativeLayout.LayoutParams(
				myWidth / 3, myHeight / 8);
		relhabla_params.leftMargin = (myWidth / 3) * 2;
		relhabla_params.addRule(RelativeLayout.BELOW, mesa.getId());
		relhabla.setLayoutParams(relhabla_params);

		RelativeLayout.LayoutParams relhabla1_params = new RelativeLayout.LayoutParams(
				myWidth / 3, myHeight / 8);
		relhabla1.setLayoutParams(relhabla1_params);

		RelativeLayout.LayoutParams params_ihabla = new RelativeLayout.LayoutParams(
				myWidth / 10, myWidth / 10);
		params_ihabla.leftMargin = myWidth / 60;
		params_ihabla.topMargin = myHeight / 80;
		ihabla.setLayoutParams(params_ihabla);
		ihabla.setVisibility(View.INVISIBLE);

		RelativeLayout.LayoutParams params_thabla = new RelativeLayout.LayoutParams(
				(myWidth / 3),
				tinfohabla.getLayoutParams().height);
		params_thabla.addRule(RelativeLayout.RIGHT_OF, ihabla.getId());
		params_thabla.leftMargin = myWidth / 60;
		tinfohabla.setLayoutParams(params_thabla);
		tinfohabla.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 4) / 100);
		tinfohabla.setVisibility(View.INVISIBLE);
		tinfohabla.setTypeface(font);

		RelativeLayout.LayoutParams params_ttiemp = new RelativeLayout.LayoutParams(
				(myWidth / 3),
				ttiempohabla.getLayoutParams().height);
		params_ttiemp.addRule(RelativeLayout.BELOW, tinfohabla.getId());
		params_ttiemp.addRule(RelativeLayout.RIGHT_OF, ihabla.getId());
		params_ttiemp.leftMargin = myWidth / 60;
		params_ttiemp.topMargin = myHeight / 80;
		ttiempohabla.setLayoutParams(params_ttiemp);
		ttiempohabla.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 4) / 100);
		ttiempohabla.setVisibility(View.INVISIBLE);
		ttiempohabla.setTypeface(font);

		RelativeLayout.LayoutParams params_tnhabla = new RelativeLayout.LayoutParams(
				(myWidth / 3),
				tnombrehabla.getLayoutParams().height);
		params_tnhabla.addRule(RelativeLayout.BELOW, ihabla.getId());
		params_tnhabla.leftMargin = myWidth / 60;
		tnombrehabla.setLayoutParams(params_tnhabla);
		tnombrehabla.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 4) / 100);
		tnombrehabla.setVisibility(View.INVISIBLE);
		tnombrehabla.setTypeface(font);

		RelativeLayout.LayoutParams params_baccion = new RelativeLayout.LayoutParams(
				(myWidth / 3) * 2, myHeight / 8);
		params_baccion.addRule(RelativeLayout.BELOW, mesa.getId());
		baccion.setLayoutParams(params_baccion);
		baccion.setPadding(0, 0, 0, myHeight / 60);
		baccion.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 7) / 100);
		baccion.setTypeface(font);

		RelativeLayout.LayoutParams params_bjug1 = new RelativeLayout.LayoutParams(
				myWidth / 8, myWidth / 8);
		params_bjug1.addRule(RelativeLayout.BELOW, barra.getId());
		params_bjug1.topMargin = myHeight / 12;
		params_bjug1.leftMargin = myWidth - (myWidth / 8);
		bjug1.setLayoutParams(params_bjug1);

		RelativeLayout.LayoutParams params_ijug1 = new RelativeLayout.LayoutParams(
				myWidth / 8, myWidth / 8);
		params_ijug1.addRule(RelativeLayout.BELOW, barra.getId());
		params_ijug1.topMargin = myHeight / 12;
		params_ijug1.leftMargin = myWidth - (myWidth / 8);
		ijug1.setLayoutParams(params_ijug1);

		RelativeLayout.LayoutParams params_tjug1 = new RelativeLayout.LayoutParams(
				myWidth / 4, myWidth / 8);
		params_tjug1.addRule(RelativeLayout.BELOW, barra.getId());
		params_tjug1.leftMargin = (myWidth - (myWidth / 4)) - (myWidth / 8);
		params_tjug1.topMargin = myHeight / 12;
		tjug1.setLayoutParams(params_tjug1);
		tjug1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 6) / 100);
		tjug1.setGravity(Gravity.CENTER);
		tjug1.setTypeface(font);

		RelativeLayout.LayoutParams params_bjug2 = new RelativeLayout.LayoutParams(
				myWidth / 8, myWidth / 8);
		params_bjug2.addRule(RelativeLayout.BELOW, barra.getId());
		params_bjug2.leftMargin = myWidth / 8;
		bjug2.setLayoutParams(params_bjug2);

		RelativeLayout.LayoutParams params_ijug2 = new RelativeLayout.LayoutParams(
				myWidth / 8, myWidth / 8);
		params_ijug2.addRule(RelativeLayout.BELOW, barra.getId());
		params_ijug2.leftMargin = myWidth / 8;
		ijug2.setLayoutParams(params_ijug2);

		RelativeLayout.LayoutParams params_tjug2 = new RelativeLayout.LayoutParams(
				myWidth / 4, myWidth / 8);
		params_tjug2.addRule(RelativeLayout.BELOW, barra.getId());
		params_tjug2.addRule(RelativeLayout.RIGHT_OF, bjug2.getId());
		tjug2.setLayoutParams(params_tjug2);
		tjug2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 6) / 100);
		tjug2.setGravity(Gravity.CENTER);
		tjug2.setTypeface(font);

		RelativeLayout.LayoutParams params_bjug3 = new RelativeLayout.LayoutParams(
				myWidth / 8, myWidth / 8);
		params_bjug3.addRule(RelativeLayout.BELOW, barra.getId());
		params_bjug3.topMargin = (myHeight / 3) + (myWidth / 10);
		bjug3.setLayoutParams(params_bjug3);

		RelativeLayout.LayoutParams params_ijug3 = new RelativeLayout.LayoutParams(
				myWidth / 8, myWidth / 8);
		params_ijug3.addRule(RelativeLayout.BELOW, barra.getId());
		params_ijug3.topMargin = (myHeight / 3) + (myWidth / 10);
		ijug3.setLayoutParams(params_ijug3);

		RelativeLayout.LayoutParams params_tjug3 = new RelativeLayout.LayoutParams(
				myWidth / 4, myWidth / 8);
		params_tjug3.addRule(RelativeLayout.BELOW, barra.getId());
		params_tjug3.addRule(RelativeLayout.RIGHT_OF, bjug3.getId());
		params_tjug3.topMargin = (myHeight / 3) + (myWidth / 10);
		tjug3.setLayoutParams(params_tjug3);
		tjug3.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 6) / 100);
		tjug3.setGravity(Gravity.CENTER);
		tjug3.setTypeface(font);

		RelativeLayout.LayoutParams params_prog = new RelativeLayout.LayoutParams(
				myWidth / 14, myWidth / 14);
		params_prog.addRule(RelativeLayout.BELOW, barra.getId());
		params_prog.leftMargin = myWidth / 40;
		params_prog.topMargin = myWidth / 40;
		progreso.setLayoutParams(params_prog);
		progreso.setVisibility(View.GONE);

		RelativeLayout.LayoutParams params_reltermina = new RelativeLayout.LayoutParams(
				(myWidth / 3) * 2, myHeight / 4);
		params_reltermina.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params_reltermina.addRule(RelativeLayout.BELOW, tespera.getId());
		params_reltermina.topMargin = myWidth / 40;
		reltermina.setLayoutParams(params_reltermina);
		reltermina.setVisibility(View.GONE);

		RelativeLayout.LayoutParams params_bsi = new RelativeLayout.LayoutParams(
				(myWidth / 3 - (myWidth / 50)), myHeight / 10);
		bsi.setLayoutParams(params_bsi);
		bsi.setPadding(0, 0, 0, myHeight / 60);
		bsi.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 6) / 100);
		bsi.setTypeface(font);

		RelativeLayout.LayoutParams params_bno = new RelativeLayout.LayoutParams(
				(myWidth / 3 - (myWidth / 50)), myHeight / 10);
		params_bno.addRule(RelativeLayout.RIGHT_OF, bsi.getId());
		params_bno.leftMargin = myWidth / 25;
		bno.setLayoutParams(params_bno);
		bno.setPadding(0, 0, 0, myHeight / 60);
		bno.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 6) / 100);
		bno.setTypeface(font);

		RelativeLayout.LayoutParams params_bcont = new RelativeLayout.LayoutParams(
				(myWidth / 3) * 2, myHeight / 10);
		bcontinuar.setLayoutParams(params_bcont);
		bcontinuar.setPadding(0, 0, 0, myHeight / 60);
		bcontinuar.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 6) / 100);
		bcontinuar.setTypeface(font);

		RelativeLayout.LayoutParams params_tinfo1 = new RelativeLayout.LayoutParams(
				tinfo1.getLayoutParams());
		params_tinfo1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params_tinfo1.topMargin = myHeight / 4;
		tinfo1.setLayoutParams(params_tinfo1);
		tinfo1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 8) / 100);
		tinfo1.setTypeface(font2);
		tinfo1.setGravity(Gravity.CENTER);
		tinfo1.setVisibility(View.GONE);

		// A vertical two-colour gradient over the first 250 px, clamped beyond, is painted into
		// tinfo1's text; tinfo2 sits at the same place and is the origin of the star bursts.
		LinearGradient linearGradient = new LinearGradient(0, 0, 0, 250,
				new int[] { Color.parseColor("#AE8913"),
						Color.parseColor("#FFEEB5") },
				new float[] { 0, 1 }, Shader.TileMode.CLAMP);

		tinfo1.getPaint().setShader(linearGradient);

		RelativeLayout.LayoutParams params_tinfo2 = new RelativeLayout.LayoutParams(
				tinfo2.getLayoutParams());
		params_tinfo2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params_tinfo2.topMargin = myHeight / 4;
		tinfo2.setLayoutParams(params_tinfo2);
		tinfo2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 8) / 100);
		tinfo2.setTypeface(font2);
		tinfo2.setGravity(Gravity.CENTER);
		tinfo2.setVisibility(View.GONE);

		RelativeLayout.LayoutParams params_relexito = new RelativeLayout.LayoutParams(
				myWidth / 2, myWidth / 8);
		params_relexito.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params_relexito.addRule(RelativeLayout.BELOW, tinfo2.getId());
		relexito.setLayoutParams(params_relexito);
		relexito.setGravity(Gravity.CENTER);
		relexito.setVisibility(View.GONE);

		RelativeLayout.LayoutParams params_iexito = new RelativeLayout.LayoutParams(
				myWidth / 8, myWidth / 8);
		iexito.setLayoutParams(params_iexito);

		RelativeLayout.LayoutParams params_texito = new RelativeLayout.LayoutParams(
				texito.getLayoutParams());
		params_texito.addRule(RelativeLayout.RIGHT_OF, iexito.getId());
		params_texito.topMargin = myHeight / 75;
		texito.setLayoutParams(params_texito);
		texito.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 8) / 100);
		texito.setTypeface(font);

		// The top-bar views are raised last so the table images laid out after them do not cover
		// them.
		barra.bringToFront();
		avatar.bringToFront();
		tjug.bringToFront();
		avatar.bringToFront();
		bcerrar.bringToFront();
		bajustes.bringToFront();
		baventura.bringToFront();
	}

	/**
	 * Builds and shows a card for seat st with its avatar, name and point total; it opens on press
	 * of an opponent button and is cancelled on release. The points use "%,d", so digits are
	 * grouped by the default locale, e.g. 1234 as 1,234 in English. The dismiss and cancel
	 * listeners do nothing.
	 */
	private void cargaVentanaAvatar(final int st) {
		Typeface font = Typeface.createFromAsset(getAssets(),
				"fonts/BRLNSDB.TTF");

		dialogAvatar = new Dialog(V_Ind.this, R.style.cust_dialog);
		dialogAvatar.setContentView(R.layout.dialog_avatar_partida);

		ImageView fondo = (ImageView) dialogAvatar.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams params_fondo = new RelativeLayout.LayoutParams(
				myWidth / 4 * 3, myHeight / 7);
		fondo.setLayoutParams(params_fondo);

		ImageView iavatar = (ImageView) dialogAvatar
				.findViewById(R.id.imagenavatar);
		RelativeLayout.LayoutParams params_iavatar = new RelativeLayout.LayoutParams(
				myHeight / 9, myHeight / 9);
		params_iavatar.topMargin = myHeight / 80;
		params_iavatar.leftMargin = myWidth / 60;
		iavatar.setLayoutParams(params_iavatar);
		iavatar.setImageResource(Avatares.getAvatar(part.imagenes[st]));

		TextView t = (TextView) dialogAvatar.findViewById(R.id.tnombreavatar);
		RelativeLayout.LayoutParams params_t = new RelativeLayout.LayoutParams(
				t.getLayoutParams());
		params_t.topMargin = myHeight / 75;
		params_t.leftMargin = myWidth / 50;
		params_t.addRule(RelativeLayout.RIGHT_OF, iavatar.getId());
		t.setLayoutParams(params_t);
		t.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 7) / 100);
		t.setText(part.nombres[st]);
		t.setTypeface(font);

		final TextView tpuntos = (TextView) dialogAvatar
				.findViewById(R.id.tpuntosavatar);
		RelativeLayout.LayoutParams params_tpuntos = new RelativeLayout.LayoutParams(
				tpuntos.getLayoutParams());
		params_tpuntos.addRule(RelativeLayout.BELOW, t.getId());
		params_tpuntos.addRule(RelativeLayout.RIGHT_OF, iavatar.getId());
		params_tpuntos.leftMargin = myWidth / 50;
		params_tpuntos.topMargin = myHeight / 100;
		tpuntos.setLayoutParams(params_tpuntos);
		tpuntos.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 6) / 100);
		tpuntos.setText(String.format("%,d", part.puntos[st]) + " ");
		tpuntos.setTypeface(font);

		ImageView amarraco = (ImageView) dialogAvatar
				.findViewById(R.id.amarraco);
		RelativeLayout.LayoutParams params_amarraco = new RelativeLayout.LayoutParams(
				myHeight / 32, myHeight / 32);
		params_amarraco.addRule(RelativeLayout.BELOW, t.getId());
		params_amarraco.addRule(RelativeLayout.RIGHT_OF, tpuntos.getId());
		params_amarraco.topMargin = myHeight / 60;
		amarraco.setLayoutParams(params_amarraco);

		dialogAvatar.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
			}

		});
		dialogAvatar
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface arg0) {
					}

				});
		dialogAvatar.show();

	}

	/**
	 * Shows the menu with all seats sorted by points, highest first, and a leave button that goes
	 * through the surrender dialog in adventure mode or closes the screen otherwise. It replaces
	 * the shared dialog field, so an earlier dialog held there is no longer reachable through it.
	 */
	private void cargaVentanaMenu() {
		Typeface font = Typeface.createFromAsset(getAssets(),
				"fonts/BRLNSDB.TTF");
		dialog = new Dialog(V_Ind.this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_menu_mesa);

		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams params_fondo = new RelativeLayout.LayoutParams(
				myWidth / 3 * 2, (myHeight / 2) + (myHeight / 75));
		fondo.setLayoutParams(params_fondo);

		TextView titulo = (TextView) dialog.findViewById(R.id.ttitulo);
		RelativeLayout.LayoutParams params_titulo = new RelativeLayout.LayoutParams(
				titulo.getLayoutParams());
		params_titulo.topMargin = myHeight / 50;
		params_titulo.addRule(RelativeLayout.CENTER_HORIZONTAL);
		titulo.setLayoutParams(params_titulo);
		titulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 6) / 100);
		titulo.setTypeface(font);
		titulo.setText(getString(R.string.m_resumen_partida));

		ListView listamenu = (ListView) dialog.findViewById(R.id.listaMenu);
		RelativeLayout.LayoutParams params_lista = new RelativeLayout.LayoutParams(
				myWidth / 2, (myHeight / 4) + (myHeight / 30));
		params_lista.topMargin = myHeight / 12;
		params_lista.leftMargin = myWidth / 11;
		listamenu.setLayoutParams(params_lista);

		final Button bsalir = (Button) dialog.findViewById(R.id.bsalir);
		RelativeLayout.LayoutParams params_bsalir = new RelativeLayout.LayoutParams(
				myWidth / 2, myHeight / 10);
		params_bsalir.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params_bsalir.addRule(RelativeLayout.BELOW, listamenu.getId());
		params_bsalir.topMargin = myHeight / 60;
		bsalir.setLayoutParams(params_bsalir);
		bsalir.setPadding(0, 0, 0, myHeight / 60);
		bsalir.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 6) / 100);
		bsalir.setTypeface(font);
		// BOTONES
		bsalir.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, final MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bsalir.setBackgroundResource(R.drawable.boton_rojo_rect_press);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					bsalir.setBackgroundResource(R.drawable.boton_rojo_rect);
					if (pref.getInt("aventura", 0) == 1) {
						cargaVentanaRendirse();
					} else {
						V_Ind.this.overridePendingTransition(
								R.drawable.fadein, R.drawable.fadeout);
						finish();
					}
				}
				return false;
			}
		});

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
			}

		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
			}

		});

		// part.listos fills the state column of each row; the comparator sorts the same way as
		// recargaJugadoresTermina.
		ArrayList<DTOjug> jugs = new ArrayList<DTOjug>();
		for (int i = 0; i < NUM_JUGADORES; i++) {
			jugs.add(new DTOjug(part.nombres[i], part.imagenes[i], "",
					part.listos[i], part.puntos[i]));
		}
		Collections.sort(jugs, new Comparator<DTOjug>() {
			@Override
			public int compare(DTOjug obj0, DTOjug obj1) {
				return -(obj0.puntos - obj1.puntos);
			}
		});
		MenuItemAdapter adapter = new MenuItemAdapter(this,
				R.layout.lista_menu, jugs, myHeight, myWidth);
		listamenu.setAdapter(adapter);
		dialog.show();
	}

	/**
	 * Shows the settings dialog with icons for the current speed, sound and table colour, and one
	 * button per sub-dialog.
	 */
	private void cargaVentanaOpciones() {
		Typeface font = Typeface.createFromAsset(getAssets(),
				"fonts/BRLNSDB.TTF");
		dialog = new Dialog(V_Ind.this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_opciones_mesa);

		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams params_fondo = new RelativeLayout.LayoutParams(
				myWidth / 3 * 2, (myHeight / 2) + (myHeight / 15));
		fondo.setLayoutParams(params_fondo);

		TextView titulo = (TextView) dialog.findViewById(R.id.ttitulo);
		RelativeLayout.LayoutParams params_titulo = new RelativeLayout.LayoutParams(
				titulo.getLayoutParams());
		params_titulo.topMargin = myHeight / 50;
		params_titulo.addRule(RelativeLayout.CENTER_HORIZONTAL);
		titulo.setLayoutParams(params_titulo);
		titulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 6) / 100);
		titulo.setTypeface(font);
		titulo.setText(getString(R.string.m_ajustes_partida));

		ImageView ivel = (ImageView) dialog.findViewById(R.id.ivelocidad);
		RelativeLayout.LayoutParams params_ivel = new RelativeLayout.LayoutParams(
				(myHeight / 10) - (myHeight / 100),
				(myHeight / 10) - (myHeight / 100));
		params_ivel.topMargin = myHeight / 12;
		params_ivel.leftMargin = myWidth / 11;
		ivel.setLayoutParams(params_ivel);
		if (pref.getInt("velocidad", 0) == 0) {
			ivel.setImageResource(R.drawable.tiempo_normal);
		} else {
			ivel.setImageResource(R.drawable.tiempo_rojo);
		}

		final Button bvel = (Button) dialog.findViewById(R.id.bvelocidad);
		RelativeLayout.LayoutParams params_bvel = new RelativeLayout.LayoutParams(
				myWidth / 3, myHeight / 10);
		params_bvel.addRule(RelativeLayout.RIGHT_OF, ivel.getId());
		params_bvel.topMargin = myHeight / 12;
		params_bvel.leftMargin = myWidth / 70;
		bvel.setLayoutParams(params_bvel);
		bvel.setPadding(0, 0, 0, myHeight / 60);
		bvel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 5) / 100);
		bvel.setTypeface(font);

		ImageView isonido = (ImageView) dialog.findViewById(R.id.isonido);
		RelativeLayout.LayoutParams params_isonido = new RelativeLayout.LayoutParams(
				(myHeight / 10) - (myHeight / 100),
				(myHeight / 10) - (myHeight / 100));
		params_isonido.addRule(RelativeLayout.BELOW, bvel.getId());
		params_isonido.topMargin = myHeight / 60;
		params_isonido.leftMargin = myWidth / 11;
		isonido.setLayoutParams(params_isonido);
		if (pref.getInt("sonido", 0) == 0) {
			isonido.setImageResource(R.drawable.sonido_off);
		} else {
			isonido.setImageResource(R.drawable.sonido_on);
		}

		final Button bsonido = (Button) dialog.findViewById(R.id.bsonido);
		RelativeLayout.LayoutParams params_bsonido = new RelativeLayout.LayoutParams(
				myWidth / 3, myHeight / 10);
		params_bsonido.addRule(RelativeLayout.BELOW, bvel.getId());
		params_bsonido.addRule(RelativeLayout.RIGHT_OF, isonido.getId());
		params_bsonido.topMargin = myHeight / 60;
		params_bsonido.leftMargin = myWidth / 70;
		bsonido.setLayoutParams(params_bsonido);
		bsonido.setPadding(0, 0, 0, myHeight / 60);
		bsonido.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 5) / 100);
		bsonido.setTypeface(font);

		ImageView icolor = (ImageView) dialog.findViewById(R.id.icolor);
		RelativeLayout.LayoutParams params_icolor = new RelativeLayout.LayoutParams(
				(myHeight / 10) - (myHeight / 100),
				(myHeight / 10) - (myHeight / 100));
		params_icolor.addRule(RelativeLayout.BELOW, bsonido.getId());
		params_icolor.topMargin = myHeight / 60;
		params_icolor.leftMargin = myWidth / 11;
		icolor.setLayoutParams(params_icolor);
		if (pref.getInt("color_mesa", 0) == 0) {
			icolor.setImageResource(R.drawable.color_verde);
		} else {
			icolor.setImageResource(R.drawable.color_azul);
		}

		final Button bcolor = (Button) dialog.findViewById(R.id.bcolor);
		RelativeLayout.LayoutParams params_bcolor = new RelativeLayout.LayoutParams(
				myWidth / 3, myHeight / 10);
		params_bcolor.addRule(RelativeLayout.BELOW, bsonido.getId());
		params_bcolor.addRule(RelativeLayout.RIGHT_OF, icolor.getId());
		params_bcolor.topMargin = myHeight / 60;
		params_bcolor.leftMargin = myWidth / 70;
		bcolor.setLayoutParams(params_bcolor);
		bcolor.setPadding(0, 0, 0, myHeight / 60);
		bcolor.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 5) / 100);
		bcolor.setTypeface(font);

		ImageView ireg = (ImageView) dialog.findViewById(R.id.ireglas);
		RelativeLayout.LayoutParams params_ireg = new RelativeLayout.LayoutParams(
				(myHeight / 10) - (myHeight / 100),
				(myHeight / 10) - (myHeight / 100));
		params_ireg.addRule(RelativeLayout.BELOW, bcolor.getId());
		params_ireg.topMargin = myHeight / 60;
		params_ireg.leftMargin = myWidth / 11;
		ireg.setLayoutParams(params_ireg);

		final Button breg = (Button) dialog.findViewById(R.id.breglas);
		RelativeLayout.LayoutParams params_breg = new RelativeLayout.LayoutParams(
				myWidth / 3, myHeight / 10);
		params_breg.addRule(RelativeLayout.BELOW, bcolor.getId());
		params_breg.addRule(RelativeLayout.RIGHT_OF, ireg.getId());
		params_breg.topMargin = myHeight / 60;
		params_breg.leftMargin = myWidth / 70;
		breg.setLayoutParams(params_breg);
		breg.setPadding(0, 0, 0, myHeight / 60);
		breg.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 5) / 100);
		breg.setTypeface(font);

		// BOTONES
		bvel.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, final MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bvel.setBackgroundResource(R.drawable.boton_verde_rect_press);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					bvel.setBackgroundResource(R.drawable.boton_verde_rect);
					// The options dialog is cancelled before the sub-dialog is built because each
					// sub-dialog overwrites the shared dialog field; in the other order, cancel
					// would close the new dialog instead.
					dialog.cancel();
					cargaVentanaVelocidad();
				}
				return false;
			}
		});
		bsonido.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, final MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bsonido.setBackgroundResource(R.drawable.boton_verde_rect_press);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					bsonido.setBackgroundResource(R.drawable.boton_verde_rect);
					dialog.cancel();
					cargaVentanaSonido();
				}
				return false;
			}
		});
		bcolor.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, final MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bcolor.setBackgroundResource(R.drawable.boton_verde_rect_press);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					bcolor.setBackgroundResource(R.drawable.boton_verde_rect);
					dialog.cancel();
					cargaVentanaColor();
				}
				return false;
			}
		});
		breg.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, final MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					breg.setBackgroundResource(R.drawable.boton_verde_rect_press);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					breg.setBackgroundResource(R.drawable.boton_verde_rect);
					dialog.cancel();
					cargaVentanaReglas();
				}
				return false;
			}
		});

		dialog.show();
	}

	/**
	 * Lets the player pick normal speed (velocidad 0, TIEMPO 3000) or fast (velocidad 1, TIEMPO
	 * 1500); the choice is committed and applied at once through actualizaAjustes.
	 */
	private void cargaVentanaVelocidad() {
		Typeface font = Typeface.createFromAsset(getAssets(),
				"fonts/BRLNSDB.TTF");
		dialog = new Dialog(V_Ind.this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_velocidad);

		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams params_fondo = new RelativeLayout.LayoutParams(
				myWidth / 3 * 2, (myHeight / 3));
		fondo.setLayoutParams(params_fondo);

		TextView titulo = (TextView) dialog.findViewById(R.id.ttitulo);
		RelativeLayout.LayoutParams params_titulo = new RelativeLayout.LayoutParams(
				titulo.getLayoutParams());
		params_titulo.topMargin = myHeight / 50;
		params_titulo.addRule(RelativeLayout.CENTER_HORIZONTAL);
		titulo.setLayoutParams(params_titulo);
		titulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 6) / 100);
		titulo.setTypeface(font);
		titulo.setText(getString(R.string.m_velocidad_juego));

		ImageView ino = (ImageView) dialog.findViewById(R.id.inormal);
		RelativeLayout.LayoutParams params_ino = new RelativeLayout.LayoutParams(
				(myHeight / 10) - (myHeight / 100),
				(myHeight / 10) - (myHeight / 100));
		params_ino.topMargin = myHeight / 12;
		params_ino.leftMargin = myWidth / 11;
		ino.setLayoutParams(params_ino);

		final Button bot_no = (Button) dialog.findViewById(R.id.bnormal);
		RelativeLayout.LayoutParams params_bno = new RelativeLayout.LayoutParams(
				myWidth / 3, myHeight / 10);
		params_bno.addRule(RelativeLayout.RIGHT_OF, ino.getId());
		params_bno.topMargin = myHeight / 12;
		params_bno.leftMargin = myWidth / 70;
		bot_no.setLayoutParams(params_bno);
		bot_no.setPadding(0, 0, 0, myHeight / 60);
		bot_no.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 6) / 100);
		bot_no.setTypeface(font);

		ImageView ira = (ImageView) dialog.findViewById(R.id.irapido);
		RelativeLayout.LayoutParams params_ira = new RelativeLayout.LayoutParams(
				(myHeight / 10) - (myHeight / 100),
				(myHeight / 10) - (myHeight / 100));
		params_ira.addRule(RelativeLayout.BELOW, ino.getId());
		params_ira.topMargin = myHeight / 60;
		params_ira.leftMargin = myWidth / 11;
		ira.setLayoutParams(params_ira);

		final Button bot_ra = (Button) dialog.findViewById(R.id.brapido);
		RelativeLayout.LayoutParams params_bra = new RelativeLayout.LayoutParams(
				myWidth / 3, myHeight / 10);
		params_bra.addRule(RelativeLayout.BELOW, ino.getId());
		params_bra.addRule(RelativeLayout.RIGHT_OF, ira.getId());
		params_bra.topMargin = myHeight / 60;
		params_bra.leftMargin = myWidth / 70;
		bot_ra.setLayoutParams(params_bra);
		bot_ra.setPadding(0, 0, 0, myHeight / 60);
		bot_ra.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 6) / 100);
		bot_ra.setTypeface(font);

		// BOTONES
		bot_no.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, final MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bot_no.setBackgroundResource(R.drawable.boton_verde_rect_press);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					bot_no.setBackgroundResource(R.drawable.boton_verde_rect);
					dialog.cancel();
					Editor edit = pref.edit();
					edit.putInt("velocidad", 0);
					edit.commit();
					actualizaAjustes();
				}
				return false;
			}
		});
		bot_ra.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, final MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bot_ra.setBackgroundResource(R.drawable.boton_verde_rect_press);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					bot_ra.setBackgroundResource(R.drawable.boton_verde_rect);
					dialog.cancel();
					Editor edit = pref.edit();
					edit.putInt("velocidad", 1);
					edit.commit();
					actualizaAjustes();
				}
				return false;
			}
		});

		dialog.show();
	}

	/**
	 * Lets the player pick the green table (color_mesa 0) or the blue one (color_mesa 1);
	 * actualizaAjustes swaps the table drawable at once.
	 */
	private void cargaVentanaColor() {
		Typeface font = Typeface.createFromAsset(getAssets(),
				"fonts/BRLNSDB.TTF");
		dialog = new Dialog(V_Ind.this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_color_mesa);

		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams params_fondo = new RelativeLayout.LayoutParams(
				myWidth / 3 * 2, (myHeight / 3));
		fondo.setLayoutParams(params_fondo);

		TextView titulo = (TextView) dialog.findViewById(R.id.ttitulo);
		RelativeLayout.LayoutParams params_titulo = new RelativeLayout.LayoutParams(
				titulo.getLayoutParams());
		params_titulo.topMargin = myHeight / 50;
		params_titulo.addRule(RelativeLayout.CENTER_HORIZONTAL);
		titulo.setLayoutParams(params_titulo);
		titulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 6) / 100);
		titulo.setTypeface(font);
		titulo.setText(getString(R.string.m_color_mesa));

		ImageView iverde = (ImageView) dialog.findViewById(R.id.iverde);
		RelativeLayout.LayoutParams params_iverde = new RelativeLayout.LayoutParams(
				(myHeight / 10) - (myHeight / 100),
				(myHeight / 10) - (myHeight / 100));
		params_iverde.topMargin = myHeight / 12;
		params_iverde.leftMargin = myWidth / 11;
		iverde.setLayoutParams(params_iverde);

		final Button bverde = (Button) dialog.findViewById(R.id.bverde);
		RelativeLayout.LayoutParams params_bverde = new RelativeLayout.LayoutParams(
				myWidth / 3, myHeight / 10);
		params_bverde.addRule(RelativeLayout.RIGHT_OF, iverde.getId());
		params_bverde.topMargin = myHeight / 12;
		params_bverde.leftMargin = myWidth / 70;
		bverde.setLayoutParams(params_bverde);
		bverde.setPadding(0, 0, 0, myHeight / 60);
		bverde.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 6) / 100);
		bverde.setTypeface(font);

		ImageView iazul = (ImageView) dialog.findViewById(R.id.iazul);
		RelativeLayout.LayoutParams params_iazul = new RelativeLayout.LayoutParams(
				(myHeight / 10) - (myHeight / 100),
				(myHeight / 10) - (myHeight / 100));
		params_iazul.addRule(RelativeLayout.BELOW, iverde.getId());
		params_iazul.topMargin = myHeight / 60;
		params_iazul.leftMargin = myWidth / 11;
		iazul.setLayoutParams(params_iazul);

		final Button bazul = (Button) dialog.findViewById(R.id.bazul);
		RelativeLayout.LayoutParams params_bazul = new RelativeLayout.LayoutParams(
				myWidth / 3, myHeight / 10);
		params_bazul.addRule(RelativeLayout.BELOW, iverde.getId());
		params_bazul.addRule(RelativeLayout.RIGHT_OF, iazul.getId());
		params_bazul.topMargin = myHeight / 60;
		params_bazul.leftMargin = myWidth / 70;
		bazul.setLayoutParams(params_bazul);
		bazul.setPadding(0, 0, 0, myHeight / 60);
		bazul.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 6) / 100);
		bazul.setTypeface(font);

		// BOTONES
		bverde.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, final MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bverde.setBackgroundResource(R.drawable.boton_verde_rect_press);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					bverde.setBackgroundResource(R.drawable.boton_verde_rect);
					dialog.cancel();
					Editor edit = pref.edit();
					edit.putInt("color_mesa", 0);
					edit.commit();
					actualizaAjustes();
				}
				return false;
			}
		});
		bazul.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, final MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bazul.setBackgroundResource(R.drawable.boton_verde_rect_press);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					bazul.setBackgroundResource(R.drawable.boton_verde_rect);
					dialog.cancel();
					Editor edit = pref.edit();
					edit.putInt("color_mesa", 1);
					edit.commit();
					actualizaAjustes();
				}
				return false;
			}
		});

		dialog.show();
	}

	/**
	 * Shows the rules text in a scroll view three quarters of the width wide and nearly half the
	 * height tall, in a second font asset.
	 */
	private void cargaVentanaReglas() {
		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/BRLNSD.ttf");

		dialog = new Dialog(V_Ind.this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_reglas);

		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams params_fondo = new RelativeLayout.LayoutParams(
				myWidth / 4 * 3, (myHeight / 2));
		fondo.setLayoutParams(params_fondo);

		ScrollView scroll = (ScrollView) dialog.findViewById(R.id.scroll);
		RelativeLayout.LayoutParams params_scroll = new RelativeLayout.LayoutParams(
				myWidth / 4 * 3, myHeight / 2 - (myHeight / 15));
		params_scroll.topMargin = myHeight / 30;
		params_scroll.leftMargin = myWidth / 15;
		scroll.setLayoutParams(params_scroll);

		TextView treglas = (TextView) dialog.findViewById(R.id.treglas);
		treglas.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 5) / 100);
		treglas.setTypeface(font);
		dialog.show();
	}

	/**
	 * Reuses the table colour layout with new icons and labels: bverde turns sound on (sonido 1)
	 * and bazul turns it off (sonido 0). The sound methods read the preference on each call, so
	 * the change takes effect with the next sound.
	 */
	private void cargaVentanaSonido() {
		Typeface font = Typeface.createFromAsset(getAssets(),
				"fonts/BRLNSDB.TTF");

		dialog = new Dialog(V_Ind.this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_color_mesa);

		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams params_fondo = new RelativeLayout.LayoutParams(
				myWidth / 3 * 2, (myHeight / 3));
		fondo.setLayoutParams(params_fondo);

		TextView titulo = (TextView) dialog.findViewById(R.id.ttitulo);
		RelativeLayout.LayoutParams params_titulo = new RelativeLayout.LayoutParams(
				titulo.getLayoutParams());
		params_titulo.topMargin = myHeight / 50;
		params_titulo.addRule(RelativeLayout.CENTER_HORIZONTAL);
		titulo.setLayoutParams(params_titulo);
		titulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 6) / 100);
		titulo.setTypeface(font);
		titulo.setText(getString(R.string.m_sonido_partida));

		ImageView iverde = (ImageView) dialog.findViewById(R.id.iverde);
		RelativeLayout.LayoutParams params_iverde = new RelativeLayout.LayoutParams(
				(myHeight / 10) - (myHeight / 100),
				(myHeight / 10) - (myHeight / 100));
		params_iverde.topMargin = myHeight / 12;
		params_iverde.leftMargin = myWidth / 11;
		iverde.setLayoutParams(params_iverde);
		iverde.setImageResource(R.drawable.sonido_on);

		final Button bverde = (Button) dialog.findViewById(R.id.bverde);
		RelativeLayout.LayoutParams params_bverde = new RelativeLayout.LayoutParams(
				myWidth / 3, myHeight / 10);
		params_bverde.addRule(RelativeLayout.RIGHT_OF, iverde.getId());
		params_bverde.topMargin = myHeight / 12;
		params_bverde.leftMargin = myWidth / 70;
		bverde.setLayoutParams(params_bverde);
		bverde.setPadding(0, 0, 0, myHeight / 60);
		bverde.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 6) / 100);
		bverde.setTypeface(font);
		bverde.setText(getString(R.string.m_sonido_on));

		ImageView iazul = (ImageView) dialog.findViewById(R.id.iazul);
		RelativeLayout.LayoutParams params_iazul = new RelativeLayout.LayoutParams(
				(myHeight / 10) - (myHeight / 100),
				(myHeight / 10) - (myHeight / 100));
		params_iazul.addRule(RelativeLayout.BELOW, iverde.getId());
		params_iazul.topMargin = myHeight / 60;
		params_iazul.leftMargin = myWidth / 11;
		iazul.setLayoutParams(params_iazul);
		iazul.setImageResource(R.drawable.sonido_off);

		final Button bazul = (Button) dialog.findViewById(R.id.bazul);
		RelativeLayout.LayoutParams params_bazul = new RelativeLayout.LayoutParams(
				myWidth / 3, myHeight / 10);
		params_bazul.addRule(RelativeLayout.BELOW, iverde.getId());
		params_bazul.addRule(RelativeLayout.RIGHT_OF, iazul.getId());
		params_bazul.topMargin = myHeight / 60;
		params_bazul.leftMargin = myWidth / 70;
		bazul.setLayoutParams(params_bazul);
		bazul.setPadding(0, 0, 0, myHeight / 60);
		bazul.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 6) / 100);
		bazul.setTypeface(font);
		bazul.setText(getString(R.string.m_sonido_off));

		// BOTONES
		bverde.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, final MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bverde.setBackgroundResource(R.drawable.boton_verde_rect_press);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					bverde.setBackgroundResource(R.drawable.boton_verde_rect);
					dialog.cancel();
					Editor edit = pref.edit();
					edit.putInt("sonido", 1);
					edit.commit();
					actualizaAjustes();
				}
				return false;
			}
		});
		bazul.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, final MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bazul.setBackgroundResource(R.drawable.boton_verde_rect_press);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					bazul.setBackgroundResource(R.drawable.boton_verde_rect);
					dialog.cancel();
					Editor edit = pref.edit();
					edit.putInt("sonido", 0);
					edit.commit();
					actualizaAjustes();
				}
				return false;
			}
		});

		dialog.show();
	}

	/**
	 * Loads the current level and shows its goals before play. NIVEL_ACTUAL comes from nivel_ind,
	 * 1 by default, and the level is taken from NivelSingle at index NIVEL_ACTUAL - 1, so level 1
	 * is index 0. Each goal of -1 prints as "-", and the two booleans print as the yes or no
	 * string.
	 */
	private void cargaAventuraInicial() {

		NIVEL_ACTUAL = pref.getInt("nivel_ind", 1);

		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
		Typeface font2 = Typeface.createFromAsset(getAssets(), "fonts/BRLNSD.ttf");

		dialog = new Dialog(V_Ind.this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_aventura_inicial);

		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams params_fondo = new RelativeLayout.LayoutParams(
				myWidth / 4 * 3, (myHeight / 3) + (myHeight / 10));
		fondo.setLayoutParams(params_fondo);

		TextView titulo = (TextView) dialog.findViewById(R.id.ttitulo);
		RelativeLayout.LayoutParams params_titulo = new RelativeLayout.LayoutParams(
				titulo.getLayoutParams());
		params_titulo.topMargin = myHeight / 50;
		params_titulo.addRule(RelativeLayout.CENTER_HORIZONTAL);
		titulo.setLayoutParams(params_titulo);
		titulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 6) / 100);
		titulo.setTypeface(font);
		titulo.setText(getString(R.string.l_aventura));

		TextView subtitulo = (TextView) dialog.findViewById(R.id.tsubtitulo);
		RelativeLayout.LayoutParams params_subtitulo = new RelativeLayout.LayoutParams(
				subtitulo.getLayoutParams());
		params_subtitulo.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params_subtitulo.addRule(RelativeLayout.BELOW, titulo.getId());
		subtitulo.setLayoutParams(params_subtitulo);
		subtitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 6) / 100);
		subtitulo.setTypeface(font);
		subtitulo.setText(getString(R.string.l_nivel) + " " + NIVEL_ACTUAL);

		ScrollView scroll = (ScrollView) dialog.findViewById(R.id.scroll);
		RelativeLayout.LayoutParams params_scroll = new RelativeLayout.LayoutParams(
				scroll.getLayoutParams());
		params_scroll.addRule(RelativeLayout.BELOW, subtitulo.getId());
		params_scroll.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params_scroll.topMargin = myHeight / 50;
		scroll.setLayoutParams(params_scroll);

		TextView treglas = (TextView) dialog.findViewById(R.id.treglas);
		treglas.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 5) / 100);
		treglas.setTypeface(font2);
		treglas.setPadding(myWidth / 30, myHeight / 50, myWidth / 30, myHeight / 50);

		niv = NivelSingle.getInstance(this).niveles.get(NIVEL_ACTUAL - 1);

		String nm = "" + niv.num_manos;
		String difpuntos = niv.dif_puntos != -1 ? ("" + niv.dif_puntos) : "-";
		String pmin = niv.puntos != -1 ? ("" + niv.puntos) : "-";
		String reint = getString(R.string.l_si);
		if (!niv.reintento) {
			reint = getString(R.string.l_no);
		}
		String conarras = getString(R.string.l_si);
		if (!niv.conarrastre) {
			conarras = getString(R.string.l_no);
		}
		String nba = niv.num_bazas != -1 ? ("" + niv.num_bazas) : "-";

		String aux0 = getString(R.string.m_num_manos) + ": " + nm + "\n";
		String aux1 = aux0 + getString(R.string.m_dif_puntos) + ": "
				+ difpuntos + "\n";
		String aux2 = aux1 + getString(R.string.m_puntos_min) + ": "
				+ pmin + "\n";
		String aux3 = aux2 + getString(R.string.m_con_reintentos) + ": "
				+ reint + "\n";
		String aux4 = aux3 + getString(R.string.m_con_arrastre) + ": "
				+ conarras + "\n";
		String aux5 = aux4 + getString(R.string.m_bazas_min) + ": "
				+ nba;

		treglas.setText(aux5);

		dialog.show();
	}

	/**
	 * Shows progress on the current level: hands played over the level's hand count, then the
	 * margin, points, arrastre tricks and tricks won so far, followed by the same goal text as
	 * cargaAventuraInicial. It reads res_nivel and niv, so it needs adventure mode.
	 */
	private void cargaAventura() {

		Typeface font = Typeface.createFromAsset(getAssets(),
				"fonts/BRLNSDB.TTF");
		Typeface font2 = Typeface.createFromAsset(getAssets(),
				"fonts/BRLNSD.ttf");

		dialog = new Dialog(V_Ind.this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_aventura);

		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams params_fondo = new RelativeLayout.LayoutParams(
				myWidth / 4 * 3, (myHeight / 2) + (myHeight / 5)
						+ (myHeight / 30));
		fondo.setLayoutParams(params_fondo);

		TextView titulo = (TextView) dialog.findViewById(R.id.ttitulo);
		RelativeLayout.LayoutParams params_titulo = new RelativeLayout.LayoutParams(
				titulo.getLayoutParams());
		params_titulo.topMargin = myHeight / 50;
		params_titulo.addRule(RelativeLayout.CENTER_HORIZONTAL);
		titulo.setLayoutParams(params_titulo);
		titulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 6) / 100);
		titulo.setTypeface(font);
		titulo.setText(getString(R.string.l_aventura));

		TextView subtitulo = (TextView) dialog.findViewById(R.id.tsubtitulo);
		RelativeLayout.LayoutParams params_subtitulo = new RelativeLayout.LayoutParams(
				subtitulo.getLayoutParams());
		params_subtitulo.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params_subtitulo.addRule(RelativeLayout.BELOW, titulo.getId());
		subtitulo.setLayoutParams(params_subtitulo);
		subtitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 6) / 100);
		subtitulo.setTypeface(font);
		subtitulo.setText(getString(R.string.l_nivel) + " " + NIVEL_ACTUAL);

		TextView treglas0 = (TextView) dialog.findViewById(R.id.tregla0);
		RelativeLayout.LayoutParams params_treglas0 = new RelativeLayout.LayoutParams(
				treglas0.getLayoutParams());
		params_treglas0.addRule(RelativeLayout.BELOW, subtitulo.getId());
		params_treglas0.leftMargin = myWidth / 20;
		params_treglas0.topMargin = myHeight / 70;
		treglas0.setLayoutParams(params_treglas0);
		treglas0.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 5) / 100);
		treglas0.setTypeface(font);
		treglas0.setText(getString(R.string.m_num_manos) + ": ");

		TextView treglas01 = (TextView) dialog.findViewById(R.id.tregla01);
		RelativeLayout.LayoutParams params_treglas01 = new RelativeLayout.LayoutParams(
				treglas01.getLayoutParams());
		params_treglas01.addRule(RelativeLayout.BELOW, subtitulo.getId());
		params_treglas01.addRule(RelativeLayout.RIGHT_OF, treglas0.getId());
		params_treglas01.topMargin = myHeight / 70;
		treglas01.setLayoutParams(params_treglas01);
		treglas01.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 5) / 100);
		treglas01.setTypeface(font);
		// Example: after 2 of 5 hands this reads "2 / 5".
		treglas01.setText(res_nivel.num_manos + " / " + niv.num_manos);

		TextView treglas1 = (TextView) dialog.findViewById(R.id.tregla1);
		RelativeLayout.LayoutParams params_treglas1 = new RelativeLayout.LayoutParams(
				treglas1.getLayoutParams());
		params_treglas1.addRule(RelativeLayout.BELOW, treglas0.getId());
		params_treglas1.leftMargin = myWidth / 20;
		treglas1.setLayoutParams(params_treglas1);
		treglas1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 5) / 100);
		treglas1.setTypeface(font);
		treglas1.setText(getString(R.string.m_dif_puntos) + ": ");

		TextView treglas11 = (TextView) dialog.findViewById(R.id.tregla11);
		RelativeLayout.LayoutParams params_treglas11 = new RelativeLayout.LayoutParams(
				treglas11.getLayoutParams());
		params_treglas11.addRule(RelativeLayout.BELOW, treglas0.getId());
		params_treglas11.addRule(RelativeLayout.RIGHT_OF, treglas1.getId());
		treglas11.setLayoutParams(params_treglas11);
		treglas11.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 5) / 100);
		treglas11.setTypeface(font);
		treglas11.setText("" + res_nivel.dif_puntos);

		TextView treglas2 = (TextView) dialog.findViewById(R.id.tregla2);
		RelativeLayout.LayoutParams params_treglas2 = new RelativeLayout.LayoutParams(
				treglas2.getLayoutParams());
		params_treglas2.addRule(RelativeLayout.BELOW, treglas1.getId());
		params_treglas2.leftMargin = myWidth / 20;
		treglas2.setLayoutParams(params_treglas2);
		treglas2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 5) / 100);
		treglas2.setTypeface(font);
		treglas2.setText(getString(R.string.m_puntos_actuales) + ": ");

		TextView treglas21 = (TextView) dialog.findViewById(R.id.tregla21);
		RelativeLayout.LayoutParams params_treglas21 = new RelativeLayout.LayoutParams(
				treglas21.getLayoutParams());
		params_treglas21.addRule(RelativeLayout.BELOW, treglas1.getId());
		params_treglas21.addRule(RelativeLayout.RIGHT_OF, treglas2.getId());
		treglas21.setLayoutParams(params_treglas21);
		treglas21.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 5) / 100);
		treglas21.setTypeface(font);
		treglas21.setText("" + res_nivel.puntos);

		TextView treglas3 = (TextView) dialog.findViewById(R.id.tregla3);
		RelativeLayout.LayoutParams params_treglas3 = new RelativeLayout.LayoutParams(
				treglas3.getLayoutParams());
		params_treglas3.addRule(RelativeLayout.BELOW, treglas2.getId());
		params_treglas3.leftMargin = myWidth / 20;
		treglas3.setLayoutParams(params_treglas3);
		treglas3.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 5) / 100);
		treglas3.setTypeface(font);
		treglas3.setText(getString(R.string.m_numero_arrastre) + ": ");

		TextView treglas31 = (TextView) dialog.findViewById(R.id.tregla31);
		RelativeLayout.LayoutParams params_treglas31 = new RelativeLayout.LayoutParams(
				treglas31.getLayoutParams());
		params_treglas31.addRule(RelativeLayout.BELOW, treglas2.getId());
		params_treglas31.addRule(RelativeLayout.RIGHT_OF, treglas3.getId());
		treglas31.setLayoutParams(params_treglas31);
		treglas31.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 5) / 100);
		treglas31.setTypeface(font);
		treglas31.setText("" + res_nivel.narrastre);

		TextView treglas4 = (TextView) dialog.findViewById(R.id.tregla4);
		RelativeLayout.LayoutParams params_treglas4 = new RelativeLayout.LayoutParams(
				treglas4.getLayoutParams());
		params_treglas4.addRule(RelativeLayout.BELOW, treglas3.getId());
		params_treglas4.leftMargin = myWidth / 20;
		treglas4.setLayoutParams(params_treglas4);
		treglas4.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 5) / 100);
		treglas4.setTypeface(font);
		treglas4.setText(getString(R.string.m_numero_bazas) + ": ");

		TextView treglas41 = (TextView) dialog.findViewById(R.id.tregla41);
		RelativeLayout.LayoutParams params_treglas41 = new RelativeLayout.LayoutParams(
				treglas41.getLayoutParams());
		params_treglas41.addRule(RelativeLayout.BELOW, treglas3.getId());
		params_treglas41.addRule(RelativeLayout.RIGHT_OF, treglas4.getId());
		treglas41.setLayoutParams(params_treglas41);
		treglas41.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 5) / 100);
		treglas41.setTypeface(font);
		treglas41.setText("" + res_nivel.nbazas);

		TextView treglasnivel = (TextView) dialog
				.findViewById(R.id.treglasnivel);
		RelativeLayout.LayoutParams params_treglasnivel = new RelativeLayout.LayoutParams(
				treglasnivel.getLayoutParams());
		params_treglasnivel.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params_treglasnivel.addRule(RelativeLayout.BELOW, treglas4.getId());
		params_treglasnivel.topMargin = myHeight / 70;
		treglasnivel.setLayoutParams(params_treglasnivel);
		treglasnivel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 6) / 100);
		treglasnivel.setTypeface(font);
		treglasnivel.setText(getString(R.string.m_reglas_nivel));

		ScrollView scroll = (ScrollView) dialog.findViewById(R.id.scroll);
		RelativeLayout.LayoutParams params_scroll = new RelativeLayout.LayoutParams(
				scroll.getLayoutParams());
		params_scroll.addRule(RelativeLayout.BELOW, treglasnivel.getId());
		params_scroll.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params_scroll.topMargin = myHeight / 50;
		scroll.setLayoutParams(params_scroll);

		TextView treglas = (TextView) dialog.findViewById(R.id.treglas);
		treglas.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 5) / 100);
		treglas.setTypeface(font2);
		treglas.setPadding(myWidth / 30, myHeight / 50, myWidth / 30,
				myHeight / 50);

		// Same goal text as in cargaAventuraInicial; a change to the goal format has to be made in
		// both places.
		String nm = "" + niv.num_manos;
		String difpuntos = niv.dif_puntos != -1 ? ("" + niv.dif_puntos) : "-";
		String pmin = niv.puntos != -1 ? ("" + niv.puntos) : "-";
		String reint = getString(R.string.l_si);
		if (!niv.reintento) {
			reint = getString(R.string.l_no);
		}
		String conarras = getString(R.string.l_si);
		if (!niv.conarrastre) {
			conarras = getString(R.string.l_no);
		}
		String nba = niv.num_bazas != -1 ? ("" + niv.num_bazas) : "-";

		String aux0 = getString(R.string.m_num_manos) + ": " + nm + "\n";
		String aux1 = aux0 + getString(R.string.m_dif_puntos) + ": "
				+ difpuntos + "\n";
		String aux2 = aux1 + getString(R.string.m_puntos_min) + ": "
				+ pmin + "\n";
		String aux3 = aux2 + getString(R.string.m_con_reintentos) + ": "
				+ reint + "\n";
		String aux4 = aux3 + getString(R.string.m_con_arrastre) + ": "
				+ conarras + "\n";
		String aux5 = aux4 + getString(R.string.m_bazas_min) + ": "
				+ nba;

		treglas.setText(aux5);

		final Button baceptar = (Button) dialog.findViewById(R.id.baceptar);
		RelativeLayout.LayoutParams params_baceptar = new RelativeLayout.LayoutParams(
				myWidth / 3, myHeight / 12);
		params_baceptar.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params_baceptar.addRule(RelativeLayout.BELOW, scroll.getId());
		params_baceptar.topMargin = myHeight / 80;
		baceptar.setLayoutParams(params_baceptar);
		baceptar.setPadding(0, 0, 0, myHeight / 60);
		baceptar.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 6) / 100);
		baceptar.setTypeface(font);

		// BOTONES
		baceptar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, final MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					baceptar.setBackgroundResource(R.drawable.boton_azul_rect_press);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					baceptar.setBackgroundResource(R.drawable.boton_azul_rect);
					dialog.cancel();
				}
				return false;
			}
		});

		dialog.show();
	}

	/**
	 * Asks whether to give up the level. Confirming takes one retry from reintentos_ind (3 by
	 * default) and closes the screen; cancelling only closes the dialog. The local bsi and bno
	 * hide the fields of the same names, so inside this method they are the dialog's buttons. The
	 * listeners are set after show, still before any touch can reach them, since touches are
	 * handled after this method returns.
	 */
	private void cargaVentanaRendirse() {
		Typeface font = Typeface.createFromAsset(getAssets(),
				"fonts/BRLNSDB.TTF");
		Typeface font2 = Typeface.createFromAsset(getAssets(),
				"fonts/BRLNSD.ttf");

		dialog = new Dialog(this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_rendirse);

		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams params_fondo = new RelativeLayout.LayoutParams(
				myWidth / 4 * 3, (myHeight / 2) - (myHeight / 15));
		fondo.setLayoutParams(params_fondo);

		final TextView t = (TextView) dialog.findViewById(R.id.tinfo);
		RelativeLayout.LayoutParams params_t = new RelativeLayout.LayoutParams(
				t.getLayoutParams());
		params_t.topMargin = myHeight / 50;
		params_t.addRule(RelativeLayout.CENTER_HORIZONTAL);
		t.setLayoutParams(params_t);
		t.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 6) / 100);
		t.setTypeface(font);

		ScrollView scroll = (ScrollView) dialog.findViewById(R.id.scroll);
		RelativeLayout.LayoutParams params_scroll = new RelativeLayout.LayoutParams(
				myWidth / 4 * 3, (myHeight / 3) - (myHeight / 10));
		params_scroll.addRule(RelativeLayout.BELOW, t.getId());
		params_scroll.topMargin = myHeight / 40;
		params_scroll.leftMargin = myWidth / 15;
		scroll.setLayoutParams(params_scroll);

		TextView treintentos = (TextView) dialog.findViewById(R.id.treintentos);
		treintentos.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 4) / 100);
		treintentos.setTypeface(font2);

		RelativeLayout rel0 = (RelativeLayout) dialog
				.findViewById(R.id.rel0);
		RelativeLayout.LayoutParams params_rel0 = new RelativeLayout.LayoutParams(
				myWidth / 2, myHeight / 10);
		params_rel0.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params_rel0.addRule(RelativeLayout.BELOW, scroll.getId());
		params_rel0.topMargin = myHeight / 50;
		rel0.setLayoutParams(params_rel0);

		final Button bsi = (Button) dialog.findViewById(R.id.bsalir);
		bsi.setLayoutParams(new RelativeLayout.LayoutParams(
				myWidth / 4 - (myWidth / 100), myHeight / 13));
		bsi.setPadding(0, 0, 0, myHeight / 80);
		bsi.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 5) / 100);
		bsi.setTypeface(font);

		final Button bno = (Button) dialog.findViewById(R.id.bcancelar);
		RelativeLayout.LayoutParams params_bno = new RelativeLayout.LayoutParams(
				myWidth / 4 - (myWidth / 100), myHeight / 13);
		params_bno.leftMargin = myWidth / 50;
		params_bno.addRule(RelativeLayout.RIGHT_OF, bsi.getId());
		bno.setLayoutParams(params_bno);
		bno.setPadding(0, 0, 0, myHeight / 80);
		bno.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 5) / 100);
		bno.setTypeface(font);

		dialog.show();

		// BOTONES
		bsi.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, final MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bsi.setBackgroundResource(R.drawable.boton_rojo_rect_press);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					bsi.setBackgroundResource(R.drawable.boton_rojo_rect);
					dialog.cancel();
					Editor edit = pref.edit();
					edit.putInt("reintentos_ind",
							pref.getInt("reintentos_ind", 3) - 1);
					edit.commit();
					V_Ind.this.overridePendingTransition(R.drawable.fadein,
							R.drawable.fadeout);
					finish();
				}
				return false;
			}
		});
		bno.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, final MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bno.setBackgroundResource(R.drawable.boton_verde_rect_press);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					bno.setBackgroundResource(R.drawable.boton_verde_rect);
					dialog.cancel();
				}
				return false;
			}
		});

	}

	/**
	 * Shows texto in the custom toast layout, full width and a twelfth of the height tall; it
	 * reuses the toast built by iniciaToast, so init must have run.
	 */
	private void cargaToast(final String texto) {
		Typeface font = Typeface.createFromAsset(getAssets(),
				"fonts/BRLNSDB.TTF");
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.custom_toast,
				(ViewGroup) findViewById(R.id.custom_toast));
		TextView text_toast = (TextView) layout.findViewById(R.id.text);
		text_toast.setLayoutParams(new RelativeLayout.LayoutParams(myWidth,
				myHeight / 12));
		text_toast.setGravity(Gravity.CENTER);
		text_toast.setText(texto);
		text_toast.setTypeface(font);
		text_toast.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 5) / 100);
		toast.setView(layout);
		toast.show();
	}

	/**
	 * One toast pinned to the top with short duration, reused by every cargaToast call.
	 */
	private void iniciaToast() {
		toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.TOP, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
	}

}
