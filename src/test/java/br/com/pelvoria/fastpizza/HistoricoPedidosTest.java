/*
 * Tests the order history. With no orders, the Pedidos entry shows SemPedidoFragment. After two
 * orders are created with pedido, the list shows their states, opens an order's progress screen
 * and repeats a past order into the basket. The basket keeps 2 of the 3 items, without the
 * Calzone.
 */
package br.com.pelvoria.fastpizza;

import android.widget.ListView;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import br.com.pelvoria.fastpizza.model.ItemPedido;
import br.com.pelvoria.fastpizza.view.PedidoAnteriorFragment;
import br.com.pelvoria.fastpizza.view.ProdutosEscolhidosFragment;
import br.com.pelvoria.fastpizza.view.SemPedidoFragment;
import br.com.pelvoria.fastpizza.view.SituacaoPedidoFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HistoricoPedidosTest extends PedidosBase {

    @Test
    public void historicoAbreOPedidoERepeteOQueOCardapioAindaTem() throws Exception {
        ManagerActivity manager = entrar();
        abrirPedidos(manager);
        esperar(() -> fragmentPrincipal(manager) instanceof SemPedidoFragment);

        // Order 1 holds a pizza with one option, a product with id 999, and a drink whose option
        // list is null, so repeating must cope with an empty and a null option list.
        pedido(1, 4, 30, "[{\"quantidade\":2,\"produto\":{\"id\":101,\"nome\":\"Pizza Margherita\"},\"itensOpcaoProduto\":["
                + "{\"quantidade\":1,\"opcaoProduto\":{\"id\":10012,\"nome\":\"Grande\"}}]},"
                + "{\"quantidade\":1,\"produto\":{\"id\":999,\"nome\":\"Calzone\"},\"itensOpcaoProduto\":[]},"
                + "{\"quantidade\":3,\"produto\":{\"id\":103,\"nome\":\"Refrigerante lata\"},\"itensOpcaoProduto\":null}]");
        pedido(2, 1, 1, "[{\"quantidade\":1,\"produto\":{\"id\":103,\"nome\":\"Refrigerante lata\"},\"itensOpcaoProduto\":[]}]");
        ListView lista = abrirPedidos(manager);
        List<String> textos = textos(lista);
        assertTrue(textos.toString(), textos.contains("Aceito") && textos.contains("Entregue"));

        // The first row must open SituacaoPedidoFragment, and the wait also requires its Voltar
        // button to be on screen.
        lista.performItemClick(null, 0, 2);
        esperar(() -> fragmentPrincipal(manager) instanceof SituacaoPedidoFragment
                && textos(fragmentPrincipal(manager).getView()).contains("Voltar"));

        abrirPedidos(manager).performItemClick(null, 1, 1);
        esperar(() -> fragmentPrincipal(manager) instanceof PedidoAnteriorFragment);
        fragmentPrincipal(manager).getView().findViewById(R.id.btnRepetirPedido).performClick();
        esperar(() -> fragmentPrincipal(manager) instanceof ProdutosEscolhidosFragment);
        // The basket keeps quantity 2 and the Grande option of the pizza. The screen lines "2 x
        // Pizza Margherita" and "3 x Refrigerante lata" show the two items that were kept.
        List<ItemPedido> cesta = manager.getProdutosSelecionados();
        assertEquals(2, cesta.size());
        assertEquals(2, (int) cesta.get(0).getQuantidade());
        assertEquals("Grande", cesta.get(0).getItensOpcaoProduto().get(0).getOpcaoProduto().getNome());
        assertTrue(textos(fragmentPrincipal(manager).getView()).containsAll(Arrays.asList("2 x Pizza Margherita", "3 x Refrigerante lata")));
    }
}
