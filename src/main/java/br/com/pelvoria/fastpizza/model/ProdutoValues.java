/*
 * Holds the pricing inputs for a set of products: optional monetary and percentage discounts, a
 * free-delivery minimum, accepted payment methods and two value totals, all exposed through plain
 * getters and setters that compute nothing.
 */
package br.com.pelvoria.fastpizza.model;

import java.util.List;

public class ProdutoValues {

    /**
     * Both discounts are boxed Doubles, so null can stand for "not set", while the primitive
     * double fields below read 0.0 until assigned.
     */
    private Double descontoMonetario;
    private Double descontoPercentual;
    /**
     * Primitive, so an instance that never gets this set reports a minimum of 0.0.
     */
    private double minimoEntregaGratis;
    /**
     * The setter stores the given list reference as is, so later changes to that list show through
     * the getter.
     */
    private List<FormaPagamento> formasPagamento;

    private double valorItensPromocionais;
    private double valorProdutos;

    private Long id;

    public List<FormaPagamento> getFormasPagamento() {
        return formasPagamento;
    }

    public void setFormasPagamento(List<FormaPagamento> formasPagamento) {
        this.formasPagamento = formasPagamento;
    }

    public double getMinimoEntregaGratis() {
        return minimoEntregaGratis;
    }

    public void setMinimoEntregaGratis(double minimoEntregaGratis) {
        this.minimoEntregaGratis = minimoEntregaGratis;
    }

    public Double getDescontoPercentual() {
        return descontoPercentual;
    }

    public void setDescontoPercentual(Double descontoPercentual) {
        this.descontoPercentual = descontoPercentual;
    }

    public Double getDescontoMonetario() {
        return descontoMonetario;
    }

    public void setDescontoMonetario(Double descontoMonetario) {
        this.descontoMonetario = descontoMonetario;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public double getValorProdutos() {
        return valorProdutos;
    }

    public void setValorProdutos(double valorProdutos) {
        this.valorProdutos = valorProdutos;
    }

    public double getValorItensPromocionais() {
        return valorItensPromocionais;
    }

    public void setValorItensPromocionais(double valorItensPromocionais) {
        this.valorItensPromocionais = valorItensPromocionais;
    }
}
