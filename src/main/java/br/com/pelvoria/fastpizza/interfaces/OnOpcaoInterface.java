/*
 * Callbacks for product option choices: a single pick, quantity steps that return the resulting
 * item, and add-ons that can be selected or unselected.
 */
package br.com.pelvoria.fastpizza.interfaces;

import br.com.pelvoria.fastpizza.model.ItemOpcaoProduto;
import br.com.pelvoria.fastpizza.model.OpcaoProduto;

public interface OnOpcaoInterface {

    public void onOpcaoSelectedOpcao(OpcaoProduto opcao);
    public ItemOpcaoProduto onOpcaoSelectedQuantitativoAdd(OpcaoProduto opcao);
    public ItemOpcaoProduto onOpcaoSelectedQuantitativoRemove(OpcaoProduto opcao);
    public boolean onOpcaoSelectedAdicional(OpcaoProduto opcao);
    public void onOpcaoUnselectedAdicional(OpcaoProduto opcao);
}
