/*
 * Groups one respondent's answers to a questionnaire: the establishment, questionnaire, customer,
 * list of per-question answers and the time answering began. It extends DTO and keeps its id in
 * its own field through overridden accessors. Everything else is plain getters and setters.
 */
package br.com.pelvoria.fastpizza.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Calendar;
import java.util.List;

/**
 * Unknown JSON properties are ignored, so extra fields in incoming payloads do not break
 * deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RespostaQuestionario extends DTO {

    /* [CONTROL] */
    private Long id;

    /* RELACIONAMENTO */
    private Estabelecimento estabelecimento;
    private Questionario questionario;
    private Cliente cliente;
    /**
     * Each element is a RespostaPergunta, which also holds its own questionario reference. The
     * class never checks that the two agree.
     */
    private List<RespostaPergunta> respostas;

    /* DATA E HORA */
    private Calendar dataHoraInicioResposta;

    /**
     * Returns this class's own id field, not any state held in DTO.
     */
    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Returns the stored Calendar itself, so a caller that mutates it changes this object's start
     * time.
     */
    public Calendar getDataHoraInicioResposta() {
        return dataHoraInicioResposta;
    }

    public void setDataHoraInicioResposta(Calendar dataHoraInicioResposta) {
        this.dataHoraInicioResposta = dataHoraInicioResposta;
    }

    public Cliente getCliente() {
        return cliente;
    }

    public void setCliente(Cliente cliente) {
        this.cliente = cliente;
    }

    public List<RespostaPergunta> getRespostas() {
        return respostas;
    }

    public void setRespostas(List<RespostaPergunta> respostas) {
        this.respostas = respostas;
    }

    public Estabelecimento getEstabelecimento() {
        return estabelecimento;
    }

    public void setEstabelecimento(Estabelecimento estabelecimento) {
        this.estabelecimento = estabelecimento;
    }

    public Questionario getQuestionario() {
        return questionario;
    }

    public void setQuestionario(Questionario questionario) {
        this.questionario = questionario;
    }
}
