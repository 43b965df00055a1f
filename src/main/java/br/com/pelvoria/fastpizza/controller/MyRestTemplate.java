/*
 * Configures a RestTemplate whose default request factory waits at most 15 seconds to connect and
 * 30 seconds for response data.
 */
package br.com.pelvoria.fastpizza.controller;

import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.web.client.RestTemplate;

public class MyRestTemplate extends RestTemplate {

    /**
     * Milliseconds, as SimpleClientHttpRequestFactory expects.
     */
    private static final int TIMEOUT_CONEXAO = 15000;
    private static final int TIMEOUT_LEITURA = 30000;

    public MyRestTemplate() {
        SimpleClientHttpRequestFactory factory = new SimpleClientHttpRequestFactory();
        factory.setConnectTimeout(TIMEOUT_CONEXAO);
        factory.setReadTimeout(TIMEOUT_LEITURA);
        setRequestFactory(factory);
    }
}
