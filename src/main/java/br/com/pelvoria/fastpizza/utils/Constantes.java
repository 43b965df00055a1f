package br.com.pelvoria.fastpizza.utils;

public class Constantes {

    // Enderecos do backend e do servico de token de cartao (Iugu); mudam com -Dfastpizza.url e -Dfastpizza.iugu.url
    public static final String URL_SISTEMA = System.getProperty("fastpizza.url", "http://localhost:8089/");
    public static final String URL_IUGU = System.getProperty("fastpizza.iugu.url", "http://localhost:8089/iugu/v1/payment_token");

    // Valores de AplicativoDados.getDesign(); 0 e o design padrao
    public static final int DESIGN_TELA_INICIAL_SEM_MENU_FIXO = 1;
    public static final int DESIGN_TELA_INICIAL_SEM_MENU_ADAPTAVEL = 2;
    public static final int DESIGN_TELA_INICIAL_ORDEM_ANTIGA = 3;
    public static final int DESIGN_MENU_INFERIOR_SEM_TEXTO = 4;

    // Id do endereco "retirar no local"
    public static final Long ID_RETIRAR_LOCAL = -1L;

    public static final int VERDE = 0xFF2E7D32;

    public static final String BROADCAST_STATUS_PEDIDO = "br.com.pelvoria.fastpizza.STATUS_PEDIDO";
    public static final String CANAL_NAME = "Status do pedido";
    public static final String ARQUIVO_CACHE_DADOS = "cache_dados.json";
    public static final String CODIGO_SHARED_PREFERENCES = "fastpizza";
    public static final String CODIGO_SHARED_PREFERENCES_VERIFICACAO = "fastpizza_verificacao";
}
