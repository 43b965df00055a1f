/*
 * A menu product read from JSON: name, description, valor and valorDe values, image address,
 * promotional and display flags, three product-count limits and its list of GrupoOpcoes, whose
 * OpcaoProduto entries an ItemPedido records choices from. Unknown properties are ignored and the
 * id accessors override DTO's.
 */
package br.com.pelvoria.fastpizza.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Produto extends DTO implements Serializable {

    private Long id;
    private String nome;
    private String descricao;
    private Double valor;
    /**
     * Both valor and valorDe are boxed Doubles, so either is null when absent from the JSON; no
     * relation between them is enforced here.
     */
    private Double valorDe;
    private String urlImagem;
    /**
     * Primitive booleans default to false when the JSON lacks them; Jackson binds isPromocional
     * and isProdutoExibicao to the properties promocional and produtoExibicao.
     */
    private boolean promocional;
    private boolean produtoExibicao;
    /**
     * The three limits are boxed and may each be null; the class stores them as received, with no
     * range or order checks.
     */
    private Integer qntMinimaProdutos;
    private Integer qntMaximaProdutos;
    private Integer qntMultiplicativaProdutos;
    /**
     * getOpcoes returns this same list object, so changing that list changes the product.
     */
    private List<GrupoOpcoes> opcoes;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public Double getValor() {
        return valor;
    }

    public void setValor(Double valor) {
        this.valor = valor;
    }

    public Double getValorDe() {
        return valorDe;
    }

    public void setValorDe(Double valorDe) {
        this.valorDe = valorDe;
    }

    public String getUrlImagem() {
        return urlImagem;
    }

    public void setUrlImagem(String urlImagem) {
        this.urlImagem = urlImagem;
    }

    public boolean isPromocional() {
        return promocional;
    }

    public void setPromocional(boolean promocional) {
        this.promocional = promocional;
    }

    public boolean isProdutoExibicao() {
        return produtoExibicao;
    }

    public void setProdutoExibicao(boolean produtoExibicao) {
        this.produtoExibicao = produtoExibicao;
    }

    public Integer getQntMinimaProdutos() {
        return qntMinimaProdutos;
    }

    public void setQntMinimaProdutos(Integer qntMinimaProdutos) {
        this.qntMinimaProdutos = qntMinimaProdutos;
    }

    public Integer getQntMaximaProdutos() {
        return qntMaximaProdutos;
    }

    public void setQntMaximaProdutos(Integer qntMaximaProdutos) {
        this.qntMaximaProdutos = qntMaximaProdutos;
    }

    public Integer getQntMultiplicativaProdutos() {
        return qntMultiplicativaProdutos;
    }

    public void setQntMultiplicativaProdutos(Integer qntMultiplicativaProdutos) {
        this.qntMultiplicativaProdutos = qntMultiplicativaProdutos;
    }

    public List<GrupoOpcoes> getOpcoes() {
        return opcoes;
    }

    public void setOpcoes(List<GrupoOpcoes> opcoes) {
        this.opcoes = opcoes;
    }
}
