/*
 * Runs the four-seat card table screen: it polls a game server over HTTP, redraws the table from
 * each JSON reply and sends the local player's moves, chat messages and exit choices. A single
 * loop carries all traffic: pull() waits TIEMPO_PULL ms and then issues the request chosen by
 * PROX_PETICION, and every reply comes back to respuestaPull, which hands the table state to
 * actualizaEstadoMesa and calls pull() again. User actions never call the server themselves; they
 * store their data in SharedPreferences and set PROX_PETICION, and the next tick sends it. The
 * carts and part objects hold the hand and match state that all redraw methods share.
 */
package ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Shader.TileMode;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.plattysoft.leonids.ParticleSystem;
import com.txl.brisca.R;

import dto.DTOjug;
import dto.DTOmensajes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import lista.ChatItemAdapter;
import lista.JugsItemAdapter;
import lista.MenuItemAdapter;

import log.Cartas;
import log.Partida;

import net.PeticionPullMesa;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

import util.Avatares;
import util.Util;

/**
 * Seats are numbered 0 to 3 as the server sends them; part.id_jug is the local seat, and the three
 * on-screen opponent slots show seats id_jug+1, id_jug+2 and id_jug+3 modulo 4. That rotation is
 * repeated by hand in recargaAtras, recargaJugadores, compruebaBaza and the bjug listeners, so a
 * change to the seating must touch all of them.
 */
public class V_Mesa extends Activity{
	
	/**
	 * Host and service path come from string resources in onCreate; being static, they hold
	 * whatever the last created instance wrote.
	 */
	static String ip;
	static String DOMINIO;
	static String SRV_BRISCA;
	/**
	 * Delay in milliseconds between a reply and the next scheduled request, so with no user action
	 * the table is polled about every two seconds plus the request time.
	 */
	static int TIEMPO_PULL =2000;
	
	/**
	 * One player per sound clip; each sonido* method replaces its player with a new one every time
	 * it plays.
	 */
	MediaPlayer mp_exito, mp_carta, mp_bien, mp_planto;
	
	// Variables disenyo
	private Toast toast;
	/**
	 * dialog always points at the most recently opened menu, chat, options or penalty dialog;
	 * dialogAvatar is kept apart so the bjug listeners can cancel it when the finger lifts.
	 */
	private Dialog dialog, dialogAvatar;
	/**
	 * Turn countdown; iniciaTimer cancels the running one before creating the next, and onDestroy
	 * cancels it so it stops writing to ttiempohabla.
	 */
	private CountDownTimer countDown;
	/**
	 * Screen size in pixels, read once in onCreate; every size and margin in adjust and the init
	 * methods is a fraction of these two values.
	 */
	private int myWidth, myHeight;
	/**
	 * atras[slot][k] are the face-down cards of the three opponent slots: slot 0 is the right
	 * column, slot 1 the top row and slot 2 the left column, as placed by initAtras.
	 */
	private ImageView atras[][], avatar, barra, mesa, madero, iexito, ihabla, ijug1, ijug2, ijug3, iinicial, itriunfo;
	private TextView tjug, tpunt, tespera, tresultado, tinfohabla, tnombrehabla, ttiempohabla, tjug1, tjug2, tjug3, tinicial, ttriunfo, tinfo, tinfo1, tinfo2, texito;
	private ProgressBar progreso;
	/**
	 * cartas are the four cards played on the table, manos the local player's three hand cards;
	 * both are found by id name in initCartas and initMano.
	 */
	private ImageView cartas[], manos[];
	private RelativeLayout reltermina, relhabla, relhabla1, relexito;
	private Button baccion, bcerrar, bajustes, bchat, bsi, bno, bjug1, bjug2, bjug3;
	private ListView listaJugs, listaChat;
	private InterstitialAd interstitial;
	
	// Variables logica	
	private SharedPreferences pref;
	private Util util;
	
	/**
	 * activa is 1 only while it is the local player's turn and card taps are accepted. ERROR_COUNT
	 * counts consecutive bad replies. PROX_PETICION picks the next request in pull(): 0 poll, 1
	 * send move, 2 send chat, 3 leave table, 4 end-of-game answer, -1 stop the loop.
	 */
	private int ultimoHabla, ultimoGana, activa, ERROR_COUNT, PROX_PETICION;
	/**
	 * jugando is false while the end-of-game panel is shown. primeraEjecucion lets onResume skip
	 * its first call. arrastre mirrors the server flag of that name. PULL_ACTIVO stays true while
	 * a loop tick is scheduled or a request is in flight, and is cleared when the loop sees -1.
	 */
	private boolean jugando, primeraEjecucion=false, arrastre, PULL_ACTIVO;
	/**
	 * Last JSON text seen for each part of the reply; actualizaEstadoMesa redraws a part only when
	 * its text differs, and since no array text is empty the first reply redraws everything.
	 */
	private String ultimaMano, ultimaManos, ultimoJuego, ultimoChat, ultimoJugs, ultimoPuntos;
	
	// Partida
	private Cartas carts;
	private Partida part;
	

	/**
	 * Order matters here: requestWindowFeature must run before setContentView, init() must find
	 * the views before adjust() sizes them, and pref and util must exist before actualizaAjustes,
	 * the score line and peticionPull read them.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        ip= getString(R.string.host_ip);
        DOMINIO= "http://"+ip+":8080";
        SRV_BRISCA= getString(R.string.srv_path);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	setContentView(R.layout.v_mesa);
    	
    	// Saco las dimensiones de la pantalla del dispositivo
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		myHeight = metrics.heightPixels;
		myWidth = metrics.widthPixels;		
		
		// Inicializo variables
		activa=0;
		// Start with the turn inactive, no error run, the loop flagged as running and a plain poll
		// queued; habla and gana of -1 never equal a first reply's pair only if the server sends a
		// real seat, while the empty caches always force the first full redraw.
		ERROR_COUNT = 0;
		jugando=true;
		arrastre=false;
		PULL_ACTIVO=true;
		PROX_PETICION=0;
		ultimoHabla=-1;
		ultimoGana=-1;
		ultimaMano="";
		ultimaManos="";
		ultimoJuego="";
		ultimoChat="";
		ultimoJugs="";
		ultimoPuntos="";
      	
		// Inicializo los elementos de la pantalla
		init();
		// adjust() sizes the views init() just found; initCartas, initAtras and initMano then find
		// and place the card views using the same screen fractions.
		adjust();
		initCartas();
		initAtras();
		initMano();	
		
        // All persistent settings, the session data and the values later read by the request
        // builders live in this private preferences file.
        pref = this.getSharedPreferences(getString(R.string.pref_name), Context.MODE_PRIVATE);
        util= new Util(getApplicationContext());
        
    	// carts holds the hand (mano), table cards (juego), per-seat card counts (manos) and the
    	// raised-card selection; part holds seat names, avatars, points, turn, winner and suit
    	// codes. Both are built for four seats.
    	carts= new Cartas(4);
    	part= new Partida(4);   	
		// Players are created once here; sonidoExito, sonidoExitoEpico, sonidoCarta and
		// sonidoPlanto rebuild their own player each time they play.
		mp_exito= MediaPlayer.create(V_Mesa.this, R.raw.exito_epico);
		mp_carta= MediaPlayer.create(V_Mesa.this, R.raw.repart);
		mp_bien= MediaPlayer.create(V_Mesa.this, R.raw.exito);
		mp_planto= MediaPlayer.create(V_Mesa.this, R.raw.planto);
		
		// Table image follows the color_mesa preference before the first reply arrives.
		actualizaAjustes();
    	avatar.setImageResource(Avatares.getAvatar(pref.getInt("ima", 0)));
    	tjug.setText(pref.getString("nombre", "jug"));
    	tpunt.setText(String.format("%,d", util.puntuacionActual(pref)));
    	
    	// First poll starts the request loop; from here on each reply schedules the next request
    	// through pull().
    	peticionPull();
    	
		// Prepare the Interstitial Ad
		interstitial = new InterstitialAd(V_Mesa.this);
		// Insert the Ad Unit ID
		interstitial.setAdUnitId(getString(R.string.ads_intersitial));

		// The interstitial is loaded now but only shown, at random and when ads are not removed,
		// as the screen closes after leaving the table or after a server error code.
		AdRequest adRequest = new AdRequest.Builder().build();

		// Load ads into Interstitial Ads
		interstitial.loadAd(adRequest);
		
    	// Si no estoy logado ocultar puntuacion.
    	if (pref.getInt("logged", 0) == 0){
    		tpunt.setVisibility(View.GONE);
    	}
	}	

	public void onStart(){
		super.onStart();
	}
	   
	/**
	 * Setting -1 makes the next loop tick end the loop and clear PULL_ACTIVO, so no request is
	 * made while the screen is hidden; onResume starts it again.
	 */
	public void onStop(){
		PROX_PETICION=-1;
	    super.onStop();
	}
	
	/**
	 * The menu key is passed on as unhandled; back opens the table menu instead of closing the
	 * screen, so leaving always goes through the menu's exit and penalty logic. Every other key is
	 * reported as handled.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_MENU) {
	        return false;
	    }
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	cargaVentanaMenu();
	    }
	    return true;
	}	
	
	/**
	 * The first call comes right after onCreate, which already started polling, so it only sets
	 * primeraEjecucion. Later calls restart the loop if onStop's -1 has already ended it; if a
	 * tick is still pending, setting 0 overrides the stop so that tick keeps the loop alive. Any
	 * action queued in PROX_PETICION is replaced by a plain poll. Avatar and name are reread from
	 * preferences.
	 */
	protected void onResume() {
		if(primeraEjecucion){
			// En caso de que se salga y entre en la tabla, reconectar desde screen
			if (!PULL_ACTIVO){
				PULL_ACTIVO=true;
				PROX_PETICION=0;
				peticionPull();
			}else{
				PROX_PETICION=0;
			}
	    	avatar.setImageResource(Avatares.getAvatar(pref.getInt("ima", 0)));
	    	tjug.setText(pref.getString("nombre", "jug"));		
		}else{
			primeraEjecucion=true;	
		}
	    super.onResume();
	}
	
	/**
	 * Stops the countdown and the loop; a tick already posted will see -1 and end without a
	 * request.
	 */
	protected void onDestroy() {
		if (countDown != null){
			countDown.cancel();
		}
		PROX_PETICION=-1;
		super.onDestroy();
	}	
	
	/**
	 * Handles taps on the hand only on the local turn (activa 1) and only on finger down. Tapping
	 * a visible unselected card lowers any raised card and raises the tapped one; tapping the
	 * raised card lowers it. Example: card 0 raised, tap card 2 gives card 0 down and card 2 up;
	 * tap card 2 again and nothing is raised. The loop stops at the first hit, and false is always
	 * returned.
	 */
	public boolean onTouchEvent(MotionEvent event){
		boolean hecho=false;
		if (activa == 1 && event.getAction() == MotionEvent.ACTION_DOWN) {
			int seleccionada=carts.dameCartaSeleccionada();
			for (int i=0; i < 3 && hecho==false; i++){
				if (manos[i].getVisibility() != View.VISIBLE) continue;
				if (seleccionada != i && event.getY() > manos[i].getTop() && event.getY()<manos[i].getBottom() &&
						event.getX() > manos[i].getLeft() && event.getX()<manos[i].getRight()){
					if (carts.hayCartaSeleccionada()) bajaCarta(seleccionada);
					subeCarta(i);
					hecho=true;
				}else if (seleccionada == i && event.getY() > manos[i].getTop() && event.getY()<manos[i].getBottom() &&
						event.getX() > manos[i].getLeft() && event.getX()<manos[i].getRight()){
					bajaCarta(seleccionada);
					hecho=true;
				}
			}
		}
		return false;
	}	
	
    /**
     * Shows the local avatar and name under the same text in tinfo1 and tinfo2 with a fade-in,
     * fires star bursts from tinfo2 at 500, 750 and 1000 ms and hides everything at 3000 ms.
     * actualizaEstadoMesa calls it when the server's arrastre flag turns true. bringToFront order
     * leaves relexito on top, then tinfo1 (which carries the gradient set in adjust) over tinfo2.
     */
    private void animacionExitoEpico(){
    	sonidoExitoEpico();
    	tinfo2.setText(getString(R.string.m_epico) + "!");	
    	tinfo1.setText(getString(R.string.m_epico) + "!");	
    	iexito.setImageResource(Avatares.getAvatar(pref.getInt("ima", 0)));
    	texito.setText(pref.getString("nombre", "jug"));	
    	
	    tinfo2.bringToFront();
	    tinfo1.bringToFront();
	    relexito.bringToFront();	
	    
    	tinfo1.setVisibility(View.VISIBLE);
    	tinfo2.setVisibility(View.VISIBLE);
    	relexito.setVisibility(View.VISIBLE);
    	Animation fadeInAnimation= AnimationUtils.loadAnimation(V_Mesa.this, R.drawable.fadein);
    	tinfo1.setAnimation(fadeInAnimation);
    	tinfo2.setAnimation(fadeInAnimation);
    	relexito.setAnimation(fadeInAnimation);
		// Each burst is posted separately so they start 250 ms apart; later bursts add more
		// particles and faster speeds.
		new Handler().postDelayed(new Runnable() {
		    @Override
		    public void run() {
		        new ParticleSystem(V_Mesa.this, 50, R.drawable.star3, 300)
		        .setSpeedRange(0.1f, 0.25f).oneShot(tinfo2, 50);
		    }
		}, 500);
		new Handler().postDelayed(new Runnable() {
		    @Override
		    public void run() {
		        new ParticleSystem(V_Mesa.this, 25, R.drawable.star2, 600)
		        .setSpeedRange(0.1f, 0.3f).oneShot(tinfo2, 25);
		        new ParticleSystem(V_Mesa.this, 25, R.drawable.star3, 300)
		        .setSpeedRange(0.1f, 0.3f).oneShot(tinfo2, 25);
		    }
		}, 750);
		new Handler().postDelayed(new Runnable() {
		    @Override
		    public void run() {
		        new ParticleSystem(V_Mesa.this, 25, R.drawable.star2, 300)
		        .setSpeedRange(0.1f, 0.35f).oneShot(tinfo2, 25);
		        new ParticleSystem(V_Mesa.this, 25, R.drawable.star3, 600)
		        .setSpeedRange(0.1f, 0.35f).oneShot(tinfo2, 25);
		    }
		}, 1000);
		
		// Hides the three views together; the time is counted from this call, not from the end of
		// the fade-in.
		new Handler().postDelayed(new Runnable() {
	        public void run() {
	           	tinfo1.setVisibility(View.GONE);
	           	tinfo2.setVisibility(View.GONE);
	        	relexito.setVisibility(View.GONE);
	        }
	    }, 3000);    	
    }
    
