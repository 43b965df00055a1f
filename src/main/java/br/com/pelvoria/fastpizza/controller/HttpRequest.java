/*
 * Runs one REST call off the main thread as an Android AsyncTask and reports the outcome through
 * two caller-supplied Runnables. A caller gets an instance with getInstance, configures it with
 * makeRequestGet or makeRequestPost (which may also schedule a loading indicator), registers
 * onPostExecute and onError, and then starts it with execute. doInBackground calls executar, which
 * checks connectivity, sends the request with Spring's RestTemplate and stores the body in
 * retorno, retrying connection failures and showing a DialogSimples on other failures.
 * onPostExecute then reads the flags executar set and runs the success or the error Runnable,
 * never both.
 */
package br.com.pelvoria.fastpizza.controller;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import br.com.pelvoria.fastpizza.R;
import br.com.pelvoria.fastpizza.model.DTO;
import br.com.pelvoria.fastpizza.utils.Util;
import br.com.pelvoria.fastpizza.view.DialogSimples;
import br.com.pelvoria.fastpizza.view.Loading;

import com.crashlytics.android.Crashlytics;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.ResourceAccessException;

public class HttpRequest extends AsyncTask<Object, Object, Object> {
    private String mensagemException; // Podera ser definida a mensagem a ser dada quando houver exception
    private Activity activity;
    private Runnable onPostExecute;
    private Runnable onError;
    private String urlGet;
    private String urlPost;
    private Object paramPost;
    private FragmentManager fragmentManager;
    /**
     * Response type handed to RestTemplate.exchange; the JSON body is converted to this class and
     * stored in retorno.
     */
    private Class classe;
    /**
     * Converted response body, set by executar on the worker thread and read by the callbacks,
     * since the AsyncTask result itself is a throwaway object.
     */
    public Object retorno;
    private boolean exibirAguarde;
    /**
     * Set to true once onPostExecute starts, so a loading indicator that is scheduled late is not
     * shown after the request has ended.
     */
    private boolean executou=false;
    /**
     * True when connectivity was absent; keeps both callbacks from running.
     */
    private boolean semInternet=false;
    private boolean forList=false;
    /**
     * True only after a request returned without an exception; without it onPostExecute runs no
     * callback at all, so a failed request ends with just its dialog.
     */
    private boolean allOk=false;
    /**
     * Counts attempts after connection failures and is shared across the recursive retries in
     * executar, so setTentativas changes how many retries remain.
     */
    private int tentativas=0;
    private Loading loading = new Loading();

    /**
     * A null activity is allowed: fragmentManager stays null and the dialogs and loading indicator
     * are skipped.
     */
    private HttpRequest(FragmentActivity activity){
        this.activity=activity;
        if (this.activity!=null) {
            this.fragmentManager = activity.getSupportFragmentManager();
        }

    }

    public Class getClasse() {
        return classe;
    }

    public void setClasse(Class classe) {
        this.classe = classe;
    }

    public Object getParamPost() {
        return paramPost;
    }

    public void setParamPost(Object paramPost) {
        this.paramPost = paramPost;
    }

    public String getMensagemException() {
        return mensagemException;
    }

    public void setMensagemException(String mensagemException) {
        this.mensagemException = mensagemException;
    }

    public String getUrlGet() {
        return urlGet;
    }

    public void setUrlGet(String urlGet) {
        this.urlGet = urlGet;
    }

    public String getUrlPost() {
        return urlPost;
    }

    public void setUrlPost(String urlPost) {
        this.urlPost = urlPost;
    }

    public boolean isExibirAguarde() {
        return exibirAguarde;
    }

    public void setExibirAguarde(boolean exibirAguarde) {
        this.exibirAguarde = exibirAguarde;
    }

    public int getTentativas() {
        return tentativas;
    }

    public void setTentativas(int tentativas) {
        this.tentativas = tentativas;
    }

    public static HttpRequest getInstance( FragmentActivity activity) {
        return new HttpRequest(activity);
    }

