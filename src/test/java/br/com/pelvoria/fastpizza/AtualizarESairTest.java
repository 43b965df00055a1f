/*
 * Tests the side menu's refresh and logout items, calling each menu action directly by its id.
 */
package br.com.pelvoria.fastpizza;

import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;

import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;

import br.com.pelvoria.fastpizza.model.ItemPedido;
import br.com.pelvoria.fastpizza.utils.ApplicationContext;
import br.com.pelvoria.fastpizza.view.NotificacaoFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AtualizarESairTest extends EntradaTestBase {

    private static void menuLateral(ManagerActivity m, int id) {
        ((NavigationView) m.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
    }

    @Test
    public void atualizarEntraDeNovoEsvaziaACestaEVoltaAPrimeiraAba() {
        ManagerActivity m = entrar();
        // The class of the tab shown after login is kept, to check that refresh returns to it.
        Class<? extends Fragment> primeiraAba = fragmentPrincipal(m).getClass();
        m.addProduto(new ItemPedido());
        menuLateral(m, R.id.nav_notificacoes);
        esperar(() -> fragmentPrincipal(m) instanceof NotificacaoFragment);
        ((ObjectNode) servidor.dados().get("clientes").get(0)).put("nome", "Maria S. Lima");
        menuLateral(m, R.id.nav_refresh);
        // The name is changed on the backend only. Seeing it in the app context proves refresh
        // logged in again and fetched the client anew.
        esperar(() -> "Maria S. Lima".equals(ApplicationContext.getInstance().getClienteFiel().getCliente().getNome()));
        assertEquals(primeiraAba, fragmentPrincipal(m).getClass());
        assertTrue(m.getProdutosSelecionados().isEmpty());
    }

    @Test
    public void sairLimpaOLoginGuardadoEAbrePrimeiroAcesso() {
        ManagerActivity m = entrar();
        menuLateral(m, R.id.nav_sair);
        // Logging out must open the first-access screen and remove the stored email and password,
        // so a later start does not log in again.
        proxima(m, TelaPrimeiroAcesso.class);
        assertNull(prefs().getString("emailUsuario", null));
        assertNull(prefs().getString("senhaUsuario", null));
        novoInicio(TelaPrimeiroAcesso.class);
    }
}
