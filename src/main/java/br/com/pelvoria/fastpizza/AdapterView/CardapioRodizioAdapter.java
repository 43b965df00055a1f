/*
 * Shows a menu as one flat list that mixes category headers and products, drawing products as grid
 * cells and headers as full-width rows. Each product row lets the user step a pending quantity up
 * or down by the product's multiplier. That quantity is kept in listaQntProdutos until the confirm
 * button hands it to the fragment and clears it. The filter rebuilds the shown list from aux, the
 * unfiltered list, keeping only matching products and the headers that still have matches beneath
 * them.
 */
package br.com.pelvoria.fastpizza.AdapterView;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import br.com.pelvoria.fastpizza.utils.GlideRequests;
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

public class CardapioRodizioAdapter extends RecyclerView.Adapter<CardapioRodizioAdapter.HolderCardapioGrid> {

    private Activity activity;
    /**
     * Items currently displayed, each either a Produto or a CategoriaProduto; replaced by the
     * filter's result list on each publish.
     */
    private List<Object> listaProdutoCategoria;
    /**
     * Starts as the list passed in and is never reassigned, so every filter pass starts from the
     * full list whatever is shown at the moment.
     */
    private List<Object> aux;
    private CardapioNovoFragment cardapioFragment;
    /**
     * Pending quantity per product, present only while above zero; it lives in the adapter rather
     * than the holder, so the value survives recycling and rebinding.
     */
    private HashMap<Produto, Integer> listaQntProdutos = new HashMap<>();

    public CardapioRodizioAdapter(Activity activity, CardapioNovoFragment cardapioFragment, List<Object> listaProdutoCategoria) {
        this.activity = activity;
        this.cardapioFragment = cardapioFragment;
        this.listaProdutoCategoria = listaProdutoCategoria;
        aux = listaProdutoCategoria;
    }

    @NonNull
    @Override
    public HolderCardapioGrid onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v;
        // View type 0 is what getItemViewType returns for Produto items; any other object gets the
        // category header layout.
        if (viewType == 0) {// Custom layout
            v = LayoutInflater.from(activity).inflate(R.layout.holder_fragment_produto_cardapio_rodizio,
                    parent, false);
        } else {// Different layout for title
            v = LayoutInflater.from(activity).inflate(R.layout.holder_fragment_categoria,
                    parent, false);
        }

