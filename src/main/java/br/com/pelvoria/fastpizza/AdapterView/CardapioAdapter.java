/*
 * Shows a menu made of category headers and products held in one List<Object>. Product rows show
 * image, name, description, prices and quantity buttons, and header rows show the category name.
 * The plus and minus listeners keep the quantity chosen for each product in listaQntProdutos. The
 * add button hands that quantity to CardapioNovoFragment.produtoClicked and then clears it.
 * getFilter searches the full list in aux and replaces the shown list produtos with the matches,
 * keeping a category only if at least one of its products matched. Tapping a product image opens a
 * DialogCustom, whose confirm button calls produtoClicked with a null quantity.
 */
package br.com.pelvoria.fastpizza.AdapterView;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.pelvoria.fastpizza.R;
import br.com.pelvoria.fastpizza.model.CategoriaProduto;
import br.com.pelvoria.fastpizza.model.Produto;
import br.com.pelvoria.fastpizza.utils.ApplicationContext;
import br.com.pelvoria.fastpizza.utils.GlideApp;
import br.com.pelvoria.fastpizza.utils.Util;
import br.com.pelvoria.fastpizza.view.CardapioNovoFragment;
import br.com.pelvoria.fastpizza.view.DialogCustom;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CardapioAdapter extends BaseAdapter {
    /**
     * View type indexes; they must stay below the 2 reported by getViewTypeCount.
     */
    private final static int PRODUTO = 0;
    private final static int CATEGORIA = 1;

    /**
     * produtos is the list currently shown, and aux is the full list the filter searches. They
     * start as the same reference, and filtering only replaces produtos.
     */
    private List<Object> produtos;
    private List<Object> aux;
    FragmentActivity activity;
    CardapioNovoFragment cardapioFragment;

    /**
     * Pending quantity per product, keyed through Produto's equals and hashCode. A product with no
     * key counts as zero, since the listeners remove the key when it drops to zero or is added to
     * the order.
     */
    HashMap<Produto, Integer> listaQntProdutos = new HashMap<>();

    /**
     * Holder of the product row bound most recently; it is overwritten on every product bind.
     */
    private ViewHolderCardapio holderCardapio;
    private ViewHolderCardapioSushiJapa holderCardapioSushiJapa;

    /**
     * Caches the product row's child views so that a recycled row skips its findViewById lookups.
     */
    private class ViewHolderCardapio{
        final ImageButton btnAdd;
        final ImageButton btnRemove;
        final TextView lblQuantidade;
        final ImageButton botao;
        final ImageView imageProduto;
        final TextView lblNomeProduto;
        final TextView lblDescricao;
        final TextView lblValorDe;
        final TextView lblPreco;

        private ViewHolderCardapio(View v) {
            btnAdd = v.findViewById(R.id.btnAdd2);
            btnRemove = v.findViewById(R.id.btnRemove2);
            lblQuantidade = v.findViewById(R.id.lblQuantidade2);
            botao = v.findViewById(R.id.botao2);
            imageProduto = v.findViewById(R.id.imageViewProduto);
            lblNomeProduto = v.findViewById(R.id.lblNomeAdicional);
            lblDescricao = v.findViewById(R.id.lblDescricao);
            lblValorDe = v.findViewById(R.id.lblValorDe);
            lblPreco = v.findViewById(R.id.lblPreco);

        }
    }

    private class ViewHolderCardapioSushiJapa{
        final ImageButton btnAdd;
        final ImageButton btnRemove;
        final TextView lblQuantidade;
        final ImageButton botao;
        final ImageView imageProduto;
        final TextView lblNomeProduto;
        final TextView lblDescricao;
        final TextView lblValorDe;
        final TextView lblPreco;

        private ViewHolderCardapioSushiJapa(View v) {
            btnAdd = v.findViewById(R.id.btnAdd2);
            btnRemove = v.findViewById(R.id.btnRemove2);
            lblQuantidade = v.findViewById(R.id.lblQuantidade2);
            botao = v.findViewById(R.id.botao2);
            imageProduto = v.findViewById(R.id.imageViewProduto);
            lblNomeProduto = v.findViewById(R.id.lblNomeAdicional);
            lblDescricao = v.findViewById(R.id.lblDescricao);
            lblValorDe = v.findViewById(R.id.lblValorDe);
            lblPreco = v.findViewById(R.id.lblPreco);

        }
    }

    public CardapioAdapter(FragmentActivity activity, CardapioNovoFragment cardapioNovoFragment, List<Object> produtos){
        this.activity = activity;
        this.produtos = produtos;
        this.aux = produtos;
        this.cardapioFragment = cardapioNovoFragment;
    }

    @Override
    public int getItemViewType(int position) {
        // Any item that is not a Produto counts as a category, and getView casts it to
        // CategoriaProduto. The list must therefore hold only these two types.
        if(produtos.get(position) instanceof Produto)
            return PRODUTO;
        else
            return CATEGORIA;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return produtos != null ? produtos.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return produtos.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position, so ids refer to different items after filtering changes
        // produtos.
        return i;
    }


    @Override
    public View getView(int position, final View convertView, ViewGroup parent)
    {
        // Placeholders; only the one that matches the view type is replaced with the real item.
        Produto produto = new Produto();
        CategoriaProduto categoria = new CategoriaProduto();

        Boolean viewTypeProduto = false;

        if(getItemViewType(position) == PRODUTO) {
            viewTypeProduto = true;
            produto = (Produto) produtos.get(position);
        } else
            categoria = (CategoriaProduto) produtos.get(position);

        View view = convertView;

        // Product rows keep their holder in the row view's tag. Header rows are inflated fresh on
        // every bind, even when a convertView is offered.
        if(view == null) {
            if(viewTypeProduto) {
                view = activity.getLayoutInflater().inflate(R.layout.holder_fragment_produto_cardapio_lista, parent, false);
                holderCardapio = new ViewHolderCardapio(view);
                view.setTag(holderCardapio);
            } else {
                view = activity.getLayoutInflater().inflate(R.layout.holder_fragment_categoria, parent, false);
            }

        } else {
            if(viewTypeProduto)
                holderCardapio = (ViewHolderCardapio) view.getTag();
            else
                view = activity.getLayoutInflater().inflate(R.layout.holder_fragment_categoria, parent, false);
        }


        if(viewTypeProduto) {

            // Rounds the image corners with a 40 pixel radius.
            RequestOptions requestOptions = new RequestOptions()
                    .transforms(new RoundedCorners(40));

            // Loading into the holder's image view replaces whatever a recycled row showed, and a
            // missing or empty URL is passed as null.
            GlideApp.
                    with(activity.getApplicationContext())
                    .load(Util.isNullOrEmpty(produto.getUrlImagem()) ? null : produto.getUrlImagem())
                    .override(Util.convertDpToPixel(activity,300))
                    .apply(requestOptions)
                    .into(holderCardapio.imageProduto);

            // Formats to two decimals in the default locale, so 12.5 becomes "12.50" or "12,50".
            final String valorDe = produto.getValorDe() != null ? new DecimalFormat("0.00").format(produto.getValorDe()) : null;
            final String nomeProduto = produto.getNome();
            final String descricaoProduto = produto.getDescricao();
            final String valorProduto = Util.getValorProdutoString(activity, produto);
            final String descontoProduto = valorDe != null ? String.format(activity.getString(R.string.dinheiro_a_partir), valorDe) : "";
            final String urlImagem = produto.getUrlImagem();
            // Final copies are captured by the click listener and the dialog's confirm action.
            final Produto finalProduto = produto;


            holderCardapio.imageProduto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Bundle parametrosInfo = new Bundle();
                    parametrosInfo.putInt("layout", DialogCustom.LAYOUT_INFORMACAO_PRODUTO);
                    parametrosInfo.putString("nomeProduto", nomeProduto);
                    parametrosInfo.putString("descricaoProduto", descricaoProduto);
                    parametrosInfo.putString("valorProduto", valorProduto);
                    // The dialog's "valorDe" entry receives the "from" text built above, not the
                    // bare formatted value.
                    parametrosInfo.putString("valorDe", descontoProduto);
                    parametrosInfo.putString("urlImagem", urlImagem);

                    DialogCustom dialogCustom = new DialogCustom();
                    dialogCustom.setArguments(parametrosInfo);
                    dialogCustom.setBtConfirmar(activity.getString(R.string.adicionar));
                    dialogCustom.setBtCancelar(activity.getString(R.string.voltar));
                    dialogCustom.setExibirCancelar(true);
                    dialogCustom.setAcaoConfirmar(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // A null quantity goes to the fragment because the dialog path chooses
                            // no quantity.
                            cardapioFragment.produtoClicked(finalProduto, null);
                        }
                    });

                    dialogCustom.show(activity.getSupportFragmentManager());
                }
            });

            holderCardapio.lblNomeProduto.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
            holderCardapio.lblDescricao.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
            holderCardapio.lblPreco.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPreco());

            // Each field is set in both branches so that a recycled row never keeps the previous
            // product's text or visibility.
            if(!valorProduto.isEmpty())
                holderCardapio.lblPreco.setText(valorProduto);
            else
                holderCardapio.lblPreco.setText(null);

            if(!Util.isNullOrEmpty(produto.getDescricao())) {
                holderCardapio.lblDescricao.setText(produto.getDescricao());
                holderCardapio.lblDescricao.setVisibility(View.VISIBLE);
            } else {
                holderCardapio.lblDescricao.setText(null);
                holderCardapio.lblDescricao.setVisibility(View.GONE);
            }

            if(produto.getValorDe() != null) {
                holderCardapio.lblValorDe.setText(String.format(activity.getString(R.string.dinheiro_comum), valorDe));
                holderCardapio.lblValorDe.setPaintFlags(holderCardapio.lblValorDe.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                holderCardapio.lblValorDe.setVisibility(View.VISIBLE);
            } else {
                holderCardapio.lblValorDe.setText(null);
                holderCardapio.lblValorDe.setVisibility(View.GONE);
            }

            holderCardapio.lblNomeProduto.setText(produto.getNome());

            // A null or zero multiplier becomes 1. With a multiplier of 6, each plus tap adds 6
            // and each minus tap removes 6.
            int qntMultiplicador = produto.getQntMultiplicativaProdutos() != null && produto.getQntMultiplicativaProdutos() != 0 ? produto.getQntMultiplicativaProdutos() : 1;
            // The buttons carry this row's quantity label in their tags, so each listener updates
            // the label of the row it was bound with.
            for (View botao : new View[]{holderCardapio.botao, holderCardapio.btnAdd, holderCardapio.btnRemove}) botao.setTag(holderCardapio.lblQuantidade);
            // A null minimum becomes 0, which AdicionarProdutoListener treats as having no
            // minimum.
            holderCardapio.botao.setOnClickListener(new AdicionarProdutoListener(this, produto, produto.getQntMinimaProdutos() != null ? produto.getQntMinimaProdutos() : 0));
            // A null maximum becomes 0, which AumentarQuantidadeListener treats as having no cap.
            holderCardapio.btnAdd.setOnClickListener(new AumentarQuantidadeListener(this, produto, qntMultiplicador, produto.getQntMaximaProdutos() != null ? produto.getQntMaximaProdutos() : 0));
            holderCardapio.btnRemove.setOnClickListener(new DiminuirQuantidadeListener(this, produto, qntMultiplicador));

        } else {
                // Category header: background from the app's category color and the name in white
                // text.
                ConstraintLayout constraintLayout = view.findViewById(R.id.constraintLayout);
                constraintLayout.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundCategoria());

                TextView textoCategoria = view.findViewById(R.id.textoCategoria);
                textoCategoria.setText(categoria.getNome());
                textoCategoria.setTextColor(Color.WHITE);

        }
        return view;
    }

    /**
     * A new Filter is created on every call. It reads aux, so searches always start from the full
     * list.
     */
    public Filter getFilter()
    {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint)
            {
                FilterResults results = new FilterResults();
                // A null or empty query restores the full list.
                if(constraint != null && constraint.length() != 0)
                {
                    List<Object> lista = new ArrayList<>();
                    CategoriaProduto categoriaAnt = null;
                    Integer count = 0;
                    // The walk expects each category to come before its products. count holds the
                    // matches found since the most recent category.
                    for(Object item : aux){
                        if(item instanceof CategoriaProduto){
                            // remove a categoria anterior quando nenhum produto dela foi encontrado
                            if(categoriaAnt != null && count == 0 && lista.size() > 0)
                                lista.remove(lista.size()-1);

                            categoriaAnt = (CategoriaProduto) item;
                            lista.add(categoriaAnt);
                            count = 0;
                        }

                        if(item instanceof Produto){
                            Produto produto = (Produto) item;

                            // The product text and the query both go through lowercasing and
                            // Util.retirarAcentos, so they are normalised the same way. getNome()
                            // must not be null.
                            String nomeProduto = Util.retirarAcentos(produto.getNome().toLowerCase());
                            String descProduto = !Util.isNullOrEmpty(produto.getDescricao()) ? Util.retirarAcentos(produto.getDescricao().toLowerCase()) : "";
                            String busca = Util.retirarAcentos(constraint.toString().toLowerCase());

                            if(nomeProduto.contains(busca) || descProduto.contains(busca)) {
                                lista.add(produto);
                                count += 1;
                            }
                        }
                    }

                    // This drops the last category when nothing under it matched. For example,
                    // with [Pizzas, A, Bebidas, C] and only A matching, the walk keeps Pizzas, A
                    // and Bebidas, and this step removes Bebidas.
                    if(categoriaAnt != null && count == 0 && lista.size() > 0)
                        lista.remove(lista.size()-1);

                    results.values = lista;
                    results.count = lista.size();

                }
                else {
                    results.values = aux;
                    results.count = aux.size();
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // The list is recomputed by calling performFiltering again for the same
                // constraint, and the results argument is not read.
                FilterResults filterResult = performFiltering(constraint);
                produtos = (List<Object>) filterResult.values;
                notifyDataSetChanged();

            }
        };
    }

    /**
     * A static class that reaches the adapter's quantities, activity and fragment through the
     * adapter reference passed in.
     */
    private static class AdicionarProdutoListener implements View.OnClickListener{

        final CardapioAdapter adapter;
        final Produto produto;
        final int qntMinima;

        AdicionarProdutoListener(CardapioAdapter cardapioAdapter, Produto produto, int qntMinima) {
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

                // A minimum of 0 means none. With a minimum of 4, a pending 3 shows the minimum
                // toast, while a pending 4 is added to the order.
                if(qtd >= qntMinima || qntMinima == 0) {
                    this.adapter.cardapioFragment.produtoClicked(produto, qtd);
                    // After the quantity is handed to the fragment, it is cleared from the map and
                    // the label shows 0, ready for a new choice.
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

    private static class AumentarQuantidadeListener implements View.OnClickListener{

        final int qntMultiplicador;
        final int qntMaxima;
        final CardapioAdapter adapter;
        final Produto produto;

        AumentarQuantidadeListener(CardapioAdapter cardapioAdapter, Produto produto, int qntMultiplicador, int qntMaxima){
            this.adapter = cardapioAdapter;
            this.produto = produto;
            this.qntMultiplicador = qntMultiplicador;
            this.qntMaxima = qntMaxima;
        }

        @Override
        public void onClick(View v) {
            TextView lblQuantidade = (TextView) v.getTag();

            // The first tap stores one multiplier step, and the maximum is checked only on later
            // taps. With step 2 and maximum 5, taps give 2, then 4, and then 6 exceeds 5, so a
            // toast appears and 4 stays.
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

            // Called after every tap, including one rejected by the maximum.
            this.adapter.cardapioFragment.esconderMenuInferior();
        }
    }

    private static class DiminuirQuantidadeListener implements View.OnClickListener{

        final int qntMultiplicador;
        final CardapioAdapter adapter;
        final Produto produto;

        DiminuirQuantidadeListener(CardapioAdapter cardapioAdapter, Produto produto, int qntMultiplicador){
            this.adapter = cardapioAdapter;
            this.produto = produto;
            this.qntMultiplicador = qntMultiplicador;
        }


        @Override
        public void onClick(View v) {
            TextView lblQuantidade = (TextView) v.getTag();

            // A product with no pending quantity is left as it is.
            if(this.adapter.listaQntProdutos.containsKey(produto)){
                int novoValor = (this.adapter.listaQntProdutos.get(produto) - qntMultiplicador);

                // Dropping to zero or below removes the key. For example, 4 minus a step of 6
                // gives -2, so the entry is removed and the label shows 0.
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
}
