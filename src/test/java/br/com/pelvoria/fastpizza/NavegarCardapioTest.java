/*
 * Covers three menu behaviours against the backend data in servidor: quantity limits on a product
 * in the tabbed list, the grid layout and the empty-menu screen for a store with no categories,
 * and the search box filtering the list. Each test that edits the backend JSON does so before
 * calling entrar. Search results are turned into plain names by nomes, so one List.toString string
 * can be compared per case.
 */
package br.com.pelvoria.fastpizza;

import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import br.com.pelvoria.fastpizza.AdapterView.CardapioGridReciclerAdapter;
import br.com.pelvoria.fastpizza.model.CategoriaProduto;
import br.com.pelvoria.fastpizza.model.Produto;
import br.com.pelvoria.fastpizza.view.ConfirmarProdutoFragment;
import br.com.pelvoria.fastpizza.view.SemCardapioFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class NavegarCardapioTest extends LojasCardapioBase {

    @Test
    public void listaComAbasEQuantidadeEntreMinimoEMaximo() throws Exception {
        // The JSON pointer walks the menus object by key "1", then category and product indexes.
        // The node is cast to ObjectNode so the product's minimum and maximum can be changed
        // before the app loads it.
        ObjectNode agua = (ObjectNode) servidor.dados().at("/cardapios/1/categorias/1/produtos/1");
        agua.put("qntMinimaProdutos", 4).put("qntMaximaProdutos", 6);
        ManagerActivity manager = entrar();
        View linha = linha(abrirCardapioCentro(manager), "Água mineral");
        TextView quantidade = linha.findViewById(R.id.lblQuantidade2);

        // Confirming after a single add must fail with the minimum-4 toast. After three more adds,
        // the latest toast must be the maximum-6 warning.
        clicar(linha, R.id.btnAdd2);
        clicar(linha, R.id.botao2);
        assertEquals("Escolha no mínimo 4 itens", ShadowToast.getTextOfLatestToast());
        clicar(linha, R.id.btnAdd2);
        clicar(linha, R.id.btnAdd2);
        clicar(linha, R.id.btnAdd2);
        assertEquals("Escolha no máximo 6 itens", ShadowToast.getTextOfLatestToast());
        // One removal must leave the row showing 4, the quantity that is confirmed next.
        clicar(linha, R.id.btnRemove2);
        assertEquals("4", quantidade.getText().toString());
        clicar(linha, R.id.botao2);

        ConfirmarProdutoFragment confirmar = (ConfirmarProdutoFragment) fragmentPrincipal(manager);
        assertEquals("4", ((TextView) confirmar.getView().findViewById(R.id.lblQuantidade)).getText().toString());
        // 4 units give R$ 16.00 on the confirm screen.
        assertEquals("R$ 16.00", ((TextView) confirmar.getView().findViewById(R.id.lblValorTotal)).getText().toString());
    }

    @Test
    public void gradeComAbasELojaSemCategoriasMostraSemCardapio() throws Exception {
        ((ObjectNode) servidor.dados().get("aplicativo")).put("cardapioEmGrid", true);
        ((ObjectNode) servidor.dados().get("cardapios")).remove("2");
        // The first store gets tipoCardapio 7, the row type the recycled-row check below starts
        // from.
        loja(0).put("tipoCardapio", 7);
        ManagerActivity manager = entrar();
        abrirLoja(manager, "FastPizza Centro");
        esperarIgual("[Pizzas, Bebidas]", () -> abas(manager));
        RecyclerView grade = manager.findViewById(R.id.recyclerViewProdutos);
        assertTrue(grade.getAdapter() instanceof CardapioGridReciclerAdapter);
        // 6 matches the full list in the search test: 2 category headers plus 4 products.
        assertEquals(6, grade.getAdapter().getItemCount());

        manager.onBackPressed();
        ((BottomNavigationView) manager.findViewById(R.id.navigation)).setSelectedItemId(R.id.segunda_aba);
        ListView lojas = manager.findViewById(R.id.listViewEstabelecimento);
        View mapa = lojas.getAdapter().getView(0, null, lojas); // o Centro, de tipo 7, que a lista recicla para o Café
        // Row 0's view is passed as convertView for row 1, so the adapter must rebind lblTerceiro
        // and not keep what row 0 set.
        assertEquals("Cardápio", ((TextView) lojas.getAdapter().getView(1, mapa, lojas).findViewById(R.id.lblTerceiro)).getText().toString());
        clicar(linha(manager.findViewById(R.id.listViewEstabelecimento), "FastPizza Café Taquaral"), R.id.btnTerceiro);
        esperar(() -> fragmentPrincipal(manager) instanceof SemCardapioFragment);
    }

    @Test
    public void buscaMostraSoAsCategoriasComProdutosEncontrados() throws Exception {
        ManagerActivity manager = entrar();
        ListView produtos = abrirCardapioCentro(manager);
        SearchView busca = (SearchView) ((Toolbar) manager.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_toolbarsearch).getActionView();
        // Each pair is a query and the expected adapter contents. The cases show that matching
        // ignores case ("PIZZA") and accents ("agua"), and finds products by text other than their
        // names ("ml", "sabores"). A category is kept only with its matching products, "xyz"
        // empties the list including headers, and the empty query restores all six rows.
        String[][] casos = {
                {"ml", "[Bebidas, Refrigerante lata, Água mineral]"},
                {"PIZZA", "[Pizzas, Pizza Margherita, Pizza meio a meio]"},
                {"agua", "[Bebidas, Água mineral]"},
                {"sabores", "[Pizzas, Pizza meio a meio]"},
                {"xyz", "[]"},
                {"", "[Pizzas, Pizza Margherita, Pizza meio a meio, Bebidas, Refrigerante lata, Água mineral]"}};
        for (String[] caso : casos) {
            busca.setQuery(caso[0], false);
            // esperarIgual compares against the List.toString form, "[a, b]", of the names the
            // adapter holds after the query.
            esperarIgual(caso[1], () -> nomes(produtos.getAdapter()));
        }
    }

    /**
     * Rows are either Produto or CategoriaProduto; any other item type makes the cast throw
     * ClassCastException.
     */
    private static List<String> nomes(Adapter adapter) {
        List<String> nomes = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            nomes.add(item instanceof Produto ? ((Produto) item).getNome() : ((CategoriaProduto) item).getNome());
        }
        return nomes;
    }
}
