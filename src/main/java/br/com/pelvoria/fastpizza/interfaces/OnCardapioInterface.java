/*
 * Contract through which menu screens read and change the host's order in progress and its list of
 * selected items, including one call that clears all of that order data.
 */
package br.com.pelvoria.fastpizza.interfaces;

import br.com.pelvoria.fastpizza.model.ItemPedido;
import br.com.pelvoria.fastpizza.model.Pedido;

import java.util.List;

public interface OnCardapioInterface {

    public void addProduto(ItemPedido produto);

    public ItemPedido getProduto(ItemPedido produto);

    public void setProdutosSelecionados(List<ItemPedido> produtosSelecionados);

    public Pedido getPedido();

    public void setPedido(Pedido pedido);

    public List<ItemPedido> getProdutosSelecionados();

    public void limparTodosDadosPedido();
}
