/*
 * Models a loyalty stamp with a code, its generation and card-assignment times, a text form of the
 * assignment time, used and printed flags and a numeric status. It also declares six class-wide
 * numeric constants for kinds of stamp. Accessors are plain. The id is kept locally through DTO
 * overrides.
 */
package br.com.pelvoria.fastpizza.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Calendar;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SeloFidelidade extends DTO {

    /**
     * These are static but not final, so they are read at run time rather than inlined. They also
     * cannot serve as switch case labels. Nothing in this class reads them.
     */
    public static int SELO_IMPRESSO = 0;
    public static int SELO_ELETRONICO = 1;
    public static int SELO_GERADO_ADMIN = 2;
    public static int SELO_BRINDE_INDICACAO = 3;
    public static int SELO_BRINDE_AVALIACAO = 4;
    public static int SELO_GERACAO_MULTIPLA = 5;

    private Long id;
    private String codigo;
    private Calendar dataHoraAtribuicaoCartela;
    private Calendar dataHoraGeracao;

    /**
     * Stored separately from dataHoraAtribuicaoCartela. This class never derives one from the
     * other, so they can disagree.
     */
    private String dataHoraAtribuicaoTexto;
    /**
     * Starts false explicitly. impresso below gets the same false through the primitive default.
     */
    private boolean usado = false;
    private boolean impresso;
    /**
     * Boxed but starts at 0, so it is only null if setStatus(null) is called.
     */
    private Integer status = 0;

    public String getDataHoraAtribuicaoTexto() {
        return dataHoraAtribuicaoTexto;
    }

    public void setDataHoraAtribuicaoTexto(String dataHoraAtribuicaoTexto) {
        this.dataHoraAtribuicaoTexto = dataHoraAtribuicaoTexto;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    /**
     * Backs DTO's id accessors with this class's own field.
     */
    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public boolean isUsado() {
        return usado;
    }

    public void setUsado(boolean usado) {
        this.usado = usado;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public boolean isImpresso() {
        return impresso;
    }

    public void setImpresso(boolean impresso) {
        this.impresso = impresso;
    }

    public Calendar getDataHoraAtribuicaoCartela() {
        return dataHoraAtribuicaoCartela;
    }

    public void setDataHoraAtribuicaoCartela(Calendar dataHoraAtribuicaoCartela) {
        this.dataHoraAtribuicaoCartela = dataHoraAtribuicaoCartela;
    }

    public Calendar getDataHoraGeracao() {
        return dataHoraGeracao;
    }

    public void setDataHoraGeracao(Calendar dataHoraGeracao) {
        this.dataHoraGeracao = dataHoraGeracao;
    }
}
