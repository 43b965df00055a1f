package br.com.pelvoria.fastpizza;

import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fasterxml.jackson.databind.node.ObjectNode;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/** Helpers of the store and menu tests: rows on screen, dialog buttons, backend data. */
public abstract class LojasCardapioBase extends AppTestBase {

    /**
     * The live backend node: changes show in the answers to later requests.
     */
    protected ObjectNode loja(int indice) {
        return (ObjectNode) servidor.dados().get("estabelecimentos").get(indice);
    }

    /** Lays the view out as on a 1080x1920 screen, so that lists and recyclers make their rows. */
    protected static <T extends View> T medir(T v) {
        // Lists only create rows in layout; fixed EXACTLY sizes give the same rows on every run.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
        return v;
    }

    /** The row of the list that shows the text. */
    protected static View linha(ViewGroup lista, String texto) {
        // Only rows that fit in the 1920-pixel height are searched.
        medir(lista);
        for (int i = 0; i < lista.getChildCount(); i++)
            if (textos(lista.getChildAt(i)).contains(texto)) return lista.getChildAt(i);
        // The message lists every row's texts; the return after it is never reached.
        fail("sem linha " + texto + " em " + textos(lista));
        return null;
    }

    protected void clicar(View linha, int id) {
        linha.findViewById(id).performClick();
        esperar(() -> true);
    }

    /** Taps the view of the screen on show. */
    protected void tocar(ManagerActivity manager, int id) {
        clicar(fragmentPrincipal(manager).getView(), id);
    }

    /** Taps a button (DialogInterface.BUTTON_POSITIVE / NEGATIVE) of the dialog on screen. */
    protected void responderDialogo(int botao) {
        // The dialog may come after asynchronous work, so it is awaited before its button is used.
        esperar(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(botao).performClick();
        esperar(() -> true);
    }

    /** Taps the store's card in the Delivery tab. */
    protected void abrirLoja(ManagerActivity manager, String nome) {
        clicar(linha(manager.findViewById(R.id.listViewEstabelecimentos), nome), R.id.cardEstabelecimento);
    }

    /** Opens the Delivery tab's FastPizza Centro and waits for its menu, a list. */
    protected ListView abrirCardapioCentro(ManagerActivity manager) throws Exception {
        abrirLoja(manager, "FastPizza Centro");
        esperarIgual("[Pizzas, Bebidas]", () -> abas(manager));
        return manager.findViewById(R.id.listViewProdutos);
    }

    protected static List<String> abas(ManagerActivity manager) {
        TabLayout abas = manager.findViewById(R.id.tabLayout);
        List<String> nomes = new ArrayList<>();
        for (int i = 0; i < abas.getTabCount(); i++) nomes.add(abas.getTabAt(i).getText().toString());
        return nomes;
    }

    protected void tocarProduto(ListView produtos, String nome) {
        View linha = linha(produtos, nome);
        // The position comes from the row itself, so it stays right for rows below the first.
        produtos.performItemClick(linha, produtos.getPositionForView(linha), 0);
        esperar(() -> true);
    }

    /** Waits until the value shows as expected; fails showing the value it has. */
    protected void esperarIgual(String esperado, Callable<Object> atual) throws Exception {
        try {
            esperar(() -> esperado.equals(String.valueOf(atual.call())));
        } catch (AssertionError e) {
            // Reads the value again only to fail with both values side by side.
            assertEquals(esperado, String.valueOf(atual.call()));
        }
    }

    /**
     * Short names for the positive and negative dialog buttons.
     */
    protected static final int SIM = DialogInterface.BUTTON_POSITIVE, NAO = DialogInterface.BUTTON_NEGATIVE;
}
