/*
 * Sends a REST call from an AsyncTask, with a POST path that carries a card payload and a
 * Base64-encoded token in a Basic Authorization header. The caller uses getInstance,
 * makeRequestGet or makeRequestPost, onPostExecute and onError, then execute. executar on the
 * worker thread checks connectivity, sends the request through RestTemplate, stores the result in
 * retorno and sets allOk on success; failures retry on connection errors or end in a
 * DialogSimples. onPostExecute runs the success or error callback only when allOk is set and there
 * was network.
 */
package br.com.pelvoria.fastpizza.controller;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Base64;

import br.com.pelvoria.fastpizza.R;
import br.com.pelvoria.fastpizza.model.CartaoOnline;
import br.com.pelvoria.fastpizza.model.DTO;
import br.com.pelvoria.fastpizza.view.DialogSimples;

import com.crashlytics.android.Crashlytics;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.ResourceAccessException;

public class HttpRequestIugu extends AsyncTask<Object, Object, Object> {
    private String mensagemException;
    private FragmentActivity activity;
    private Runnable onPostExecute;
    private Runnable onError;
    private String urlGet;
    private String urlPost;
    /**
     * Raw credential string; it is Base64-encoded into the Authorization header only on the
     * non-list POST path.
     */
    private String tokenCabecalhoIUGU;

    private Object paramPost;
    private FragmentManager fragmentManager;
    private Class classe;
    /**
     * Holds a ResponseEntity on the forList paths, a converted body on the plain GET, and the JSON
     * body as a generic Object (or null after a 422) on the plain POST.
     */
    private Object retorno;
    private boolean exibirAguarde;
    private boolean executou=false;
    private boolean semInternet=false;
    private boolean forList=false;
    private boolean allOk=false;
    private int tentativas=0;

