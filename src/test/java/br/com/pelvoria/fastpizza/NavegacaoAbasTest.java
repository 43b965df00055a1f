/*
 * A single test walks the main screen's navigation. It checks the five bottom tab titles, then
 * records the fragment class shown first, after two tabs, after five drawer entries and after a
 * back press, and compares the whole sequence at once. It then selects the second tab and types a
 * query in the toolbar SearchView, expecting the store list to narrow to one store.
 */
package br.com.pelvoria.fastpizza;

import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import br.com.pelvoria.fastpizza.model.Estabelecimento;

import static org.junit.Assert.assertEquals;

public class NavegacaoAbasTest extends AppTestBase {

    @Test
    public void abasEGavetaAbremSuasTelasVoltarEBuscar() {
        ManagerActivity manager = entrar();
        BottomNavigationView abas = manager.findViewById(R.id.navigation);
        NavigationView gaveta = manager.findViewById(R.id.nav_view);
        List<String> titulos = new ArrayList<>(), telas = new ArrayList<>();
        for (int i = 0; i < abas.getMenu().size(); i++) titulos.add(abas.getMenu().getItem(i).getTitle().toString());
        assertEquals("[Delivery, Lojas, Carimbar, Promoções, Selos]", titulos.toString());
        telas.add(fragmentPrincipal(manager).getClass().getSimpleName());
        // Selecting quarta_aba and quinta_aba must show PromocoesFragment and MeusSelosFragment;
        // no wait is used, so each switch has to take effect at once.
        for (int id : new int[]{R.id.quarta_aba, R.id.quinta_aba}) {
            abas.setSelectedItemId(id);
            telas.add(fragmentPrincipal(manager).getClass().getSimpleName());
        }
        // Drawer items go straight to onNavigationItemSelected, and each fragment class is read
        // only after esperar returns.
        for (int id : new int[]{R.id.nav_meus_dados, R.id.nav_share, R.id.nav_pedidos, R.id.nav_endereco, R.id.nav_notificacoes}) {
            manager.onNavigationItemSelected(gaveta.getMenu().findItem(id));
            esperar(() -> true);
            telas.add(fragmentPrincipal(manager).getClass().getSimpleName());
        }
        // Back from NotificacaoFragment must lead to EstabelecimentosDeliveryFragment, not to the
        // previous drawer screen.
        manager.onBackPressed();
        telas.add(fragmentPrincipal(manager).getClass().getSimpleName());
        assertEquals("[EstabelecimentosDeliveryFragment, PromocoesFragment, MeusSelosFragment, MeusDadosFragment, CompartilharFragment, "
                + "SemPedidoFragment, EnderecosFragment, NotificacaoFragment, EstabelecimentosDeliveryFragment]", telas.toString());

        abas.setSelectedItemId(R.id.segunda_aba);
        Toolbar toolbar = manager.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.menu_toolbarsearch).getActionView()).setQuery("taquaral", false);
        ListView lojas = manager.findViewById(R.id.listViewEstabelecimento);
        esperar(() -> lojas.getAdapter().getCount() == 1);
        assertEquals("FastPizza Café Taquaral", ((Estabelecimento) lojas.getAdapter().getItem(0)).getNome());
    }
}
