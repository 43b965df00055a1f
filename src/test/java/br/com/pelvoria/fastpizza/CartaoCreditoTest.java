/*
 * Drives the in-app credit card flow end to end on top of CestaTestBase's basket steps, against
 * the fake server in `servidor`. Each test fills the basket with `cesta` and picks "Cartão de
 * crédito pelo app" with `pagamento`. It then works either the new-card form or the stored-card
 * list, and checks both the screens and the server's JSON data. The private `cartoes` helper waits
 * for the list screen, and `preencher` types the five card fields in a fixed order.
 */
package br.com.pelvoria.fastpizza;

import android.widget.EditText;
import android.widget.ExpandableListView;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;

import br.com.pelvoria.fastpizza.view.CartaoCreditoFragment;
import br.com.pelvoria.fastpizza.view.CestaPedidoFragment;
import br.com.pelvoria.fastpizza.view.FormaPagamentoFragment;
import br.com.pelvoria.fastpizza.view.ListaCartaoCreditoFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CartaoCreditoTest extends CestaTestBase {

    @Test
    public void novoCartaoEntraNaListaEPagaOPedido() {
        ManagerActivity m = entrar();
        cesta(m, 5);
        pagamento(m, "Cartão de crédito pelo app", null);
        // With no card stored for the client, choosing the in-app card method opens the new-card
        // form, not the list that the third test reaches when cards exist.
        esperar(() -> fragmentPrincipal(m) instanceof CartaoCreditoFragment);
        preencher(m, "4111111111111111", "12/2030", "123", "Maria Silva", "52998224725");
        clicar(m, R.id.btnCadastrarCartao);
        ExpandableListView lista = cartoes(m);
        // The group row shows the brand, the number masked down to its last four digits, and the
        // holder's name upper-cased from "Maria Silva".
        assertEquals("[VISA, XXXX-XXXX-XXXX-1111, MARIA SILVA]", textos(lista.getExpandableListAdapter().getGroupView(0, false, null, lista)).toString());
        // `linha` with `filho` true returns child 0 of the group, and that child row holds the
        // Selecionar and Deletar buttons.
        linha(lista, "VISA", true).findViewById(R.id.btnSelecionar).performClick();
        esperar(() -> fragmentPrincipal(m) instanceof CestaPedidoFragment);
        assertTrue(textos(tela(m)).contains("XXXX-XXXX-XXXX-1111"));
        clicar(m, R.id.btnPedir);
        acompanhamento(m);
        // The saved order points at card id 1, and saving the card gave the client a IUGU customer
        // code on the server.
        assertEquals(1, servidor.pedido(1).get("cartaoCreditoCliente").get("id").asInt());
        assertEquals("IUGU-CLIENTE-1", servidor.cliente("maria@fastpizza.com").get("codigoIuguCliente").asText());
    }

    @Test
    public void camposDoCartaoETokenRecusado() {
        ManagerActivity m = entrar();
        cesta(m, 5);
        pagamento(m, "Cartão de crédito pelo app", null);
        esperar(() -> fragmentPrincipal(m) instanceof CartaoCreditoFragment);
        clicar(m, R.id.btnCadastrarCartao);
        // With every field empty, the number is the first field checked, and its message shows
        // inline on the screen rather than in a dialog.
        assertTrue(textos(tela(m)).contains("Preencha o número do cartão"));
        EditText numero = tela(m).findViewById(R.id.txtNumeroCartao);
        // The number field reformats as it is typed: 12 digits group 4-4-4, while a number
        // starting with 37 groups 4-6-5 and is cut to 15 digits, so the final "2" of the 16 typed
        // is dropped.
        numero.setText("411111111111");
        assertEquals("4111 1111 1111", numero.getText().toString());
        numero.setText("3714496353984312");
        assertEquals("3714 496353 98431", numero.getText().toString());
        // A two-digit year is refused here, while every other call in these tests passes
        // "12/2030", which gets past the validity check.
        preencher(m, "4111111111111111", "12/30", "123", "Maria Silva", "52998224725");
        clicar(m, R.id.btnCadastrarCartao);
        assertTrue(textos(tela(m)).contains("Preencha a validade no formato MM/AA"));
        preencher(m, "4111111111111111", "12/2030", "123", "Maria Silva", "12345678900");
        clicar(m, R.id.btnCadastrarCartao);
        assertTrue(textos(tela(m)).contains("CPF inválido"));
        // Both a well-formed 11-digit CPF with wrong check digits and a 10-digit CPF are refused
        // with the same inline message.
        preencher(m, "4111111111111111", "12/2030", "123", "Maria Silva", "5299822472");
        clicar(m, R.id.btnCadastrarCartao);
        assertTrue(textos(tela(m)).contains("CPF inválido"));
        preencher(m, "4111111111111111", "12/2030", "123", "Maria", "52998224725");
        clicar(m, R.id.btnCadastrarCartao);
        // A one-word holder name is reported in a dialog instead of inline, so the dialog must be
        // dismissed before the next attempt.
        assertEquals("Preencha o nome do titular como está impresso no cartão.", mensagemDialogo());
        dialogo(null, true);
        // A 4-digit number gets past the field checks, but the card is still refused with a
        // generic dialog, and the final assert shows that no card reached the server.
        preencher(m, "4111", "12/2030", "123", "Maria Silva", "52998224725");
        clicar(m, R.id.btnCadastrarCartao);
        assertEquals("Parece que você digitou algo errado. Confira os dados do cartão.", mensagemDialogo());
        assertEquals(0, servidor.dados().get("cartoes").size());
    }

    @Test
    public void cartoesGuardadosEscolherEApagarEMetodoSemIugu() {
        ((ObjectNode) servidor.dados().get("clientes").get(0)).put("codigoIuguCliente", "IUGU-CLIENTE-1");
        ArrayNode cartoes = (ArrayNode) servidor.dados().get("cartoes");
        cartoes.addObject().put("id", 1).put("idCliente", 1).put("bandeira", "VISA").put("numeroCartao", "XXXX-XXXX-XXXX-1111").put("ativo", true);
        cartoes.addObject().put("id", 2).put("idCliente", 1).put("bandeira", "MASTER").put("numeroCartao", "XXXX-XXXX-XXXX-4444").put("ativo", true);
        ((ArrayNode) servidor.dados().get("estabelecimentos").get(0).get("formasPagamento")).addObject()
                .put("id", 4).put("descricao", "Pix pelo app").put("tokenIUGU", "TOKEN-IUGU-LOJA1");
        ManagerActivity m = entrar();
        cesta(m, 5);
        // Picking the Pix method added to the store opens a dialog and leaves the payment screen
        // in front; back then returns to the basket.
        pagamento(m, "Pix pelo app", null);
        assertEquals("O estabelecimento não recebe pagamento online.", mensagemDialogo());
        assertTrue(fragmentPrincipal(m) instanceof FormaPagamentoFragment);
        m.onBackPressed();
        esperar(() -> fragmentPrincipal(m) instanceof CestaPedidoFragment);
        pagamento(m, "Cartão de crédito pelo app", null);
        ExpandableListView lista = cartoes(m);
        assertEquals(2, lista.getExpandableListAdapter().getGroupCount());
        // Deleting VISA removes its row, but on the server the card stays in the array with
        // `ativo` set to false.
        linha(lista, "VISA", true).findViewById(R.id.btnDeletar).performClick();
        esperar(() -> cartoes(m).getExpandableListAdapter().getGroupCount() == 1);
        assertFalse(servidor.dados().get("cartoes").get(0).get("ativo").asBoolean());
        linha(cartoes(m), "MASTER", true).findViewById(R.id.btnSelecionar).performClick();
        esperar(() -> fragmentPrincipal(m) instanceof CestaPedidoFragment);
        assertTrue(textos(tela(m)).contains("XXXX-XXXX-XXXX-4444"));
    }

    /**
     * Waits until the list fragment is in front and its adapter is set, so callers never read an
     * empty, unbound list.
     */
    private ExpandableListView cartoes(ManagerActivity m) {
        esperar(() -> fragmentPrincipal(m) instanceof ListaCartaoCreditoFragment && ((ExpandableListView) tela(m).findViewById(R.id.listViewCartoes)).getExpandableListAdapter() != null);
        return tela(m).findViewById(R.id.listViewCartoes);
    }

    /**
     * Values go to number, validity, CVV, name and CPF in that order; passing fewer than five
     * throws ArrayIndexOutOfBoundsException.
     */
    private void preencher(ManagerActivity m, String... valores) {
        int[] campos = {R.id.txtNumeroCartao, R.id.txtValidade, R.id.txtCvv, R.id.txtNome, R.id.txtCpf};
        for (int i = 0; i < campos.length; i++) ((EditText) tela(m).findViewById(campos[i])).setText(valores[i]);
    }
}
