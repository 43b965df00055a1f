/*
 * Holds one app's configuration as Jackson reads it from JSON: strings named for colors, image
 * URLs, texts and labels, email sender details, boolean switches, a numeric design value and a
 * nested main loyalty promotion. Each field sits behind a plain getter and setter, and Jackson
 * matches JSON keys to properties through those accessor names, not through the field
 * declarations. Unknown keys are skipped, and a few switches start true so they stay on when the
 * payload leaves them out. Nothing here validates or converts any value.
 */
package br.com.pelvoria.fastpizza.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Makes Jackson drop JSON keys that have no matching property instead of failing, so a payload
 * with settings this class doesn't declare still deserializes and the extra values are lost.
 */
@JsonIgnoreProperties(ignoreUnknown = true)

public class AplicativoDados extends DTO {

    /**
     * Boxed, so it stays null until the payload or a caller sets it.
     */
    private Long id;
    /**
     * The URL fields are raw strings; no parsing, trimming or reachability check happens here, so
     * an empty or malformed value passes through to whatever loads it.
     */
    private String urlLogo;
    private String urlImagemCabecalho;
    /**
     * Color settings are strings too, stored exactly as received; any format rule belongs to the
     * code that turns them into colors.
     */
    private String corCabecalho;
    private String corRodape;
    private String corTextoPremio;
    private String urlBotaoCarimbar;
    private String urlSelo;
    private String urlRodape;
    /**
     * Sender address, sender name and footer text are independent strings; nothing here links them
     * or requires one when another is present.
     */
    private String enderecoRemetenteEmail;
    private String nomeRemetenteEmail;
    private String rodapeEmail;
    /**
     * Primitive boolean, so it reads false when the key is missing, and with Jackson's defaults a
     * JSON null for it also becomes false rather than an error.
     */
    private boolean cpfObrigatorio;
    /**
     * Nested object mapped into PromocaoFidelidade; it stays null when the payload omits it, so
     * code reading it needs a null check.
     */
    private PromocaoFidelidade promocaoPrincipal;
    private String corCategoriaCardapio;
    /**
     * Boxed Integer, so a missing design stays null instead of 0, and unboxing it into an int
     * without a check throws NullPointerException.
     */
    private Integer design;

    public boolean isCpfObrigatorio() {
        return cpfObrigatorio;
    }

