/*
 * Describes a named group of OpcaoProduto choices with an adicional value and minimum and maximum
 * quantities. Produto keeps a list of these groups, so a product's options sit two levels deep:
 * groups, then options. Unknown JSON properties are ignored.
 */
package br.com.pelvoria.fastpizza.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GrupoOpcoes extends DTO implements Serializable {

    private Long id;
    private String nome;
    private Integer adicional;
    /**
     * Both limits are boxed and stay null when the JSON omits them; the class does not check that
     * quantidadeMinima is at most quantidadeMaxima.
     */
    private Integer quantidadeMinima;
    private Integer quantidadeMaxima;
    private List<OpcaoProduto> opcoes;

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

    public Integer getAdicional() {
        return adicional;
    }

    public void setAdicional(Integer adicional) {
        this.adicional = adicional;
    }

    public Integer getQuantidadeMinima() {
        return quantidadeMinima;
    }

    public void setQuantidadeMinima(Integer quantidadeMinima) {
        this.quantidadeMinima = quantidadeMinima;
    }

    public Integer getQuantidadeMaxima() {
        return quantidadeMaxima;
    }

    public void setQuantidadeMaxima(Integer quantidadeMaxima) {
        this.quantidadeMaxima = quantidadeMaxima;
    }

    public List<OpcaoProduto> getOpcoes() {
        return opcoes;
    }

    public void setOpcoes(List<OpcaoProduto> opcoes) {
        this.opcoes = opcoes;
    }
}
