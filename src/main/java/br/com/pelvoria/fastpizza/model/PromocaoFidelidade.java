/*
 * A loyalty promotion read from JSON with unknown properties ignored: the prize text, a required
 * quantity, the Estabelecimento it references and its Regulamento. Trofeu shows getPremio of the
 * promotion attached to the first card in the loyal customer's list.
 */
package br.com.pelvoria.fastpizza.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PromocaoFidelidade extends DTO {

    private Long id;
    private String premio;
    /**
     * Primitive int, so it becomes 0, not null, when the JSON omits quantidadeNecessaria.
     */
    private int quantidadeNecessaria;
    private Estabelecimento estabelecimento;
    private Regulamento regulamento;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public String getPremio() {
        return premio;
    }

    public void setPremio(String premio) {
        this.premio = premio;
    }

    public int getQuantidadeNecessaria() {
        return quantidadeNecessaria;
    }

    public void setQuantidadeNecessaria(int quantidadeNecessaria) {
        this.quantidadeNecessaria = quantidadeNecessaria;
    }

    public Estabelecimento getEstabelecimento() {
        return estabelecimento;
    }

    public void setEstabelecimento(Estabelecimento estabelecimento) {
        this.estabelecimento = estabelecimento;
    }

    public Regulamento getRegulamento() {
        return regulamento;
    }

    public void setRegulamento(Regulamento regulamento) {
        this.regulamento = regulamento;
    }
}