    public void setCpfObrigatorio(boolean cpfObrigatorio) {
        this.cpfObrigatorio = cpfObrigatorio;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    /**
     * Declared after its accessors; declaration order has no effect, since Jackson finds the
     * projectName property through getProjectName and setProjectName.
     */
    private String projectName;

    public String getTokenIuguCabecalho() {
        return tokenIuguCabecalho;
    }

    public void setTokenIuguCabecalho(String tokenIuguCabecalho) {
        this.tokenIuguCabecalho = tokenIuguCabecalho;
    }

    public String getTokenIuguId() {
        return tokenIuguId;
    }

    public void setTokenIuguId(String tokenIuguId) {
        this.tokenIuguId = tokenIuguId;
    }

    /**
     * Both token strings are carried as opaque values with no checks, mapped under the keys
     * tokenIuguCabecalho and tokenIuguId.
     */
    private String tokenIuguCabecalho;
    private String tokenIuguId;
    /**
     * Overrides DTO's id accessors, backing them with this class's own id field.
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
     * Returns the stored object itself, so changes made through it affect this configuration.
     */
    public PromocaoFidelidade getPromocaoPrincipal() {
        return promocaoPrincipal;
    }

    public void setPromocaoPrincipal(PromocaoFidelidade promocaoPrincipal) {
        this.promocaoPrincipal = promocaoPrincipal;
    }


    public String getEnderecoRemetenteEmail() {
        return enderecoRemetenteEmail;
    }

    /**
     * The parameter name plays no part in mapping; Jackson derives the property name
     * enderecoRemetenteEmail from this setter's name.
     */
    public void setEnderecoRemetenteEmail(String email) {
        this.enderecoRemetenteEmail = email;
    }

    public String getNomeRemetenteEmail() {
        return nomeRemetenteEmail;
    }

    public void setNomeRemetenteEmail(String nomeRemetenteEmail) {
        this.nomeRemetenteEmail = nomeRemetenteEmail;
    }

    public String getRodapeEmail() {
        return rodapeEmail;
    }

    public void setRodapeEmail(String rodapeEmail) {
        this.rodapeEmail = rodapeEmail;
    }

    /**
     * Mapped under the key textPesquisaColor, spelled as the accessors spell it.
     */
    private String textPesquisaColor;

    public String getTextPesquisaColor() {
        return textPesquisaColor;
    }

    public void setTextPesquisaColor(String textPesquisaColor) {
        this.textPesquisaColor = textPesquisaColor;
    }

    public String getCorTextoDestaque() {
        return corTextoDestaque;
    }

    public void setCorTextoDestaque(String corTextoDestaque) {
        this.corTextoDestaque = corTextoDestaque;
    }

    private String corTextoDestaque;

    public String getCorBackground() {
        return corBackground;
    }

    public void setCorBackground(String corBackground) {
        this.corBackground = corBackground;
    }

    public String getCorBackgroundSplash() {
        return corBackgroundSplash;
    }

    public void setCorBackgroundSplash(String corBackgroundSplash) {
        this.corBackgroundSplash = corBackgroundSplash;
    }

    public String getCorBackgroundPrimeiroAcesso() {
        return corBackgroundPrimeiroAcesso;
    }

    public void setCorBackgroundPrimeiroAcesso(String corBackgroundPrimeiroAcesso) {
        this.corBackgroundPrimeiroAcesso = corBackgroundPrimeiroAcesso;
    }

    private String corBackground;
    private String corBackgroundSplash;
    private String corBackgroundPrimeiroAcesso;

    public String getCorTitulosLabelPadrao() {
        return corTitulosLabelPadrao;
    }

    public void setCorTitulosLabelPadrao(String corTitulosLabelPadrao) {
        this.corTitulosLabelPadrao = corTitulosLabelPadrao;
    }

    private String corTitulosLabelPadrao;

    public String getCorCabecalho() {
        return corCabecalho;
    }

    public void setCorCabecalho(String corCabecalho) {
        this.corCabecalho = corCabecalho;
    }

    public String getCorRodape() {
        return corRodape;
    }

    public void setCorRodape(String corRodape) {
        this.corRodape = corRodape;
    }

    public String getCorTextoPremio() {
        return corTextoPremio;
    }

    public void setCorTextoPremio(String corTextoPremio) {
        this.corTextoPremio = corTextoPremio;
    }

    private String corBotoesRodape;
    private String corBotoesCabecalho;
    private String corPadrao;
    private String corPadraoSecundaria;
    private String textoSobre;
    /**
     * Starts true, so when the payload leaves this key out the flag still reads as available; the
     * other flags declared with it start false.
     */
    private boolean possuiDelivery = true;
    /**
     * No check here ties this to possuiDelivery; the two can be set in any combination, and
     * readers decide how they interact.
     */
    private boolean apenasDelivery;
    private boolean exibirLogoNaSplash;
    private boolean exibirDesenvolvidoPor;
    private boolean exibirLupa;
    /**
     * Starts false like its neighbours, so it stays off unless the payload or a setter turns it
     * on.
     */
    private boolean permiteRetiradaBalcao;
    /**
     * These text fields hold display strings passed through unchanged; a missing key leaves them
     * null, not empty.
     */
    private String textoPromocaoIndicacao;
    private String textoConvidarAmigos;
    /**
     * With Jackson's default naming the getters getACAO1 to getACAO5 yield the keys acao1 to
     * acao5, because leading capitals are lowercased; a JSON key spelled ACAO1 does not match and
     * is silently dropped by ignoreUnknown.
     */
    private String ACAO1;
    private String ACAO2;
    private String ACAO3;
    private String ACAO4;
    private String ACAO5;
    private String fraseTelaPromocao;
    private String fraseTelaSelos;

    public String getCorBotoesRodape() {
        return corBotoesRodape;
    }

    public void setCorBotoesRodape(String corBotoesRodape) {
        this.corBotoesRodape = corBotoesRodape;
    }

    public String getCorBotoesCabecalho() {
        return corBotoesCabecalho;
    }

    public void setCorBotoesCabecalho(String corBotoesCabecalho) {
        this.corBotoesCabecalho = corBotoesCabecalho;
    }

    public String getCorPadrao() {
        return corPadrao;
    }

    public void setCorPadrao(String corPadrao) {
        this.corPadrao = corPadrao;
    }

    public String getCorPadraoSecundaria() {
        return corPadraoSecundaria;
    }

    public void setCorPadraoSecundaria(String corPadraoSecundaria) {
        this.corPadraoSecundaria = corPadraoSecundaria;
    }



    public String getTextoSobre() {
        return textoSobre;
    }

    public void setTextoSobre(String textoSobre) {
        this.textoSobre = textoSobre;
    }

    public boolean isPossuiDelivery() {
        return possuiDelivery;
    }

    public void setPossuiDelivery(boolean possuiDelivery) {
        this.possuiDelivery = possuiDelivery;
    }

    public boolean isApenasDelivery() {
        return apenasDelivery;
    }

    public void setApenasDelivery(boolean apenasDelivery) {
        this.apenasDelivery = apenasDelivery;
    }

    public boolean isExibirLogoNaSplash() {
        return exibirLogoNaSplash;
    }

    public void setExibirLogoNaSplash(boolean exibirLogoNaSplash) {
        this.exibirLogoNaSplash = exibirLogoNaSplash;
    }

    public boolean isExibirDesenvolvidoPor() {
        return exibirDesenvolvidoPor;
    }

    public void setExibirDesenvolvidoPor(boolean exibirDesenvolvidoPor) {
        this.exibirDesenvolvidoPor = exibirDesenvolvidoPor;
    }

    public boolean isExibirLupa() {
        return exibirLupa;
    }

    public void setExibirLupa(boolean exibirLupa) {
        this.exibirLupa = exibirLupa;
    }

    public boolean isPermiteRetiradaBalcao() {
        return permiteRetiradaBalcao;
    }

    public void setPermiteRetiradaBalcao(boolean permiteRetiradaBalcao) {
        this.permiteRetiradaBalcao = permiteRetiradaBalcao;
    }

    public String getTextoPromocaoIndicacao() {
        return textoPromocaoIndicacao;
    }

    public void setTextoPromocaoIndicacao(String textoPromocaoIndicacao) {
        this.textoPromocaoIndicacao = textoPromocaoIndicacao;
    }

    public String getTextoConvidarAmigos() {
        return textoConvidarAmigos;
    }

    public void setTextoConvidarAmigos(String textoConvidarAmigos) {
        this.textoConvidarAmigos = textoConvidarAmigos;
    }

    public String getACAO1() {
        return ACAO1;
    }

    public void setACAO1(String ACAO1) {
        this.ACAO1 = ACAO1;
    }

    public String getACAO2() {
        return ACAO2;
    }

    public void setACAO2(String ACAO2) {
        this.ACAO2 = ACAO2;
    }

    public String getACAO3() {
        return ACAO3;
    }

    public void setACAO3(String ACAO3) {
        this.ACAO3 = ACAO3;
    }

    public String getACAO4() {
        return ACAO4;
    }

    public void setACAO4(String ACAO4) {
        this.ACAO4 = ACAO4;
    }

    public String getACAO5() {
        return ACAO5;
    }

    public void setACAO5(String ACAO5) {
        this.ACAO5 = ACAO5;
    }

    public String getUrlLogo() {
        return urlLogo;
    }

    public void setUrlLogo(String urlLogo) {
        this.urlLogo = urlLogo;
    }

    public String getUrlImagemCabecalho() {
        return urlImagemCabecalho;
    }

    public void setUrlImagemCabecalho(String urlImagemCabecalho) {
        this.urlImagemCabecalho = urlImagemCabecalho;
    }

    public String getUrlBotaoCarimbar() {
        return urlBotaoCarimbar;
    }

    public void setUrlBotaoCarimbar(String urlBotaoCarimbar) {
        this.urlBotaoCarimbar = urlBotaoCarimbar;
    }

    public String getUrlSelo() {
        return urlSelo;
    }

    public void setUrlSelo(String urlSelo) {
        this.urlSelo = urlSelo;
    }


    public String getUrlSplash() {
        return urlSplash;
    }

    public void setUrlSplash(String urlSplash) {
        this.urlSplash = urlSplash;
    }

    private String urlSplash;

    public String getUrlImgAindaNaoTemSelo() {
        return urlImgAindaNaoTemSelo;
    }

    public void setUrlImgAindaNaoTemSelo(String urlImgAindaNaoTemSelo) {
        this.urlImgAindaNaoTemSelo = urlImgAindaNaoTemSelo;
    }

    public String getUrlImgTelaSelos() {
        return urlImgTelaSelos;
    }

    public void setUrlImgTelaSelos(String urlImgTelaSelos) {
        this.urlImgTelaSelos = urlImgTelaSelos;
    }

    public String getUrlImgTelaPromocao() {
        return urlImgTelaPromocao;
    }

    public void setUrlImgTelaPromocao(String urlImgTelaPromocao) {
        this.urlImgTelaPromocao = urlImgTelaPromocao;
    }

    public String getUrlImgBaner() {
        return urlImgBaner;
    }

    public void setUrlImgBaner(String urlImgBaner) {
        this.urlImgBaner = urlImgBaner;
    }


    private String urlImgAindaNaoTemSelo;
    private String urlImgTelaSelos;
    private String urlImgTelaPromocao;
    private String urlImgBaner;

    public String getUrlRodape() {
        return urlRodape;
    }

    public void setUrlRodape(String urlRodape) {
        this.urlRodape = urlRodape;
    }

    public boolean isExibirBotaoCarimbar() {
        return exibirBotaoCarimbar;
    }

    public void setExibirBotaoCarimbar(boolean exibirBotaoCarimbar) {
        this.exibirBotaoCarimbar = exibirBotaoCarimbar;
    }

    /**
     * Starts true, so this switch stays on unless the payload explicitly sends false.
     */
    private boolean exibirBotaoCarimbar = true;

    public boolean isExibirMenuSuperior() {
        return exibirMenuSuperior;
    }

    public void setExibirMenuSuperior(boolean exibirMenuSuperior) {
        this.exibirMenuSuperior = exibirMenuSuperior;
    }

    /**
     * Also starts true; like exibirBotaoCarimbar, only an explicit false in the payload or a
     * setter call turns it off.
     */
    private boolean exibirMenuSuperior = true;

    public String getMENU1() {
        return MENU1;
    }

    public void setMENU1(String MENU1) {
        this.MENU1 = MENU1;
    }

    public String getMENU2() {
        return MENU2;
    }

    public void setMENU2(String MENU2) {
        this.MENU2 = MENU2;
    }

    public String getMENU3() {
        return MENU3;
    }

    public void setMENU3(String MENU3) {
        this.MENU3 = MENU3;
    }

    public String getMENU4() {
        return MENU4;
    }

    public void setMENU4(String MENU4) {
        this.MENU4 = MENU4;
    }

    /**
     * As with the ACAO fields, getMENU1 to getMENU4 map to the keys menu1 to menu4 under Jackson's
     * default naming, not to MENU1.
     */
    private String MENU1;
    private String MENU2;
    private String MENU3;
    private String MENU4;

    public String getCorCategoriaCardapio() {
        return corCategoriaCardapio;
    }

    public void setCorCategoriaCardapio(String corCategoriaCardapio) {
        this.corCategoriaCardapio = corCategoriaCardapio;
    }

    /**
     * Returns the boxed value as is, null included; comparing it with == against another Integer
     * compares references, so equals or intValue compares the numbers.
     */
    public Integer getDesign() {
        return design;
    }

    public void setDesign(Integer design) {
        this.design = design;
    }

    public String getFraseTelaPromocao() {
        return fraseTelaPromocao;
    }

    public void setFraseTelaPromocao(String fraseTelaPromocao) {
        this.fraseTelaPromocao = fraseTelaPromocao;
    }

    public String getFraseTelaSelos() {
        return fraseTelaSelos;
    }

    public void setFraseTelaSelos(String fraseTelaSelos) {
        this.fraseTelaSelos = fraseTelaSelos;
    }

    public String getCorFonteBotoes() {
        return corFonteBotoes;
    }

    public void setCorFonteBotoes(String corFonteBotoes) {
        this.corFonteBotoes = corFonteBotoes;
    }

    private String corFonteBotoes;

    public String getCorBarraEndereco() {
        return corBarraEndereco;
    }

    public void setCorBarraEndereco(String corBarraEndereco) {
        this.corBarraEndereco = corBarraEndereco;
    }

    public String getCorFundoMenuSelecionado() {
        return corFundoMenuSelecionado;
    }

    public void setCorFundoMenuSelecionado(String corFundoMenuSelecionado) {
        this.corFundoMenuSelecionado = corFundoMenuSelecionado;
    }

    private String corBarraEndereco;
    private String corFundoMenuSelecionado;

    public String getCorFundoCardapio() {
        return corFundoCardapio;
    }

    public void setCorFundoCardapio(String corFundoCardapio) {
        this.corFundoCardapio = corFundoCardapio;
    }

    public String getCorPreco() {
        return corPreco;
    }

    public void setCorPreco(String corPreco) {
        this.corPreco = corPreco;
    }

    private String corFundoCardapio;
    private String corPreco;

    public String getUrlImagemDelivery() {
        return urlImagemDelivery;
    }

    public void setUrlImagemDelivery(String urlImagemDelivery) {
        this.urlImagemDelivery = urlImagemDelivery;
    }

    private String urlImagemDelivery;

    public String getUrlImagemLojas() {
        return urlImagemLojas;
    }

    public void setUrlImagemLojas(String urlImagemLojas) {
        this.urlImagemLojas = urlImagemLojas;
    }

    private String urlImagemLojas;

    public String getUrlImagemComSelo() {
        return urlImagemComSelo;
    }

    public void setUrlImagemComSelo(String urlImagemComSelo) {
        this.urlImagemComSelo = urlImagemComSelo;
    }

    private String urlImagemComSelo;

    /**
     * Jackson maps this to the key urlwebView, keeping the lowercase w, because the property name
     * follows the accessor name after the get prefix.
     */
    public String getUrlwebView() {
        return urlwebView;
    }

    public void setUrlwebView(String urlwebView) {
        this.urlwebView = urlwebView;
    }

    private String urlwebView;

    /**
     * Jackson accepts the is prefix for a primitive boolean getter, so the key is
     * webViewNavegador.
     */
    public boolean isWebViewNavegador() {
        return webViewNavegador;
    }

    public void setWebViewNavegador(boolean webViewNavegador) {
        this.webViewNavegador = webViewNavegador;
    }

    /**
     * Starts false, as does cardapioEmGrid below; both read false when the payload omits them or,
     * with Jackson's defaults, sends null.
     */
    private boolean webViewNavegador;

    public String getCorSubtitulos() {
        return CorSubtitulos;
    }

    /**
     * The field name begins with a capital C, so it differs from the parameter and needs no this;
     * Jackson still names the property corSubtitulos after the accessors.
     */
    public void setCorSubtitulos(String corSubtitulos) {
        CorSubtitulos = corSubtitulos;
    }

    private String CorSubtitulos;

    public boolean isCardapioEmGrid() {
        return cardapioEmGrid;
    }

    public void setCardapioEmGrid(boolean cardapioEmGrid) {
        this.cardapioEmGrid = cardapioEmGrid;
    }

    private boolean cardapioEmGrid;

}
