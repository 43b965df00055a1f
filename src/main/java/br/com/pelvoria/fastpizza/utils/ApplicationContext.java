/*
 * Process-wide holder of app state shared between screens: the loyal customer, app data and
 * colors, the main address, a cached establishment and menu, the app name, a platform string, a
 * user header token and a presentation flag. getInstance creates the single object lazily, and
 * setInstance can swap or clear it. Each field starts null or false until a setter runs, so
 * readers such as Trofeu, which take ClienteFiel and CoresAplicativo from here, need those set
 * first.
 */
package br.com.pelvoria.fastpizza.utils;

import br.com.pelvoria.fastpizza.model.AplicativoDados;
import br.com.pelvoria.fastpizza.model.ClienteFiel;
import br.com.pelvoria.fastpizza.model.CoresAplicativo;
import br.com.pelvoria.fastpizza.model.Endereco;

public class ApplicationContext {

    private static ApplicationContext instance;

    private ClienteFiel clienteFiel;
    private AplicativoDados aplicativoDados;
    private CoresAplicativo coresAplicativo;
    private Endereco enderecoPrincipal;
    private EstabelecimentoClassCache estabelecimentoClassCache;
    private String appNome;
    /**
     * Only a setter is exposed for plataforma here.
     */
    private String plataforma;
    private String tokenHeaderUsuario;
    /**
     * Primitive boolean, false until setAppFalsoApresentacao(true) is called.
     */
    private boolean appFalsoApresentacao;

    /**
     * The first call creates an empty object; later calls return that same object until
     * setInstance replaces it.
     */
    public static ApplicationContext getInstance() {
        if (instance == null) {
            instance = new ApplicationContext();
        }
        return instance;
    }

    /**
     * Accepts null; the next getInstance then builds a fresh object with every field null or
     * false.
     */
    public static void setInstance(ApplicationContext applicationContext) {
        instance = applicationContext;
    }

    public ClienteFiel getClienteFiel() {
        return clienteFiel;
    }

    public void setClienteFiel(ClienteFiel clienteFiel) {
        this.clienteFiel = clienteFiel;
    }

    public AplicativoDados getAplicativoDados() {
        return aplicativoDados;
    }

    public void setAplicativoDados(AplicativoDados aplicativoDados) {
        this.aplicativoDados = aplicativoDados;
    }

    public CoresAplicativo getCoresAplicativo() {
        return coresAplicativo;
    }

    public void setCoresAplicativo(CoresAplicativo coresAplicativo) {
        this.coresAplicativo = coresAplicativo;
    }

    public Endereco getEnderecoPrincipal() {
        return enderecoPrincipal;
    }

    public void setEnderecoPrincipal(Endereco enderecoPrincipal) {
        this.enderecoPrincipal = enderecoPrincipal;
    }

    public EstabelecimentoClassCache getEstabelecimentoClassCache() {
        return estabelecimentoClassCache;
    }

    public void setEstabelecimentoClassCache(EstabelecimentoClassCache estabelecimentoClassCache) {
        this.estabelecimentoClassCache = estabelecimentoClassCache;
    }

    public String getAppNome() {
        return appNome;
    }

    public void setAppNome(String appNome) {
        this.appNome = appNome;
    }

    public void setPlataforma(String plataforma) {
        this.plataforma = plataforma;
    }

    public String getTokenHeaderUsuario() {
        return tokenHeaderUsuario;
    }

    public void setTokenHeaderUsuario(String tokenHeaderUsuario) {
        this.tokenHeaderUsuario = tokenHeaderUsuario;
    }

    public boolean isAppFalsoApresentacao() {
        return appFalsoApresentacao;
    }

    public void setAppFalsoApresentacao(boolean appFalsoApresentacao) {
        this.appFalsoApresentacao = appFalsoApresentacao;
    }
}
