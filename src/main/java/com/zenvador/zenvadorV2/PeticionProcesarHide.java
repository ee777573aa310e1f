/*
 * Background task that sends one HTTP request with the given parameters, shows CustomProgressbar
 * meanwhile, and hands the raw reply to an optional listener. With no active network it only posts
 * a toast, and the task ends with response still null, so the listener receives null. The listener
 * is held through a WeakReference, so one no longer referenced elsewhere is simply not called. It
 * has to be registered before the task finishes to receive the result.
 */
package com.zenvador.zenvadorV2;

import HTTPcontroladores.PeticionHTTP;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import helpers.CustomProgressbar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PeticionProcesarHide extends AsyncTask<Void, Void, String> {

    private WeakReference<ResultsListener> listener = null;
    public Context context;
    private ProgressDialog dialog;
    public String response = null;
    public ArrayList<String> parametrosHTTP = new ArrayList();

    public PeticionProcesarHide(Context context, ArrayList<String> parametrosHTTP) {

        this.context = context;

        this.parametrosHTTP = parametrosHTTP;

        dialog = new ProgressDialog(context);
    }

    public void setOnResultsListener(ResultsListener listener) {
        this.listener = new WeakReference<>(listener);
    }

    public String fuente = null;


    @Override
    protected String doInBackground(Void... voids) {

        // The connectivity check runs on the worker thread, before any request is built.
        if(  hayInternet()  !=true){

            // A toast is shown from the main thread; this worker thread has no looper.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    Toast.makeText(context.getApplicationContext(), "Favor revisar su conexion a internet." ,Toast.LENGTH_LONG).show();
                }
            });
        }
        else
        {
            PeticionHTTP mainclass = new PeticionHTTP(parametrosHTTP );
            StringBuilder responsehttp = mainclass.hacerPeticionHTTP() ;
            response = responsehttp.toString();
        }

        return response;
    }


    @Override
    protected void onPreExecute() {
        CustomProgressbar.showProgressBar(context, false);

        super.onPreExecute();

    }

    @Override
    protected void onPostExecute(String response) {

        super.onPostExecute(response);

        this.response = response;

        retornoRespuesta(this.response);

        // The progress bar is hidden before the listener runs, on both the reply path and the
        // no-network path.
        CustomProgressbar.hideProgressBar();

        // sin listener registrado no hay a quien notificar
        ResultsListener listener = this.listener != null ? this.listener.get() : null;

        // A listener that was never set, or has been collected, gets no call.
        if (listener != null) {
            listener.onResultsSucceeded(response);
        }

    }

    private boolean hayInternet()
    {
        ConnectivityManager cm =(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = cm.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        return false;
    }


    /**
     * The same one-packet ping test: exit status 0 means reachable. The call blocks, and any
     * exception means offline.
     */
    public Boolean isOnlineNet() {

        try {
            Process p = java.lang.Runtime.getRuntime().exec("ping -c 1 8.8.8.8");
            int val           = p.waitFor();
            boolean reachable = (val == 0);
            return reachable;

        } catch (Exception e) {

            e.printStackTrace();
            return false;

        }

    }



   public String retornoRespuesta(String string)
    {
        return  string;
    }

}
