/*
 * Result of a CEP lookup read from JSON: the CEP, street, district, city and state as strings,
 * plus a list of Bairro objects. Properties the response has beyond these fields are ignored, and
 * each missing one stays null.
 */
package br.com.pelvoria.fastpizza.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RetornoCep {

    private String cep;
    private String logradouro;
    /**
     * bairro, a single string, and bairros, a list of Bairro objects, are separate JSON properties
     * and are filled independently.
     */
    private String bairro;
    private String localidade;
    private String uf;
    private List<Bairro> bairros;

    public String getCep() {
        return cep;
    }

    public void setCep(String cep) {
        this.cep = cep;
    }

    public String getLogradouro() {
        return logradouro;
    }

    public void setLogradouro(String logradouro) {
        this.logradouro = logradouro;
    }

    public String getBairro() {
        return bairro;
    }

    public void setBairro(String bairro) {
        this.bairro = bairro;
    }

    public String getLocalidade() {
        return localidade;
    }

    public void setLocalidade(String localidade) {
        this.localidade = localidade;
    }

    public String getUf() {
        return uf;
    }

    public void setUf(String uf) {
        this.uf = uf;
    }

    public List<Bairro> getBairros() {
        return bairros;
    }

    public void setBairros(List<Bairro> bairros) {
        this.bairros = bairros;
    }
}
