/*
 * Pairs a customer id with a stamp code as a JSON-mapped data object with no id of its own.
 */
package br.com.pelvoria.fastpizza.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)

public class ClienteSelo extends DTO {
    private Long idCliente;
    private String codigoSelo;

    @Override
    public Long getId() {
        // Always returns 0, and setId ignores its argument, so every instance reports the same id
        // whatever was set.
        return 0L;
    }

    @Override
    public void setId(Long id) {

    }

    public Long getIdCliente() {
        return idCliente;
    }

    public void setIdCliente(Long idCliente) {
        this.idCliente = idCliente;
    }

    public String getCodigoSelo() {
        return codigoSelo;
    }

    public void setCodigoSelo(String codigoSelo) {
        this.codigoSelo = codigoSelo;
    }
}