    /**
     * Stores the POST settings and returns this for chaining; param becomes the request body
     * serialized by RestTemplate. When urlGet is also set, executar sends a GET instead.
     */
    public HttpRequest makeRequestPost(Class classe, String url, Object param, String msg, boolean exibirAguarde){
        this.classe=classe;
        this.paramPost=param;
        this.mensagemException=msg;
        this.urlPost=url;
        this.exibirAguarde=exibirAguarde;
        if (exibirAguarde){
            // The background thread only posts to the UI thread, where the loading fragment must
            // be shown; the executou check skips it if the request already finished, and a failing
            // show is ignored.
            new Thread(){
                public void run(){
                    if (activity!=null && fragmentManager!=null) {
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                try {
                                    if (!executou) loading.show(fragmentManager);
                                } catch (Exception e) {
                                }
                            }
                        });
                    }
                }
            }.start();

        }
        return this;
    }

    public void setForList(boolean forList) {
        this.forList = forList;
    }

    /**
     * Same as makeRequestPost but for GET; a non-null urlGet is what makes executar choose GET.
     */
    public HttpRequest makeRequestGet(Class classe, String url, String msg, boolean exibirAguarde){
        this.classe=classe;
        this.urlGet=url;
        this.mensagemException=msg;
        this.exibirAguarde=exibirAguarde;
        if (exibirAguarde) {
            if (exibirAguarde) {
                new Thread(){
                    public void run(){
                        if (activity!=null) {
                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    try {
                                        if (!executou) loading.show(fragmentManager);
                                    } catch (Exception e) {
                                    }

                                }
                            });
                        }
                    }
                }.start();

            }
        }
        return this;
    }

    /**
     * Must be set before execute when the request can succeed, because onPostExecute runs it
     * without a null check.
     */
    public void onPostExecute(Runnable onPostExecute){
        this.onPostExecute = onPostExecute;
    }

    public void onError(Runnable onError){
        this.onError=onError;
    }

    public Object getRetorno() {
        return retorno;
    }

    /**
     * Returns a placeholder Object; results travel through retorno and the flags instead.
     */
    @Override
    protected Object doInBackground(Object... objs) {
        executar();
        return new Object();
    }


    /**
     * Runs on the AsyncTask worker thread and may call itself from its catch block to retry; each
     * path sets allOk, sets semInternet, or leaves both false after showing a dialog.
     */
    private void executar(){
        if (!isNetworkAvailable()){
            if (activity!=null) {
                try {
                    DialogSimples d = new DialogSimples();
                    d.setTitle(activity.getString(R.string.ops));
                    d.setMessage(activity.getString(R.string.sem_internet));
                    d.setExibirCancelar(false);
                    d.setBtConfirmar(activity.getString(R.string.fechar));
                    d.show(fragmentManager);
                }catch (Exception e){}
            }
            semInternet=true;

        }else {

            // The user token, when present, goes out as a Basic Authorization header on both GET
            // and POST.
            String headerUsuario = br.com.pelvoria.fastpizza.utils.Util.getTokenHeaderUsuario();
            HttpHeaders headers = new HttpHeaders();
            if (!Util.isNullOrEmpty(headerUsuario)) {
                headers.add("Authorization", "Basic " + headerUsuario);
            }
            try {
                MyRestTemplate restTemplate = new MyRestTemplate();
                // Adds a Jackson converter so JSON bodies map to classe.
                restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
                // The forList and plain branches send the same exchange calls; in each, a non-null
                // urlGet selects GET, otherwise paramPost is POSTed to urlPost.
                if (forList){
                    if (urlGet!=null){
                        HttpEntity<?> entity = new HttpEntity<Object>(headers);
                        ResponseEntity<?> responseEntity = restTemplate.exchange(urlGet, HttpMethod.GET, entity, classe);
                        retorno = responseEntity.getBody();
                        allOk=true;
                    }else {
                        HttpEntity<?> entity = new HttpEntity<Object>(paramPost, headers);
                        ResponseEntity<?> responseEntity = restTemplate.exchange(urlPost, HttpMethod.POST, entity, classe);
                        retorno = responseEntity.getBody();
                        allOk=true;
                    }
                }else{
                    if (urlGet!=null) {
                        HttpEntity<?> entity = new HttpEntity<Object>(headers);
                        ResponseEntity<?> responseEntity = restTemplate.exchange(urlGet, HttpMethod.GET, entity, classe);
                        retorno = responseEntity.getBody();
                        allOk=true;
                    }else{
                        HttpEntity<?> entity = new HttpEntity<Object>(paramPost, headers);
                        ResponseEntity<?> responseEntity =  restTemplate.exchange(urlPost, HttpMethod.POST, entity, classe);
                        retorno = responseEntity.getBody();
                        allOk=true;

                    }
                }

            } catch (HttpMessageNotReadableException ex) { // Força para captura erros de desserealização
                // The response arrived but could not be converted to classe; the caller's
                // mensagemException is shown and allOk stays false, so no callback runs.
                ex.printStackTrace();
                if (activity!=null) {
                    try {
                        DialogSimples d = new DialogSimples();
                        d.setTitle("Ops!");
                        d.setMessage(mensagemException);
                        d.setExibirCancelar(false);
                        d.setBtConfirmar("Fechar");
                        d.show(fragmentManager);
                    }catch (Exception e){}
                }
            } catch (Exception ex) {
                // Falhas de conexão: tenta novamente até 3 vezes
                if (ex instanceof UnknownHostException || ex instanceof ConnectException || ex instanceof SocketTimeoutException || ex instanceof ResourceAccessException){
                    tentativas++;
                    // tentativas starts at 0, so failures 1 to 3 each retry and the 4th shows the
                    // connection dialog: at most four attempts in total. Each retry re-checks
                    // connectivity first.
                    if (tentativas<=3){
                        executar();
                    }else{
                        System.out.print("Request Falhou");
                        if (activity!=null) {
                            try {
                                String mensagem = activity.getString(R.string.nao_foi_possivel_conectar);
                                DialogSimples d = new DialogSimples();
                                d.setTitle(activity.getString(R.string.ops));
                                d.setMessage(mensagem);
                                d.setExibirCancelar(false);
                                d.setBtConfirmar(activity.getString(R.string.ok));
                                d.show(fragmentManager);
                            }catch (Exception e){}
                        }
                        Crashlytics.logException(ex);
                        ex.printStackTrace();
                    }
                }else
                {
                    // Any other exception, such as an HTTP error status, gets the generic
                    // try-later dialog and no retry.
                    System.out.print("Request Falhou");
                    Crashlytics.logException(ex);
                    ex.printStackTrace();
                    if (activity!=null) {
                        try {
                            String mensagem = activity.getString(R.string.erro_tente_mais_tarde);
                            if (activity != null) {
                                DialogSimples d = new DialogSimples();
                                d.setTitle(activity.getString(R.string.ops));
                                d.setMessage(mensagem);
                                d.setExibirCancelar(false);
                                d.setBtConfirmar(activity.getString(R.string.fechar));
                                d.show(fragmentManager);
                            }
                        }catch (Exception e){}
                    }
                }
                // Runs after both branches, including after a recursive retry returns, so each
                // failed attempt is logged.
                Crashlytics.logException(ex);
                ex.printStackTrace();
            }


        }
    }

    @Override
    protected void onPostExecute(Object o) {
        // Set first so the scheduled loading runnable from makeRequestGet or makeRequestPost sees
        // that the request has completed.
        executou=true;
        if (exibirAguarde){
            try {
                loading.dismiss();
            }catch (Exception e){}
        }

        // Nothing runs when there was no network or the request failed; those cases were already
        // reported by a dialog.
        if (!semInternet && allOk) {
            boolean comErro = false;
            try {
                // Only DTO responses can signal a business error: a non-zero codErro sends control
                // to onError. A non-DTO body throws ClassCastException and a null body throws on
                // getCodErro; both are caught and treated as success.
                DTO dto = (DTO) retorno;
                if (dto.getCodErro()!=null && dto.getCodErro() != 0) {
                    comErro = true;
                }
            } catch (Exception e) {

            }
            if (!comErro) {
                // With an activity the success callback is posted to its UI thread; a null body
                // runs it directly on the current thread.
                if (retorno != null) {
                    if (activity!=null) {
                        activity.runOnUiThread(onPostExecute);
                    }else{
                        onPostExecute.run();
                    }
                } else {
                    onPostExecute.run();
                }
            } else {
                if (activity != null) {
                    activity.runOnUiThread(onError);
                } else {
                    onError.run();
                }
            }

        }




    }

    /**
     * Reports true when an exception occurs, for example with a null activity, so the request is
     * still attempted.
     */
    private boolean isNetworkAvailable() {
        try {
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        }catch (Exception e){
            return true;
        }

    }

    public boolean isExecutou() {
        return executou;
    }
}
