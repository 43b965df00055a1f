/*
 * Card request payload pairing an account id and a method string with nested card Data.
 */
package br.com.pelvoria.fastpizza.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CartaoOnline {

    /**
     * Jackson takes property names from the getters, so the JSON key stays account_id with the
     * underscore.
     */
    private String account_id;
    private String method;
    private Data data;

    public String getAccount_id() {
        return account_id;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }
}
