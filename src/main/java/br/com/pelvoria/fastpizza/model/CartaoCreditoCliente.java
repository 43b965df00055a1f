/*
 * Saved card of a client: printed name, number, brand, expiry month and year, owning client,
 * payment code, three separate token strings, an active flag and an app name. It overrides DTO's
 * id accessors, ignores unknown JSON properties and implements Serializable; its cliente field is
 * a Cliente, which is Serializable too.
 */
package br.com.pelvoria.fastpizza.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CartaoCreditoCliente extends DTO implements Serializable {

    private Long id;
    private String nomeImpressoCartao;
    private String numeroCartao;
    private String bandeira;
    /**
     * Month and year are strings, so a value such as "03" keeps its leading zero; nothing here
     * validates them.
     */
    private String mesValidade;
    private String anoValidade;
    /**
     * A full Cliente object rather than an id, so serializing a card also carries the client.
     */
    private Cliente cliente;
    private String codigoPagamento;
    /**
     * The three token fields are kept side by side and set independently; none is derived from
     * another here.
     */
    private String tokenCartao;
    private String tokenIugu;
    private String tokenLive;
    /**
     * Primitive with no initializer, so it is false until set, unlike Cliente and Endereco whose
     * active flags start true.
     */
    private boolean ativo;
    private String appName;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public String getNomeImpressoCartao() {
        return nomeImpressoCartao;
    }

    public void setNomeImpressoCartao(String nomeImpressoCartao) {
        this.nomeImpressoCartao = nomeImpressoCartao;
    }

    public String getNumeroCartao() {
        return numeroCartao;
    }

    public void setNumeroCartao(String numeroCartao) {
        this.numeroCartao = numeroCartao;
    }

    public String getBandeira() {
        return bandeira;
    }

    public void setBandeira(String bandeira) {
        this.bandeira = bandeira;
    }

    public String getMesValidade() {
        return mesValidade;
    }

    public void setMesValidade(String mesValidade) {
        this.mesValidade = mesValidade;
    }

    public String getAnoValidade() {
        return anoValidade;
    }

    public void setAnoValidade(String anoValidade) {
        this.anoValidade = anoValidade;
    }

    public Cliente getCliente() {
        return cliente;
    }

    public void setCliente(Cliente cliente) {
        this.cliente = cliente;
    }

    public String getCodigoPagamento() {
        return codigoPagamento;
    }

    public void setCodigoPagamento(String codigoPagamento) {
        this.codigoPagamento = codigoPagamento;
    }

    public String getTokenCartao() {
        return tokenCartao;
    }

    public void setTokenCartao(String tokenCartao) {
        this.tokenCartao = tokenCartao;
    }

    public String getTokenIugu() {
        return tokenIugu;
    }

    public void setTokenIugu(String tokenIugu) {
        this.tokenIugu = tokenIugu;
    }

    public String getTokenLive() {
        return tokenLive;
    }

    public void setTokenLive(String tokenLive) {
        this.tokenLive = tokenLive;
    }

    public boolean isAtivo() {
        return ativo;
    }

    public void setAtivo(boolean ativo) {
        this.ativo = ativo;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }
}
