/*
 * Exercises the basket (cesta) screen's totals, coupons, payment methods and order refusals
 * through CestaTestBase's helpers, against the fake server's JSON data. Each test seeds or edits
 * `servidor.dados()` before `entrar()`, because the app reads it when it loads. Totals are read as
 * displayed text, such as "R$ 31.00", and every order that goes through is checked on the server
 * with `servidor.pedido(1)`. The private `endereco` helper switches the delivery address from the
 * basket.
 */
package br.com.pelvoria.fastpizza;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import br.com.pelvoria.fastpizza.view.CestaPedidoFragment;
import br.com.pelvoria.fastpizza.view.ConfirmarProdutoFragment;
import br.com.pelvoria.fastpizza.view.EnderecosFragment;
import br.com.pelvoria.fastpizza.view.FormaPagamentoFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class CestaPedidoTest extends CestaTestBase {

    @Test
    public void retirarNoLocalComObservacaoEDinheiroFazOPedido() {
        ManagerActivity m = entrar();
        cesta(m, 5);
        // "Retirar no local" is a pickup: R$ 30 of cans, less the R$ 5 store discount seen in the
        // next test, with no delivery fee, gives the R$ 25 asserted below.
        endereco(m, "Retirar no local");
        clicar(m, R.id.btnObservacao);
        dialogo("Sem gelo", true);
        pagamento(m, "Dinheiro", "50");
        assertEquals("R$ 25.00", total(m));
        clicar(m, R.id.btnPedir);
        // Pedir opens a confirmation dialog in this cash and pickup case, and the order is only
        // sent after its positive button is pressed.
        dialogo(null, true);
        acompanhamento(m);
        assertTrue(textos(tela(m)).contains("FastPizza Centro"));
        JsonNode pedido = servidor.pedido(1);
        // A pickup order is sent with address id -1 instead of a real address.
        assertEquals(-1, pedido.get("end").get("id").asInt());
        assertEquals(25.0, pedido.get("valorTotal").asDouble(), 0);
        // The troco field stores the cash amount the client pays with (50), not the change due
        // (25).
        assertEquals(50.0, pedido.get("troco").asDouble(), 0);
        assertEquals("Sem gelo", pedido.get("observacao").asText());
        assertEquals(5, pedido.get("itens").get(0).get("quantidade").asInt());
    }

    @Test
    public void totalComTaxaEntregaGratisDescontosETetos() {
        ((ObjectNode) servidor.dados().get("cardapios").get("1")).put("maximoDesconto", 4.0).put("maximoPedidoComDesconto", 20.0);
        // Caps the store discount at R$ 4 and makes R$ 20 the largest order that gets a discount;
        // these limits drive the totals below.
        ManagerActivity m = entrar();
        cesta(m, 5);
        assertEquals("R$ 31.00", total(m)); // 30 + taxa 5 - desconto da loja de R$ 5 limitado a 4
        // 10% of the R$ 30 in cans is R$ 3, so 35 - 3 = 32, one real more than with the store
        // discount capped at 4.
        cupom(m, "Desconto de 10%", null);
        assertEquals("R$ 32.00", total(m)); // acima do pedido máximo com desconto, o teto limita e não aumenta o desconto
        cupom(m, "Não utilizar cupom", null);
        assertEquals("R$ 35.00", total(m));
        cupom(m, "Inserir cupom", "PIZZA10");
        assertEquals("Este cupom vale para pedidos a partir de R$ 50.00.", mensagemDialogo());
        dialogo(null, true);
        cupom(m, "Inserir cupom", "FRETEGRATIS");
        // The free-delivery coupon drops the R$ 5 fee: 35 - 5 = 30, with no store discount applied
        // on top.
        assertEquals("R$ 30.00", total(m));
        cupom(m, "Inserir cupom", "NADA");
        assertEquals("Cupom de desconto inválido.", mensagemDialogo());
        dialogo(null, true);
        assertEquals("R$ 31.00", total(m)); // o cupom recusado tira o anterior
        cupom(m, "Não utilizar cupom", null);
        ((LinearLayout) tela(m).findViewById(R.id.linearListaPedidos)).getChildAt(0).findViewById(R.id.imgBtnEditar).performClick();
        // Opening the first item and pressing Add five times takes it from 5 to 10 cans, R$ 60 in
        // all.
        esperar(() -> fragmentPrincipal(m) instanceof ConfirmarProdutoFragment);
        for (int i = 0; i < 5; i++) clicar(m, R.id.btnAdd);
        clicar(m, R.id.btnProximo);
        clicar(m, R.id.btnVerCarrinho);
        assertEquals("R$ 0.00", ((TextView) tela(m).findViewById(R.id.txtFreteValor)).getText().toString());
        // At R$ 60 the delivery fee is zero and no discount applies, so the total equals the
        // items.
        assertEquals("R$ 60.00", total(m));
        cupom(m, "Inserir cupom", "PIZZA10");
        // PIZZA10 now passes its R$ 50 minimum, but it takes only R$ 4, matching the cap set at
        // the start of the test.
        assertEquals("R$ 56.00", total(m));
    }

    @Test
    public void cupomNoLimiteComDescontoDoPagamentoPassaNoPedido() {
        ((ObjectNode) servidor.dados().get("estabelecimentos").get(0).get("formasPagamento").get(2)).put("desconto", 10.0);
        // Gives the third payment method of the store, reached here as "Cartão na entrega", a 10%
        // discount.
        ManagerActivity m = entrar();
        cesta(m, 8);
        cupom(m, "Inserir cupom", "PIZZA10"); // 48 + taxa 5 >= 50
        pagamento(m, "Cartão na entrega", null);
        assertEquals("R$ 38.20", total(m)); // 53 - (cupom 10 + 10% de 48)
        clicar(m, R.id.btnPedir);
        acompanhamento(m);
        assertEquals(38.2, servidor.pedido(1).get("valorTotal").asDouble(), 0.001);
        // Sending the order records one use in the coupon's `usos` list.
        assertEquals(1, servidor.dados().get("cupons").get(0).get("usos").get(0).asInt());
    }

    @Test
    public void recusasAoPedir() {
        ManagerActivity m = entrar();
        // Two basket lines, 1 can and 9 cans, R$ 6 and R$ 54.
        cesta(m, 1, 9);
        // EnderecosTest shows the store does not deliver to this address, so going back leaves the
        // basket with no address; the refusal then lists each missing step after a newline and a
        // dash.
        endereco(m, "Avenida Albino");
        m.onBackPressed();
        esperar(() -> fragmentPrincipal(m) instanceof CestaPedidoFragment);
        clicar(m, R.id.btnPedir);
        assertEquals("\n- Inserir o endereço de entrega\n- Escolher a forma de pagamento", mensagemDialogo());
        dialogo(null, true);
        endereco(m, "Rua Barão de Jaguara");
        // With change for 55, Pedir does not send the order; it opens a dialog with the change
        // field, answered here with 60.
        pagamento(m, "Dinheiro", "55");
        cupom(m, "Não utilizar cupom", null);
        clicar(m, R.id.btnPedir);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.txtCampoTroco));
        dialogo("60", true);
        cupom(m, "Inserir cupom", "PIZZA10");
        ((LinearLayout) tela(m).findViewById(R.id.linearListaPedidos)).getChildAt(1).findViewById(R.id.imgBtnExcluir).performClick();
        // Removing the 9-can line leaves one can, which is below the coupon's R$ 50 minimum.
        clicar(m, R.id.btnPedir);
        assertEquals("\n- Atingir o valor mínimo do cupom: R$ 50.00", mensagemDialogo());
        dialogo(null, true);
        cupom(m, "Não utilizar cupom", null);
        clicar(m, R.id.btnPedir);
        // Without the coupon, the same single can falls below the store's R$ 20 minimum order, and
        // the final assert shows that no order reached the server.
        assertEquals("\n- Atingir o pedido mínimo de R$ 20.00", mensagemDialogo());
        assertEquals(0, servidor.dados().get("pedidos").size());
    }

    @Test
    public void lojaFechadaRecusaOPedido() {
        ((ObjectNode) servidor.dados().get("estabelecimentos").get(0)).put("online", false);
        // With the store set offline before login, Pedir is refused even though the basket and
        // payment method are valid.
        ManagerActivity m = entrar();
        cesta(m, 5);
        pagamento(m, "Cartão na entrega", null);
        clicar(m, R.id.btnPedir);
        assertEquals("O estabelecimento está fechado no momento.", mensagemDialogo());
    }

    /**
     * Taps the group row whose text contains `texto` and only idles afterwards; it does not wait
     * for the basket to come back, because a refused address keeps the list open.
     */
    private void endereco(ManagerActivity m, String texto) {
        clicar(m, R.id.btnTrocarEndereco);
        esperar(() -> fragmentPrincipal(m) instanceof EnderecosFragment && ((ExpandableListView) tela(m).findViewById(R.id.listViewEnderecos)).getExpandableListAdapter() != null);
        linha(tela(m).findViewById(R.id.listViewEnderecos), texto, false).performClick();
        esperar(() -> true);
    }

    @Test
    public void linhaRecicladaDaFormaEscolhidaNaoFicaMarcada() {
        ManagerActivity m = entrar();
        cesta(m, 1);
        clicar(m, R.id.btnAlterar);
        esperar(() -> fragmentPrincipal(m) instanceof FormaPagamentoFragment);
        ExpandableListView lista = tela(m).findViewById(R.id.listViewPagamento);
        View escolhida = linha(lista, "Cartão na entrega", false);
        escolhida.performClick();
        // Passing the checked row as convertView for group 0 ("Dinheiro") reuses its view, and the
        // adapter must clear the radio that was left checked.
        View reciclada = lista.getExpandableListAdapter().getGroupView(0, false, escolhida, lista); // para o Dinheiro
        assertFalse(((RadioButton) reciclada.findViewById(R.id.radioPagamento)).isChecked());
    }
}