    /**
     * Same layout and order as animacionExitoEpico with fewer particles and a 2200 ms display;
     * compruebaBaza calls it when the local seat takes the table cards.
     */
    private void animacionExito(){
    	sonidoExito();
    	tinfo2.setText(getString(R.string.m_ganas)+"!");
    	tinfo1.setText(getString(R.string.m_ganas)+"!");
    	iexito.setImageResource(Avatares.getAvatar(pref.getInt("ima", 0)));
    	texito.setText(pref.getString("nombre", "jug"));	
    	
	    tinfo2.bringToFront();
	    tinfo1.bringToFront();
	    relexito.bringToFront();	
	    
    	tinfo1.setVisibility(View.VISIBLE);
    	tinfo2.setVisibility(View.VISIBLE);
    	relexito.setVisibility(View.VISIBLE);
    	Animation fadeInAnimation= AnimationUtils.loadAnimation(V_Mesa.this, R.drawable.fadein);
    	tinfo1.setAnimation(fadeInAnimation);
    	tinfo2.setAnimation(fadeInAnimation);
    	relexito.setAnimation(fadeInAnimation);
		new Handler().postDelayed(new Runnable() {
		    @Override
		    public void run() {
		        new ParticleSystem(V_Mesa.this, 25, R.drawable.star3, 300)
		        .setSpeedRange(0.1f, 0.25f).oneShot(tinfo2, 25);
		    }
		}, 500);
		new Handler().postDelayed(new Runnable() {
		    @Override
		    public void run() {
		        new ParticleSystem(V_Mesa.this, 15, R.drawable.star2, 600)
		        .setSpeedRange(0.1f, 0.3f).oneShot(tinfo2, 15);
		    }
		}, 750);
		new Handler().postDelayed(new Runnable() {
		    @Override
		    public void run() {
		        new ParticleSystem(V_Mesa.this, 15, R.drawable.star3, 600)
		        .setSpeedRange(0.1f, 0.35f).oneShot(tinfo2, 15);
		    }
		}, 1000);
		new Handler().postDelayed(new Runnable() {
	        public void run() {
	           	tinfo1.setVisibility(View.GONE);
	           	tinfo2.setVisibility(View.GONE);
	        	relexito.setVisibility(View.GONE);
	        }
	    }, 2200);    	
    }    
    
    /**
     * Plays only when the preference sonido is 1. The player is stopped, released and created
     * again from its raw resource before start, so every call plays the clip from its beginning
     * even if it was still sounding.
     */
    private void sonidoExitoEpico(){
    	if (pref.getInt("sonido", 0) == 1){	
	        if (mp_exito.isPlaying() || mp_exito != null) {
	        	mp_exito.stop();
	        	mp_exito.release();
	        	mp_exito= MediaPlayer.create(V_Mesa.this, R.raw.exito_epico);
	        }
	        mp_exito.start();	        
    	}
    }
    
    /**
     * Same rebuild-and-play pattern for the clip used by animacionExito.
     */
    private void sonidoExito(){
    	if (pref.getInt("sonido", 0) == 1){	
	        if (mp_bien.isPlaying() || mp_bien != null) {
	        	mp_bien.stop();
	        	mp_bien.release();
	        	mp_bien= MediaPlayer.create(V_Mesa.this, R.raw.exito);
	        }
	        mp_bien.start();	        
    	}
    }

    /**
     * Same pattern for the card clip, played by accionDecision when a move is accepted.
     */
    private void sonidoCarta(){
    	if (pref.getInt("sonido", 0) == 1){
	        if (mp_carta.isPlaying() || mp_carta != null) {
	        	mp_carta.stop();
	        	mp_carta.release();
	        	mp_carta= MediaPlayer.create(V_Mesa.this, R.raw.repart);
	        }
	        mp_carta.start();	        
    	}
    }
    /**
     * Same pattern for the clip played when accionDecision refuses a card of the wrong suit.
     */
    private void sonidoPlanto(){
    	if (pref.getInt("sonido", 0) == 1){
	        if (mp_planto.isPlaying() || mp_planto != null) {
	        	mp_planto.stop();
	        	mp_planto.release();
	        	mp_planto= MediaPlayer.create(V_Mesa.this, R.raw.planto);
	        }
	        mp_planto.start();	        
    	}
    }    
	////////////////////////////////////////////////////////////////////////////////////////////////////
    /////					INICIO PROCESOS COMUNICACION SERVIDOR
	////////////////////////////////////////////////////////////////////////////////////////////////////	
	
	public void pull(){
		// Schedules one loop tick TIEMPO_PULL ms later. The tick reads PROX_PETICION when it runs,
		// not now, so an action chosen during the wait is the request that goes out. The reply of
		// that request comes back to respuestaPull, which calls pull again and keeps the chain
		// going. A value of -1 here ends the chain and clears PULL_ACTIVO; any value outside 0 to
		// 4 at run time does the same.
		if(PROX_PETICION != -1){
			new Handler().postDelayed(new Runnable() {
	 			public void run() {
			    	// The first matching code wins; each branch sends one request whose reply
			    	// carries its own code back to respuestaPull.
			    	if (PROX_PETICION == 0){
			    		peticionPull();
			    	}else if (PROX_PETICION == 1){
			    		peticionDecision();
			    	}else if (PROX_PETICION == 2){
			    		peticionEnviar();
			    	}else if (PROX_PETICION == 3){
			    		peticionSalirMesa();
			    	}else if (PROX_PETICION == 4){
			    		peticionTermina();
			    	}else {
			    		PULL_ACTIVO=false;
			    	}
				}
			}, TIEMPO_PULL);			
		}else{
			PULL_ACTIVO=false;
		}
	}
	
	/**
	 * Polls the table as service quien_habla, sending session uuid, table and room ids and login
	 * flag from preferences. Without network it shows a toast, closes the screen with a fade and
	 * stops the loop instead of retrying.
	 */
	public void peticionPull(){
		if (util.isOnline()){
			Log.d("XXX","peticionPullSalon");
			HashMap<String, String> params = new HashMap<String, String>();
	        params.put("service", "quien_habla");
	        params.put("uuid", pref.getString("uuid", ""));
	        params.put("id_mesa", ""+pref.getInt("id_mesa",0));
	        params.put("id_salon", ""+pref.getInt("id_salon",0));
	        params.put("logged", ""+pref.getInt("logged",0));
	        params.put("api_key", pref.getString("api_key", "aassddff"));
	        // The trailing 0 is the code respuestaPull receives as quien, which routes this reply
	        // to the plain state update.
	        new PeticionPullMesa(params, V_Mesa.this, 0).execute(DOMINIO + SRV_BRISCA);			
		}else{
			cargaToast(getString(R.string.m_conexion));
			overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
			finish();
			PROX_PETICION=-1;
		}
	}	
	
	/**
	 * Single handler for every reply; quien is the request code handed to PeticionPullMesa (0
	 * poll, 1 move, 2 chat, 3 leave, 4 end-of-game answer).
	 */
	public void respuestaPull(String resultado, boolean error, int quien){
		Log.d("XXX","respuestaPullMesa ");
		// A failed call, an empty body or text that does not parse as JSON counts as an error.
		// While online the same request is retried on the next tick, since PROX_PETICION is
		// unchanged, until three in a row fail: fail (1, retry), fail (2, retry), fail (3 > 2)
		// closes the screen. Offline closes at once.
		if(error || resultado==null || "".equals(resultado) || JSONValue.parse(resultado)==null){
			if (util.isOnline()){			
				ERROR_COUNT++;
				if (ERROR_COUNT > 2){
					cargaToast(getString(R.string.m_servidor_off));
					overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
					finish();
					PROX_PETICION=-1;
				}else{
					pull();
				}
			}else{
				cargaToast(getString(R.string.m_conexion));
				overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
				finish();
				PROX_PETICION=-1;
			}
		}else{
			// Any parsed reply ends the error run, so only consecutive failures count.
			ERROR_COUNT=0;
			JSONObject obj = (JSONObject) JSONValue.parse(resultado);
	
			if (obj.get("exito").toString().equals("true")){
				// quien 0 leaves PROX_PETICION alone, so an action the user queued while this poll
				// was in flight is sent on the next tick. Codes 1, 2 and 4 return to polling, but
				// only if -1 was not set meanwhile by onStop or onDestroy, because that stop must
				// survive for the loop to end.
				if (quien == 0){
					actualizaEstadoMesa(obj);
				}else if (quien == 1){
					progreso.setVisibility(View.GONE);
					if(PROX_PETICION != -1) PROX_PETICION=0;
					actualizaEstadoMesa(obj);
				}else if (quien == 2){
					if(PROX_PETICION != -1) PROX_PETICION=0;
					actualizaEstadoMesa(obj);
				}else if (quien == 3){
					progreso.setVisibility(View.GONE);
					overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
					finish();
					if (interstitial.isLoaded() && Util.aleatorio(0, 3) == 3 && pref.getBoolean("areAdsRemoved", false)==false){
						interstitial.show();
					}
					PROX_PETICION=-1;	
				}else if (quien == 4){
					progreso.setVisibility(View.GONE);
					if(PROX_PETICION != -1) PROX_PETICION=0;
					jugando=false;
					tespera.setText(getString(R.string.m_esperando_jugadores));
					actualizaEstadoMesa(obj);
				}				
			}else{
				// exito false carries a numeric error code. Code 2 drops the session by clearing
				// uuid, naming the player invitado plus Util.generaCodigo() and setting logged to
				// 0. Every error code closes the screen, may show the interstitial and stops the
				// loop.
				int codigo = Integer.valueOf(obj.get("error").toString());
				if (codigo == 2){
					SharedPreferences.Editor editor = pref.edit();
					editor.putString("uuid", "");
					editor.putString("nombre", "invitado"+Util.generaCodigo());
					editor.putInt("logged", 0);
					editor.commit();
					cargaToast(getString(R.string.m_error_sesion_expirada));
				}
				progreso.setVisibility(View.GONE);
				overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
				finish();
				if (interstitial.isLoaded() && Util.aleatorio(0, 3) == 3 && pref.getBoolean("areAdsRemoved", false)==false){
					interstitial.show();
				}
				PROX_PETICION=-1;	
			}
			// Runs after every parsed reply; when a branch above set -1, this call only clears
			// PULL_ACTIVO.
			pull();
		}			
	}
	
	/**
	 * Called when the action button is released, and does nothing unless a hand card is raised.
	 * When arrastre is set and carts.tieneDePalo reports a card of the led suit part.inicial, only
	 * a card of that suit is accepted; any other is lowered and the refusal sound plays. An
	 * accepted card is stored and code 1 queued, so peticionDecision sends it on the next tick;
	 * activa 0 and the hidden button block a second play meanwhile.
	 */
	public void accionDecision(){
		if (carts.hayCartaSeleccionada()){			
			if (arrastre && carts.tieneDePalo(part.inicial,part.habla)){
				// Hand entries are drawable names built as carta_ plus the server value;
				// substring(6) strips those six characters to get the value back for the server
				// and for carts.damePalo.
				String decision=carts.mano[carts.dameCartaSeleccionada()].substring(6);
				if (carts.damePalo(decision)==part.inicial){
					sonidoCarta();
					ArrayList<String> cartas=new ArrayList<String>();
					cartas.add(decision);
					// The move is encoded by util.generaCadena as a one-element list and kept in
					// preferences with its count, because the request is built later from there,
					// not from this method.
					String env= util.generaCadena(cartas);
					SharedPreferences.Editor editor = pref.edit();
					editor.putString("decision", env);
					editor.putInt("num_decision", cartas.size());
					editor.commit();
					PROX_PETICION=1;
					baccion.setVisibility(View.GONE);
					progreso.setVisibility(View.VISIBLE);
					activa=0;					
				}else{
					// Baja la carta y no hace nada
					bajaCarta(carts.dameCartaSeleccionada());
					sonidoPlanto();
				}	
			}else{
				// Without the suit rule any raised card is played, with the same storage and
				// queuing steps as the accepted branch above.
				sonidoCarta();
				String decision=carts.mano[carts.dameCartaSeleccionada()].substring(6);
				ArrayList<String> cartas=new ArrayList<String>();
				cartas.add(decision);
				String env= util.generaCadena(cartas);
				SharedPreferences.Editor editor = pref.edit();
				editor.putString("decision", env);
				editor.putInt("num_decision", cartas.size());
				editor.commit();
				PROX_PETICION=1;
				baccion.setVisibility(View.GONE);
				progreso.setVisibility(View.VISIBLE);
				activa=0;	
			}
		}
	}
	
	/**
	 * Sends the stored move as service decision_jug with its count and ids; reply code 1 hides the
	 * progress bar, returns to polling and applies the state carried in the reply.
	 */
	public void peticionDecision(){
		if (util.isOnline()){
			Log.d("XXX","peticionDecision");
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("service", "decision_jug");
			params.put("uuid", pref.getString("uuid", ""));
			params.put("decision", pref.getString("decision", ""));
			params.put("num", ""+pref.getInt("num_decision", 0));
			params.put("id_mesa", ""+pref.getInt("id_mesa", 0));
			params.put("id_salon", ""+pref.getInt("id_salon", 0));
			new PeticionPullMesa(params, V_Mesa.this, 1).execute(DOMINIO + SRV_BRISCA);
		}else{
			cargaToast(getString(R.string.m_conexion));
			overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
			finish();
			PROX_PETICION=-1;
		}
	}	
	
	/**
	 * Text must be at least two characters; empty or one-character input only shows a toast. Valid
	 * text is stored under mensaje and code 2 makes the next tick call peticionEnviar.
	 */
	public void accionEnviar(String mensaje){
		if (mensaje.length()>1){
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("mensaje", mensaje);
			editor.commit();
			PROX_PETICION=2;			
		}else{
			cargaToast(getString(R.string.m_mensaje_invalido));
		}
	}	
	
	/**
	 * Sends the stored chat text as service mens_mesa; the reply is applied like a poll, so the
	 * new line shows through the chat list redraw.
	 */
	public void peticionEnviar(){
		if (util.isOnline()){
			Log.d("XXX","peticionEnviar");
			HashMap<String, String> params = new HashMap<String, String>();
	        params.put("service", "mens_mesa");
	        params.put("uuid", pref.getString("uuid", ""));
	        params.put("mensaje", pref.getString("mensaje", ""));
	        params.put("id_mesa", ""+pref.getInt("id_mesa",0));
	        params.put("id_salon", ""+pref.getInt("id_salon",0));
	        new PeticionPullMesa(params, V_Mesa.this, 2).execute(DOMINIO + SRV_BRISCA);
		}else{
			cargaToast(getString(R.string.m_conexion));
			overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
			finish();
			PROX_PETICION=-1;
		}
	}	
	
	/**
	 * Shows progress and queues code 3; the leave request goes out on the next tick and its
	 * successful reply closes the screen.
	 */
	public void accionSalirMesa(){
		progreso.setVisibility(View.VISIBLE);
		PROX_PETICION=3;
	}	
	
	/**
	 * Service desc_mesa with session and ids; reply code 3 closes the screen and stops the loop.
	 */
	public void peticionSalirMesa(){
		if (util.isOnline()){
			Log.d("XXX","peticionSalirMesa");
			HashMap<String, String> params = new HashMap<String, String>();
	        params.put("service", "desc_mesa");
	        params.put("uuid", pref.getString("uuid", ""));
	        params.put("id_mesa", ""+pref.getInt("id_mesa",0));
	        params.put("id_salon", ""+pref.getInt("id_salon",0));
	        new PeticionPullMesa(params, V_Mesa.this, 3).execute(DOMINIO + SRV_BRISCA);
		}else{
			cargaToast(getString(R.string.m_conexion));
			overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
			finish();
			PROX_PETICION=-1;
		}
	}	
	
	/**
	 * Answer to the end-of-game question: 0 (the no button) leaves the table through code 3, any
	 * other value (the yes button passes 1) asks for another match through code 4. The question
	 * panel is hidden at once while the request is pending.
	 */
	public void accionTermina(int quien){
		progreso.setVisibility(View.VISIBLE);
		reltermina.setVisibility(View.GONE);
		if (quien == 0)
			PROX_PETICION=3;
		else
			PROX_PETICION=4;
	}	
	
