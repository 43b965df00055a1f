/*
 * Declares one callback that receives a chosen FormaPagamento with an int position.
 */
package br.com.pelvoria.fastpizza.interfaces;

import br.com.pelvoria.fastpizza.model.FormaPagamento;

public interface OnFormaPagamentoInterface {

    public void selecionarOpcao(FormaPagamento formaPagamento, int position);


}
