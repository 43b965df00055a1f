/*
 * Represents a customer's loyalty card as Jackson reads it from JSON, linking a customer, a
 * promotion, a prize and collected stamps with expiry and timestamp data and a numeric status. It
 * only stores values through plain accessors, and unknown JSON keys are skipped.
 */
package br.com.pelvoria.fastpizza.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CartelaCliente extends DTO {
    private Long id;
    private Cliente cliente;
    private PromocaoFidelidade promocaoFidelidade;
    private Brinde brinde;
    /**
     * Starts as an empty list, so a card read without a selos key has no stamps instead of null;
     * an explicit JSON null or setSelos(null) still replaces it with null.
     */
    private List<SeloFidelidade> selos = new ArrayList<>();
    private Integer diasExpiracao;
    private Calendar dataCriacao;
    private Calendar dataResgate;
    private Calendar ultimaAtualizacao;

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * Defaults to 0 when the payload omits status; being boxed, an explicit JSON null goes through
     * setStatus and leaves it null.
     */
    private Integer status=0;

    public Brinde getBrinde() {
        return brinde;
    }

    public void setBrinde(Brinde brinde) {
        this.brinde = brinde;
    }

    public Integer getDiasExpiracao() {
        return diasExpiracao;
    }

    public void setDiasExpiracao(Integer diasExpiracao) {
        this.diasExpiracao = diasExpiracao;
    }

    public Calendar getDataCriacao() {
        return dataCriacao;
    }

    public void setDataCriacao(Calendar dataCriacao) {
        this.dataCriacao = dataCriacao;
    }

    public Calendar getDataResgate() {
        return dataResgate;
    }

    public void setDataResgate(Calendar dataResgate) {
        this.dataResgate = dataResgate;
    }

    public Calendar getUltimaAtualizacao() {
        return ultimaAtualizacao;
    }

    public void setUltimaAtualizacao(Calendar ultimaAtualizacao) {
        this.ultimaAtualizacao = ultimaAtualizacao;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public Cliente getCliente() {
        return cliente;
    }

    public void setCliente(Cliente cliente) {
        this.cliente = cliente;
    }

    public PromocaoFidelidade getPromocaoFidelidade() {
        return promocaoFidelidade;
    }

    public void setPromocaoFidelidade(PromocaoFidelidade promocaoFidelidade) {
        this.promocaoFidelidade = promocaoFidelidade;
    }

    /**
     * Returns the stored list itself, so adding to the result changes this card's stamps.
     */
    public List<SeloFidelidade> getSelos() {
        return selos;
    }

    public void setSelos(List<SeloFidelidade> selos) {
        this.selos = selos;
    }
    /**
     * Kept as a plain string, unlike the Calendar fields, so no date parsing happens when it is
     * read.
     */
    private String dataValidade;

    public String getDataValidade() {
        return dataValidade;
    }

    public void setDataValidade(String dataValidade) {
        this.dataValidade = dataValidade;
    }
}
