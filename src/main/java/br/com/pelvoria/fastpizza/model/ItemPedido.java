/*
 * One line of a Pedido: a Produto, a quantity, a valorProdutoHistorico value, a note and the
 * ItemOpcaoProduto entries chosen for it, read from and written to JSON with unknown properties
 * ignored. A second, in-memory view of the same choices is kept in mapaItensEscolhidos.
 */
package br.com.pelvoria.fastpizza.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ItemPedido implements Serializable {

    private Long id;
    private Produto produto;
    private Integer quantidade;
    private Double valorProdutoHistorico;
    private String observacao;
    private List<ItemOpcaoProduto> itensOpcaoProduto;
    /**
     * Each array element maps an OpcaoProduto to the ItemOpcaoProduto picked for it. The field is
     * transient, so Java serialization leaves it null on the copy, and its accessors are named
     * obter/definir rather than get/set, so Jackson's bean naming neither reads nor writes it.
     */
    private transient Map<OpcaoProduto, ItemOpcaoProduto>[] mapaItensEscolhidos;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Produto getProduto() {
        return produto;
    }

    public void setProduto(Produto produto) {
        this.produto = produto;
    }

    public Integer getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(Integer quantidade) {
        this.quantidade = quantidade;
    }

    public Double getValorProdutoHistorico() {
        return valorProdutoHistorico;
    }

    public void setValorProdutoHistorico(Double valorProdutoHistorico) {
        this.valorProdutoHistorico = valorProdutoHistorico;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    public List<ItemOpcaoProduto> getItensOpcaoProduto() {
        return itensOpcaoProduto;
    }

    public void setItensOpcaoProduto(List<ItemOpcaoProduto> itensOpcaoProduto) {
        this.itensOpcaoProduto = itensOpcaoProduto;
    }

    public Map<OpcaoProduto, ItemOpcaoProduto>[] obterMapaItensEscolhidos() {
        return mapaItensEscolhidos;
    }

    public void definirMapaItensEscolhidos(Map<OpcaoProduto, ItemOpcaoProduto>[] mapaItensEscolhidos) {
        this.mapaItensEscolhidos = mapaItensEscolhidos;
    }
}
