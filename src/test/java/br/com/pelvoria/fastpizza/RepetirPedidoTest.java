/*
 * Checks Util.repetirPedido, which rebuilds an earlier order's items against a current menu. The
 * menu is read from key "1" of the menus in the backend-dados.json test resource. The test uses
 * the plain Robolectric runner, with no app screens or test server.
 */
package br.com.pelvoria.fastpizza;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import br.com.pelvoria.fastpizza.model.Cardapio;
import br.com.pelvoria.fastpizza.model.ItemPedido;
import br.com.pelvoria.fastpizza.model.Pedido;
import br.com.pelvoria.fastpizza.utils.Util;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RepetirPedidoTest {

    @Test
    public void deixaDeForaOQueOCardapioAtualNaoPermite() throws Exception {
        ObjectMapper json = new ObjectMapper();
        Cardapio cardapio = json.treeToValue(json.readTree(getClass().getResourceAsStream("/backend-dados.json")).get("cardapios").get("1"), Cardapio.class);
        // The JSON is written with single quotes and turned into valid JSON by replace before
        // Jackson maps it to Pedido. It holds two one-unit Margherita items, each with one option,
        // and a two-unit half-and-half with two flavours.
        Pedido anterior = json.readValue(("{'itens':["
                + "{'quantidade':1,'produto':{'id':101,'nome':'Margherita'},'itensOpcaoProduto':[{'quantidade':1,'opcaoProduto':{'id':10019,'nome':'Família'}}]},"
                + "{'quantidade':1,'produto':{'id':101,'nome':'Margherita'},'itensOpcaoProduto':[{'quantidade':1,'opcaoProduto':{'id':10022,'nome':'Bacon'}}]},"
                + "{'quantidade':2,'produto':{'id':102,'nome':'Meio a meio'},'itensOpcaoProduto':["
                + "{'quantidade':1,'opcaoProduto':{'id':10031}},{'quantidade':1,'opcaoProduto':{'id':10033}}]}]}").replace('\'', '"'), Pedido.class);

        List<ItemPedido> itens = Util.repetirPedido(anterior, cardapio);

        // sem a opção Família (saiu do cardápio) e sem tamanho (o grupo agora exige 1); o meio a meio vale o sabor mais caro
        assertEquals(1, itens.size());
        assertEquals("Pizza meio a meio", itens.get(0).getProduto().getNome());
        // 2 × 48.0 = 96.0, quantity times the unit value, compared within 0.001.
        assertEquals(2 * 48.0, itens.get(0).getValorProdutoHistorico(), 0.001);
    }
}
