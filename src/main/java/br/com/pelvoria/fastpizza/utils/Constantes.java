package br.com.pelvoria.fastpizza.utils;

public class Constantes {

    // Endereços do backend e do serviço de token de cartão (Iugu); mudam com -Dfastpizza.url e -Dfastpizza.iugu.url
    public static final String URL_SISTEMA = System.getProperty("fastpizza.url", "http://localhost:8089/");
    public static final String URL_IUGU = System.getProperty("fastpizza.iugu.url", "https://api.iugu.com/v1/payment_token");

    // Valores de AplicativoDados.getDesign(); 0 é o design padrão
    public static final int DESIGN_TELA_INICIAL_SEM_MENU_FIXO = 1;
    public static final int DESIGN_TELA_INICIAL_SEM_MENU_ADAPTAVEL = 2;
    public static final int DESIGN_TELA_INICIAL_ORDEM_ANTIGA = 3;
    public static final int DESIGN_MENU_INFERIOR_SEM_TEXTO = 4;

    // Id do endereço "retirar no local"
    public static final Long ID_RETIRAR_LOCAL = -1L;

    public static final int VERDE = 0xFF2E7D32;

    public static final String BROADCAST_STATUS_PEDIDO = "br.com.pelvoria.fastpizza.STATUS_PEDIDO";
    public static final String CANAL_NAME = "Status do pedido";
    public static final String ARQUIVO_CACHE_DADOS = "cache_dados.json";
    public static final String CODIGO_SHARED_PREFERENCES = "fastpizza";
    public static final String CODIGO_SHARED_PREFERENCES_VERIFICACAO = "fastpizza_verificacao";
}
