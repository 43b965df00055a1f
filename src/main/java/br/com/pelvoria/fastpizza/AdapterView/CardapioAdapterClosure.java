package br.com.pelvoria.fastpizza.AdapterView;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import br.com.pelvoria.fastpizza.R;
import br.com.pelvoria.fastpizza.model.Produto;
import br.com.pelvoria.fastpizza.utils.Util;

import java.util.Locale;

class CardapioAdapterClosure implements View.OnClickListener{

    final CardapioAdapter adapter;
    final Produto produto;
    final int qntMinima;

    CardapioAdapterClosure(CardapioAdapter cardapioAdapter, Produto produto, int qntMinima) {
        this.adapter = cardapioAdapter;
        this.produto = produto;
        this.qntMinima = qntMinima;
    }

    @Override
    public void onClick(View v) {
        TextView lblQuantidade = (TextView) v.getTag();

        if(this.adapter.listaQntProdutos.containsKey(produto))
        {
            Integer qtd = this.adapter.listaQntProdutos.get(produto);

            if(qtd >= qntMinima || qntMinima == 0) {
                this.adapter.cardapioFragment.produtoClicked(produto, qtd);
                this.adapter.listaQntProdutos.remove(produto);
                lblQuantidade.setText("0");
                Util.showToast(this.adapter.activity, this.adapter.activity.getString(R.string.adicionado), Toast.LENGTH_LONG);
                this.adapter.cardapioFragment.animarRodape();
            } else
                Util.showToast(this.adapter.activity, String.format(Locale.getDefault(), this.adapter.activity.getString(R.string.minimo_x_itens), qntMinima), Toast.LENGTH_LONG);
        }
            else
                Util.showToast(this.adapter.activity, this.adapter.activity.getString(R.string.escolha_quantidade_produto), Toast.LENGTH_LONG);
    }
}
