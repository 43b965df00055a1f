/*
 * Feeds a RecyclerView from one mixed list of Produto and CategoriaProduto objects, giving
 * products view type 0 and categories view type 1, each with its own layout but a shared holder
 * class. Product cells load a rounded image with Glide and show the name, price and a
 * struck-through earlier price. Tapping the labels, or confirming the DialogCustom opened by
 * tapping the image, calls the fragment's produtoClicked. Category cells become full-width headers
 * in a staggered grid. getFilter rebuilds the shown list from aux, keeping a category only while
 * at least one of its products matches the search text.
 */
package br.com.pelvoria.fastpizza.AdapterView;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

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
import java.util.List;

public class CardapioGridReciclerAdapter extends RecyclerView.Adapter<CardapioGridReciclerAdapter.HolderCardapioGrid> {

    private List<Object> listaProdutoCategoria;
    private Activity activity;
    private CardapioNovoFragment cardapioFragment;
    /**
     * Keeps the list given to the constructor; it is never reassigned, so every filter starts from
     * the full menu even after listaProdutoCategoria has been replaced.
     */
    private List<Object> aux;

    public CardapioGridReciclerAdapter(Activity activity, CardapioNovoFragment cardapioFragment, List<Object> listaProdutoCategoria) {
        this.activity = activity;
        this.cardapioFragment = cardapioFragment;
        this.listaProdutoCategoria = listaProdutoCategoria;
        // Both fields point at the same list object at first; only listaProdutoCategoria is later
        // swapped by publishResults.
        this.aux = listaProdutoCategoria;
    }

    /**
     * Serves both layouts: binding reads only the product views for type 0 and only textoCategoria
     * and constraintLayout for type 1, so each layout needs only its own ids.
     */
    public class HolderCardapioGrid extends RecyclerView.ViewHolder{

        final ImageView imageViewProduto;
        final TextView lblNomeProduto;
        final TextView lblValorDe;
        final TextView lblPreco;
        final TextView textoCategoria;
        final ConstraintLayout constraintLayout;

        public HolderCardapioGrid(View itemView) {
            super(itemView);

            imageViewProduto = itemView.findViewById(R.id.imageViewProduto);
            lblNomeProduto = itemView.findViewById(R.id.lblNomeAdicional);
            lblValorDe = itemView.findViewById(R.id.lblValorDe);
            lblPreco = itemView.findViewById(R.id.lblPreco);
            textoCategoria = itemView.findViewById(R.id.textoCategoria);
            constraintLayout = itemView.findViewById(R.id.constraintLayout);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Any element that is not a Produto counts as a category and is later cast to
        // CategoriaProduto, so the list must hold only these two types.
        if (listaProdutoCategoria.get(position) instanceof Produto){
            return 0;
        }else{
            return 1;
        }
    }

    @NonNull
    @Override
    public HolderCardapioGrid onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;
        
        if (viewType == 0) {
            itemView = LayoutInflater.from(activity).inflate(R.layout.holder_fragment_produto_cardapio_grid, parent, false);
        } else{
            itemView = LayoutInflater.from(activity).inflate(R.layout.holder_fragment_categoria, parent, false);
        }
        
