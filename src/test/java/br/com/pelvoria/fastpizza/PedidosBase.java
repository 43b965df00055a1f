package br.com.pelvoria.fastpizza;

import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.ListView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;

import br.com.pelvoria.fastpizza.view.PedidosFragment;

/** Orders of Maria's put in the backend, and the history opened from the drawer. */
public abstract class PedidosBase extends AppTestBase {

    /** An order of store 1: status, age in hours, items as JSON. */
    void pedido(long id, int status, long horas, String itens) throws Exception {
        ((ArrayNode) servidor.dados().get("pedidos")).add(new ObjectMapper().readTree(
                "{\"id\":" + id + ",\"status\":" + status + ",\"dataRealizacao\":" + (System.currentTimeMillis() - horas * 3600000L)
                + ",\"valorTotal\":50.0,\"cliente\":{\"id\":1},\"estabelecimento\":{\"id\":1,\"nome\":\"FastPizza Centro\"},"
                + "\"formaPagamento\":{\"id\":1,\"descricao\":\"Dinheiro\"},\"itens\":" + itens + "}"));
    }

    /** Opens "Meus pedidos" and waits for its list (laid out) or for what replaces it. */
    ListView abrirPedidos(ManagerActivity manager) {
        NavigationView nav = manager.findViewById(R.id.nav_view);
        manager.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_pedidos));
        // The wait ends either when another screen has replaced the history or when the history
        // list has an adapter.
        esperar(() -> !(fragmentPrincipal(manager) instanceof PedidosFragment)
                || ((ListView) fragmentPrincipal(manager).getView().findViewById(R.id.listViewExpandable)).getAdapter() != null);
        // Null means the history did not stay on screen, so callers must check for it before use.
        if (!(fragmentPrincipal(manager) instanceof PedidosFragment)) return null;
        ListView lista = fragmentPrincipal(manager).getView().findViewById(R.id.listViewExpandable);
        // A fixed measure and layout at 1080×1920 makes the list create its rows. Without them
        // getChildAt returns null.
        lista.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 1080, 1920);
        return lista;
    }
}
