/*
 * Rating record with a score, a comment, the client and order it refers to, and a responded flag;
 * Jackson skips unknown JSON properties instead of failing.
 */
package br.com.pelvoria.fastpizza.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AvaliacaoDelivery extends DTO {

    private Long id;
    /**
     * Integer, so an absent score stays null and is distinct from zero.
     */
    private Integer nota;
    private String comentario;
    private Cliente cliente;
    private Pedido pedido;
    /**
     * Primitive, so it reads false when the JSON omits it.
     */
    private boolean respondido;

    /**
     * These override the id accessors declared by DTO, backed by this class's own field.
     */
    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public Integer getNota() {
        return nota;
    }

    public void setNota(Integer nota) {
        this.nota = nota;
    }

    public String getComentario() {
        return comentario;
    }

    public void setComentario(String comentario) {
        this.comentario = comentario;
    }

    public Cliente getCliente() {
        return cliente;
    }

    public void setCliente(Cliente cliente) {
        this.cliente = cliente;
    }

    public Pedido getPedido() {
        return pedido;
    }

    public void setPedido(Pedido pedido) {
        this.pedido = pedido;
    }

    public boolean isRespondido() {
        return respondido;
    }

    public void setRespondido(boolean respondido) {
        this.respondido = respondido;
    }
}
