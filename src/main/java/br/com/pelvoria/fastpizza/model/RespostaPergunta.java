/*
 * Represents one answer to one question, linked to its question, its chosen alternative and its
 * questionnaire, plus an optional Likert number and free text. All members are plain accessors.
 */
package br.com.pelvoria.fastpizza.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Unknown JSON properties are skipped instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RespostaPergunta {

    private Long id;
    private Pergunta pergunta;
    /**
     * Exposed only through getOpcao/setOpcao, so as a bean property it is named "opcao", not
     * "alternativa".
     */
    private Alternativa alternativa;
    private Questionario questionario;

    /**
     * Boxed, so it stays null when the answer carries no Likert value.
     */
    private Integer likert;
    private String respostaTexto;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Pergunta getPergunta() {
        return pergunta;
    }

    public void setPergunta(Pergunta pergunta) {
        this.pergunta = pergunta;
    }

    public Alternativa getOpcao() {
        return alternativa;
    }

    public void setOpcao(Alternativa alternativa) {
        this.alternativa = alternativa;
    }

    public Integer getLikert() {
        return likert;
    }

    public void setLikert(Integer likert) {
        this.likert = likert;
    }

    public String getRespostaTexto() {
        return respostaTexto;
    }

    public void setRespostaTexto(String respostaTexto) {
        this.respostaTexto = respostaTexto;
    }

    public Questionario getQuestionario() {
        return questionario;
    }

    public void setQuestionario(Questionario questionario) {
        this.questionario = questionario;
    }
}
