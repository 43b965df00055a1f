/*
 * City with just a name; Bairro nests it, and unknown JSON properties are skipped.
 */
package br.com.pelvoria.fastpizza.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Cidade {

    private String nome;

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }
}