        return new HolderCardapioGrid(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final HolderCardapioGrid holderCardapioGrid, int position) {
        // Both start as empty defaults so each variable is assigned before the branch; only the
        // one matching the view type is replaced.
        Produto produto = new Produto();
        CategoriaProduto categoria = new CategoriaProduto();

        boolean isProduto;
        if (getItemViewType(position) == 0) {
            isProduto = true;
            //Produto comum
            produto = (Produto) listaProdutoCategoria.get(position);
        } else {
            isProduto = false;
            //categoria
            categoria = (CategoriaProduto) listaProdutoCategoria.get(position);
        }

        if (isProduto) {
            // Glide's RoundedCorners takes its radius in pixels, so the corner size does not scale
            // with screen density.
            RequestOptions requestOptions = new RequestOptions().transforms( new RoundedCorners(40));

            // A null or empty URL loads a null model, so Glide shows the gallery placeholder
            // instead of an image.
            GlideApp.with(activity.getApplicationContext() ) //Carrega imagens separadamente do app
                    .load(Util.isNullOrEmpty(produto.getUrlImagem()) ? null : produto.getUrlImagem())
                    .placeholder(android.R.drawable.ic_menu_gallery) //Imagem padrão
                    .override(Util.convertDpToPixel(activity, 300))
                    .apply(requestOptions)
                    .into(holderCardapioGrid.imageViewProduto);

            // pasando valor DE/POR
            String valorDe = null;
            // DecimalFormat("0.00") always gives two decimals using the default locale's symbols,
            // e.g. 12.5 becomes "12.50", or "12,50" under a Brazilian locale.
            if (produto.getValorDe() != null) {
                valorDe = new DecimalFormat("0.00").format(produto.getValorDe());
            }

            // variaveis para enviar ao dialogo customizado

            final String nomeProduto = produto.getNome();
            final String descricaoProduto = produto.getDescricao();
            final String valorProduto = Util.getValorProdutoString(activity, produto);
            // Left empty when there is no earlier price, so the dialog gets an empty string rather
            // than null.
            final String valorDeFinal = valorDe != null ? String.format(activity.getString(R.string.dinheiro_a_partir), valorDe) : "";
            final String urlImagem = produto.getUrlImagem();
            // The anonymous listeners can only capture final locals, and produto itself is
            // reassigned above, hence this copy.
            final Produto produtoFinal = produto;


            // Listeners are set on every bind, so a recycled holder always acts on the product it
            // currently shows.
            holderCardapioGrid.imageViewProduto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // DialogCustom reads these keys; "layout" selects its product-information
                    // layout.
                    Bundle bundle = new Bundle();
                    bundle.putInt(
                            "layout",
                            DialogCustom.LAYOUT_INFORMACAO_PRODUTO
                    );
                    bundle.putString(
                            "nomeProduto",
                            nomeProduto
                    );
                    bundle.putString(
                            "descricaoProduto",
                            descricaoProduto
                    );
                    bundle.putString(
                            "valorProduto",
                            valorProduto
                    );
                    bundle.putString(
                            "valorDe",
                            valorDeFinal
                    );
                    bundle.putString(
                            "urlImagem",
                            urlImagem
                    );

                    DialogCustom dialogCustom = new DialogCustom();
                    dialogCustom.setArguments(bundle);
                    dialogCustom.setBtConfirmar(activity.getString(R.string.adicionar));
                    dialogCustom.setBtCancelar(activity.getString(R.string.voltar));
                    dialogCustom.setExibirCancelar(true);
                    // Confirming ("adicionar") has the same effect as tapping the labels:
                    // produtoClicked with this product and a null second argument.
                    dialogCustom.setAcaoConfirmar(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cardapioFragment.produtoClicked(produtoFinal, null);
                        }
                    });
                    dialogCustom.show(cardapioFragment.getActivity().getSupportFragmentManager());
                }
            });

            // PREENCHENDO NOME DO PRODUTO
            holderCardapioGrid.lblNomeProduto.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
            holderCardapioGrid.lblPreco.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPreco());

            View.OnClickListener oclLabels = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cardapioFragment.produtoClicked(produtoFinal, null);
                }
            };

            // The name, price and old-price labels share one listener.
            holderCardapioGrid.lblNomeProduto.setOnClickListener(oclLabels);
            holderCardapioGrid.lblPreco.setOnClickListener(oclLabels);
            holderCardapioGrid.lblValorDe.setOnClickListener(oclLabels);

            // Setting null clears any price left on a recycled holder by an earlier product.
            if (!valorProduto.isEmpty()) {
                holderCardapioGrid.lblPreco.setText(valorProduto);
            } else {
                holderCardapioGrid.lblPreco.setText(null);
            }

            // PREENCHENDO PREÇO ANTIGO (DE)
            if (produto.getValorDe() != null) {
                holderCardapioGrid.lblValorDe.setText(String.format(activity.getString(R.string.dinheiro_comum), valorDe));
                // OR-ing the flag adds the strike-through while keeping the paint flags the view
                // already has.
                holderCardapioGrid.lblValorDe.setPaintFlags(holderCardapioGrid.lblValorDe.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                holderCardapioGrid.lblValorDe.setVisibility(View.VISIBLE);
            } else {
                holderCardapioGrid.lblValorDe.setText(null);
                // GONE rather than INVISIBLE lets the cell collapse the space of the missing old
                // price.
                holderCardapioGrid.lblValorDe.setVisibility(View.GONE);
            }
            holderCardapioGrid.lblNomeProduto.setText(produto.getNome());

        } else {
            // Category headers take their background from the app's color settings, with white
            // text on top.
            holderCardapioGrid.constraintLayout.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundCategoria());
            holderCardapioGrid.textoCategoria.setText(categoria.getNome());
            holderCardapioGrid.textoCategoria.setTextColor(Color.WHITE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no items.
        return listaProdutoCategoria != null ? listaProdutoCategoria.size() : 0;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull HolderCardapioGrid holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // Only under a StaggeredGridLayoutManager, and only for category rows, the item spans
        // every column so it reads as a section header above its products.
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams && getItemViewType(holder.getLayoutPosition()) == 1) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
            p.setFullSpan(true);
        }
    }

    public Filter getFilter() {
        return new android.widget.Filter() {
            @Override
            protected android.widget.Filter.FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // A null or empty search text yields aux, the whole menu.
                if (constraint != null && constraint.length() != 0) {
                    List<Object> newList = new ArrayList<>();

                    CategoriaProduto categoriaAtual = null;
                    Produto produto = null;
                    int nProdutosAtuais = 0;

                    // Walks the list in order, tracking the latest category and how many of its
                    // products matched. Example: [CatA, P1, CatB, P2] with only P2 matching adds
                    // CatA, skips P1, removes CatA on reaching CatB because its count is 0, then
                    // adds CatB and P2, giving [CatB, P2].
                    for (Object o : aux) {
                        if (o instanceof CategoriaProduto) {
                            //Verifica se tem conteúdo na última categoria, caso não remove a mesma da lista
                            if (categoriaAtual != null) {
                                // With no match since the previous category was added, the last
                                // element of newList is that category itself, so removing the last
                                // element drops the empty header.
                                if (nProdutosAtuais == 0) {
                                    if (newList.size() > 0)
                                        newList.remove(newList.size() - 1);
                                }
                            }
                            categoriaAtual = (CategoriaProduto) o;
                            nProdutosAtuais = 0;
                            newList.add(categoriaAtual);
                        }
                        if (o instanceof Produto) {
                            // Products that come before any category are matched and added with no
                            // header.
                            produto = (Produto) o;
                            //Retirar caracteres especiais, acentos e deixa tudo minúsculo
                            String nomeProdutoFiltro = Util.retirarAcentos(produto.getNome().toLowerCase());
                            String descricaoProdutoFiltro = "";
                            // A missing description becomes an empty string, so only the name can
                            // match.
                            if (!Util.isNullOrEmpty(produto.getDescricao())) {
                                descricaoProdutoFiltro = Util.retirarAcentos(produto.getDescricao().toLowerCase());
                            }
                            String constraintFiltro = Util.retirarAcentos(constraint.toString().toLowerCase());
                            //Se a string de pesquisa estiver contida no nome ou na descrição do produto, adiciona na lista de filtros
                            if (nomeProdutoFiltro.contains(constraintFiltro) || descricaoProdutoFiltro.contains(constraintFiltro)) {
                                newList.add(produto);
                                nProdutosAtuais++;
                            }
                        }
                    }
                    //Remove a última categoria se ficou sem produtos
                    if (categoriaAtual != null) {
                        if (nProdutosAtuais == 0) {
                            if (newList.size() > 0)
                                newList.remove(newList.size() - 1);
                        }
                    }

                    filterResults.values = newList;
                    filterResults.count = newList.size();
                } else {
                    filterResults.values = aux;
                    filterResults.count = aux.size();
                }
                return filterResults;
            }

            // Puts the list built for the constraint in place of the shown list, empty or not,
            // then rebinds every item; an empty list makes getItemCount return zero.
            @Override
            protected void publishResults(CharSequence constraint, android.widget.Filter.FilterResults results) {
                FilterResults filterResults = performFiltering(constraint);
                if (filterResults.count == 0) {
                    listaProdutoCategoria = (List<Object>) filterResults.values;

                } else {
                    listaProdutoCategoria = (List<Object>) filterResults.values;
                }
                notifyDataSetChanged();
            }
        };
    }
}
