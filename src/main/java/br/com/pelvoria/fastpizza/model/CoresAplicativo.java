/*
 * Holds a set of named integer color settings, each with a plain getter and setter that store and
 * return the value unchanged. Nothing here validates, converts or derives values, and no field
 * depends on another, so callers can fill in whichever settings they need in any order. A field
 * that was never set keeps Java's int default of 0, which a reader cannot tell apart from an
 * explicit 0.
 */
package br.com.pelvoria.fastpizza.model;

/**
 * The class is mutable and has no synchronization, so one instance shared between threads needs
 * outside coordination before a setter's value is reliably seen by other threads.
 */
public class CoresAplicativo {

    /**
     * These are primitive int fields, so none of them can be null, and a getter called before its
     * setter returns 0.
     */
    private  int corBackgroundPrimeiroAcesso;
    private  int corBackgroundGeral;
    private  int corBackgroundSplash;
    private  int corBackgroundCardapio;
    private  int corBackgroundCategoria;
    private  int corBackgroundBarraEndereco;
    private  int corTextoDestaque;
    private  int corTitulos;
    private  int corPadrao;
    private  int corPadraoSecundaria;
    private  int corFonteBotoes;
    private  int corPreco;

    /**
     * This second group is declared separately but behaves exactly like the fields above, with no
     * default other than 0 and no link to any other field.
     */
    private  int corBotoesCabecalho;
    private  int corBackgroundCabecalho;
    private  int corBotoesRodape;
    private  int corRodape;
    private  int corItemSelecionadoRodape;
    private  int corSubtitulos;


    public  int getCorBackgroundPrimeiroAcesso() {
        return corBackgroundPrimeiroAcesso;
    }

    /**
     * Each setter overwrites the previous value with no range check, so it accepts any int,
     * including negative values.
     */
    public  void setCorBackgroundPrimeiroAcesso(int corBackgroundPrimeiroAcesso) {
        this.corBackgroundPrimeiroAcesso = corBackgroundPrimeiroAcesso;
    }

    public  int getCorBackgroundGeral() {
        return corBackgroundGeral;
    }

    public  void setCorBackgroundGeral(int corBackgroundGeral) {
        this.corBackgroundGeral = corBackgroundGeral;
    }

    public  int getCorBackgroundSplash() {
        return corBackgroundSplash;
    }

    public  void setCorBackgroundSplash(int corBackgroundSplash) {
        this.corBackgroundSplash = corBackgroundSplash;
    }

    public  int getCorBackgroundCardapio() {
        return corBackgroundCardapio;
    }

    public  void setCorBackgroundCardapio(int corBackgroundCardapio) {
        this.corBackgroundCardapio = corBackgroundCardapio;
    }

    public  int getCorBackgroundCategoria() {
        return corBackgroundCategoria;
    }

    public  void setCorBackgroundCategoria(int corBackgroundCategoria) {
        this.corBackgroundCategoria = corBackgroundCategoria;
    }

    public  int getCorBackgroundBarraEndereco() {
        return corBackgroundBarraEndereco;
    }

    public  void setCorBackgroundBarraEndereco(int corBackgroundBarraEndereco) {
        this.corBackgroundBarraEndereco = corBackgroundBarraEndereco;
    }

    public  int getCorTextoDestaque() {
        return corTextoDestaque;
    }

    public  void setCorTextoDestaque(int corTextoDestaque) {
        this.corTextoDestaque = corTextoDestaque;
    }

    public  int getCorTitulos() {
        return corTitulos;
    }

    public  void setCorTitulos(int corTitulos) {
        this.corTitulos = corTitulos;
    }

    public  int getCorPadrao() {
        return corPadrao;
    }

    public  void setCorPadrao(int corPadrao) {
        this.corPadrao = corPadrao;
    }

    public  int getCorPadraoSecundaria() {
        return corPadraoSecundaria;
    }

    public  void setCorPadraoSecundaria(int corPadraoSecundaria) {
        this.corPadraoSecundaria = corPadraoSecundaria;
    }

    public  int getCorFonteBotoes() {
        return corFonteBotoes;
    }

    public  void setCorFonteBotoes(int corFonteBotoes) {
        this.corFonteBotoes = corFonteBotoes;
    }

    public  int getCorPreco() {
        return corPreco;
    }

    public  void setCorPreco(int corPreco) {
        this.corPreco = corPreco;
    }

    public  int getCorBotoesCabecalho() {
        return corBotoesCabecalho;
    }

    public  void setCorBotoesCabecalho(int corBotoesCabecalho) {
        this.corBotoesCabecalho = corBotoesCabecalho;
    }

    public  int getCorBackgroundCabecalho() {
        return corBackgroundCabecalho;
    }

    public  void setCorBackgroundCabecalho(int corBackgroundCabecalho) {
        this.corBackgroundCabecalho = corBackgroundCabecalho;
    }

    public  int getCorBotoesRodape() {
        return corBotoesRodape;
    }

    public  void setCorBotoesRodape(int corBotoesRodape) {
        this.corBotoesRodape = corBotoesRodape;
    }

    public  int getCorRodape() {
        return corRodape;
    }

    public  void setCorRodape(int corRodape) {
        this.corRodape = corRodape;
    }

    public  int getCorItemSelecionadoRodape() {
        return corItemSelecionadoRodape;
    }

    public  void setCorItemSelecionadoRodape(int corItemSelecionadoRodape) {
        this.corItemSelecionadoRodape = corItemSelecionadoRodape;
    }

    public  int getCorSubtitulos() {
        return corSubtitulos;
    }

    /**
     * Like every setter here, it returns void, so setter calls cannot be chained on one instance.
     */
    public  void setCorSubtitulos(int corSubtitulos) {
        this.corSubtitulos = corSubtitulos;
    }
}