    /**
     * The activity must be non-null: its fragment manager is read here and the dialogs use it
     * without a check.
     */
    private HttpRequestIugu(FragmentActivity activity){
        this.activity=activity;
        this.fragmentManager=activity.getSupportFragmentManager();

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

    public static HttpRequestIugu getInstance( FragmentActivity activity) {
        return new HttpRequestIugu(activity);
    }

    /**
     * Stores the settings and returns this for chaining; the token is kept for the Authorization
     * header built later in executar.
     */
    public HttpRequestIugu makeRequestPost(Class classe, String url, Object param, String msg, String tokenCabecalhoIUGU, boolean exibirAguarde){
        this.tokenCabecalhoIUGU=tokenCabecalhoIUGU;
        this.classe=classe;
        this.paramPost=param;
        this.mensagemException=msg;
        this.urlPost=url;
        this.exibirAguarde=exibirAguarde;
        if (exibirAguarde){
            new Thread(){
                public void run(){

                }
            }.start();

        }
        return this;
    }

    public void setForList(boolean forList) {
        this.forList = forList;
    }

    /**
     * A non-null urlGet takes priority in executar over any urlPost.
     */
    public HttpRequestIugu makeRequestGet(Class classe, String url, String msg, boolean exibirAguarde){
        this.classe=classe;
        this.urlGet=url;
        this.mensagemException=msg;
        this.exibirAguarde=exibirAguarde;
        if (exibirAguarde) {
            new Thread(){
                public void run(){

                }
            }.start();
        }
        return this;
    }

    public void onPostExecute(Runnable onPostExecute){
        this.onPostExecute = onPostExecute;
    }

    public void onError(Runnable onError){
        this.onError=onError;
    }

    public Object getRetorno() {
        return retorno;
    }

    @Override
    protected Object doInBackground(Object... objs) {
        executar();
        return new Object();
    }


    /**
     * No network sets semInternet, success sets allOk, and failures show a dialog and leave both
     * flags false; connection errors re-enter this method.
     */
    private void executar(){
        if (!isNetworkAvailable()){
            DialogSimples d = new DialogSimples();
            d.setTitle(activity.getString(R.string.ops));
            d.setMessage(activity.getString(R.string.sem_internet));
            d.setExibirCancelar(false);
            d.setBtConfirmar(activity.getString(R.string.fechar));
            d.show(fragmentManager);
            semInternet=true;

        }else {

            try {
                MyRestTemplate restTemplate = new MyRestTemplate();
                restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
                // forList uses getForEntity and postForEntity, which return the body wrapped with
                // status and headers, and send no Authorization header.
                if (forList){
                    if (urlGet!=null){
                        retorno = restTemplate.getForEntity(urlGet, classe);
                        allOk=true;
                    }else {
                        retorno = restTemplate.postForEntity(urlPost, paramPost, classe);
                        allOk=true;
                    }
                }else{
                    if (urlGet!=null) {

                        // The plain GET returns just the converted body, also without an
                        // Authorization header.
                        retorno = restTemplate.getForObject(urlGet, classe);
                        allOk=true;

                    }else{
                        HttpHeaders headers = new HttpHeaders();
                        // NO_WRAP keeps the encoded token on one line so the header value contains
                        // no line break.
                        headers.add("Authorization", "Basic " + Base64.encodeToString(tokenCabecalhoIUGU.getBytes(), Base64.NO_WRAP));
                        headers.setContentType(new MediaType("application", "json"));
                        // paramPost must be a CartaoOnline; any other type throws
                        // ClassCastException here, which lands in the generic error branch.
                        HttpEntity<CartaoOnline> entity = new HttpEntity<CartaoOnline>((CartaoOnline) paramPost, headers);
                        restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
                        restTemplate.getMessageConverters().add(new StringHttpMessageConverter());
                        ResponseEntity<Object> result;
                        Object objeto=null;
                        try{
                            // Asking for Object.class lets Jackson return whatever JSON shape
                            // comes back instead of a fixed model.
                            result = restTemplate.exchange(urlPost, HttpMethod.POST, entity, Object.class);
                            objeto=result.getBody();
                            allOk=true;
                        }catch (HttpClientErrorException ex){
                            // Status 422 is handled here: the dialog shows the exception text and
                            // response body, allOk stays false and retorno becomes null, so no
                            // callback runs. Other client errors are rethrown to the outer catch.
                            if  (ex.getStatusCode().value()==422){
                                DialogSimples d = new DialogSimples();
                                d.setTitle(activity.getString(R.string.algo_errado));
                                d.setMessage(activity.getString(R.string.verifique_os_dados_cartao));
                                d.setMessage(ex.getMessage()+"\n "+ex.getResponseBodyAsString());
                                d.setExibirCancelar(false);
                                d.setBtConfirmar("Fechar");
                                d.show(fragmentManager);
                            }else {
                                throw ex;
                            }

                        }
                        retorno=objeto;

                    }
                }

            } catch (HttpMessageNotReadableException ex) { // Força para captura erros de desserealização
                // Reached when the response could not be converted; shows the caller's
                // mensagemException, and no callback runs.
                ex.printStackTrace();
                DialogSimples d = new DialogSimples();
                d.setTitle("Ops!");
                d.setMessage(mensagemException);
                d.setExibirCancelar(false);
                d.setBtConfirmar("Fechar");
                d.show(fragmentManager);
            } catch (Exception ex) {
                // Falhas de conexão: tenta novamente até 3 vezes
                if (ex instanceof UnknownHostException || ex instanceof ConnectException || ex instanceof SocketTimeoutException || ex instanceof ResourceAccessException){
                    tentativas++;
                    // With tentativas starting at 0 this allows three retries, four attempts in
                    // all, before the connection dialog.
                    if (tentativas<=3){
                        executar();
                    }else{
                        System.out.print("Request Falhou");
                        String mensagem = "Não foi possível se conectar. Por favor, verifique sua conexão ou tente novamente em alguns minutos.";
                        DialogSimples d = new DialogSimples();
                        d.setTitle(activity.getString(R.string.ops));
                        d.setMessage(mensagem);
                        d.setExibirCancelar(false);
                        d.setBtConfirmar(activity.getString(R.string.ok));
                        d.show(fragmentManager);
                    }
                }else
                {
                    DialogSimples d = new DialogSimples();
                    d.setTitle(activity.getString(R.string.ops));
                    d.setMessage("Ocorreu algum erro inesperado.\nTente novamente mais tarde\"");
                    d.setExibirCancelar(false);
                    d.setBtConfirmar(activity.getString(R.string.fechar));
                    d.show(fragmentManager);
                    System.out.print("Request Falhou");



                    ex.printStackTrace();
                    // For an HTTP client error other than 422, the response body and status text
                    // are printed to standard output.
                    if (ex instanceof HttpClientErrorException) {
                        HttpClientErrorException httpClientErrorException = (HttpClientErrorException)ex;
                        String response = httpClientErrorException.getResponseBodyAsString();
                        String status =httpClientErrorException.getStatusText();
                        System.out.println("###############################################"+"&&&&&&&&&&&&&&&&&&&&&&&&&&&"+response+status);
                    }
                }
                // Runs after either branch, so each failed attempt, including one followed by a
                // retry, is logged.
                Crashlytics.logException(ex);
                ex.printStackTrace();
            }


        }
    }

    @Override
    protected void onPostExecute(Object o) {
        executou=true;

        // Callbacks run only after a successful request made with network.
        if (!semInternet && allOk) {
            boolean comErro = false;
            try {
                // A DTO with a non-zero codErro routes to onError; a non-DTO or null result makes
                // the cast or getCodErro throw, which is caught and counts as success.
                DTO dto = (DTO)retorno;
                if (dto.getCodErro()!=null && dto.getCodErro() != 0) {
                    comErro = true;
                }
            } catch (Exception e) {

            }
            if (!comErro) {
                if (retorno != null) {
                    // A null result runs the success callback on the current thread instead of
                    // posting it.
                    activity.runOnUiThread(onPostExecute);
                } else {
                    onPostExecute.run();
                }
            } else {
                activity.runOnUiThread(onError);
            }

        }




    }

    /**
     * An exception while checking, for example a missing connectivity service, counts as connected
     * so the request is still tried.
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
