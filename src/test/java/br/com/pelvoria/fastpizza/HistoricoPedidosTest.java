package br.com.pelvoria.fastpizza;

import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.ListView;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;

import java.util.List;

import br.com.pelvoria.fastpizza.model.ItemPedido;
import br.com.pelvoria.fastpizza.view.PedidoAnteriorFragment;
import br.com.pelvoria.fastpizza.view.PedidosFragment;
import br.com.pelvoria.fastpizza.view.ProdutosEscolhidosFragment;
import br.com.pelvoria.fastpizza.view.SemPedidoFragment;
import br.com.pelvoria.fastpizza.view.SituacaoPedidoFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HistoricoPedidosTest extends AppTestBase {

    static final long HORA = 60 * 60 * 1000L;

    /** Puts an order of Maria's in the backend: status, age in hours, items as JSON. */
    void pedido(long id, int status, long horas, String itens) throws Exception {
        ((com.fasterxml.jackson.databind.node.ArrayNode) servidor.dados().get("pedidos")).add(new ObjectMapper().readTree(
                "{\"id\":" + id + ",\"status\":" + status + ",\"dataRealizacao\":" + (System.currentTimeMillis() - horas * HORA)
                + ",\"valorTotal\":50.0,\"cliente\":{\"id\":1},\"estabelecimento\":{\"id\":1,\"nome\":\"FastPizza Centro\"},"
                + "\"formaPagamento\":{\"id\":1,\"descricao\":\"Dinheiro\"},\"itens\":" + itens + "}"));
    }

    PedidosFragment abrirPedidos(ManagerActivity manager) {
        NavigationView nav = manager.findViewById(R.id.nav_view);
        manager.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_pedidos));
        esperar(() -> !(fragmentPrincipal(manager) instanceof PedidosFragment)
                || ((ListView) fragmentPrincipal(manager).getView().findViewById(R.id.listViewExpandable)).getAdapter() != null);
        return fragmentPrincipal(manager) instanceof PedidosFragment ? (PedidosFragment) fragmentPrincipal(manager) : null;
    }

    @Test
    public void historicoAbreOPedidoERepeteOQueOCardapioAindaTem() throws Exception {
        ManagerActivity manager = entrar();
        abrirPedidos(manager);
        esperar(() -> fragmentPrincipal(manager) instanceof SemPedidoFragment);

        pedido(1, 4, 30, "[{\"quantidade\":2,\"produto\":{\"id\":101,\"nome\":\"Pizza Margherita\"},\"itensOpcaoProduto\":["
                + "{\"quantidade\":1,\"opcaoProduto\":{\"id\":10012,\"nome\":\"Grande\"}}]},"
                + "{\"quantidade\":1,\"produto\":{\"id\":999,\"nome\":\"Calzone\"},\"itensOpcaoProduto\":[]}]");
        pedido(2, 1, 1, "[{\"quantidade\":1,\"produto\":{\"id\":103,\"nome\":\"Refrigerante lata\"},\"itensOpcaoProduto\":[]}]");
        ListView lista = abrirPedidos(manager).getView().findViewById(R.id.listViewExpandable);
        lista.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 1080, 1920);
        List<String> textos = textos(lista);
        assertTrue(textos.toString(), textos.contains("Aceito") && textos.contains("Entregue"));

        lista.performItemClick(null, 0, 2);
        esperar(() -> fragmentPrincipal(manager) instanceof SituacaoPedidoFragment);

        lista = abrirPedidos(manager).getView().findViewById(R.id.listViewExpandable);
        lista.performItemClick(null, 1, 1);
        esperar(() -> fragmentPrincipal(manager) instanceof PedidoAnteriorFragment);
        fragmentPrincipal(manager).getView().findViewById(R.id.btnRepetirPedido).performClick();
        esperar(() -> fragmentPrincipal(manager) instanceof ProdutosEscolhidosFragment);
        List<ItemPedido> cesta = manager.getProdutosSelecionados();
        assertEquals(1, cesta.size());
        assertEquals("Pizza Margherita", cesta.get(0).getProduto().getNome());
        assertEquals(2, (int) cesta.get(0).getQuantidade());
        assertEquals("Grande", cesta.get(0).getItensOpcaoProduto().get(0).getOpcaoProduto().getNome());
        assertTrue(textos(fragmentPrincipal(manager).getView()).contains("2 x Pizza Margherita"));
    }
}
