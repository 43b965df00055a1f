/*
 * Reward item with id, title, description, image URL and a numeric type, mapped from JSON with
 * unknown properties ignored.
 */
package br.com.pelvoria.fastpizza.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Brinde extends DTO {

    private Long id;
    private String titulo;
    private String descricao;
    /**
     * Stored as a string only; nothing here loads or checks it.
     */
    private String urlImagem;
    /**
     * Integer, so an absent value in the JSON leaves it null rather than zero.
     */
    private Integer tipo;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getUrlImagem() {
        return urlImagem;
    }

    public void setUrlImagem(String urlImagem) {
        this.urlImagem = urlImagem;
    }

    public Integer getTipo() {
        return tipo;
    }

    public void setTipo(Integer tipo) {
        this.tipo = tipo;
    }
}
