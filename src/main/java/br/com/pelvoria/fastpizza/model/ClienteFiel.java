/*
 * Aggregate for one client: the Cliente, a location, lists of establishments, category names,
 * cartelas, rewards, notifications and coupons, and one order awaiting a rating. It overrides
 * DTO's id accessors and ignores unknown JSON properties. Every list is stored by reference in its
 * setter and returned unchanged by its getter, so callers share and can mutate the same instance.
 */
package br.com.pelvoria.fastpizza.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ClienteFiel extends DTO {

    private Long id;
    private Cliente cliente;
    /**
     * A nested object, null when absent from the JSON.
     */
    private Localizacao localizacao;
    /**
     * Holds full Estabelecimento objects, the same type InformacoesPagerAdapter renders.
     */
    private List<Estabelecimento> estabelecimentos;
    /**
     * Categories are plain strings here, not CategoriaProduto objects.
     */
    private List<String> categorias;
    private List<CartelaCliente> cartelas;
    private List<Brinde> brindes;
    private List<Notificacao> notificacoes;
    private List<CupomDesconto> cupons;
    /**
     * A single Pedido, null when none has been set or the JSON omits it.
     */
    private Pedido pedidoParaAvaliar;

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

    public Localizacao getLocalizacao() {
        return localizacao;
    }

    public void setLocalizacao(Localizacao localizacao) {
        this.localizacao = localizacao;
    }

    public List<Estabelecimento> getEstabelecimentos() {
        return estabelecimentos;
    }

    public void setEstabelecimentos(List<Estabelecimento> estabelecimentos) {
        this.estabelecimentos = estabelecimentos;
    }

    public List<String> getCategorias() {
        return categorias;
    }

    public void setCategorias(List<String> categorias) {
        this.categorias = categorias;
    }

    public List<CartelaCliente> getCartelas() {
        return cartelas;
    }

    public void setCartelas(List<CartelaCliente> cartelas) {
        this.cartelas = cartelas;
    }

    public List<Brinde> getBrindes() {
        return brindes;
    }

    public void setBrindes(List<Brinde> brindes) {
        this.brindes = brindes;
    }

    public List<Notificacao> getNotificacoes() {
        return notificacoes;
    }

    public void setNotificacoes(List<Notificacao> notificacoes) {
        this.notificacoes = notificacoes;
    }

    public List<CupomDesconto> getCupons() {
        return cupons;
    }

    public void setCupons(List<CupomDesconto> cupons) {
        this.cupons = cupons;
    }

    public Pedido getPedidoParaAvaliar() {
        return pedidoParaAvaliar;
    }

    public void setPedidoParaAvaliar(Pedido pedidoParaAvaliar) {
        this.pedidoParaAvaliar = pedidoParaAvaliar;
    }
}
