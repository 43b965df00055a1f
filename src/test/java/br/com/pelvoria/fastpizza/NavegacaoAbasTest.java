package br.com.pelvoria.fastpizza;

import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.ListView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import br.com.pelvoria.fastpizza.view.EstabelecimentosDeliveryFragment;
import br.com.pelvoria.fastpizza.view.EstabelecimentosFragment;
import br.com.pelvoria.fastpizza.view.NotificacaoFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class NavegacaoAbasTest extends AppTestBase {

    @Test
    public void abasGavetaVoltarEBusca() {
        ManagerActivity manager = entrar();
        BottomNavigationView abas = manager.findViewById(R.id.navigation);
        List<String> titulos = new ArrayList<>();
        for (int i = 0; i < abas.getMenu().size(); i++) titulos.add(abas.getMenu().getItem(i).getTitle().toString());
        assertEquals("[Delivery, Lojas, Carimbar, Promoções, Selos]", titulos.toString());
        assertTrue(fragmentPrincipal(manager) instanceof EstabelecimentosDeliveryFragment);

        abas.setSelectedItemId(R.id.segunda_aba);
        assertTrue(fragmentPrincipal(manager) instanceof EstabelecimentosFragment);
        Menu menuToolbar = ((Toolbar) manager.findViewById(R.id.toolbar)).getMenu();
        ((SearchView) menuToolbar.findItem(R.id.menu_toolbarsearch).getActionView()).setQuery("taquaral", false);
        ListView lojas = fragmentPrincipal(manager).getView().findViewById(R.id.listViewEstabelecimento);
        esperar(() -> lojas.getAdapter().getCount() == 1);
        assertEquals("FastPizza Café Taquaral", ((br.com.pelvoria.fastpizza.model.Estabelecimento) lojas.getAdapter().getItem(0)).getNome());

        NavigationView gaveta = manager.findViewById(R.id.nav_view);
        manager.onNavigationItemSelected(gaveta.getMenu().findItem(R.id.nav_notificacoes));
        assertTrue(fragmentPrincipal(manager) instanceof NotificacaoFragment);
        manager.onBackPressed();
        assertTrue(fragmentPrincipal(manager) instanceof EstabelecimentosDeliveryFragment);
    }
}
