package net;

import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import ui.V_Mesa;

/** Petición POST al servidor de la mesa; la respuesta vuelve a V_Mesa.respuestaPull en el hilo de la UI */
public class PeticionPullMesa extends AsyncTask<String, String, String> {
    private HashMap<String, String> mData;
    private V_Mesa activity;
    private int quien;
    private boolean error;

    public PeticionPullMesa(HashMap<String, String> data, V_Mesa activity, int quien) {
        this.mData = data;
        this.activity = activity;
        this.quien = quien;
        this.error = false;
    }

    @Override
    protected String doInBackground(String... params) {
        String str = "";
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
        HttpConnectionParams.setSoTimeout(httpParameters, 5000);
        HttpClient client = new DefaultHttpClient(httpParameters);
        HttpPost post = new HttpPost(params[0]);
        ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
        for (String key : mData.keySet()) {
            pairs.add(new BasicNameValuePair(key, mData.get(key)));
        }
        try {
            post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
            str = EntityUtils.toString(client.execute(post).getEntity(), "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            error = true;
        }
        return str;
    }

    @Override
    protected void onPostExecute(String result) {
        activity.respuestaPull(result, error, quien);
    }
}
