package br.com.pelvoria.fastpizza.AdapterView;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import br.com.pelvoria.fastpizza.R;
import br.com.pelvoria.fastpizza.model.Produto;
import br.com.pelvoria.fastpizza.utils.Util;

import java.util.Locale;

class CardapioAdapterClosure2 implements View.OnClickListener{

    final int qntMultiplicador;
    final int qntMaxima;
    final CardapioAdapter adapter;
    final Produto produto;

    CardapioAdapterClosure2(CardapioAdapter cardapioAdapter, Produto produto, int qntMultiplicador, int qntMaxima){
        this.adapter = cardapioAdapter;
        this.produto = produto;
        this.qntMultiplicador = qntMultiplicador;
        this.qntMaxima = qntMaxima;
    }

    @Override
    public void onClick(View v) {
        TextView lblQuantidade = (TextView) v.getTag();

        if(!this.adapter.listaQntProdutos.containsKey(produto))
        {
            this.adapter.listaQntProdutos.put(produto, qntMultiplicador);
            lblQuantidade.setText(String.format(Locale.getDefault(), "%d", qntMultiplicador));
        } else {
            int novoValor = (this.adapter.listaQntProdutos.get(produto) + qntMultiplicador);
            if(qntMaxima == 0 || novoValor <= qntMaxima){
                this.adapter.listaQntProdutos.put(produto, novoValor);
                lblQuantidade.setText(String.format(Locale.getDefault(), "%d", novoValor));
            } else
                Util.showToast(this.adapter.activity, String.format(Locale.getDefault(), this.adapter.activity.getString(R.string.maximo_x_itens), qntMaxima), Toast.LENGTH_LONG);
        }

        this.adapter.cardapioFragment.esconderMenuInferior();
    }
}
