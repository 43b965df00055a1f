/*
 * Menu payload: product categories, delivery addresses, payment methods, an informational text,
 * and the order-minimum and discount values, with unknown JSON properties ignored. It holds no
 * logic; each value is stored and returned as given, and the lists are the same instances passed
 * to the setters.
 */
package br.com.pelvoria.fastpizza.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Cardapio {

    /**
     * Each CategoriaProduto carries its own list of products.
     */
    private List<CategoriaProduto> categorias;
    private List<Endereco> enderecos;
    private List<FormaPagamento> formasPagamento;
    private String informacao;
    /**
     * The wrapper fields here stay null when the JSON omits them, so callers can tell an absent
     * value from zero.
     */
    private Double valorMinimoPedido;
    private Double valorDesconto;
    private Double percentualDesconto;
    /**
     * Primitive, unlike the neighboring discount fields, so an absent value reads as 0.0 and
     * cannot be told apart from an explicit zero.
     */
    private double maximoDesconto;
    private Double maximoPedidoComDesconto;
    /**
     * Also primitive and 0.0 when absent, while Endereco keeps its own minimoEntregaGratis as a
     * nullable Double.
     */
    private double minimoEntregaGratis;

    public List<CategoriaProduto> getCategorias() {
        return categorias;
    }

    public void setCategorias(List<CategoriaProduto> categorias) {
        this.categorias = categorias;
    }

    public List<Endereco> getEnderecos() {
        return enderecos;
    }

    public void setEnderecos(List<Endereco> enderecos) {
        this.enderecos = enderecos;
    }

    public List<FormaPagamento> getFormasPagamento() {
        return formasPagamento;
    }

    public void setFormasPagamento(List<FormaPagamento> formasPagamento) {
        this.formasPagamento = formasPagamento;
    }

    public String getInformacao() {
        return informacao;
    }

    public void setInformacao(String informacao) {
        this.informacao = informacao;
    }

    public Double getValorMinimoPedido() {
        return valorMinimoPedido;
    }

    public void setValorMinimoPedido(Double valorMinimoPedido) {
        this.valorMinimoPedido = valorMinimoPedido;
    }

    public Double getValorDesconto() {
        return valorDesconto;
    }

    public void setValorDesconto(Double valorDesconto) {
        this.valorDesconto = valorDesconto;
    }

    public Double getPercentualDesconto() {
        return percentualDesconto;
    }

    public void setPercentualDesconto(Double percentualDesconto) {
        this.percentualDesconto = percentualDesconto;
    }

    public double getMaximoDesconto() {
        return maximoDesconto;
    }

    public void setMaximoDesconto(double maximoDesconto) {
        this.maximoDesconto = maximoDesconto;
    }

    public Double getMaximoPedidoComDesconto() {
        return maximoPedidoComDesconto;
    }

    public void setMaximoPedidoComDesconto(Double maximoPedidoComDesconto) {
        this.maximoPedidoComDesconto = maximoPedidoComDesconto;
    }

    public double getMinimoEntregaGratis() {
        return minimoEntregaGratis;
    }

    public void setMinimoEntregaGratis(double minimoEntregaGratis) {
        this.minimoEntregaGratis = minimoEntregaGratis;
    }
}
