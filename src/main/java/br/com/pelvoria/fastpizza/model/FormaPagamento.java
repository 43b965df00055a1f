/*
 * Holds one payment method exchanged as JSON: a description, an image address, a desconto value
 * and two IUGU token strings, each with a plain getter and setter. Jackson skips JSON properties
 * that have no matching field instead of failing, and the id accessors override those declared by
 * DTO.
 */
package br.com.pelvoria.fastpizza.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FormaPagamento extends DTO implements Serializable {

    private Long id;
    private String descricao;
    private String urlImagem;
    /**
     * Boxed, so it is null rather than zero when the JSON has no desconto property.
     */
    private Double desconto;
    private String tokenIUGU;
    private String tokenCabecalhoIUGU;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getUrlImagem() {
        return urlImagem;
    }

    public void setUrlImagem(String urlImagem) {
        this.urlImagem = urlImagem;
    }

    public Double getDesconto() {
        return desconto;
    }

    public void setDesconto(Double desconto) {
        this.desconto = desconto;
    }

    public String getTokenIUGU() {
        return tokenIUGU;
    }

    public void setTokenIUGU(String tokenIUGU) {
        this.tokenIUGU = tokenIUGU;
    }

    public String getTokenCabecalhoIUGU() {
        return tokenCabecalhoIUGU;
    }

    public void setTokenCabecalhoIUGU(String tokenCabecalhoIUGU) {
        this.tokenCabecalhoIUGU = tokenCabecalhoIUGU;
    }
}