	/**
	 * Service termina_partida; otra is read from preferences with 1 as its default, alongside
	 * session and ids.
	 */
	public void peticionTermina(){
		if (util.isOnline()){
			Log.d("XXX","peticionTermina");
			HashMap<String, String> params = new HashMap<String, String>();
	        params.put("service", "termina_partida");
	        params.put("uuid", pref.getString("uuid", ""));
	        params.put("otra", ""+pref.getInt("otra", 1));
	        params.put("id_mesa", ""+pref.getInt("id_mesa",0));
	        params.put("id_salon", ""+pref.getInt("id_salon",0));
	        new PeticionPullMesa(params, V_Mesa.this, 4).execute(DOMINIO + SRV_BRISCA);
		}else{
			cargaToast(getString(R.string.m_conexion));
			overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
			finish();
			PROX_PETICION=-1;
		}
	}	
	
	////////////////////////////////////////////////////////////////////////////////////////////////////
    /////					FINAL PROCESOS COMUNICACION SERVIDOR
	////////////////////////////////////////////////////////////////////////////////////////////////////
	
	
	////////////////////////////////////////////////////////////////////////////////////////////////////
    /////					INICIO PROCESOS LOGICA JUEGO
	////////////////////////////////////////////////////////////////////////////////////////////////////		
	
	private void terminaPartida(){
		// Switches the table to the end-of-game view: hides suit markers and opponent buttons and
		// avatars, shows the sorted score list and the yes/no question.
		tinfo.setVisibility(View.GONE);
		tinicial.setVisibility(View.INVISIBLE);
		iinicial.setVisibility(View.INVISIBLE);
		ttriunfo.setVisibility(View.INVISIBLE);
		itriunfo.setVisibility(View.INVISIBLE);
		bjug1.setVisibility(View.GONE);
		bjug2.setVisibility(View.GONE);
		bjug3.setVisibility(View.GONE);
		ijug1.setVisibility(View.GONE);
		ijug2.setVisibility(View.GONE);
		ijug3.setVisibility(View.GONE);
		bsi.setVisibility(View.VISIBLE);
		bno.setVisibility(View.VISIBLE);
		listaJugs.setVisibility(View.VISIBLE);
		tresultado.setVisibility(View.VISIBLE);
		tespera.setVisibility(View.VISIBLE);
		tespera.setText(getString(R.string.m_seguir_jugando));
		reltermina.setVisibility(View.VISIBLE);
		recargaJugadoresTermina();

		// The local seat wins when no other seat has strictly more points, so a tie for first
		// counts as a win. Example: puntos {60, 60, 0, 0} with id_jug 0 gives true; {50, 70, 0, 0}
		// stops at seat 1 with false. Only logged-in winners get util.actualizaPuntuacionActual,
		// but the shown score is refreshed for any winner.
		int i=0;
		boolean ganador=true;
		while(i<4 && ganador==true){
			if (part.id_jug != i){
				if (part.puntos[part.id_jug] < part.puntos[i]){
					ganador=false;
				}
			}
			i++;
		}		
		if (ganador == true){
	    	if (pref.getInt("logged", 0) == 1){
	    		util.actualizaPuntuacionActual(pref);
	    	}
	    	tpunt.setText(String.format("%,d", util.puntuacionActual(pref)));
		}
	}
	
	/**
	 * Reverses terminaPartida's panel and brings back the opponent buttons and avatars when a new
	 * match starts.
	 */
	private void ocultaTerminaPartida(){
		bjug1.setVisibility(View.VISIBLE);
		bjug2.setVisibility(View.VISIBLE);
		bjug3.setVisibility(View.VISIBLE);	
		ijug1.setVisibility(View.VISIBLE);
		ijug2.setVisibility(View.VISIBLE);
		ijug3.setVisibility(View.VISIBLE);
		listaJugs.setVisibility(View.GONE);
		tresultado.setVisibility(View.GONE);
		tespera.setVisibility(View.GONE);
		tresultado.setVisibility(View.GONE);
		listaJugs.setVisibility(View.GONE);
		reltermina.setVisibility(View.GONE);
	}
	
	/**
	 * color_mesa 0, the default, selects the mesa image; any other value selects mesa_azul.
	 */
	private void actualizaAjustes(){
		if(pref.getInt("color_mesa", 0)==0){
			mesa.setImageResource(R.drawable.mesa);
		}else{
			mesa.setImageResource(R.drawable.mesa_azul);
		}
	}
	
	// Devuelve el número de jugadores que no son bots
	public int numeroJugadoresReales(){
		int num=0;
    	for (int i=0; i<4;i++){
    		// Seats named exactly bot are skipped; cargaVentanaMenu uses the count to decide
    		// whether leaving a running match shows the penalty dialog.
    		if(!(part.nombres[i].equals("bot"))){
    			num++;
    		}
    	}
    	return num;
	}	
	
	/**
	 * Rebuilds the hand from the server list: each carta value becomes a drawable name carta_ plus
	 * value and a dash becomes a blank entry. Only slots 0 to numeroCartas()-1 are drawn
	 * afterwards, so the sort calls must leave the filled entries in front.
	 */
	private void recargaMano(JSONArray lista){
		// Se baja la carta levantada: la mano se reordena y en su hueco puede quedar otra carta
		if (carts.hayCartaSeleccionada()) bajaCarta(carts.dameCartaSeleccionada());
    	for (int i=0; i<lista.size();i++){
    		JSONObject obj = (JSONObject) lista.get(i);
    		if (!obj.get("carta").toString().equals("-")){
    			carts.mano[i]="carta_"+obj.get("carta").toString();
    		}else{
    			carts.mano[i]=" ";
    		}
    	}
		// tipo_orden 0 uses ordenaCartasNumeroPalo, any other value (default 1)
		// ordenaCartasNumero.
		if (carts.numeroCartas() > 0 ) carts.ordenaCartasVacias();
		if(pref.getInt("tipo_orden", 1)==0){
			carts.ordenaCartasNumeroPalo();
		}else{
			carts.ordenaCartasNumero();
		}
		for (int j=0; j<carts.numeroCartas();j++){
			// The image is looked up by resource name, so each entry must match a drawable in this
			// package or getIdentifier returns 0 and getDrawable fails.
			manos[j].setImageDrawable(getResources().getDrawable(getResources().getIdentifier(carts.mano[j], "drawable", getPackageName())));
			manos[j].setVisibility(View.VISIBLE);
		}
		// New layout for the current count, which also hides the hand views that are no longer
		// used.
		ajustaManoPantalla(carts.numeroCartas());
	}		
	
	/**
	 * Copies pjug of each entry into part.puntos by position; the win check, score lists and
	 * avatar dialog read these values.
	 */
	private void recargaPuntos(JSONArray lista){
    	for (int i=0; i<lista.size();i++){
    		JSONObject obj = (JSONObject) lista.get(i);
    		part.puntos[i]=Integer.valueOf(obj.get("pjug").toString());
    	}	
	}	
	
	/**
	 * Reads exactly four sjuego entries into carts.juego and draws them, then shows the suit icons
	 * for part.inicial and part.triunfo, which actualizaEstadoMesa sets before calling this. A
	 * list with fewer than four entries would throw in this loop.
	 */
	private void recargaJuego(JSONArray lista){	
    	for (int i=0; i<4;i++){
    		JSONObject obj = (JSONObject) lista.get(i);
    		carts.juego[i]=obj.get("sjuego").toString();
    	}
    	actualizaEnJuego();	
	
    	
    	Log.d("XXX", "part.inicial: "+part.inicial);
		// Suit code 0 selects the espadas image, 1 oros, 2 bastos, 3 copas; -1 hides both icon and
		// label, and any other code keeps the previous image but still shows it.
		if (part.inicial == -1){
			iinicial.setVisibility(View.INVISIBLE);
			tinicial.setVisibility(View.INVISIBLE);
		}else{
			if (part.inicial == 0){
				iinicial.setImageResource(R.drawable.espadas);
			}else if (part.inicial == 1){
				iinicial.setImageResource(R.drawable.oros);
			}else if (part.inicial == 2){
				iinicial.setImageResource(R.drawable.bastos);
			}else if (part.inicial == 3){
				iinicial.setImageResource(R.drawable.copas);
			}
			tinicial.setVisibility(View.VISIBLE);
			iinicial.setVisibility(View.VISIBLE);
		}		

		if (part.triunfo == -1){	
			itriunfo.setVisibility(View.INVISIBLE);
			ttriunfo.setVisibility(View.INVISIBLE);
		}else{
			if (part.triunfo == 0){
				itriunfo.setImageResource(R.drawable.espadas);
			}else if (part.triunfo == 1){
				itriunfo.setImageResource(R.drawable.oros);
			}else if (part.triunfo == 2){
				itriunfo.setImageResource(R.drawable.bastos);
			}else if (part.triunfo == 3){
				itriunfo.setImageResource(R.drawable.copas);
			}
			itriunfo.setVisibility(View.VISIBLE);
			ttriunfo.setVisibility(View.VISIBLE);
		}
	
	}	
	
	/**
	 * Only while a match runs. Draws the first carts.numeroEnJuego() table cards from carts.juego
	 * as carta_ images; ajustaJuegoPantalla then resets all four slots and shows that many again.
	 * Example: 2 in play shows cartas[0] and cartas[1] while [2] and [3] stay hidden.
	 */
	private void actualizaEnJuego(){
		if (jugando == true){
			int enjuego=carts.numeroEnJuego();
			for (int i=0; i < enjuego; i++){
				cartas[i].setImageDrawable(getResources().getDrawable(getResources().getIdentifier("carta_"+carts.juego[i], "drawable", getPackageName())));
				cartas[i].setVisibility(View.VISIBLE);
			}
			ajustaJuegoPantalla(enjuego);
		}
	}	
	
	/**
	 * Stores each seat's card count from num, then redraws the three opponent slots: every
	 * face-down card is made visible with its plain image, trimmed to the seat's count, and the
	 * slot of the seat whose turn it is gets the atras1 image instead.
	 */
	private void recargaAtras(JSONArray lista){
    	for (int i=0; i<lista.size();i++){
    		JSONObject obj = (JSONObject) lista.get(i);
    		carts.manos[i]=Integer.valueOf(obj.get("num").toString());
    	}		
    	
    	Log.d("XXX", "carts.manos[i]: "+carts.manos[0]);
    	
    	for (int i=0; i<3;i++){
    		for (int j=0; j<3;j++){
    			atras[i][j].setVisibility(View.VISIBLE);
    		}
    	}

    	// Plain images are reset here so the highlight from a previous speaker never lingers.
    	for (int i=0; i<3;i++){
    		atras[0][i].setVisibility(View.VISIBLE);
    		atras[1][i].setVisibility(View.VISIBLE);
    		atras[2][i].setVisibility(View.VISIBLE);
    		atras[0][i].setImageResource(R.drawable.atras0_d);
    		atras[1][i].setImageResource(R.drawable.atras0_f);
    		atras[2][i].setImageResource(R.drawable.atras0_i);
    	}
    	
    	// Slot k shows seat (id_jug + 1 + k) mod 4. Example: id_jug 2 puts seat 3 in the right
    	// column, seat 0 on top and seat 1 on the left.
    	if (part.id_jug == 0){
    		actualizaNumeroAtras(0,carts.manos[1]);
    		actualizaNumeroAtras(1,carts.manos[2]);
    		actualizaNumeroAtras(2,carts.manos[3]);    			
    	}else if (part.id_jug == 1){
    		actualizaNumeroAtras(0,carts.manos[2]);
    		actualizaNumeroAtras(1,carts.manos[3]);
    		actualizaNumeroAtras(2,carts.manos[0]);           	
    	}else if (part.id_jug == 2){
    		actualizaNumeroAtras(0,carts.manos[3]);
    		actualizaNumeroAtras(1,carts.manos[0]);
    		actualizaNumeroAtras(2,carts.manos[1]);           	
    	}else if (part.id_jug == 3){
    		actualizaNumeroAtras(0,carts.manos[0]);
    		actualizaNumeroAtras(1,carts.manos[1]);
    		actualizaNumeroAtras(2,carts.manos[2]); 
    	}
    	
    	// No slot is highlighted on the local player's own turn, and habla -1 matches no branch,
    	// so nothing is highlighted at the end of a match.
    	if(part.habla != part.id_jug){
        	if (part.id_jug == 0){
        		if (part.habla == 1){
            		for (int i=0; i<3;i++){
            			atras[0][i].setImageResource(R.drawable.atras1_d);
            		}  
        		}else if (part.habla == 2){
            		for (int i=0; i<3;i++){
            			atras[1][i].setImageResource(R.drawable.atras1_f);
            		}    
        		}else if (part.habla == 3){
            		for (int i=0; i<3;i++){
            			atras[2][i].setImageResource(R.drawable.atras1_i);
            		}
        		}
        	}else if (part.id_jug == 1){
        		if (part.habla == 2){
            		for (int i=0; i<3;i++){
            			atras[0][i].setImageResource(R.drawable.atras1_d);
            		}    
        		}else if (part.habla == 3){
            		for (int i=0; i<3;i++){
            			atras[1][i].setImageResource(R.drawable.atras1_f);
            		}           			
        		}else if (part.habla == 0){
            		for (int i=0; i<3;i++){
            			atras[2][i].setImageResource(R.drawable.atras1_i);
            		}	
        		}
        	}else if (part.id_jug == 2){
        		if (part.habla == 3){
            		for (int i=0; i<3;i++){
            			atras[0][i].setImageResource(R.drawable.atras1_d);
            		}        
        		}else if (part.habla == 0){
            		for (int i=0; i<3;i++){
            			atras[1][i].setImageResource(R.drawable.atras1_f);
            		}      
        		}else if (part.habla == 1){
            		for (int i=0; i<3;i++){
            			atras[2][i].setImageResource(R.drawable.atras1_i);
            		}
        		}
        	}else if (part.id_jug == 3){
        		if (part.habla == 0){
            		for (int i=0; i<3;i++){
            			atras[0][i].setImageResource(R.drawable.atras1_d);
            		}      
        		}else if (part.habla == 1){
            		for (int i=0; i<3;i++){
            			atras[1][i].setImageResource(R.drawable.atras1_f);
            		}     
        		}else if (part.habla == 2){
            		for (int i=0; i<3;i++){
            			atras[2][i].setImageResource(R.drawable.atras1_i);
            		}
        		}
        	}
    	}
	}
	
	// Oculta las cartas boca abajo que faltan, alternando entre los extremos
	private void actualizaNumeroAtras(int pos, int numero){
		// Hides 3 - numero cards, taking index 0, then 2, then 1, so the cards left stay centred.
		// Example: numero 1 hides [0] and [2] and keeps the middle one; numero 0 hides all three;
		// numero 3 hides none. A count above 3 makes num negative and hides nothing.
		int num=3-numero; 
		int der=2;
		int izq=0;
		int mostrar=0;
		for(int i=0; i<num; i++){
			if(mostrar%2 == 0){
				atras[pos][izq].setVisibility(View.INVISIBLE);
				izq++;
			}else{
				atras[pos][der].setVisibility(View.INVISIBLE);
				der--;
			}
			mostrar++;
		}
	}
	
	/**
	 * Replaces the whole chat list with one entry per message built from nombre, ima and mensaje;
	 * ima must parse as an integer or Integer.valueOf throws and the reply handling stops there.
	 */
	private void recargaChat(JSONArray lista){
		ArrayList<DTOmensajes> datos= new ArrayList<DTOmensajes>();
		for(int i=0; i<lista.size();i++){
			JSONObject obj = (JSONObject) lista.get(i);			
			obj.get("avatar");
			obj.get("nombre");
			obj.get("mensaje");

			datos.add(new DTOmensajes(obj.get("nombre").toString(), Integer.valueOf(obj.get("ima").toString()), obj.get("mensaje").toString()));
		}
		ChatItemAdapter adaptador= new ChatItemAdapter(V_Mesa.this, R.layout.lista_chat, datos, myHeight, myWidth, 1);
		listaChat.setAdapter(adaptador);
	}
	
