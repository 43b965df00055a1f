/*
 * Represents an establishment as it is read from or written to JSON. It holds identity, contact
 * and location text, service flags, delivery and price figures, banners, accepted payment forms
 * and the ids of served addresses. Jackson builds an instance through the no-argument constructor
 * and the setters and ignores properties it does not know. The four-argument constructor builds a
 * minimal instance from an id, name, address and logo URL. The class only stores values and
 * enforces no rule between its fields.
 */
package br.com.pelvoria.fastpizza.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * Jackson names each JSON property after its accessor, so isPossuiDelivery maps to possuiDelivery
 * and getUrlinstagram maps to urlinstagram; renaming an accessor changes the JSON key that is read
 * and written.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Estabelecimento extends DTO implements Serializable {

    private Long id;
    private String nome;
    private String endereco;
    /**
     * possuiEntrega, possuiDelivery, possuiPedidoMesa and permiteRetiradaBalcao are four
     * independent flags, and nothing here keeps them consistent with one another or with
     * opcoesEntrega.
     */
    private boolean possuiEntrega;
    private boolean possuiDelivery;
    private boolean possuiPedidoMesa;
    private String horariosAtendidos;
    /**
     * The explicit false is the same as the boolean default, so an instance parsed without this
     * key reports naoAtendido as false.
     */
    private boolean naoAtendido = false;
    private String urlLogo;
    private String urlPromocao;
    private String imagemDescricaoPromocao;
    /**
     * Boxed numbers stay null when the JSON omits them, so a caller that unboxes tempoEntrega or
     * precoMedio into an int must check for null first.
     */
    private Integer tipoCardapio;
    private boolean online;
    private String telefone;
    private String urlSite;
    private Integer precoMedio;
    private Integer tempoEntrega;
    private String abreAs;
    /**
     * Unlike the lists in EstabelecimentosDados, these list fields start as null, so their getters
     * return null until a setter runs.
     */
    private List<String> banners;
    /**
     * Coordinates and distance are kept as text and are not parsed here, so each holds whatever
     * string was set.
     */
    private String latitude;
    private String longitude;
    private List<Long> idsEnderecosAtendidos;
    private Double mediaNotaAvaliacaoEstabelecimento;
    private List<String> opcoesEntrega;
    private List<FormaPagamento> formasPagamento;
    private String descricaoEstabelecimento;
    private String distancia;
    private String urlinstagram;
    private String urlfacebook;
    private String categoria;
    private String tempoEntregaTexto;
    private String numeroWhatsapp;
    private boolean permiteRetiradaBalcao;

    public Estabelecimento() {
        super();
    }

    /**
     * Every field other than the four arguments keeps its default, meaning false flags and null
     * objects and lists, so an instance built this way has no banners, payment forms or
     * coordinates.
     */
    public Estabelecimento(Long id, String nome, String endereco, String urlLogo) {
        super();
        this.id = id;
        this.nome = nome;
        this.endereco = endereco;
        this.urlLogo = urlLogo;
    }

    /**
     * Returns the stored list itself, so adding to the returned list changes this establishment's
     * banners.
     */
    public List<String> getBanners() {
        return banners;
    }

    public String getNumeroWhatsapp() {
        return numeroWhatsapp;
    }

    public void setNumeroWhatsapp(String numeroWhatsapp) {
        this.numeroWhatsapp = numeroWhatsapp;
    }

    public void setBanners(List<String> banners) {
        this.banners = banners;
    }

    public boolean isPossuiDelivery() {
        return possuiDelivery;
    }

    public void setPossuiDelivery(boolean possuiDelivery) {
        this.possuiDelivery = possuiDelivery;
    }

    public Double getMediaNotaAvaliacaoEstabelecimento() {
        return mediaNotaAvaliacaoEstabelecimento;
    }

    public void setMediaNotaAvaliacaoEstabelecimento(Double mediaNotaAvaliacaoEstabelecimento) {
        this.mediaNotaAvaliacaoEstabelecimento = mediaNotaAvaliacaoEstabelecimento;
    }

    public List<String> getOpcoesEntrega() {
        return opcoesEntrega;
    }

    public void setOpcoesEntrega(List<String> opcoesEntrega) {
        this.opcoesEntrega = opcoesEntrega;
    }

    public String getHorariosAtendidos() {
        return horariosAtendidos;
    }

    public void setHorariosAtendidos(String horariosAtendidos) {
        this.horariosAtendidos = horariosAtendidos;
    }

    /**
     * The FormaPagamento elements are stored as given; the list may be null and may contain
     * duplicates.
     */
    public List<FormaPagamento> getFormasPagamento() {
        return formasPagamento;
    }

    public void setFormasPagamento(List<FormaPagamento> formasPagamento) {
        this.formasPagamento = formasPagamento;
    }

    public String getDescricaoEstabelecimento() {
        return descricaoEstabelecimento;
    }

    public void setDescricaoEstabelecimento(String descricaoEstabelecimento) {
        this.descricaoEstabelecimento = descricaoEstabelecimento;
    }

    public String getDistancia() {
        return distancia;
    }

    public void setDistancia(String distancia) {
        this.distancia = distancia;
    }

    public String getUrlinstagram() {
        return urlinstagram;
    }

    public void setUrlinstagram(String urlinstagram) {
        this.urlinstagram = urlinstagram;
    }

    public String getUrlfacebook() {
        return urlfacebook;
    }

    public void setUrlfacebook(String urlfacebook) {
        this.urlfacebook = urlfacebook;
    }

    public String getCategoria() {
        return categoria;
    }

    public void setCategoria(String categoria) {
        this.categoria = categoria;
    }

    public String getTempoEntregaTexto() {
        return tempoEntregaTexto;
    }

    public void setTempoEntregaTexto(String tempoEntregaTexto) {
        this.tempoEntregaTexto = tempoEntregaTexto;
    }

    public String getImagemDescricaoPromocao() {
        return imagemDescricaoPromocao;
    }

    public void setImagemDescricaoPromocao(String imagemDescricaoPromocao) {
        this.imagemDescricaoPromocao = imagemDescricaoPromocao;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public String getUrlSite() {
        return urlSite;
    }

    public void setUrlSite(String urlSite) {
        this.urlSite = urlSite;
    }

    public String getUrlPromocao() {
        return urlPromocao;
    }

    public void setUrlPromocao(String urlPromocao) {
        this.urlPromocao = urlPromocao;
    }

    public boolean isNaoAtendido() {
        return naoAtendido;
    }

    public void setNaoAtendido(boolean naoAtendido) {
        this.naoAtendido = naoAtendido;
    }

    public String getAbreAs() {
        return abreAs;
    }

    public void setAbreAs(String abreAs) {
        this.abreAs = abreAs;
    }

    /**
     * Returns the live list of served address ids, which is null if the setter was never called.
     */
    public List<Long> getIdsEnderecosAtendidos() {
        return idsEnderecosAtendidos;
    }

    public void setIdsEnderecosAtendidos(List<Long> idsEnderecosAtendidos) {
        this.idsEnderecosAtendidos = idsEnderecosAtendidos;
    }

    public Integer getPrecoMedio() {
        return precoMedio;
    }

    public void setPrecoMedio(Integer precoMedio) {
        this.precoMedio = precoMedio;
    }

    public Integer getTempoEntrega() {
        return tempoEntrega;
    }

    public void setTempoEntrega(Integer tempoEntrega) {
        this.tempoEntrega = tempoEntrega;
    }

    /**
     * online, naoAtendido, abreAs and horariosAtendidos are stored separately, and none is derived
     * here from the others.
     */
    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public String getTelefone() {
        return telefone;
    }

    public void setTelefone(String telefone) {
        this.telefone = telefone;
    }

    public boolean isPossuiEntrega() {
        return possuiEntrega;
    }

    public void setPossuiEntrega(boolean possuiEntrega) {
        this.possuiEntrega = possuiEntrega;
    }

    public boolean isPossuiPedidoMesa() {
        return possuiPedidoMesa;
    }

    public void setPossuiPedidoMesa(boolean possuiPedidoMesa) {
        this.possuiPedidoMesa = possuiPedidoMesa;
    }

    public String getEndereco() {
        return endereco;
    }

    public void setEndereco(String endereco) {
        this.endereco = endereco;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getUrlLogo() {
        return urlLogo;
    }

    public void setUrlLogo(String urlLogo) {
        this.urlLogo = urlLogo;
    }

    public Integer getTipoCardapio() {
        return tipoCardapio;
    }

    public void setTipoCardapio(Integer tipoCardapio) {
        this.tipoCardapio = tipoCardapio;
    }

    /**
     * Like the other boolean flags, this defaults to false when it is absent from incoming JSON.
     */
    public boolean isPermiteRetiradaBalcao() {
        return permiteRetiradaBalcao;
    }

    public void setPermiteRetiradaBalcao(boolean permiteRetiradaBalcao) {
        this.permiteRetiradaBalcao = permiteRetiradaBalcao;
    }
}
