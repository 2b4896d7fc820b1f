/*
 * Groups helpers used around the app: MD5 hex digests, a mail-address regex, random numbers and
 * four-digit codes, network checks, Unix timestamps, a five-minute penalty flag kept in
 * SharedPreferences, and a background POST that refreshes the stored monthly and total points. The
 * constructor loads the game id and server address from string resources into static fields, so a
 * Util must be built before actualizaPuntuacionActual or AsyncHttpPost use them. penaliza writes
 * the penalty keys penalizado and time_banned, and penalizado and minutosPenalizacion read them
 * back.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.provider.Settings;

import com.txl.brisca.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class Util {
    public static int VERSION_CODE = 3;
    /**
     * Penalty length in seconds (300), compared with the difference of two second-based
     * timestamps.
     */
    private int TIEMPO_BANNED = 5 * 60; //5 minutos en segundos
    private Context context;
    /**
     * Static, so all Util instances share them and each constructor call overwrites them with the
     * same resource values.
     */
    static int ID_GAME;
    static String ip, DOMINIO;
    static String SRV_CLUB_SCORE_INCREMENT;
    private AsyncHttpPost asyncHttpPost;

    public Util(Context context) {
        this.context = context;
        // Integer.valueOf throws NumberFormatException if the id_juego resource is not a plain
        // integer.
        ID_GAME = Integer.valueOf(this.context.getString(R.string.id_juego));
        ip = this.context.getString(R.string.host_ip);
        DOMINIO = "http://" + ip + ":8080";
        SRV_CLUB_SCORE_INCREMENT = context.getString(R.string.srv_club_score_increment);
    }

    /**
     * Pasar texto a md5
     */
    public String md5(String textoPlano) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the digest of non-ASCII text depends
            // on that charset.
            digest.update(textoPlano.getBytes());
            byte messageDigest[] = digest.digest();

            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++)
                hexString.append(String.format("%02x", 0xFF & messageDigest[i]));

            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // Reached only when the MD5 algorithm is unavailable.
        return "";
    }

    public boolean mailCorrecto(String mail) {
        Pattern pat = Pattern.compile("^\\D.+@.+\\.[a-z]+");
        Matcher mat = pat.matcher(mail);
        if (mat.matches())
            return true;
        else
            return false;
    }

    /**
     * Devuelve un número aleatorio comprendido entre min y max
     */
    public static int aleatorio(int min, int max) {
        Random rand = new Random();
        // Both bounds are inclusive: aleatorio(1, 6) draws nextInt(6) in 0–5 and adds 1. If max <
        // min the bound is not positive and Random.nextInt throws IllegalArgumentException.
        int aleatorio = rand.nextInt(max - min + 1) + min;

        return aleatorio;
    }

    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager)this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // No active network gives null and counts as offline; a connection still being set up
        // counts as online.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    public static boolean isOnline(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        if (netInfo != null && netInfo.isConnectedOrConnecting())
            return true;
        else
            return false;
    }

    /**
     * Devuelve timestamp en milisegundos
     */
    public static Long getTimestampLong() {
        Long timestamp = System.currentTimeMillis();
        return timestamp;
    }

    /**Devuelve timestamp en formato unix
     */
    public static String getTimestamp() {
        // Whole seconds since the epoch as a decimal string; penaliza stores this form and the
        // penalty methods parse it back with Long.valueOf.
        Long timestamp = System.currentTimeMillis() / 1000;

        return timestamp.toString();
    }

    /** generaCodigo
     * Genera aleatorio de 4 dígitos
     */
    public static String generaCodigo() {
        String[] digitos = {"0","1","2","3","4","5","6","7","8","9"};
        String codigo = "";
        Random rand;
        for (int n = 0; n < 4; n++) {
            rand = new Random();
            // Each digit is drawn independently, so leading zeros are kept and the result always
            // has four characters, e.g. "0472".
            codigo += digitos[rand.nextInt(10) + 0];
        }

        return codigo;
    }

    /**
     * Comprueba que el texto es un mail
     */
    public static boolean validMail(String mail) {
        Pattern pat = Pattern.compile("^\\D.+@.+\\.[a-z]+");
        Matcher mat = pat.matcher(mail);
        if (mat.matches())
            return true;
        else
            return false;
    }

    /**
     * Ends the penalty lazily: once more than 300 seconds have passed since time_banned, the flag
     * is reset and false returned. Banned at 1000 and checked at 1301 gives 301 and clears it;
     * checked at 1300 it still returns true.
     */
    public boolean penalizado(SharedPreferences pref) {
        if (pref.getInt("penalizado", 0) == 1) {
            String ahora = getTimestamp();
            String momento = pref.getString("time_banned", "");
            Long diferencia = Long.valueOf(ahora) - Long.valueOf(momento);
            if (diferencia > TIEMPO_BANNED) {
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("penalizado", 0);
                editor.commit();
                return false;
            } else
                return true;
        } else {
            return false;
        }
    }

    /**
     * Writes the flag and its start time in one commit, so time_banned is present whenever
     * penalizado is 1.
     */
    public void penaliza(SharedPreferences pref) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("penalizado", 1);
        editor.putString("time_banned", getTimestamp());
        editor.commit();
    }

    public int minutosPenalizacion(SharedPreferences pref) {
        String ahora = getTimestamp();
        String momento = pref.getString("time_banned", "");

        Long diferencia = Long.valueOf(ahora) - Long.valueOf(momento);
        // Division truncates: 100 seconds elapsed leaves 200 and returns 3; in the last 59 seconds
        // it returns 0, and after expiry the result is zero or negative.
        int segundos = TIEMPO_BANNED - diferencia.intValue();

        return segundos / 60;
    }

    public long puntuacionActual(SharedPreferences pref) {
        // Stays 0 until a successful refresh has stored points_month.
        return pref.getLong("points_month", 0);
    }

    public void actualizaPuntuacionActual(SharedPreferences pref) {
        //Pide al servidor la puntuación del usuario y la guarda en las preferencias
        HashMap<String, String> postData = new HashMap<String, String>();
        postData.put("nick", pref.getString("nombre", "jug"));
        postData.put("api_key", pref.getString("api_key", "aassddff"));
        postData.put("id_game", ID_GAME + "");
        postData.put("id_user", pref.getLong("id_user", 0) + "");

        // Cancelling the previous request first means only the latest response writes the points;
        // an AsyncTask cancelled this way does not run onPostExecute.
        if (asyncHttpPost != null)
            asyncHttpPost.cancel(true);

        // tipo 1 selects the onPostExecute branch that stores the points.
        asyncHttpPost = new AsyncHttpPost(postData, 1, pref);
        asyncHttpPost.execute(DOMINIO + SRV_CLUB_SCORE_INCREMENT);
    }

    public String getDeviceId() {
        return Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String generaCadena(ArrayList<String> id_carta) {
        // Joins the ids in list order, e.g. 3, 17, 22 gives "[3,17,22]"; an empty list makes
        // get(0) throw IndexOutOfBoundsException.
        String cadena = "[" + id_carta.get(0);

        for (int n = 1; n < id_carta.size(); n++)
            cadena += "," + id_carta.get(n);
        cadena += "]";

        return cadena;
    }

    /**
     * Non-static inner class: doInBackground sends the form POST on a worker thread and
     * onPostExecute handles the reply on the UI thread, writing into the pref given to the
     * constructor.
     */
    public class AsyncHttpPost extends AsyncTask<String, String, String> {
        private HashMap<String, String> mData = null;// post data
        protected boolean error;
        private int tipo;
        SharedPreferences pref;

        /**
         * constructor
         */
        public AsyncHttpPost(HashMap<String, String> data, int tipo, SharedPreferences pref) {
            mData = data;
            error = false;
            this.tipo = tipo;
            this.pref = pref;
        }

        /**
         * (non-Javadoc)
         * @see android.os.AsyncTask#doInBackground(Params[])
         */
        @Override
        protected String doInBackground(String... params) {
            String str = "";
            HttpParams httpParameters = new BasicHttpParams();
            // Set the timeout in milliseconds until a connection is established.
            // The default value is zero, that means the timeout is not used.
            int timeoutConnection = 5000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            // Set the default socket timeout (SO_TIMEOUT)
            // in milliseconds which is the timeout for waiting for data.
            int timeoutSocket = 5000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
            HttpClient client = new DefaultHttpClient(httpParameters);
            // params[0] is the full URL; any further parameters are ignored.
            HttpPost post = new HttpPost(params[0]);
            // add post data
            ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
            // Every mData entry becomes one form field, encoded as UTF-8 below.
            for (String key : mData.keySet()) {
                pairs.add(new BasicNameValuePair(key, mData.get(key)));
            }

            try {
                post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
                try {
                    HttpResponse response = client.execute(post);
                    str = EntityUtils.toString(response.getEntity());

                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    error = true;
                } catch (IOException e) {
                    e.printStackTrace();
                    // On any failure the method still returns the empty string, which
                    // onPostExecute skips.
                    error = true;
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                error = true;
            }

            return str;
        }

        /*
         * (non-Javadoc)
         * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
         */
        @Override
        protected void onPostExecute(String result) {

            JSONObject respuesta;
            if (tipo == 1) {
                if (result != null && !"".equals(result)) {
                    respuesta = (JSONObject) JSONValue.parse(result);
                    // A null parse result is treated like a missing exito; the value is compared
                    // as text, so only one that renders as "true" updates the preferences.
                    String exito = respuesta == null ? "" : String.valueOf(respuesta.get("exito"));
                    if (exito.equals("true")) {
                        // Both counts pass through toString and Long.valueOf, so they may arrive
                        // as JSON numbers or numeric strings.
                        long points_month = Long.valueOf(respuesta.get("points_month").toString());
                        long points_total = Long.valueOf(respuesta.get("points_total").toString());
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putLong("points_month", points_month);
                        editor.putLong("points_total", points_total);
                        editor.commit();
                    }
                }
            }
        }
    }
}