	/**
	 * Copies name, avatar, puntos (stored in prestigios) and listo per seat, shows the opponent
	 * buttons only while a match runs, and sets the three opponent avatars with the same seat
	 * rotation as recargaAtras.
	 */
	private void recargaJugadores(JSONArray lista){
    	for (int i=0; i<lista.size();i++){
    		JSONObject obj = (JSONObject) lista.get(i);
    		part.nombres[i]=obj.get("nombre").toString();
    		part.imagenes[i]=Integer.valueOf(obj.get("ima").toString());
    		part.prestigios[i]=Integer.valueOf(obj.get("puntos").toString());
    		part.listos[i]=Integer.valueOf(obj.get("listo").toString());
    	}
		if (jugando == true){
			bjug1.setVisibility(View.VISIBLE);
			ijug1.setVisibility(View.VISIBLE);
			bjug2.setVisibility(View.VISIBLE);
			ijug2.setVisibility(View.VISIBLE);
			bjug3.setVisibility(View.VISIBLE);
			ijug3.setVisibility(View.VISIBLE);
		}

    	if (part.id_jug == 0){
        	ijug1.setImageResource(Avatares.getAvatar(part.imagenes[1]));
        	ijug2.setImageResource(Avatares.getAvatar(part.imagenes[2]));
        	ijug3.setImageResource(Avatares.getAvatar(part.imagenes[3]));     		
    	}else if (part.id_jug == 1){
        	ijug1.setImageResource(Avatares.getAvatar(part.imagenes[2]));
        	ijug2.setImageResource(Avatares.getAvatar(part.imagenes[3]));
        	ijug3.setImageResource(Avatares.getAvatar(part.imagenes[0]));           	
    	}else if (part.id_jug == 2){
        	ijug1.setImageResource(Avatares.getAvatar(part.imagenes[3]));
        	ijug2.setImageResource(Avatares.getAvatar(part.imagenes[0]));
        	ijug3.setImageResource(Avatares.getAvatar(part.imagenes[1]));           	
    	}else if (part.id_jug == 3){
        	ijug1.setImageResource(Avatares.getAvatar(part.imagenes[0]));
        	ijug2.setImageResource(Avatares.getAvatar(part.imagenes[1]));
        	ijug3.setImageResource(Avatares.getAvatar(part.imagenes[2])); 
    	}			
	}
	
	/**
	 * Score list for the end panel: all four seats sorted by descending points. The comparator
	 * negates left - right, so 60 against 40 gives -20 and the 60 entry comes first.
	 */
	private void recargaJugadoresTermina(){
		ArrayList<DTOjug> datos= new ArrayList<DTOjug>();
    	for (int i=0; i<4;i++){
    		datos.add(new DTOjug(part.nombres[i], part.imagenes[i], "", part.listos[i], part.puntos[i]));
    	}    	
    	Collections.sort(datos, new Comparator<DTOjug>() { 
    		public int compare(DTOjug left, DTOjug right) { 
    		return -(left.puntos-right.puntos); 
    		} 
    		}); 
		JugsItemAdapter adaptador= new JugsItemAdapter(V_Mesa.this, R.layout.lista_jugadores, datos, myHeight, myWidth);
		listaJugs.setAdapter(adaptador);
	}	
	
	// Actualiza quien habla, su tiempo de turno y los botones de accion
	private void actualizaHabla(int habla, int gana, String cron, String hora){
    	tinfohabla.setVisibility(View.VISIBLE);
		tnombrehabla.setVisibility(View.VISIBLE);
		ihabla.setVisibility(View.VISIBLE);
		ttiempohabla.setVisibility(View.VISIBLE);
		// Elapsed seconds of the current turn: server time tserver minus the turn stamp tiempo,
		// both read as text in actualizaEstadoMesa.
		Long segundostrans=Long.valueOf(hora)-Long.valueOf(cron);
    	// A speaker gets 30 / num_velocidad seconds, the pause after a match (habla -1) 45 /
    	// num_velocidad, both integer division. Example: num_velocidad 2 with 5 s elapsed shows
    	// 00:10 and starts a 10 s countdown. In the habla -1 case the panel is filled with the
    	// winner's name and avatar but left invisible.
    	if (habla != -1){
			if (jugando == false){
				jugando=true;
				ocultaTerminaPartida();
			}
	    	tinfohabla.setText(getString(R.string.l_habla));
	    	tinfohabla.setVisibility(View.VISIBLE);		
    		tnombrehabla.setText(part.nombres[habla]);	
			tnombrehabla.setVisibility(View.VISIBLE);	
    		int imagen=part.imagenes[habla];
    		if (imagen != -1)
    			ihabla.setImageResource(Avatares.getAvatar(part.imagenes[habla]));
    		else
    			ihabla.setImageResource(R.drawable.sombra);
    		ihabla.setVisibility(View.VISIBLE);
    		ttiempohabla.setText("00:"+(30/part.num_velocidad - segundostrans.intValue())); 
    		iniciaTimer(segundostrans.intValue(), 30/part.num_velocidad); 
    	}else{
        	tinfohabla.setText(getString(R.string.l_gana));	
        	tinfohabla.setVisibility(View.INVISIBLE);	
	    	
        	tnombrehabla.setText(part.nombres[gana]);	
			tnombrehabla.setVisibility(View.INVISIBLE);	
        	
    		int imagen=part.imagenes[gana];
    		if (imagen != -1)
    			ihabla.setImageResource(Avatares.getAvatar(part.imagenes[gana]));
    		else
    			ihabla.setImageResource(R.drawable.sombra);    		
    		ihabla.setVisibility(View.INVISIBLE);	
    		ttiempohabla.setText("00:"+(45/part.num_velocidad - segundostrans.intValue()));  
    		iniciaTimer(segundostrans.intValue(), 45/part.num_velocidad); 
    	}
    	
    	// On the local turn chat is locked and the action button and hint appear with activa 1; on
    	// any other turn they are hidden and the selected flag in carts is cleared, so a raised
    	// card no longer counts as chosen.
    	if (habla == part.id_jug){
    		bchat.setEnabled(false);
    		bchat.setBackgroundResource(R.drawable.boton_azul_rect_press);
    		activa=1;
    		baccion.setVisibility(View.VISIBLE);
    		baccion.setBackgroundResource(R.drawable.boton_verde_rect);
    		baccion.setText(getString(R.string.l_tirar));
    		tinfo.setVisibility(View.VISIBLE);
    	}else {
    		if (carts.hayCartaSeleccionada()) carts.setCartaSeleccionada(carts.dameCartaSeleccionada(), false);
    		bchat.setEnabled(true);
    		bchat.setBackgroundResource(R.drawable.boton_azul_rect);
    		activa=0;
    		baccion.setVisibility(View.GONE);
    		tinfo.setVisibility(View.GONE);
    	}
	}
	
	/**
	 * Puts a hand card back at 60 % of screen height and clears its selected flag; a negative
	 * index does nothing.
	 */
	public void bajaCarta(int carta){
		if (carta>-1){
		    RelativeLayout.LayoutParams params1= (RelativeLayout.LayoutParams) manos[carta].getLayoutParams();
		    params1.setMargins(params1.leftMargin, myHeight*60/100, params1.rightMargin, params1.bottomMargin);
		    manos[carta].setLayoutParams(params1);
			carts.setCartaSeleccionada(carta, false);
		}
	}
	
	/**
	 * Raises a hand card by 7 % of screen height and marks it selected. Example: height 1600 gives
	 * a top of 848 raised against 960 resting.
	 */
	public void subeCarta(int carta){
		if(carta>-1){
		    RelativeLayout.LayoutParams params1= (RelativeLayout.LayoutParams) manos[carta].getLayoutParams();
		    params1.setMargins(params1.leftMargin, (myHeight*60/100 - (myHeight*7/100)), params1.rightMargin, params1.bottomMargin);
		    manos[carta].setLayoutParams(params1);
			carts.setCartaSeleccionada(carta, true);
		}
	}
	

	
	
	////////////////////////////////////////////////////////////////////////////////////////////////////
    /////					FINAL PROCESOS LOGICA JUEGO
	////////////////////////////////////////////////////////////////////////////////////////////////////
	
	
	
	////////////////////////////////////////////////////////////////////////////////////////////////////
    /////					INICIO PROCESOS COMUNES
	////////////////////////////////////////////////////////////////////////////////////////////////////	
	
	public void actualizaEstadoMesa(JSONObject obj) {
		// Applies one reply to the screen. Scalar fields go into part first because every redraw
		// below reads them; each array is then redrawn only if its toString text changed since the
		// last reply.
		JSONArray mensajes = (JSONArray)obj.get("mensajes");
		JSONArray juego = (JSONArray)obj.get("juego");
		JSONArray mano = (JSONArray)obj.get("mano");
		JSONArray manos = (JSONArray)obj.get("manos");
		JSONArray jugadores = (JSONArray)obj.get("jugadores");
		JSONArray puntos = (JSONArray)obj.get("puntos");
		// tiempo and tserver are kept as text and parsed as longs in actualizaHabla.
		String cron = obj.get("tiempo").toString();
		String hora = obj.get("tserver").toString();
		// Seat of the local player as the server numbers it; every slot rotation depends on it, so
		// it is refreshed on each reply.
		part.id_jug=Integer.valueOf(obj.get("id_jugador").toString());
		part.num_velocidad=Integer.valueOf(obj.get("num_velocidad").toString());
		// The big animation plays only on the change of arrastre from false to true, not on every
		// reply while it stays true.
		if (arrastre==false && Boolean.valueOf(obj.get("arrastre").toString())==true){
			animacionExitoEpico();
		}
		arrastre=Boolean.valueOf(obj.get("arrastre").toString());
		part.habla=Integer.valueOf(obj.get("habla").toString());
		// inicial and triunfo are suit codes read by recargaJuego and accionDecision; -1 means no
		// suit.
		part.gana=Integer.valueOf(obj.get("gana").toString());
		part.inicial=Integer.valueOf(obj.get("inicial").toString());
		part.triunfo=Integer.valueOf(obj.get("triunfo").toString());

		// The hand is redrawn only when its text changes, so a raised card stays raised across
		// polls instead of being lowered every two seconds by recargaMano.
		if (!mano.toString().equals(ultimaMano)){
			ultimaMano=mano.toString();
			recargaMano(mano);		
		}
		
		// Face-down counts are redrawn on change; the speaker check further down may draw them
		// again in the same reply.
		if (!manos.toString().equals(ultimaManos)){
			ultimaManos=manos.toString();
			recargaAtras(manos);	
		}
	
		if(!puntos.toString().equals(ultimoPuntos)){
			ultimoPuntos=puntos.toString();
			recargaPuntos(puntos);
		}		
		
		// The trick check runs only when the table cards changed and a match is on, so the label
		// or animation fires once per taken set.
		if(!juego.toString().equals(ultimoJuego)){
			ultimoJuego=juego.toString();
			recargaJuego(juego);
			if (part.habla != -1){
				compruebaBaza(part.gana);
			}
		}
		
		if(!mensajes.toString().equals(ultimoChat)){
			ultimoChat=mensajes.toString();
			recargaChat(mensajes);
		}

		// While the end panel is up, changes in the players list, such as their listo values, also
		// refresh its score list.
		if(!jugadores.toString().equals(ultimoJugs)){
			ultimoJugs=jugadores.toString();
			recargaJugadores(jugadores);
			if(jugando==false) recargaJugadoresTermina();
		}
		
		// A new speaker or winner restarts the turn timer and buttons. recargaAtras runs again
		// even with unchanged counts because the highlighted slot depends on habla, and the cache
		// is updated so the same text is not redrawn on the next reply.
		if(ultimoHabla != part.habla || ultimoGana != part.gana){
			ultimoHabla=part.habla;
			ultimoGana=part.gana;
			actualizaHabla(part.habla, part.gana, cron, hora);
			ultimaManos=manos.toString();
			recargaAtras(manos);
		}
		
		// habla -1 marks the end of a match: the end panel is shown and actualizaHabla runs again
		// to start the pause countdown. A speaker appearing while the panel is up closes it.
		if (jugando == true && part.habla == -1){
			jugando=false;
			terminaPartida();
			actualizaHabla(part.habla, part.gana, cron, hora);
		}else if (jugando == false && part.habla != -1){
			jugando=true;
			ocultaTerminaPartida();
		}		
	}
	
	/**
	 * When the table is empty after cards were taken and gana names a seat, shows a label on the
	 * opponent slot that took them, using the same rotation as recargaAtras; any other value,
	 * which includes the local seat, plays animacionExito. The labels are all hidden 1500 ms
	 * later.
	 */
	private void compruebaBaza(int gana){
		if (carts.numeroEnJuego() == 0  && gana != -1){
	    	tjug1.setText(getString(R.string.l_baza)+"!");	
	    	tjug2.setText(getString(R.string.l_baza)+"!");	
	    	tjug3.setText(getString(R.string.l_baza)+"!");	
	    	
			if (part.id_jug == 0){
				if (gana == 1){
			    	tjug1.setVisibility(View.VISIBLE);	
				}else if (gana == 2){
			    	tjug2.setVisibility(View.VISIBLE);	
				}else if (gana == 3){
			    	tjug3.setVisibility(View.VISIBLE);	
				}else{
					animacionExito();					
				}
			}else if (part.id_jug == 1){
				if (gana == 2){
			    	tjug1.setVisibility(View.VISIBLE);	
				}else if (gana == 3){
			    	tjug2.setVisibility(View.VISIBLE);	
				}else if (gana == 0){
			    	tjug3.setVisibility(View.VISIBLE);	
				}else{
					animacionExito();					
				}
			}else if (part.id_jug == 2){
				if (gana == 3){
			    	tjug1.setVisibility(View.VISIBLE);	
				}else if (gana == 0){
			    	tjug2.setVisibility(View.VISIBLE);	
				}else if (gana == 1){
			    	tjug3.setVisibility(View.VISIBLE);	
				}else{
					animacionExito();					
				}
			}else if (part.id_jug == 3){
				if (gana == 0){
			    	tjug1.setVisibility(View.VISIBLE);	
				}else if (gana == 1){
			    	tjug2.setVisibility(View.VISIBLE);	
				}else if (gana == 2){
			    	tjug3.setVisibility(View.VISIBLE);	
				}else{
					animacionExito();					
				}
			}
			
			
			// All three labels are hidden together, whichever one was shown.
			new Handler().postDelayed(new Runnable() {
		        public void run() {
		    		tjug1.setVisibility(View.GONE);	
		    		tjug2.setVisibility(View.GONE);	
		    		tjug3.setVisibility(View.GONE);	
		        }
		    }, 1500);			
		}
	}
	
