/*
 * Models one chosen item of a product option, linking an OpcaoProduto with a stored price, a
 * quantity and a tela counter. Equality and hashing both depend on the linked OpcaoProduto, so two
 * items match in sets and maps only when they share the same option instance.
 */
package br.com.pelvoria.fastpizza.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Modelo de dados de um item da opção de produto.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ItemOpcaoProduto implements Serializable {

    private Long id;
    private OpcaoProduto opcaoProduto;
    private Double valorHistorico;
    /**
     * Starts at 0 rather than null, so a newly built item reports a quantity of 0 until it is set.
     */
    private Integer quantidade = 0;
    private Integer tela =0;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public OpcaoProduto getOpcaoProduto() {
        return opcaoProduto;
    }

    public void setOpcaoProduto(OpcaoProduto opcaoProduto) {
        this.opcaoProduto = opcaoProduto;
    }

    public Double getValorHistorico() {
        return valorHistorico;
    }

    public void setValorHistorico(Double valorHistorico) {
        this.valorHistorico = valorHistorico;
    }

    public Integer getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(Integer quantidade) {
        this.quantidade = quantidade;
    }

    /**
     * These accessors are not named get or set, so Jackson's default accessor detection does not
     * map tela to JSON, and the value stays 0 unless definirTela is called.
     */
    public Integer obterTela() {
        return tela;
    }

    public void definirTela(Integer tela) {
        this.tela = tela;
    }

    /**
     * Compara pela referência do objeto opcaoProduto, não pelo id.
     */
    @Override
    public boolean equals(Object obj) {
        // A null argument fails the instanceof check, so the method returns false.
        if(!(obj instanceof ItemOpcaoProduto)){
            return false;
        }
        ItemOpcaoProduto other = (ItemOpcaoProduto)obj;
        return this.opcaoProduto == other.opcaoProduto;
    }

    @Override
    public int hashCode()
    {
        // Derives the hash from the decimal text of the option's id, so an id of 42 gives 42. The
        // call throws NullPointerException when opcaoProduto or its id is null, and
        // NumberFormatException for an id outside the int range, such as 3000000000.
        return Integer.valueOf( this.opcaoProduto.getId().toString() );
    }
}
