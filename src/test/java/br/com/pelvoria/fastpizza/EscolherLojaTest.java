/*
 * Robolectric tests of the store lists. Each test edits the fake backend's JSON through
 * servidor.dados() and loja(i) before signing in with entrar(), then reads rows, notices and
 * dialogs on the main screen. semCategorias strips the categoria field from every establishment
 * before a test goes on. Refreshes are triggered by pulling the SwipeRefreshLayout's private
 * mListener out by reflection and calling onRefresh directly, instead of a swipe gesture. Dialogs
 * are answered through responderDialogo with SIM, and each screen change is checked by the class
 * of fragmentPrincipal.
 */
package br.com.pelvoria.fastpizza;

import android.support.design.widget.NavigationView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import br.com.pelvoria.fastpizza.view.CardapioNovoFragment;
import br.com.pelvoria.fastpizza.view.CompartilharFragment;
import br.com.pelvoria.fastpizza.view.EnderecosFragment;
import br.com.pelvoria.fastpizza.view.TelaInicialFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class EscolherLojaTest extends LojasCardapioBase {

    private void semCategorias() {
        // Removes the key in place on each store node, so every later read of dados() in the same
        // test sees the stores without it.
        for (JsonNode e : servidor.dados().get("estabelecimentos")) ((ObjectNode) e).remove("categoria");
    }

    /**
     * With acao1 set to TELA_INICIAL the first screen is TelaInicialFragment. Rodízio, no longer
     * delivering to Centro, answers a tap with the address question. After Centro goes offline and
     * a refresh runs, its card reads Delivery fechado, and a tap offers its menu.
     */
    @Test
    public void telaInicialPerguntaPelaLojaNaoAtendidaEFechadaEAtualizaAoPuxar() throws Exception {
        ((ObjectNode) servidor.dados().get("aplicativo")).put("acao1", "TELA_INICIAL");
        semCategorias();
        ((ArrayNode) servidor.dados().get("entregas")).remove(3); // o Rodízio deixa de entregar no Centro
        ManagerActivity manager = entrar();
        assertTrue(fragmentPrincipal(manager) instanceof TelaInicialFragment);

        clicar(linha(manager.findViewById(R.id.expandableLojas), "FastPizza Rodízio"), R.id.cardEstabelecimento);
        assertEquals("Deseja alterar o endereço de entrega?", mensagemDialogo());
        responderDialogo(SIM);
        assertTrue(fragmentPrincipal(manager) instanceof EnderecosFragment);
        manager.onBackPressed();

        loja(0).put("online", false);
        SwipeRefreshLayout puxar = manager.findViewById(R.id.swiperefresh);
        // mListener is the private field in which SwipeRefreshLayout keeps its OnRefreshListener;
        // setAccessible lets the test read it and run the app's refresh code.
        Field ouvinte = SwipeRefreshLayout.class.getDeclaredField("mListener");
        ouvinte.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) ouvinte.get(puxar)).onRefresh();
        // The row text changes only once the refreshed data, with online false, has been loaded,
        // so the test polls instead of checking at once.
        esperar(() -> textos(linha(manager.findViewById(R.id.expandableLojas), "FastPizza Centro")).contains("Delivery fechado"));
        clicar(linha(manager.findViewById(R.id.expandableLojas), "FastPizza Centro"), R.id.cardEstabelecimento);
        assertEquals("O estabelecimento está fechado. Deseja ver o cardápio?", mensagemDialogo());
        responderDialogo(SIM);
        assertTrue(fragmentPrincipal(manager) instanceof CardapioNovoFragment);
        // Compares the tab names as the List's toString, so exactly these two tabs in this order
        // must appear.
        esperarIgual("[Pizzas, Bebidas]", () -> abas(manager));
    }

    /**
     * A password changed on the backend makes the refresh fail; the error dialog must still appear
     * after the customer has moved to the share screen.
     */
    @Test
    public void atualizacaoQueFalhaDepoisDeSairDaTelaMostraOErro() throws Exception {
        ManagerActivity manager = entrar();
        ((ObjectNode) servidor.dados().get("clientes").get(0)).put("hashSenha", "outra"); // senha trocada em outro aparelho
        Field ouvinte = SwipeRefreshLayout.class.getDeclaredField("mListener");
        ouvinte.setAccessible(true);
        // The move to CompartilharFragment happens inside the block, and the dialog is read only
        // after the block ends, so the failure is checked after the screen change.
        synchronized (servidor) { // a resposta chega depois que a cliente foi para outra tela
            ((SwipeRefreshLayout.OnRefreshListener) ouvinte.get(manager.findViewById(R.id.swiperefresh))).onRefresh();
            ((NavigationView) manager.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_share, 0);
            esperar(() -> fragmentPrincipal(manager) instanceof CompartilharFragment);
        }
        assertEquals("E-mail ou senha inválidos.", mensagemDialogo());
    }

    /**
     * Store 0 loses its delivery row for Centro, and store 1 gains delivery but is offline. The
     * expected order is the served Rodízio, then Centro with its notice, then the closed Café.
     */
    @Test
    public void deliveryPoeAsAtendidasAntesDasNaoAtendidasEDasFechadas() {
        semCategorias();
        ((ArrayNode) servidor.dados().get("entregas")).remove(0); // a loja Centro deixa de entregar no Centro
        loja(1).put("possuiDelivery", true).put("possuiEntrega", true).put("online", false);
        ManagerActivity manager = entrar();
        ViewGroup lista = medir((ViewGroup) manager.findViewById(R.id.listViewEstabelecimentos));
        List<String> linhas = new ArrayList<>();
        for (int i = 0; i < lista.getChildCount(); i++) {
            // Each row becomes its name, plus " / " and the notice text when txtFechadoLogo is
            // visible, e.g. "FastPizza Centro / Não entrega no seu endereço".
            View aviso = lista.getChildAt(i).findViewById(R.id.txtFechadoLogo);
            linhas.add(((TextView) lista.getChildAt(i).findViewById(R.id.lblNomeEstabelecimento)).getText()
                    + (aviso.getVisibility() == View.VISIBLE ? " / " + ((TextView) aviso).getText() : ""));
        }
        assertEquals("[FastPizza Rodízio, FastPizza Centro / Não entrega no seu endereço, FastPizza Café Taquaral / Delivery fechado]", linhas.toString());
    }

    @Test
    public void linhaRecicladaDaLojaFechadaNaoLevaOAvisoParaALojaSemDelivery() {
        semCategorias();
        loja(0).put("online", false);
        loja(1).put("possuiEntrega", true); // o Café entra na lista, sem delivery
        ManagerActivity manager = entrar();
        ExpandableListView lista = manager.findViewById(R.id.listViewEstabelecimentos);
        View fechada = linha(lista, "FastPizza Centro");
        // Passing Centro's closed row as convertView for group 1 has the adapter reuse it for the
        // Café, which must then set txtFechadoLogo back to GONE.
        View reciclada = lista.getExpandableListAdapter().getGroupView(1, false, fechada, lista);
        assertEquals("FastPizza Café Taquaral", ((TextView) reciclada.findViewById(R.id.lblNomeEstabelecimento)).getText().toString());
        assertEquals(View.GONE, reciclada.findViewById(R.id.txtFechadoLogo).getVisibility());
    }
}