	/**
	 * Replaces any running countdown with one of tiempo - transcurridos seconds that ticks every
	 * second. Reaching zero does nothing further; the next reply sets a new timer.
	 */
	private void iniciaTimer(int transcurridos, int tiempo){
		if (countDown != null){
			countDown.cancel();
		}
    	
		countDown= new CountDownTimer((tiempo - transcurridos)*1000 , 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            	// Remaining whole seconds shown as mm:ss with zero padding: 75 gives 01:15, 9
            	// gives 00:09, 600 gives 10:00.
            	long restantes=(millisUntilFinished/1000);
            	if (restantes >= 0){
	            	if (restantes%60 < 10){
		            	if (restantes / 60 < 10){
		                	ttiempohabla.setText("0"+(restantes/60)+":0"+(restantes%60));
		            	}else{
		                	ttiempohabla.setText((restantes/60)+":0"+(restantes%60));
		            	}
	            	}else{
		            	if (restantes / 60 < 10){
		                	ttiempohabla.setText("0"+(restantes/60)+":"+(restantes%60));
		            	}else{
		                	ttiempohabla.setText((restantes/60)+":"+(restantes%60));
		            	}
	            	}
            	}
            }
            @Override
            public void onFinish() {
            }
     }.start();
	}
	
	/**
	 * Finds every fixed view and wires the button listeners. Each listener shows the pressed image
	 * on finger down and acts on finger up, returning false so the button's own touch handling
	 * still runs. iniciaToast comes first so any later error path can show a message.
	 */
	private void init(){    	
		iniciaToast();
		
		progreso= (ProgressBar)findViewById(R.id.progreso);
    	relhabla= (RelativeLayout)findViewById(R.id.relhabla);
    	relhabla1= (RelativeLayout)findViewById(R.id.relhabla1);
    	reltermina= (RelativeLayout)findViewById(R.id.reltermina);
    	relexito= (RelativeLayout)findViewById(R.id.relexito);
    	listaJugs= (ListView)findViewById(R.id.listaJugs);
    	listaChat= (ListView)findViewById(R.id.listaChat);
    	    	
    	tjug= (TextView)findViewById(R.id.tjug);
    	tpunt= (TextView)findViewById(R.id.tpunt);
    	tespera= (TextView)findViewById(R.id.tespera);
    	tresultado= (TextView)findViewById(R.id.tresultado);
    	tinfohabla= (TextView)findViewById(R.id.tinfohabla);
    	ttiempohabla= (TextView)findViewById(R.id.ttiempohabla);
    	tnombrehabla= (TextView)findViewById(R.id.tnombrehabla);
    	tjug1= (TextView)findViewById(R.id.tjug1);
    	tjug2= (TextView)findViewById(R.id.tjug2);
    	tjug3= (TextView)findViewById(R.id.tjug3);
    	tinicial= (TextView)findViewById(R.id.tinicial);
    	ttriunfo= (TextView)findViewById(R.id.ttriunfo);
    	tinfo= (TextView)findViewById(R.id.tinfo);
    	tinfo1= (TextView)findViewById(R.id.tinfo1);
    	tinfo2= (TextView)findViewById(R.id.tinfo2);
    	texito= (TextView)findViewById(R.id.texito);
    	
    	madero= (ImageView)findViewById(R.id.madero);
    	ijug1= (ImageView)findViewById(R.id.ijug1);
    	ijug2= (ImageView)findViewById(R.id.ijug2);
    	ijug3= (ImageView)findViewById(R.id.ijug3);
    	mesa= (ImageView)findViewById(R.id.mesa);
    	avatar= (ImageView)findViewById(R.id.avatar);
    	barra= (ImageView)findViewById(R.id.barra);
    	ihabla= (ImageView)findViewById(R.id.ihabla);
    	iexito= (ImageView)findViewById(R.id.iexito);
    	iinicial= (ImageView)findViewById(R.id.iinicial);
    	itriunfo= (ImageView)findViewById(R.id.itriunfo);
    	
        // The yes and no buttons answer the end-of-game question through accionTermina(1) and
        // accionTermina(0).
        bsi= (Button)findViewById(R.id.bsi);
        bsi.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motion) {
        	 	if(motion.getAction() == MotionEvent.ACTION_DOWN) {
        	 		bsi.setBackgroundResource(R.drawable.boton_verde_rect_press);
        	 	}else if(motion.getAction() == MotionEvent.ACTION_UP) {
        	 		bsi.setBackgroundResource(R.drawable.boton_verde_rect);
        	 		accionTermina(1);
        	 	}
            	return false;
            }
        });
        bno= (Button)findViewById(R.id.bno);
        bno.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motion) {
        	 	if(motion.getAction() == MotionEvent.ACTION_DOWN) {
        	 		bno.setBackgroundResource(R.drawable.boton_rojo_rect_press);
        	 	}else if(motion.getAction() == MotionEvent.ACTION_UP) {
        	 		bno.setBackgroundResource(R.drawable.boton_rojo_rect);
        	 		accionTermina(0);
        	 	}
            	return false;
            }
        });    
        bchat= (Button)findViewById(R.id.bchat);
        bchat.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motion) {
        	 	if(motion.getAction() == MotionEvent.ACTION_DOWN) {
        	 		bchat.setBackgroundResource(R.drawable.boton_azul_rect_press);
        	 	}else if(motion.getAction() == MotionEvent.ACTION_UP) {
        	 		bchat.setBackgroundResource(R.drawable.boton_azul_rect);
        	 		cargaVentanaChat();
        	 	}
            	return false;
            }
        });        
        // The action button plays the raised card through accionDecision; its pressed colour
        // depends on activa, and accionDecision itself still requires a raised card.
        baccion= (Button)findViewById(R.id.baccion);
        baccion.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motion) {
        	 	if(motion.getAction() == MotionEvent.ACTION_DOWN) {
        	 		if (activa == 1)
        	 			baccion.setBackgroundResource(R.drawable.boton_verde_rect_press);
        	 		else
        	 			baccion.setBackgroundResource(R.drawable.boton_rojo_rect_press);
        	 	}else if(motion.getAction() == MotionEvent.ACTION_UP) {
        	 		if (activa == 1)
        	 			baccion.setBackgroundResource(R.drawable.boton_verde_rect);
        	 		else
        	 			baccion.setBackgroundResource(R.drawable.boton_rojo_rect);
        	 		accionDecision();
        	 	}
            	return false;
            }
        }); 
        // Hidden until actualizaHabla reports the local turn.
        baccion.setVisibility(View.GONE);
        bjug1= (Button)findViewById(R.id.bjug1);
        // Opponent buttons open the avatar dialog for their rotated seat on press and cancel it on
        // release, so the card shows only while held. Example: id_jug 3 makes bjug1 show seat 0.
        bjug1.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motion) {
        	 	if(motion.getAction() == MotionEvent.ACTION_DOWN) {
        	 		bjug1.setBackgroundResource(R.drawable.customshapedark_press);
        	 		if (part.id_jug == 0){
        	 			cargaVentanaAvatar(1);
        	 		}else if (part.id_jug == 1){
        	 			cargaVentanaAvatar(2);
        	 		}else if (part.id_jug == 2){
        	 			cargaVentanaAvatar(3);
        	 		}else if (part.id_jug == 3){
        	 			cargaVentanaAvatar(0);
        	 		}
        	 	}else if(motion.getAction() == MotionEvent.ACTION_UP) {
        	 		bjug1.setBackgroundResource(R.drawable.customshapedark);
        	 		dialogAvatar.cancel();
        	 	}
            	return false;
            }
        });        
        bjug2= (Button)findViewById(R.id.bjug2);
        bjug2.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motion) {
        	 	if(motion.getAction() == MotionEvent.ACTION_DOWN) {
        	 		bjug2.setBackgroundResource(R.drawable.customshapedark_press);
        	 		if (part.id_jug == 0){
        	 			cargaVentanaAvatar(2);
        	 		}else if (part.id_jug == 1){
        	 			cargaVentanaAvatar(3);
        	 		}else if (part.id_jug == 2){
        	 			cargaVentanaAvatar(0);
        	 		}else if (part.id_jug == 3){
        	 			cargaVentanaAvatar(1);
        	 		}
        	 	}else if(motion.getAction() == MotionEvent.ACTION_UP) {
        	 		bjug2.setBackgroundResource(R.drawable.customshapedark);
        	 		dialogAvatar.cancel();
        	 	}
            	return false;
            }
        });       
        bjug3= (Button)findViewById(R.id.bjug3);
        bjug3.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motion) {
        	 	if(motion.getAction() == MotionEvent.ACTION_DOWN) {
        	 		bjug3.setBackgroundResource(R.drawable.customshapedark_press);
        	 		if (part.id_jug == 0){
        	 			cargaVentanaAvatar(3);
        	 		}else if (part.id_jug == 1){
        	 			cargaVentanaAvatar(0);
        	 		}else if (part.id_jug == 2){
        	 			cargaVentanaAvatar(1);
        	 		}else if (part.id_jug == 3){
        	 			cargaVentanaAvatar(2);
        	 		}
        	 	}else if(motion.getAction() == MotionEvent.ACTION_UP) {
        	 		bjug3.setBackgroundResource(R.drawable.customshapedark);
        	 		dialogAvatar.cancel();
        	 	}
            	return false;
            }
        });        
        // Close and options only open dialogs; leaving the table happens solely from the menu
        // dialog's exit button.
        bcerrar= (Button)findViewById(R.id.bcerrar);
        bcerrar.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motion) {
        	 	if(motion.getAction() == MotionEvent.ACTION_DOWN) {
        	 		bcerrar.setBackgroundResource(R.drawable.boton_cerrar_press);
        	 	}else if(motion.getAction() == MotionEvent.ACTION_UP) {
        	 		bcerrar.setBackgroundResource(R.drawable.boton_cerrar);
        	 		cargaVentanaMenu();
        	 	}
            	return false;
            }
        });      
        bajustes= (Button)findViewById(R.id.bajustes);
        bajustes.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motion) {
        	 	if(motion.getAction() == MotionEvent.ACTION_DOWN) {
        	 		bajustes.setBackgroundResource(R.drawable.boton_opciones_rect_press);
        	 	}else if(motion.getAction() == MotionEvent.ACTION_UP) {
        	 		bajustes.setBackgroundResource(R.drawable.boton_opciones_rect);
        	 		cargaVentanaOpciones();
        	 	}
            	return false;
            }
        });         
	}
	
    /**
     * Sizes and places every fixed view as fractions of the screen, applies the asset fonts and
     * hides the panels that appear later. Nothing here depends on the server state, so it runs
     * once in onCreate.
     */
    private void adjust(){  
    	
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
        Typeface tf3 = Typeface.createFromAsset(getAssets(), "fonts/Comix.ttf");
        
        RelativeLayout.LayoutParams params;
        
        // Barra superior
        params= new RelativeLayout.LayoutParams(myWidth/9, myHeight/14);
        avatar.setLayoutParams(params);
        
        params= new RelativeLayout.LayoutParams(tjug.getLayoutParams());
        params.addRule(RelativeLayout.RIGHT_OF, avatar.getId());
        params.leftMargin=myWidth/50; 
        params.topMargin=myHeight/80;  
        tjug.setLayoutParams(params);
        tjug.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
    	tjug.setTypeface(tf);
        
        params= new RelativeLayout.LayoutParams(tpunt.getLayoutParams());
        params.addRule(RelativeLayout.RIGHT_OF, tjug.getId());
        params.leftMargin=myWidth/50; 
        params.topMargin=myHeight/80;  
        tpunt.setLayoutParams(params);
        tpunt.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
    	tpunt.setTypeface(tf);   
	
        params= new RelativeLayout.LayoutParams(myWidth/12, myHeight/18);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.topMargin=myHeight/140;     
        params.rightMargin=myWidth/100;    
        bcerrar.setLayoutParams(params);
        
        params= new RelativeLayout.LayoutParams(myWidth/12, myHeight/18);
        // Places bajustes just left of bcerrar by absolute margin. Example: width 1000 gives 1000
        // - (83 + 10) * 2 = 814.
        params.leftMargin=myWidth-(myWidth/12+myWidth/100)*2;  
        params.topMargin=myHeight/140;   
        params.rightMargin=myWidth/100;    
        bajustes.setLayoutParams(params);
        
        params= new RelativeLayout.LayoutParams(myWidth, myHeight/14);
        barra.setLayoutParams(params);
        
        // Table height is screen height minus a third plus a thirtieth: height 1600 gives 1600 -
        // 533 + 53 = 1120, with the madero strip of a third of the height below it.
        params= new RelativeLayout.LayoutParams(myWidth, myHeight-myHeight/3+myHeight/30);
        params.addRule(RelativeLayout.BELOW, barra.getId());
        mesa.setLayoutParams(params);
        
        params= new RelativeLayout.LayoutParams(myWidth/7, myWidth/7);
        params.topMargin=myHeight/2-myHeight/15;  
        params.leftMargin=myWidth/4;    
        iinicial.setLayoutParams(params);	
        iinicial.setVisibility(View.INVISIBLE);
        
        params= new RelativeLayout.LayoutParams(myWidth/7, myWidth/7);
        params.addRule(RelativeLayout.RIGHT_OF, iinicial.getId());
        params.topMargin=myHeight/2-myHeight/15;  
        params.leftMargin=myWidth/6+myWidth/20;    
        itriunfo.setLayoutParams(params);	
        itriunfo.setVisibility(View.INVISIBLE);
        
        params= new RelativeLayout.LayoutParams(tinicial.getLayoutParams());
        params.topMargin=myHeight/2-myHeight/9;   
        params.leftMargin=myWidth/4;        
        tinicial.setLayoutParams(params);
        tinicial.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
    	tinicial.setTypeface(tf);
        
        params= new RelativeLayout.LayoutParams(ttriunfo.getLayoutParams());
        params.addRule(RelativeLayout.RIGHT_OF, tinicial.getId());
        params.topMargin=myHeight/2-myHeight/9;   
        params.leftMargin=myWidth/6+myWidth/20;  
        ttriunfo.setLayoutParams(params);
        ttriunfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
    	ttriunfo.setTypeface(tf);
        
        params= new RelativeLayout.LayoutParams(myWidth, myHeight/3);
        params.addRule(RelativeLayout.BELOW, mesa.getId());
        madero.setLayoutParams(params);	
     
        // Textos
        params= new RelativeLayout.LayoutParams(tespera.getLayoutParams());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.BELOW, listaJugs.getId());
        params.topMargin=myHeight/40;      
        tespera.setLayoutParams(params);
        tespera.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
    	tespera.setTypeface(tf);
    	
        params= new RelativeLayout.LayoutParams(tresultado.getLayoutParams());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.BELOW, barra.getId());
        params.topMargin=myHeight/30;      
        tresultado.setLayoutParams(params);
        tresultado.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
    	tresultado.setTypeface(tf);        
        
        params= new RelativeLayout.LayoutParams(tinfo.getLayoutParams());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.BELOW, barra.getId());
        params.topMargin=myHeight/12;      
        tinfo.setLayoutParams(params);
        tinfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
    	tinfo.setTypeface(tf);         	
    	
        params= new RelativeLayout.LayoutParams(myWidth/3*2, myHeight/4+myHeight/30);
        params.addRule(RelativeLayout.BELOW, barra.getId());       
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.topMargin=myHeight/8;      
        listaJugs.setLayoutParams(params);
        
        params= new RelativeLayout.LayoutParams(myWidth/3*2, myHeight/4);
        params.addRule(RelativeLayout.BELOW, mesa.getId());       
        params.topMargin=myHeight/250;      
        params.rightMargin=myWidth/150;     
        listaChat.setLayoutParams(params);
        
        // Relativos encima del chat
        params= new RelativeLayout.LayoutParams(myWidth/3, myHeight/8);
        params.addRule(RelativeLayout.RIGHT_OF, listaChat.getId());  
        params.addRule(RelativeLayout.BELOW, mesa.getId());
        relhabla.setLayoutParams(params);
        
        params= new RelativeLayout.LayoutParams(myWidth/3, myHeight/8);
        relhabla1.setLayoutParams(params);   
        
        // Relativo que hace hablado
        params= new RelativeLayout.LayoutParams(myWidth/10, myWidth/10);
        params.leftMargin=myWidth/60;      
        params.topMargin=myHeight/80;      
        ihabla.setLayoutParams(params);
        ihabla.setVisibility(View.INVISIBLE);
        
        params= new RelativeLayout.LayoutParams(myWidth/3, tinfohabla.getLayoutParams().height);
        params.addRule(RelativeLayout.RIGHT_OF, ihabla.getId());  
        params.leftMargin=myWidth/60;      
        tinfohabla.setLayoutParams(params);
        tinfohabla.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*4/100);        
        tinfohabla.setVisibility(View.INVISIBLE);  
    	tinfohabla.setTypeface(tf);   
    	
        params= new RelativeLayout.LayoutParams(myWidth/3, ttiempohabla.getLayoutParams().height);
        params.addRule(RelativeLayout.BELOW, tinfohabla.getId());  
        params.addRule(RelativeLayout.RIGHT_OF, ihabla.getId());  
        params.leftMargin=myWidth/60;    
        params.topMargin=myHeight/80;  
        ttiempohabla.setLayoutParams(params);
        ttiempohabla.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*4/100);  
        ttiempohabla.setVisibility(View.INVISIBLE); 
    	ttiempohabla.setTypeface(tf);   
    	
        params= new RelativeLayout.LayoutParams(myWidth/3, tnombrehabla.getLayoutParams().height);
        params.addRule(RelativeLayout.BELOW, ihabla.getId());  
        params.leftMargin=myWidth/60;      
        tnombrehabla.setLayoutParams(params);
        tnombrehabla.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*4/100);
        tnombrehabla.setVisibility(View.INVISIBLE);         
    	tnombrehabla.setTypeface(tf);

        // Aqui comienzan los botones
        params= new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
        params.addRule(RelativeLayout.BELOW, relhabla.getId());   
        params.addRule(RelativeLayout.RIGHT_OF, listaChat.getId());  
        params.topMargin=myHeight/250;    
        bchat.setLayoutParams(params);
        bchat.setPadding(0, 0, 0, myHeight/60);
        bchat.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*7/100);
    	bchat.setTypeface(tf);            
   
        // baccion gets the same box as bchat, and actualizaHabla shows it only on the local turn.
        params= new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
        params.addRule(RelativeLayout.BELOW, relhabla.getId());   
        params.addRule(RelativeLayout.RIGHT_OF, listaChat.getId());  
        params.topMargin=myHeight/250;    
        baccion.setLayoutParams(params);
        baccion.setPadding(0, 0, 0, myHeight/60);
        baccion.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*7/100);
    	baccion.setTypeface(tf);            

        // Jugadores y lo que hablan
        params= new RelativeLayout.LayoutParams(myWidth/8, myWidth/8);
        params.addRule(RelativeLayout.BELOW, barra.getId());  
        params.topMargin=myHeight/12;      
        params.leftMargin=myWidth-myWidth/8;      
        bjug1.setLayoutParams(params);
        
        params= new RelativeLayout.LayoutParams(myWidth/8, myWidth/8);
        params.addRule(RelativeLayout.BELOW, barra.getId());  
        params.topMargin=myHeight/12;      
        params.leftMargin=myWidth-myWidth/8;      
        ijug1.setLayoutParams(params);        
        
        params= new RelativeLayout.LayoutParams(myWidth/4, myWidth/8);
        params.addRule(RelativeLayout.BELOW, barra.getId());      
        params.leftMargin=myWidth-(myWidth/4+myWidth/8);  
        params.topMargin=myHeight/12;   
        tjug1.setLayoutParams(params);
        tjug1.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
        tjug1.setGravity(Gravity.CENTER);
    	tjug1.setTypeface(tf);        

        params= new RelativeLayout.LayoutParams(myWidth/8, myWidth/8);
        params.addRule(RelativeLayout.BELOW, barra.getId());  
        params.leftMargin=(myWidth/8)*1;      
        bjug2.setLayoutParams(params);
        
        params= new RelativeLayout.LayoutParams(myWidth/8, myWidth/8);
        params.addRule(RelativeLayout.BELOW, barra.getId());  
        params.leftMargin=(myWidth/8)*1;    
        ijug2.setLayoutParams(params);

        params= new RelativeLayout.LayoutParams(myWidth/4, myWidth/8);
        params.addRule(RelativeLayout.BELOW, barra.getId());  
        params.addRule(RelativeLayout.RIGHT_OF, bjug2.getId());   
        tjug2.setLayoutParams(params);
        tjug2.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
        tjug2.setGravity(Gravity.CENTER);
    	tjug2.setTypeface(tf);         
        
        params= new RelativeLayout.LayoutParams(myWidth/8, myWidth/8);
        params.addRule(RelativeLayout.BELOW, barra.getId()); 
        params.topMargin=myHeight/3+myWidth/40; 
        bjug3.setLayoutParams(params);

        params= new RelativeLayout.LayoutParams(myWidth/8, myWidth/8);
        params.addRule(RelativeLayout.BELOW, barra.getId()); 
        params.topMargin=myHeight/3+myWidth/40; 
        ijug3.setLayoutParams(params);
        
        params= new RelativeLayout.LayoutParams(myWidth/4, myWidth/8);
        params.addRule(RelativeLayout.BELOW, barra.getId());  
        params.addRule(RelativeLayout.RIGHT_OF, bjug3.getId());  
        params.topMargin=myHeight/3+myWidth/40; 
        tjug3.setLayoutParams(params);   
        tjug3.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
        tjug3.setGravity(Gravity.CENTER);
    	tjug3.setTypeface(tf);         

        params= new RelativeLayout.LayoutParams(myWidth/14, myWidth/14);
        params.addRule(RelativeLayout.BELOW, barra.getId()); 
        params.leftMargin=myWidth/40; 
        params.topMargin=myWidth/40;
        progreso.setLayoutParams(params);
        progreso.setVisibility(View.GONE);        

        // Parte de fin
        params= new RelativeLayout.LayoutParams(myWidth/3*2, myHeight/4);
        params.addRule(RelativeLayout.BELOW, tespera.getId());       
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.topMargin=myWidth/40;      
        reltermina.setLayoutParams(params);     
        reltermina.setVisibility(View.GONE);
        
        params= new RelativeLayout.LayoutParams(myWidth/3-myWidth/50, myHeight/10);
        bsi.setLayoutParams(params);
        bsi.setPadding(0, 0, 0, myHeight/60);
        bsi.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
    	bsi.setTypeface(tf);          
        
        params= new RelativeLayout.LayoutParams(myWidth/3-myWidth/50, myHeight/10);
        params.addRule(RelativeLayout.RIGHT_OF, bsi.getId());       
        params.leftMargin=myWidth/25;     
        bno.setLayoutParams(params);
        bno.setPadding(0, 0, 0, myHeight/60);
        bno.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
    	bno.setTypeface(tf);              
        
    	// Parte de popup 1
        params= new RelativeLayout.LayoutParams(tinfo1.getLayoutParams());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.topMargin=myHeight/4;      
        tinfo1.setLayoutParams(params);
        tinfo1.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*8/100);
    	tinfo1.setTypeface(tf3);      
    	tinfo1.setGravity(Gravity.CENTER);
    	tinfo1.setVisibility(View.GONE);
    	
        // tinfo1 text is painted with a vertical two-colour gradient over its first 250 px, over
        // the plain tinfo2 copy.
        final Shader textShader1=new LinearGradient(0, 0, 0, 250, new int[]{Color.parseColor("#AE8913"),Color.parseColor("#FFEEB5")}, new float[]{0, 1}, TileMode.CLAMP);
        tinfo1.getPaint().setShader(textShader1);
        
        // Parte de popup 2
        params= new RelativeLayout.LayoutParams(tinfo2.getLayoutParams());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.topMargin=myHeight/4;      
        tinfo2.setLayoutParams(params);
        tinfo2.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*8/100);
    	tinfo2.setTypeface(tf3);      
    	tinfo2.setGravity(Gravity.CENTER);
    	tinfo2.setVisibility(View.GONE);        
        
        params= new RelativeLayout.LayoutParams(myWidth/2,myWidth/8);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.BELOW, tinfo2.getId());
        relexito.setLayoutParams(params); 
        relexito.setGravity(Gravity.CENTER);
        relexito.setVisibility(View.GONE);
       
        params= new RelativeLayout.LayoutParams(myWidth/8,myWidth/8);
        iexito.setLayoutParams(params); 

        params= new RelativeLayout.LayoutParams(texito.getLayoutParams());
        params.addRule(RelativeLayout.RIGHT_OF, iexito.getId());
        params.topMargin=myHeight/75;   
        texito.setLayoutParams(params); 
        texito.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*8/100);
    	texito.setTypeface(tf);          

    	// Sin adjust pero sí relacionado con ajustes
    	barra.bringToFront();
    	avatar.bringToFront();
    	tjug.bringToFront();
    	tpunt.bringToFront();
    	avatar.bringToFront();
    	bcerrar.bringToFront();
    	bajustes.bringToFront();    	
    }	
    
    /*
     * Inicia Dialog de Avatar
     */
    private void cargaVentanaAvatar(final int jug) { 
    	// Builds a new dialog for seat jug on every press, showing its avatar, name and points;
    	// the bjug listeners cancel it when the finger lifts.
    	final Typeface tf2 = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
        dialogAvatar = new Dialog(V_Mesa.this, R.style.cust_dialog);
        dialogAvatar.setContentView(R.layout.dialog_avatar_partida);
        
        ImageView img= (ImageView) dialogAvatar.findViewById(R.id.fondo);
        RelativeLayout.LayoutParams params= new RelativeLayout.LayoutParams(myWidth/4*3, myHeight/7);
        img.setLayoutParams(params);
        
        final ImageView iavatar= (ImageView) dialogAvatar.findViewById(R.id.imagenavatar);
        params= new RelativeLayout.LayoutParams(myHeight/9, myHeight/9);
        params.topMargin=myHeight/80;  
        params.leftMargin=myWidth/60;      
        iavatar.setLayoutParams(params);
        iavatar.setImageResource(Avatares.getAvatar(part.imagenes[jug]));
        
    	final TextView tnombre= (TextView)dialogAvatar.findViewById(R.id.tnombreavatar);
        params= new RelativeLayout.LayoutParams(tnombre.getLayoutParams());
        params.topMargin=myHeight/75;
        params.leftMargin=myWidth/50;
        params.addRule(RelativeLayout.RIGHT_OF, iavatar.getId());
        tnombre.setLayoutParams(params);
        tnombre.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*7/100);
         tnombre.setText(part.nombres[jug]);
        tnombre.setTypeface(tf2);
         
    	TextView tpuntos= (TextView)dialogAvatar.findViewById(R.id.tpuntosavatar);
        params= new RelativeLayout.LayoutParams(tpuntos.getLayoutParams());
        params.addRule(RelativeLayout.BELOW,tnombre.getId());
        params.addRule(RelativeLayout.RIGHT_OF, iavatar.getId());
        params.leftMargin=myWidth/50;
        params.topMargin=myHeight/100;
        tpuntos.setLayoutParams(params);
        tpuntos.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
        tpuntos.setText(String.format("%,d", part.puntos[jug]) + " ");
        tpuntos.setTypeface(tf2);
        
    	ImageView amarraco= (ImageView)dialogAvatar.findViewById(R.id.amarraco);
        params= new RelativeLayout.LayoutParams(myHeight/32, myHeight/32);
        params.addRule(RelativeLayout.BELOW,tnombre.getId());
        params.addRule(RelativeLayout.RIGHT_OF, tpuntos.getId());
        params.topMargin=myHeight/60;      
        amarraco.setLayoutParams(params);

        dialogAvatar.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        dialogAvatar.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        dialogAvatar.show();
    }	   

    /*
     * Inicia Dialog de Anadir Chat
     */
	private void cargaVentanaChat(){
    	// Chat input dialog: accept closes the dialog and hands the text to accionEnviar, which
    	// checks the length and queues the send; cancel only closes.
    	final Typeface tf2 = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
    	final Typeface tf3 = Typeface.createFromAsset(getAssets(), "fonts/BRLNSD.ttf");
        dialog = new Dialog(V_Mesa.this, R.style.cust_dialog);
        dialog.setContentView(R.layout.dialog_chat_partida);
        
        ImageView img= (ImageView) dialog.findViewById(R.id.fondo);
        RelativeLayout.LayoutParams params= new RelativeLayout.LayoutParams(myWidth/4*3, myHeight/3-myHeight/9);
        img.setLayoutParams(params);
         
        TextView ttitulo= (TextView)dialog.findViewById(R.id.ttitulo);
        params= new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
        params.topMargin= myHeight/50;
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ttitulo.setLayoutParams(params);
        ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
        ttitulo.setTypeface(tf2);
        ttitulo.setText(getString(R.string.m_enviar_mensaje));	
        
    	final EditText mensaje= (EditText)dialog.findViewById(R.id.mensaje);
        params= new RelativeLayout.LayoutParams(myWidth/3*2, myHeight/12); 
        params.topMargin= myHeight/12;   
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mensaje.setLayoutParams(params);
        mensaje.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
        mensaje.setTypeface(tf3);
    	
        RelativeLayout rel= (RelativeLayout)dialog.findViewById(R.id.rel0);
        params= new RelativeLayout.LayoutParams(myWidth/2,myHeight/10);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.BELOW, mensaje.getId());
        params.topMargin=myHeight/50; 
        rel.setLayoutParams(params);  
        
        final Button bsalir= (Button)dialog.findViewById(R.id.baceptar);
        params= new RelativeLayout.LayoutParams(myWidth/4-myWidth/100,myHeight/13);
        bsalir.setLayoutParams(params);
        bsalir.setPadding(0, 0, 0, myHeight/60);
        bsalir.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
        bsalir.setTypeface(tf2);  
        
        final Button bcancelar= (Button)dialog.findViewById(R.id.bcancelar);
        params= new RelativeLayout.LayoutParams(myWidth/4-myWidth/100,myHeight/13);
        params.leftMargin=myWidth/50;
        params.addRule(RelativeLayout.RIGHT_OF, bsalir.getId());
        bcancelar.setLayoutParams(params);
        bcancelar.setPadding(0, 0, 0, myHeight/60);
        bcancelar.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
        bcancelar.setTypeface(tf2);          
        
        bsalir.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motion) {
        	 	if(motion.getAction() == MotionEvent.ACTION_DOWN) {
        	 		bsalir.setBackgroundResource(R.drawable.boton_azul_rect_press);
        	 	}else if(motion.getAction() == MotionEvent.ACTION_UP ) {
        	 		bsalir.setBackgroundResource(R.drawable.boton_azul_rect);
        	 		dialog.cancel();
        	 		accionEnviar(mensaje.getText().toString());
        	 	}
            	return false;
            }
        });
        
        bcancelar.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motion) {
        	 	if(motion.getAction() == MotionEvent.ACTION_DOWN) {
        	 		bcancelar.setBackgroundResource(R.drawable.boton_rojo_rect_press);
        	 	}else if(motion.getAction() == MotionEvent.ACTION_UP) {
        	 		bcancelar.setBackgroundResource(R.drawable.boton_rojo_rect);
        	 		dialog.cancel();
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
            public void onCancel(DialogInterface dialog) {
            }
        });
        // Long press is off and the length filter caps the text at 100 characters.
        mensaje.setLongClickable(false);
        mensaje.setOnEditorActionListener(new OnEditorActionListener() {
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // event is null for editor actions not caused by a key, so it is checked first; Enter
            // only hides the keyboard and returns true so no newline is inserted.
            if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            	InputMethodManager inputManager = (InputMethodManager) V_Mesa.this.getSystemService(Context.INPUT_METHOD_SERVICE); 
            	inputManager.hideSoftInputFromWindow(mensaje.getWindowToken(), 0);
                return true;
            }
            return false;
        }});     
        mensaje.setFilters(new InputFilter[] { new InputFilter.LengthFilter(100) });        
        dialog.show();
	}
    
    /**
     * Match summary with seats sorted by descending points and an exit button; opened by the back
     * key and the close button.
     */
    private void cargaVentanaMenu(){
    	final Typeface tf2 = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
        dialog = new Dialog(V_Mesa.this, R.style.cust_dialog);
        dialog.setContentView(R.layout.dialog_menu_mesa);
        
        ImageView img= (ImageView) dialog.findViewById(R.id.fondo);
        RelativeLayout.LayoutParams params= new RelativeLayout.LayoutParams(myWidth/3*2, myHeight/2+myHeight/75);
        img.setLayoutParams(params);
         
        TextView ttitulo= (TextView)dialog.findViewById(R.id.ttitulo);
        params= new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
        params.topMargin= myHeight/50;
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ttitulo.setLayoutParams(params);
        ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
        ttitulo.setTypeface(tf2);
        ttitulo.setText(getString(R.string.m_resumen_partida));	
        
        ListView listaMenu= (ListView)dialog.findViewById(R.id.listaMenu);
        params= new RelativeLayout.LayoutParams(myWidth/2, myHeight/4+myHeight/30);
        params.topMargin= myHeight/12;  
        params.leftMargin=myWidth/11;     
        listaMenu.setLayoutParams(params);   
        
        final Button bsalir= (Button)dialog.findViewById(R.id.bsalir);
        params= new RelativeLayout.LayoutParams(myWidth/2, myHeight/10);
        params.topMargin=myHeight/60;      
        params.addRule(RelativeLayout.BELOW, listaMenu.getId());   
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        bsalir.setLayoutParams(params);
        bsalir.setPadding(0, 0, 0, myHeight/60);
        bsalir.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
        bsalir.setTypeface(tf2);             
        
        bsalir.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motion) {
        	 	if(motion.getAction() == MotionEvent.ACTION_DOWN) {
        	 		bsalir.setBackgroundResource(R.drawable.boton_rojo_rect_press);
        	 	}else if(motion.getAction() == MotionEvent.ACTION_UP) {
        	 		bsalir.setBackgroundResource(R.drawable.boton_rojo_rect);
        	 		dialog.cancel();
        	 		// Exit shows the penalty dialog when more than one seat is not a bot and a
        	 		// match is running (habla not -1); otherwise it leaves at once.
        	 		if (numeroJugadoresReales() > 1 && part.habla != -1){
        	 			cargaVentanaPenalizacion();
        	 		}else{
        	 			accionSalirMesa();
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
            public void onCancel(DialogInterface dialog) {
            }
        });
        
    	ArrayList<DTOjug> datos= new ArrayList<DTOjug>();
    	for (int i=0; i<4;i++){
    		datos.add(new DTOjug(part.nombres[i], part.imagenes[i], "", part.listos[i], part.puntos[i]));
    	}    	
    	Collections.sort(datos, new Comparator<DTOjug>() { 
    		public int compare(DTOjug left, DTOjug right) { 
    		return -(left.puntos-right.puntos); 
    		} 
    		}); 
    	MenuItemAdapter adaptador= new MenuItemAdapter(V_Mesa.this, R.layout.lista_menu, datos, myHeight, myWidth);
   		listaMenu.setAdapter(adaptador);
        dialog.show();
    }	
    
	/**
	 * Options hub: each button closes this dialog and opens its subdialog for sound, table colour
	 * or rules.
	 */
	private void cargaVentanaOpciones(){
    	final Typeface tf2 = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
        dialog = new Dialog(V_Mesa.this, R.style.cust_dialog);
        dialog.setContentView(R.layout.dialog_opciones_mesa_multi);
        
        ImageView img= (ImageView) dialog.findViewById(R.id.fondo);
        RelativeLayout.LayoutParams params= new RelativeLayout.LayoutParams(myWidth/3*2, myHeight/3+myHeight/8);
        img.setLayoutParams(params);
         
        TextView ttitulo= (TextView)dialog.findViewById(R.id.ttitulo);
        params= new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
        params.topMargin= myHeight/50;
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ttitulo.setLayoutParams(params);
        ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
        ttitulo.setTypeface(tf2);
        ttitulo.setText(getString(R.string.m_ajustes_partida));	
        
        ImageView isonido= (ImageView)dialog.findViewById(R.id.isonido);
        params= new RelativeLayout.LayoutParams(myHeight/10-myHeight/100, myHeight/10-myHeight/100);
        params.topMargin= myHeight/12;      
        params.leftMargin=myWidth/11;     
        isonido.setLayoutParams(params); 
        // Icon shows the sonido preference: 0, the default, shows the off image, anything else the
        // on image.
        if (pref.getInt("sonido", 0) == 0){
            isonido.setImageResource(R.drawable.sonido_off);
        }else{
            isonido.setImageResource(R.drawable.sonido_on);        		
        }
        
        final Button bsonido= (Button)dialog.findViewById(R.id.bsonido);
        params= new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
        params.topMargin= myHeight/12;
        params.addRule(RelativeLayout.RIGHT_OF, isonido.getId());
        params.leftMargin=myWidth/70; 
        bsonido.setLayoutParams(params); 
        bsonido.setPadding(0, 0, 0, myHeight/60);
        bsonido.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
        bsonido.setTypeface(tf2);
        
        ImageView icolor= (ImageView)dialog.findViewById(R.id.icolor);
        params= new RelativeLayout.LayoutParams(myHeight/10-myHeight/100, myHeight/10-myHeight/100);
        params.addRule(RelativeLayout.BELOW, bsonido.getId());  
        params.topMargin= myHeight/60;      
        params.leftMargin=myWidth/11;     
        icolor.setLayoutParams(params); 
        
        final Button bcolor= (Button)dialog.findViewById(R.id.bcolor);
        params= new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
        params.addRule(RelativeLayout.BELOW, bsonido.getId());  
        params.addRule(RelativeLayout.RIGHT_OF, icolor.getId());
        params.topMargin= myHeight/60;    
        params.leftMargin=myWidth/70; 
        bcolor.setLayoutParams(params); 
        bcolor.setPadding(0, 0, 0, myHeight/60); 
        bcolor.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
        bcolor.setTypeface(tf2);        
        
        ImageView ireglas= (ImageView)dialog.findViewById(R.id.ireglas);
        params= new RelativeLayout.LayoutParams(myHeight/10-myHeight/100, myHeight/10-myHeight/100);
        params.addRule(RelativeLayout.BELOW, bcolor.getId());  
        params.topMargin= myHeight/60;      
        params.leftMargin=myWidth/11;     
        ireglas.setLayoutParams(params);       
        
        final Button breglas= (Button)dialog.findViewById(R.id.breglas);
        params= new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
        params.addRule(RelativeLayout.BELOW, bcolor.getId());  
        params.addRule(RelativeLayout.RIGHT_OF, ireglas.getId());
        params.topMargin= myHeight/60;    
        params.leftMargin=myWidth/70;   
        breglas.setLayoutParams(params); 
        breglas.setPadding(0, 0, 0, myHeight/60);
        breglas.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
        breglas.setTypeface(tf2);         
        
        bsonido.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motion) {
        	 	if(motion.getAction() == MotionEvent.ACTION_DOWN) {
        	 		bsonido.setBackgroundResource(R.drawable.boton_verde_rect_press);
        	 	}else if(motion.getAction() == MotionEvent.ACTION_UP) {
        	 		bsonido.setBackgroundResource(R.drawable.boton_verde_rect);
        	 		dialog.cancel();
        	 		cargaVentanaSonido();
        	 	}
            	return false;
            }
        });         
        
        bcolor.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motion) {
        	 	if(motion.getAction() == MotionEvent.ACTION_DOWN) {
        	 		bcolor.setBackgroundResource(R.drawable.boton_verde_rect_press);
        	 	}else if(motion.getAction() == MotionEvent.ACTION_UP) {
        	 		bcolor.setBackgroundResource(R.drawable.boton_verde_rect);
        	 		dialog.cancel();
        	 		cargaVentanaColor();
        	 	}
            	return false;
            }
        });       
        
        breglas.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motion) {
        	 	if(motion.getAction() == MotionEvent.ACTION_DOWN) {
        	 		breglas.setBackgroundResource(R.drawable.boton_verde_rect_press);
        	 	}else if(motion.getAction() == MotionEvent.ACTION_UP) {
        	 		breglas.setBackgroundResource(R.drawable.boton_verde_rect);
        	 		dialog.cancel();
        	 		cargaVentanaReglas();
        	 	}
            	return false;
            }
        });               
        
        dialog.show();
	}	
	
	/**
	 * First button writes color_mesa 0, second writes 1; actualizaAjustes redraws the table image
	 * at once.
	 */
	private void cargaVentanaColor(){
    	final Typeface tf2 = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
        dialog = new Dialog(V_Mesa.this, R.style.cust_dialog);
        dialog.setContentView(R.layout.dialog_color_mesa);
        
        ImageView img= (ImageView) dialog.findViewById(R.id.fondo);
        RelativeLayout.LayoutParams params= new RelativeLayout.LayoutParams(myWidth/3*2, myHeight/3);
        img.setLayoutParams(params);
         
        TextView ttitulo= (TextView)dialog.findViewById(R.id.ttitulo);
        params= new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
        params.topMargin= myHeight/50;
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ttitulo.setLayoutParams(params);
        ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
        ttitulo.setTypeface(tf2);
        ttitulo.setText(getString(R.string.m_color_mesa));	
        
        ImageView iverde= (ImageView)dialog.findViewById(R.id.iverde);
        params= new RelativeLayout.LayoutParams(myHeight/10-myHeight/100, myHeight/10-myHeight/100);
        params.topMargin= myHeight/12;      
        params.leftMargin=myWidth/11;     
        iverde.setLayoutParams(params); 
        
        final Button bverde= (Button)dialog.findViewById(R.id.bverde);
        params= new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
        params.topMargin= myHeight/12;
        params.addRule(RelativeLayout.RIGHT_OF, iverde.getId());
        params.leftMargin=myWidth/70; 
        bverde.setLayoutParams(params); 
        bverde.setPadding(0, 0, 0, myHeight/60);
        bverde.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
        bverde.setTypeface(tf2);
        
        ImageView iazul= (ImageView)dialog.findViewById(R.id.iazul);
        params= new RelativeLayout.LayoutParams(myHeight/10-myHeight/100, myHeight/10-myHeight/100);
        params.addRule(RelativeLayout.BELOW, iverde.getId());  
        params.topMargin= myHeight/60;      
        params.leftMargin=myWidth/11;     
        iazul.setLayoutParams(params); 
        
        final Button bazul= (Button)dialog.findViewById(R.id.bazul);
        params= new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
        params.addRule(RelativeLayout.BELOW, iverde.getId());  
        params.addRule(RelativeLayout.RIGHT_OF, iazul.getId());
        params.topMargin= myHeight/60;    
        params.leftMargin=myWidth/70; 
        bazul.setLayoutParams(params); 
        bazul.setPadding(0, 0, 0, myHeight/60); 
        bazul.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
        bazul.setTypeface(tf2);        
        
        bverde.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motion) {
        	 	if(motion.getAction() == MotionEvent.ACTION_DOWN) {
        	 		bverde.setBackgroundResource(R.drawable.boton_verde_rect_press);
        	 	}else if(motion.getAction() == MotionEvent.ACTION_UP) {
        	 		bverde.setBackgroundResource(R.drawable.boton_verde_rect);
        	 		dialog.cancel();
        	 		SharedPreferences.Editor editor= pref.edit();
        			editor.putInt("color_mesa",0);
        			editor.commit();
        			actualizaAjustes();
        	 	}
            	return false;
            }
        });       
        bazul.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motion) {
        	 	if(motion.getAction() == MotionEvent.ACTION_DOWN) {
        	 		bazul.setBackgroundResource(R.drawable.boton_verde_rect_press);
        	 	}else if(motion.getAction() == MotionEvent.ACTION_UP) {
        	 		bazul.setBackgroundResource(R.drawable.boton_verde_rect);
        	 		dialog.cancel();
        	 		SharedPreferences.Editor editor= pref.edit();
        			editor.putInt("color_mesa",1);
        			editor.commit();
        			actualizaAjustes();
        	 	}
            	return false;
            }
        });               
        
        dialog.show();
	}		
	
	/**
	 * Rules text in a scroll view sized to the dialog, with no buttons; it closes by the dialog's
	 * own cancel.
	 */
	private void cargaVentanaReglas(){
    	final Typeface tf3 = Typeface.createFromAsset(getAssets(), "fonts/BRLNSD.ttf");
        dialog = new Dialog(V_Mesa.this, R.style.cust_dialog);
        dialog.setContentView(R.layout.dialog_reglas);
        
        ImageView img= (ImageView) dialog.findViewById(R.id.fondo);
        RelativeLayout.LayoutParams params= new RelativeLayout.LayoutParams(myWidth/4*3, myHeight/2);
        img.setLayoutParams(params);
         
        ScrollView scroll= (ScrollView)dialog.findViewById(R.id.scroll);
        params= new RelativeLayout.LayoutParams(myWidth/4*3, myHeight/2-myHeight/15);
        params.topMargin= myHeight/30;
        params.leftMargin=myWidth/15;
        scroll.setLayoutParams(params);
        
        TextView treglas= (TextView)dialog.findViewById(R.id.treglas);
        treglas.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
        treglas.setTypeface(tf3);  
        
        dialog.show();
	}		
	
	/**
	 * Reuses the colour dialog layout with sound icons and texts; the first button writes sonido
	 * 1, the second 0. The sonido* methods read the preference on every call, so the change
	 * applies to the next sound; actualizaAjustes here only redraws the table colour.
	 */
	private void cargaVentanaSonido(){
    	final Typeface tf2 = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
        dialog = new Dialog(V_Mesa.this, R.style.cust_dialog);
        dialog.setContentView(R.layout.dialog_color_mesa);
        
        ImageView img= (ImageView) dialog.findViewById(R.id.fondo);
        RelativeLayout.LayoutParams params= new RelativeLayout.LayoutParams(myWidth/3*2, myHeight/3);
        img.setLayoutParams(params);
         
        TextView ttitulo= (TextView)dialog.findViewById(R.id.ttitulo);
        params= new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
        params.topMargin= myHeight/50;
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ttitulo.setLayoutParams(params);
        ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
        ttitulo.setTypeface(tf2);
        ttitulo.setText(getString(R.string.m_sonido_partida));	
        
        ImageView iverde= (ImageView)dialog.findViewById(R.id.iverde);
        params= new RelativeLayout.LayoutParams(myHeight/10-myHeight/100, myHeight/10-myHeight/100);
        params.topMargin= myHeight/12;      
        params.leftMargin=myWidth/11;     
        iverde.setLayoutParams(params); 
        iverde.setImageResource(R.drawable.sonido_on);
        
        final Button bverde= (Button)dialog.findViewById(R.id.bverde);
        params= new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
        params.topMargin= myHeight/12;
        params.addRule(RelativeLayout.RIGHT_OF, iverde.getId());
        params.leftMargin=myWidth/70; 
        bverde.setLayoutParams(params); 
        bverde.setPadding(0, 0, 0, myHeight/60);
        bverde.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
        bverde.setTypeface(tf2);
        bverde.setText(getString(R.string.m_sonido_on));
        
        ImageView iazul= (ImageView)dialog.findViewById(R.id.iazul);
        params= new RelativeLayout.LayoutParams(myHeight/10-myHeight/100, myHeight/10-myHeight/100);
        params.addRule(RelativeLayout.BELOW, iverde.getId());  
        params.topMargin= myHeight/60;      
        params.leftMargin=myWidth/11;     
        iazul.setLayoutParams(params); 
        iazul.setImageResource(R.drawable.sonido_off);
        
        final Button bazul= (Button)dialog.findViewById(R.id.bazul);
        params= new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
        params.addRule(RelativeLayout.BELOW, iverde.getId());  
        params.addRule(RelativeLayout.RIGHT_OF, iazul.getId());
        params.topMargin= myHeight/60;    
        params.leftMargin=myWidth/70; 
        bazul.setLayoutParams(params); 
        bazul.setPadding(0, 0, 0, myHeight/60); 
        bazul.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
        bazul.setTypeface(tf2);   
        bazul.setText(getString(R.string.m_sonido_off));
        
        bverde.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motion) {
        	 	if(motion.getAction() == MotionEvent.ACTION_DOWN) {
        	 		bverde.setBackgroundResource(R.drawable.boton_verde_rect_press);
        	 	}else if(motion.getAction() == MotionEvent.ACTION_UP) {
        	 		bverde.setBackgroundResource(R.drawable.boton_verde_rect);
        	 		dialog.cancel();
        	 		SharedPreferences.Editor editor= pref.edit();
        			editor.putInt("sonido",1);
        			editor.commit();
        			actualizaAjustes();
        	 	}
            	return false;
            }
        });       
        bazul.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motion) {
        	 	if(motion.getAction() == MotionEvent.ACTION_DOWN) {
        	 		bazul.setBackgroundResource(R.drawable.boton_verde_rect_press);
        	 	}else if(motion.getAction() == MotionEvent.ACTION_UP) {
        	 		bazul.setBackgroundResource(R.drawable.boton_verde_rect);
        	 		dialog.cancel();
        	 		SharedPreferences.Editor editor= pref.edit();
        			editor.putInt("sonido",0);
        			editor.commit();
        			actualizaAjustes();
        	 	}
            	return false;
            }
        });               
        
        dialog.show();
	}  
	
    /**
     * Confirms leaving a running match with other real players: exit applies util.penaliza to the
     * stored preferences before queuing the leave, while cancel only closes and the match goes on.
     */
    private void cargaVentanaPenalizacion(){
	 	final Typeface tf2 = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
	 	final Typeface tf3 = Typeface.createFromAsset(getAssets(), "fonts/BRLNSD.ttf");
	    
	    dialog = new Dialog(V_Mesa.this, R.style.cust_dialog);
	    dialog.setContentView(R.layout.dialog_penalizacion);
	    
	    ImageView img= (ImageView) dialog.findViewById(R.id.fondo);
	    RelativeLayout.LayoutParams params= new RelativeLayout.LayoutParams(myWidth/4*3, myHeight/2-myHeight/15);
	    img.setLayoutParams(params);
	
	    ScrollView scroll= (ScrollView)dialog.findViewById(R.id.scroll);
	    params= new RelativeLayout.LayoutParams(myWidth/4*3, myHeight/3-myHeight/15);
	    params.topMargin= myHeight/30;
	    params.leftMargin=myWidth/15;
	    scroll.setLayoutParams(params);	
	
	    TextView tpenalizacion= (TextView)dialog.findViewById(R.id.tpenalizacion);
        tpenalizacion.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*4/100);
        tpenalizacion.setTypeface(tf3);    	
	
	    RelativeLayout rel= (RelativeLayout)dialog.findViewById(R.id.rel0);    
	    params= new RelativeLayout.LayoutParams(myWidth/2,myHeight/10);
	    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
	    params.addRule(RelativeLayout.BELOW, scroll.getId());
	    params.topMargin=myHeight/50; 
	    rel.setLayoutParams(params);
	
	    final Button bsalir= (Button)dialog.findViewById(R.id.bsalir);
	    params= new RelativeLayout.LayoutParams(myWidth/4-myWidth/100,myHeight/13);
	    bsalir.setLayoutParams(params);
	    bsalir.setPadding(0, 0, 0, myHeight/60);
	    bsalir.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
	    bsalir.setTypeface(tf2);  
	    
	    final Button bcancelar= (Button)dialog.findViewById(R.id.bcancelar);
	    params= new RelativeLayout.LayoutParams(myWidth/4-myWidth/100,myHeight/13);
	    params.leftMargin=myWidth/50;
	    params.addRule(RelativeLayout.RIGHT_OF, bsalir.getId());
	    bcancelar.setLayoutParams(params);
	    bcancelar.setPadding(0, 0, 0, myHeight/60);
	    bcancelar.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
	    bcancelar.setTypeface(tf2);   
	
	    dialog.show();
	
	    bsalir.setOnTouchListener(new OnTouchListener() {
	        public boolean onTouch(View view, MotionEvent motion) {
	    	 	if(motion.getAction() == MotionEvent.ACTION_DOWN) {
	    	 		bsalir.setBackgroundResource(R.drawable.boton_rojo_rect_press); 	 	
	    	 	}else if(motion.getAction() == MotionEvent.ACTION_UP ) {
	       	 		bsalir.setBackgroundResource(R.drawable.boton_rojo_rect);
	    	 		// Penalty is applied before the leave is queued, so it is recorded even if the
	    	 		// leave request later fails.
	    	 		dialog.cancel();	    	 		
	    	 		util.penaliza(pref);	    	 		
	    	 		accionSalirMesa();
	    	 	}
	        	return false;
	        }
	    });
	    
	    bcancelar.setOnTouchListener(new OnTouchListener() {
	        public boolean onTouch(View view, MotionEvent motion) {
	    	 	if(motion.getAction() == MotionEvent.ACTION_DOWN) {
	    	 		bcancelar.setBackgroundResource(R.drawable.boton_verde_rect_press);
	    	 	}else if(motion.getAction() == MotionEvent.ACTION_UP) {
	    	 		bcancelar.setBackgroundResource(R.drawable.boton_verde_rect);
	    	 		dialog.cancel();
	    	 	}
	        	return false;
	        }
	    });          	
    }
    
    /**
     * Inflates the custom toast view for each message and sets it on the single toast made by
     * iniciaToast, so messages reuse the same Toast with top gravity and short duration.
     */
    private void cargaToast(String mensaje){
	 	final Typeface tf2 = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
	    View layout= getLayoutInflater().inflate(R.layout.custom_toast,(ViewGroup) findViewById(R.id.custom_toast));
	
	    TextView text= (TextView) layout.findViewById(R.id.text);
	    text.setLayoutParams(new RelativeLayout.LayoutParams(myWidth,myHeight/12));
	    text.setGravity(Gravity.CENTER);
	    text.setText(mensaje);
	    text.setTypeface(tf2); 
	    text.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
	
	    toast.setView(layout);
	    toast.show();
    }
    
    /**
     * One shared toast, top-aligned and short; cargaToast only swaps its view.
     */
    private void iniciaToast(){
	    toast = new Toast(getApplicationContext());
	    toast.setGravity(Gravity.TOP, 0, 0);
	    toast.setDuration(Toast.LENGTH_SHORT);
    }	


	/////////////////////////////////////////////////////////////////////////////////
    /////					FINAL PROCESOS COMUNES
	////////////////////////////////////////////////////////////////////////////////////////////////////	
	
	private void initCartas(){
		// Table-card views are found by id name carta0 to carta3 and laid out in a row, all hidden
		// until cards are played. Example: width 1000 gives 160-wide cards starting at left 125
		// with 40 px gaps set through RIGHT_OF.
		cartas= new ImageView[4];
		for (int i=0; i < 4; i++){
			cartas[i]= (ImageView)findViewById(getResources().getIdentifier("carta"+i, "id",getPackageName()));
		}
        RelativeLayout.LayoutParams params0= new RelativeLayout.LayoutParams(myWidth*16/100, myHeight*12/100);
        params0.topMargin=myHeight/5;
        params0.leftMargin=myWidth/8; 
        cartas[0].setLayoutParams(params0);    
        cartas[0].setVisibility(View.INVISIBLE);
        
        RelativeLayout.LayoutParams params1= new RelativeLayout.LayoutParams(myWidth*16/100, myHeight*12/100);
        params1.addRule(RelativeLayout.RIGHT_OF, cartas[0].getId());
        params1.topMargin=myHeight/5;
        params1.leftMargin=myWidth/25; 
        cartas[1].setLayoutParams(params1);  
        cartas[1].setVisibility(View.INVISIBLE);
        
        RelativeLayout.LayoutParams params2= new RelativeLayout.LayoutParams(myWidth*16/100, myHeight*12/100);
        params2.addRule(RelativeLayout.RIGHT_OF, cartas[1].getId());
        params2.topMargin=myHeight/5;
        params2.leftMargin=myWidth/25; 
        cartas[2].setLayoutParams(params2);  
        cartas[2].setVisibility(View.INVISIBLE);
        
        RelativeLayout.LayoutParams params3= new RelativeLayout.LayoutParams(myWidth*16/100, myHeight*12/100);
        params3.addRule(RelativeLayout.RIGHT_OF, cartas[2].getId());
        params3.topMargin=myHeight/5;
        params3.leftMargin=myWidth/25; 
        cartas[3].setLayoutParams(params3);  
        cartas[3].setVisibility(View.INVISIBLE);
	}
	
	private void initAtras(){
		// Face-down views have ids atras plus slot and index, so atras12 is slot 1, card 2.
		atras= new ImageView[3][3];
		for (int i=0; i < 3; i++){
			for (int j=0; j < 3; j++){
				atras[i][j]= (ImageView)findViewById(getResources().getIdentifier("atras"+i+j, "id",getPackageName()));
			}
		}
		// Atras derecha
		int pos=0;
    	// Right column: cards stack upward from 35 % of height in steps of 11 % / 3. Example:
    	// height 1600 gives a step of 58 and tops 560, 502, 444, at left width minus 6 % of width.
    	for (int i=0; i<3; i++){
            RelativeLayout.LayoutParams params= new RelativeLayout.LayoutParams(myWidth*6/100, myHeight*7/100);
            params.topMargin=myHeight*35/100-pos;  
            params.leftMargin=myWidth-(myWidth*6/100); 
            atras[0][i].setLayoutParams(params);  
            pos = pos + (myHeight*11/100)/3;
            atras[0][i].setVisibility(View.VISIBLE);
    	}
		// Atras medio
		pos=0;
    	// Top row: cards move left from the centre in steps of 19 % of width / 3; width 1000 gives
    	// left margins 500, 437, 374.
    	for (int i=0; i<3; i++){
            RelativeLayout.LayoutParams params= new RelativeLayout.LayoutParams(myWidth*12/100, myHeight*4/100);
            params.topMargin=myHeight*6/100;  
            params.leftMargin=myWidth*50/100-pos; 
            atras[1][i].setLayoutParams(params);  
            pos = pos + (myWidth*19/100)/3;
            atras[1][i].setVisibility(View.VISIBLE);
    	}	
		// Atras izquierda
		pos=0;
    	// Left column uses the right column's tops with no left margin, so it sits at the screen's
    	// left edge.
    	for (int i=0; i<3; i++){
            RelativeLayout.LayoutParams params= new RelativeLayout.LayoutParams(myWidth*6/100, myHeight*7/100);
            params.topMargin=myHeight*35/100-pos;  
            atras[2][i].setLayoutParams(params);  
            pos = pos + (myHeight*11/100)/3;
            atras[2][i].setVisibility(View.VISIBLE);
    	}
	}	
	
	private void initMano(){
		// Hand views have ids mano0 to mano2; their size and place are set later by
		// ajustaManoPantalla.
		manos= new ImageView[3];
		for (int i=0; i < 3; i++){
			manos[i]= (ImageView)findViewById(getResources().getIdentifier("mano"+i, "id",getPackageName()));
		}
	}	
	
	/**
	 * Centres 1 to 3 hand cards of 20 % width at 60 % height, each count with its own start and
	 * step, and hides the unused views. Example width 1000: three cards at 210, 393, 576; two at
	 * 290, 483; one at 400. Zero hides all three. New LayoutParams also drop any raise made by
	 * subeCarta.
	 */
	private void ajustaManoPantalla(int numeroCartas){
		if (numeroCartas == 3){
			int margin=(myWidth*42/100)/2;
			for (int i=0; i < numeroCartas; i++){
	    		RelativeLayout.LayoutParams params= new RelativeLayout.LayoutParams(myWidth*20/100, myHeight*17/100);
	    		params.topMargin= myHeight*60/100;  
		        params.leftMargin=margin;        	
		        manos[i].setLayoutParams(params); 
		        margin=margin+(myWidth*55/100)/3;
		        manos[i].bringToFront();
			}
		}else if (numeroCartas == 2){
			int margin=(myWidth*58/100)/2;
			for (int i=0; i < numeroCartas; i++){
	    		RelativeLayout.LayoutParams params= new RelativeLayout.LayoutParams(myWidth*20/100, myHeight*17/100);
	    		params.topMargin= myHeight*60/100;  
		        params.leftMargin=margin;        	
		        manos[i].setLayoutParams(params); 
		        margin=margin+(myWidth*58/100)/3;
		        manos[i].bringToFront();
			}
			manos[2].setVisibility(View.INVISIBLE);
		}else if (numeroCartas == 1){
			int margin=(myWidth*80/100)/2;
			for (int i=0; i < numeroCartas; i++){
	    		RelativeLayout.LayoutParams params= new RelativeLayout.LayoutParams(myWidth*20/100, myHeight*17/100);
	    		params.topMargin= myHeight*60/100;  
		        params.leftMargin=margin;        	
		        manos[i].setLayoutParams(params); 
		        margin=margin+(myWidth*40/100)/3;
		        manos[i].bringToFront();
			}
			manos[2].setVisibility(View.INVISIBLE);
			manos[1].setVisibility(View.INVISIBLE);
		}else if (numeroCartas == 0){
			manos[2].setVisibility(View.INVISIBLE);
			manos[1].setVisibility(View.INVISIBLE);
			manos[0].setVisibility(View.INVISIBLE);
		}
	}	
	
	/**
	 * Resets all four table slots to hidden at a quarter of the screen height, lower than
	 * initCartas' fifth, then shows the first enjuego. Example height 1600: top 400 here against
	 * 320 before the first cards are played.
	 */
	private void ajustaJuegoPantalla(int enjuego) {
    	RelativeLayout.LayoutParams params0= new RelativeLayout.LayoutParams(myWidth*16/100, myHeight*12/100);
        params0.topMargin=myHeight/4;
        params0.leftMargin=myWidth/8; 
        cartas[0].setLayoutParams(params0);         
        cartas[0].setVisibility(View.INVISIBLE);
        
        RelativeLayout.LayoutParams params1= new RelativeLayout.LayoutParams(myWidth*16/100, myHeight*12/100);
        params1.addRule(RelativeLayout.RIGHT_OF, cartas[0].getId());
        params1.topMargin=myHeight/4;
        params1.leftMargin=myWidth/25; 
        cartas[1].setLayoutParams(params1);   
        cartas[1].setVisibility(View.INVISIBLE);

        RelativeLayout.LayoutParams params2= new RelativeLayout.LayoutParams(myWidth*16/100, myHeight*12/100);
        params2.addRule(RelativeLayout.RIGHT_OF, cartas[1].getId());
        params2.topMargin=myHeight/4;
        params2.leftMargin=myWidth/25; 
        cartas[2].setLayoutParams(params2);   
        cartas[2].setVisibility(View.INVISIBLE);

        RelativeLayout.LayoutParams params3= new RelativeLayout.LayoutParams(myWidth*16/100, myHeight*12/100);
        params3.addRule(RelativeLayout.RIGHT_OF, cartas[2].getId());
        params3.topMargin=myHeight/4;
        params3.leftMargin=myWidth/25; 
        cartas[3].setLayoutParams(params3);   
        cartas[3].setVisibility(View.INVISIBLE);
	
		for (int i=0; i < enjuego; i++){
			cartas[i].setVisibility(View.VISIBLE);
		}
	}	
	
}
