package br.com.pelvoria.fastpizza.AdapterView;

import android.view.View;
import android.widget.TextView;

import br.com.pelvoria.fastpizza.model.Produto;

import java.util.Locale;

class CardapioAdapterClosure3 implements View.OnClickListener{

    final int qntMultiplicador;
    final CardapioAdapter adapter;
    final Produto produto;

    CardapioAdapterClosure3(CardapioAdapter cardapioAdapter, Produto produto, int qntMultiplicador){
        this.adapter = cardapioAdapter;
        this.produto = produto;
        this.qntMultiplicador = qntMultiplicador;
    }


    @Override
    public void onClick(View v) {
        TextView lblQuantidade = (TextView) v.getTag();

        if(this.adapter.listaQntProdutos.containsKey(produto)){
            int novoValor = (this.adapter.listaQntProdutos.get(produto) - qntMultiplicador);

            if(novoValor <= 0) {
                this.adapter.listaQntProdutos.remove(produto);
                lblQuantidade.setText(String.format(Locale.getDefault(), "%d", 0));

            } else {
                this.adapter.listaQntProdutos.put(produto, novoValor);
                lblQuantidade.setText(String.format(Locale.getDefault(), "%d", novoValor));
            }



        }
    }
}
