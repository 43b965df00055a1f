/*
 * Carries a nivel, the original GrupoOpcoes, a new ItemPedido with its ItemOpcaoProduto list, a
 * Produto and a message. Only mensagem has a getter, so the other values can be set but not read
 * back through this class; it has no Jackson annotation and does not implement Serializable.
 */
package br.com.pelvoria.fastpizza.model;

import java.util.List;

public class ItemRepetido {

    private int nivel;
    private GrupoOpcoes grupoOriginal;
    private ItemPedido novoItemPedido;
    private List<ItemOpcaoProduto> novoItemOpcaoProdutoList;
    private Produto meuProduto;
    private String mensagem;

    public void setNivel(int nivel) {
        this.nivel = nivel;
    }

    public void setGrupoOriginal(GrupoOpcoes grupoOriginal) {
        this.grupoOriginal = grupoOriginal;
    }

    public void setNovoItemPedido(ItemPedido novoItemPedido) {
        this.novoItemPedido = novoItemPedido;
    }

    public void setNovoItemOpcaoProdutoList(List<ItemOpcaoProduto> novoItemOpcaoProdutoList) {
        this.novoItemOpcaoProdutoList = novoItemOpcaoProdutoList;
    }

    public void setMeuProduto(Produto meuProduto) {
        this.meuProduto = meuProduto;
    }

    public String getMensagem() {
        return mensagem;
    }

    public void setMensagem(String mensagem) {
        this.mensagem = mensagem;
    }
}
