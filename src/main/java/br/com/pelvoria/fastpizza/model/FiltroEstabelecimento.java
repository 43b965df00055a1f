/*
 * Holds the criteria of an establishment search: free text, accepted payment forms, delivery
 * options, and numeric limits for delivery time, price, distance and rating. Every field starts as
 * null and is only stored, and a null field marks a criterion that was never set.
 */
package br.com.pelvoria.fastpizza.model;

import java.util.List;

public class FiltroEstabelecimento {

    private String texto;
    /**
     * The setters store lists by reference, so the caller and this filter share the same list
     * object.
     */
    private List<FormaPagamento> formaPagamento;
    private List<String> opcaoEntrega;
    /**
     * The numeric criteria are boxed so that null can mean unset; unboxing an unset criterion
     * throws NullPointerException.
     */
    private Integer tempoEntrega;
    private Double preco;
    private Integer distancia;
    private Integer avaliacao;

    public String getTexto() {
        return texto;
    }

    public void setTexto(String texto) {
        this.texto = texto;
    }

    public List<FormaPagamento> getFormaPagamento() {
        return formaPagamento;
    }

    public void setFormaPagamento(List<FormaPagamento> formaPagamento) {
        this.formaPagamento = formaPagamento;
    }

    public List<String> getOpcaoEntrega() {
        return opcaoEntrega;
    }

    public void setOpcaoEntrega(List<String> opcaoEntrega) {
        this.opcaoEntrega = opcaoEntrega;
    }

    public Integer getTempoEntrega() {
        return tempoEntrega;
    }

    public void setTempoEntrega(Integer tempoEntrega) {
        this.tempoEntrega = tempoEntrega;
    }

    public Double getPreco() {
        return preco;
    }

    public void setPreco(Double preco) {
        this.preco = preco;
    }

    public Integer getDistancia() {
        return distancia;
    }

    public void setDistancia(Integer distancia) {
        this.distancia = distancia;
    }

    public Integer getAvaliacao() {
        return avaliacao;
    }

    public void setAvaliacao(Integer avaliacao) {
        this.avaliacao = avaliacao;
    }
}