        return new HolderCardapioGrid(v);
    }

    @Override
    public void onBindViewHolder(@NonNull HolderCardapioGrid holder, int positionAdapter) {
        boolean isProduto = false;
        // Placeholder objects so both locals are assigned; only the one matching the view type is
        // used below.
        Produto produto = new Produto();
        CategoriaProduto categoriaProduto = new CategoriaProduto();
        if (getItemViewType(positionAdapter) == 0) {
            produto = (Produto) listaProdutoCategoria.get(positionAdapter);
            isProduto = true;
        } else {
            categoriaProduto = (CategoriaProduto) listaProdutoCategoria.get(positionAdapter);
            isProduto = false;
        }

        if (isProduto) {
            final Produto finalProduto = produto;
            // Null limits become 0, and 0 means "no limit" in the checks of the plus and confirm
            // buttons.
            final int qntMaximaProduto = produto.getQntMaximaProdutos() == null ? 0 : produto.getQntMaximaProdutos();
            final int quantidadeMinima = produto.getQntMinimaProdutos() == null ? 0 : produto.getQntMinimaProdutos();
            // A missing or zero step falls back to 1 so plus and minus always move the quantity;
            // with a step of 6 the counts go 6, 12, 18.
            final int qntMultiplicador = produto.getQntMultiplicativaProdutos() == null ||
                    produto.getQntMultiplicativaProdutos() == 0 ? 1 : produto.getQntMultiplicativaProdutos();

            RequestOptions requestOptions = new RequestOptions().transforms(new RoundedCorners(40));
            // Loads the product image with rounded corners; an empty URL is passed as null so the
            // gallery placeholder icon is shown instead.
            GlideApp.with(activity.getApplicationContext())
                    .load(Util.isNullOrEmpty(produto.getUrlImagem()) ? null : produto.getUrlImagem())
                    .placeholder(android.R.drawable.ic_menu_gallery)
                    .override(Util.convertDpToPixel(activity, 300.0F))
                    .apply(requestOptions)
                    .into(holder.imageViewProduto);

            // The "from" price is formatted only when present; without valorDe the dialog receives
            // an empty string.
            String valorDeFormatado = produto.getValorDe() != null ? new DecimalFormat("0.00")
                    .format(produto.getValorDe()) : null;

            // Informações do produto para o alerta a ser exibido.
            final String nomeProduto = produto.getNome();
            final String descricaoProduto = produto.getDescricao();
            final String valorProduto = Util.getValorProdutoString(activity, produto);
            final String valorDe = valorDeFormatado != null ? String.format(activity.getString(R.string.dinheiro_a_partir), valorDeFormatado) : "";
            final String urlImagem = produto.getUrlImagem();
            // Tapping the image opens an information dialog with name, description, prices and
            // image, offering only a close button.
            holder.imageViewProduto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle args = new Bundle();
                    args.putInt("layout", DialogCustom.LAYOUT_INFORMACAO_PRODUTO);
                    args.putString("nomeProduto", nomeProduto);
                    args.putString("descricaoProduto", descricaoProduto);
                    args.putString("valorProduto", valorProduto);
                    args.putString("valorDe", valorDe);
                    args.putString("urlImagem", urlImagem);
                    DialogCustom dialogCustom = new DialogCustom();
                    dialogCustom.setArguments(args);
                    dialogCustom.setBtConfirmar(activity.getString(R.string.fechar));
                    dialogCustom.setExibirCancelar(false);
                    dialogCustom.show(cardapioFragment.getActivity().getSupportFragmentManager());
                }
            });

            holder.lblNomeProduto.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
            // Confirm button: needs a pending quantity, otherwise it asks the user to choose one;
            // below a nonzero minimum it only warns, else it sends the quantity to the fragment,
            // drops the pending entry and resets the label so the next order starts from zero.
            holder.botao.setOnClickListener(v -> {
                if (listaQntProdutos.containsKey(finalProduto)) {
                    int quantidade = listaQntProdutos.get(finalProduto);

                    if (quantidade < quantidadeMinima && quantidadeMinima != 0) {
                        Util.showToast(activity, activity.getString(R.string.minimo_x_itens), Toast.LENGTH_LONG);
                    } else {
                        cardapioFragment.produtoClicked(finalProduto, quantidade);
                        listaQntProdutos.remove(finalProduto);
                        holder.lblQuantidade.setText("0");
                        Util.showToast(activity, activity.getString(R.string.adicionado), Toast.LENGTH_LONG);
                    }

                } else {
                    Util.showToast(activity, activity.getString(R.string.escolha_quantidade_produto), Toast.LENGTH_LONG);
                }
            });

            // Restores the label from the map, since a recycled holder may still show another
            // product's count.
            if (listaQntProdutos.containsKey(produto)) {
                holder.lblQuantidade.setText(String.format(Locale.getDefault(), "%d", listaQntProdutos.get(produto)));
            } else {
                holder.lblQuantidade.setText("0");
            }

            // Plus: the first tap sets the quantity to one step, later taps add a step unless the
            // result would exceed a nonzero maximum. With step 2 and maximum 5 the counts go 2, 4,
            // then the third tap (6) is refused with a toast and stays at 4.
            holder.btnAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!listaQntProdutos.containsKey(finalProduto)) {

                        listaQntProdutos.put(finalProduto, qntMultiplicador);
                        holder.lblQuantidade.setText(String.format
                                (Locale.getDefault(),
                                        "%d", qntMultiplicador));
                    } else {

                        int qntSelecionada = listaQntProdutos.get(finalProduto) + qntMultiplicador;

                        if (qntMaximaProduto != 0 && qntSelecionada > qntMaximaProduto) {
                            Util.showToast(activity, String.format(
                                    Locale.getDefault(),
                                    activity.getString(R.string.maximo_x_itens),
                                    qntMaximaProduto), Toast.LENGTH_LONG);
                        } else {
                            listaQntProdutos.put(finalProduto, qntSelecionada);

                            holder.lblQuantidade.setText(String.format(
                                    Locale.getDefault(),
                                    "%d",
                                    qntSelecionada));
                        }
                    }

                    // Runs on every plus tap, including refused ones.
                    cardapioFragment.esconderMenuInferior();
                }
            });

            // Minus: subtracts one step and removes the entry once it reaches zero or less, so the
            // map never holds a zero; with step 2 from 4 it goes to 2, then 0 removes it. Without
            // a pending entry nothing happens.
            holder.btnRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (listaQntProdutos.containsKey(finalProduto)) {
                        int qntSelecionada = listaQntProdutos.get(finalProduto) - qntMultiplicador;

                        if (qntSelecionada <= 0) {
                            listaQntProdutos.remove(finalProduto);
                            holder.lblQuantidade.setText(String.format(
                                    Locale.getDefault(),
                                    "%d",
                                    0));
                        } else {
                            listaQntProdutos.put(finalProduto, qntSelecionada);
                            holder.lblQuantidade.setText(String.format(
                                    Locale.getDefault(),
                                    "%d",
                                    qntSelecionada));
                        }
                    }
                }
            });

            holder.lblNomeProduto.setText(produto.getNome());
            holder.botao.setBackground(Util.getRadiusButton(15, ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundCategoria()));
            holder.botao.setColorFilter(Color.WHITE);
            holder.lblQuantidade.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
            holder.btnAdd.setColorFilter(Color.rgb(28, 200, 138));
            holder.btnRemove.setColorFilter(Color.rgb(231, 74, 59));
        } else {
            // Header row: background uses the app's category color, the same color as the product
            // confirm buttons.
            holder.constraintLayout.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundCategoria());
            holder.textoCategoria.setText(categoriaProduto.getNome());
            holder.textoCategoria.setTextColor(Color.WHITE);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Anything that is not a Produto is treated as a header.
        if (listaProdutoCategoria.get(position) instanceof Produto)
            return 0;
        return 1;
    }

    @Override
    public int getItemCount() {
        return listaProdutoCategoria.size();
    }

    @Override
    public void onViewAttachedToWindow(@NonNull HolderCardapioGrid holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        // In a staggered grid, header rows are stretched across all columns so each category
        // starts on its own line; product cells keep a single column.
        if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams && getItemViewType(holder.getLayoutPosition()) == 1) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) layoutParams;
            p.setFullSpan(true);
        }
    }

    public Filter getFilter() {

        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults filterResults = new FilterResults();

                // A null or empty query restores the full list.
                if (charSequence != null && charSequence.length() != 0) {

                    List<Object> listaProdutoCategoriaFiltro = new ArrayList<>();
                    CategoriaProduto lastCategory = null;
                    int itensAdicionadosPorCategoria = 0;
                    // Walks the full list in order, relying on each product following its own
                    // category header.
                    for (Object item : aux) {

                        if (item instanceof CategoriaProduto) {
                            // Remove a categoria anterior se ela não teve itens a serem exibidos.

                            if (lastCategory != null && itensAdicionadosPorCategoria == 0 && listaProdutoCategoriaFiltro.size() > 0) {
                                listaProdutoCategoriaFiltro.remove(listaProdutoCategoriaFiltro.size() - 1);
                            }

                            lastCategory = (CategoriaProduto) item;
                            listaProdutoCategoriaFiltro.add(lastCategory);
                            itensAdicionadosPorCategoria = 0;
                        }
                        if (item instanceof Produto) {
                            Produto produto = (Produto) item;

                            // Name, description and query are lowercased and stripped of accents,
                            // so matching is a case- and accent-insensitive substring search on
                            // either field; a missing description becomes an empty string.
                            final String nomeProduto = Util.retirarAcentos(produto.getNome().toLowerCase());
                            final String descricaoProduto = Util.isNullOrEmpty(produto.getDescricao()) ?
                                    "" : Util.retirarAcentos(produto.getDescricao().toLowerCase());
                            final String filtro = Util.retirarAcentos(charSequence.toString().toLowerCase());

                            if (nomeProduto.contains(filtro) || descricaoProduto.contains(filtro)) {
                                listaProdutoCategoriaFiltro.add(produto);
                                itensAdicionadosPorCategoria++;
                            }
                        }
                    }
                    // Same check for the final header, which has no following header to trigger
                    // it.
                    if (lastCategory != null && itensAdicionadosPorCategoria == 0 && listaProdutoCategoriaFiltro.size() > 0) {
                        listaProdutoCategoriaFiltro.remove(listaProdutoCategoriaFiltro.size() - 1);
                    }

                    filterResults.values = listaProdutoCategoriaFiltro;
                    filterResults.count = listaProdutoCategoriaFiltro.size();
                } else {

                    filterResults.values = aux;
                    filterResults.count = aux.size();
                }

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                filterResults = performFiltering(charSequence);
                // The cast is unchecked; values holds either the new filtered list or aux itself,
                // so after clearing the query the adapter shows the original list object again.
                listaProdutoCategoria = (List<Object>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * One holder serves both view types; each layout only contains some of these views, so the
     * fields for the other layout's ids are null and only the matching branch of onBindViewHolder
     * touches them.
     */
    public class HolderCardapioGrid extends RecyclerView.ViewHolder {

        final ImageView imageViewProduto;
        final TextView lblNomeProduto;
        final ImageButton btnAdd;
        final ImageButton btnRemove;
        final TextView lblQuantidade;
        final ImageButton botao;

        final TextView textoCategoria;
        final ConstraintLayout constraintLayout;

        public HolderCardapioGrid(View itemView) {
            super(itemView);

            imageViewProduto = itemView.findViewById(R.id.imageViewProduto);
            lblNomeProduto = itemView.findViewById(R.id.lblNomeAdicional);
            btnAdd = itemView.findViewById(R.id.btnAdd);
            btnRemove = itemView.findViewById(R.id.btnRemove);
            lblQuantidade = itemView.findViewById(R.id.lblQuantidade);
            botao = itemView.findViewById(R.id.botao);

            textoCategoria = itemView.findViewById(R.id.textoCategoria);
            constraintLayout = itemView.findViewById(R.id.constraintLayout);

        }
    }
}
