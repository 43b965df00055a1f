/*
 * Pairs a Cardapio with an Estabelecimento so ApplicationContext can keep both in memory; both
 * start null, and the class does not check that the two belong together.
 */
package br.com.pelvoria.fastpizza.utils;

import br.com.pelvoria.fastpizza.model.Cardapio;
import br.com.pelvoria.fastpizza.model.Estabelecimento;

public class EstabelecimentoClassCache {

    private Cardapio cardapio;
    private Estabelecimento estabelecimento;

    public Cardapio getCardapio() {
        return cardapio;
    }

    public void setCardapio(Cardapio cardapio) {
        this.cardapio = cardapio;
    }

    public Estabelecimento getEstabelecimento() {
        return estabelecimento;
    }

    public void setEstabelecimento(Estabelecimento estabelecimento) {
        this.estabelecimento = estabelecimento;
    }
}
