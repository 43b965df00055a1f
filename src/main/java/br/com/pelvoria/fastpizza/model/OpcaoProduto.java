/*
 * One selectable option of a GrupoOpcoes: name, description, price, an adicional value and a
 * considerarMaiorValor flag, read from JSON with unknown properties ignored. ItemPedido uses these
 * objects as map keys, so lookups there depend on the equality this class inherits.
 */
package br.com.pelvoria.fastpizza.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OpcaoProduto extends DTO implements Serializable {

    private Long id;
    private String nome;
    private String descricao;
    private Double valor;
    private Integer adicional;
    /**
     * Primitive, so it is false when the JSON lacks it, while valor and adicional are boxed and
     * come out null; Jackson maps the is-prefixed getter to the property considerarMaiorValor.
     */
    private boolean considerarMaiorValor;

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

    public Integer getAdicional() {
        return adicional;
    }

    public void setAdicional(Integer adicional) {
        this.adicional = adicional;
    }

    public boolean isConsiderarMaiorValor() {
        return considerarMaiorValor;
    }

    public void setConsiderarMaiorValor(boolean considerarMaiorValor) {
        this.considerarMaiorValor = considerarMaiorValor;
    }
}
