/*
 * Carries quien through the request so V_Mesa.respuestaPull can tell which call answered, together
 * with the inherited error field.
 */
package net;

import java.util.HashMap;

import ui.V_Mesa;
import util.Util;

/**
 * Petición POST al servidor de la mesa (el envío es el de Util.AsyncHttpPost); la respuesta
 * vuelve a V_Mesa.respuestaPull en el hilo de la UI.
 */
public class PeticionPullMesa extends Util.AsyncHttpPost {
    private V_Mesa activity;
    private int quien;

    public PeticionPullMesa(HashMap<String, String> data, V_Mesa activity, int quien) {
        // AsyncHttpPost is an inner class of Util, so its constructor needs an enclosing Util
        // instance, created here for this call only.
        new Util(activity).super(data, 0, null);
        this.activity = activity;
        this.quien = quien;
    }

    @Override
    protected void onPostExecute(String result) {
        activity.respuestaPull(result, error, quien);
    }
}
