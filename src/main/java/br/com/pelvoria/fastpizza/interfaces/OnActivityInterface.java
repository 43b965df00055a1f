/*
 * Declares the operations a hosting object must provide to the rest of the app: menu type and icon
 * control, full-screen and top or bottom bar visibility, analytics registration, fragment lookup
 * and swapping by index, tag or tab name, background refresh through an HttpRequest, and exit.
 */
package br.com.pelvoria.fastpizza.interfaces;

import android.support.v4.app.Fragment;

import br.com.pelvoria.fastpizza.controller.HttpRequest;
import br.com.pelvoria.fastpizza.model.ClienteFiel;

import java.util.HashMap;

public interface OnActivityInterface {

    public void refresh();

    public void definirTipoMenu(String tipo,Object callback);

    public void fullScreenMode(boolean b);

    public void hiddeIconMenu();

    public void showMenuInferior();

    void hideMenuInferior();

    void registerAnalytics();

    /**
     * Marked deprecated, so calls still compile but with a warning; the tag-based lookup below
     * needs no index.
     */
    @Deprecated
    public Fragment getAbaFragment(int index, boolean addtoStad, boolean viajarAba);

    public Fragment getAbaFragmentEspecifica(String... tag);

    public HashMap<Integer, String> getAbasTelaManager();

    public HttpRequest refreshBackgroundParams();

    public void refreshBackground();

    public void sair();

    public Fragment getFragment(Fragment fragment, boolean substituirAbaAtual);

    public Fragment getFragment(Fragment fragment, boolean substituirAbaAtual, boolean showMenuBottom);

    public Fragment getFragmentsPrincipais(String aba, boolean limparAnterior, boolean showMenu);

    public ClienteFiel getClienteFielToRefresh();

	void showIconMenu();

	void limparMenu();

    void esconderTopo(boolean b);
}
