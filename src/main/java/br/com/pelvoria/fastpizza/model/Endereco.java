/*
 * Address record: street, number, complement, reference point, neighborhood, city, state, postal
 * code, coordinates, owning client id, an active flag and a per-address delivery fee and
 * free-delivery minimum. It overrides DTO's id accessors, ignores unknown JSON properties and
 * implements Serializable. Values are stored exactly as given.
 */
package br.com.pelvoria.fastpizza.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Endereco extends DTO implements Serializable {

    private Long id;
    private String logradouro;
    private String numero;
    private String complemento;
    private String referencia;
    /**
     * Neighborhood and city are plain strings here, not the Bairro and Cidade objects.
     */
    private String bairro;
    private String cidade;
    private String uf;
    private String cep;
    /**
     * Wrapper types, so an address without coordinates keeps both null instead of 0.0, which would
     * be a real point.
     */
    private Double latitude;
    private Double longitude;
    /**
     * The owner is referenced by id only, unlike CartaoCreditoCliente, which embeds the whole
     * Cliente.
     */
    private Long idCliente;
    /**
     * Starts true, as in Cliente, so new or JSON-read addresses without this key count as active.
     */
    private boolean ativo = true;
    /**
     * Both delivery values are nullable Doubles, so an address with no fee or no free-delivery
     * threshold can be told from one whose value is zero; Cardapio's minimoEntregaGratis, by
     * contrast, is a primitive.
     */
    private Double taxaEntrega;
    private Double minimoEntregaGratis;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public String getLogradouro() {
        return logradouro;
    }

    public void setLogradouro(String logradouro) {
        this.logradouro = logradouro;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public String getComplemento() {
        return complemento;
    }

    public void setComplemento(String complemento) {
        this.complemento = complemento;
    }

    public String getReferencia() {
        return referencia;
    }

    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }

    public String getBairro() {
        return bairro;
    }

    public void setBairro(String bairro) {
        this.bairro = bairro;
    }

    public String getCidade() {
        return cidade;
    }

    public void setCidade(String cidade) {
        this.cidade = cidade;
    }

    public String getUf() {
        return uf;
    }

    public void setUf(String uf) {
        this.uf = uf;
    }

    public String getCep() {
        return cep;
    }

    public void setCep(String cep) {
        this.cep = cep;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Long getIdCliente() {
        return idCliente;
    }

    public void setIdCliente(Long idCliente) {
        this.idCliente = idCliente;
    }

    public boolean isAtivo() {
        return ativo;
    }

    public void setAtivo(boolean ativo) {
        this.ativo = ativo;
    }

    public Double getTaxaEntrega() {
        return taxaEntrega;
    }

    public void setTaxaEntrega(Double taxaEntrega) {
        this.taxaEntrega = taxaEntrega;
    }

    public Double getMinimoEntregaGratis() {
        return minimoEntregaGratis;
    }

    public void setMinimoEntregaGratis(Double minimoEntregaGratis) {
        this.minimoEntregaGratis = minimoEntregaGratis;
    }
}
