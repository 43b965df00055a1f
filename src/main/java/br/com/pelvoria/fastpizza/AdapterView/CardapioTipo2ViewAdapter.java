/*
 * Shows a menu as one scrolling list that mixes product rows and category header rows, picking the
 * row type by whether each list item is a Produto. Product rows let the user build a pending
 * quantity with plus and minus buttons, stepping by the product's multiplier and stopping at its
 * maximum. The insert button checks the minimum, hands the quantity to the fragment's
 * produtoClicked, then clears it. Pending quantities live in one map shared by every row, so they
 * survive scrolling and holder recycling. All tints and text colors come from the
 * ApplicationContext singleton's app colors.
 */
package br.com.pelvoria.fastpizza.AdapterView;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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
import br.com.pelvoria.fastpizza.view.CardapioTipo2Fragment;
import br.com.pelvoria.fastpizza.view.DialogCustom;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CardapioTipo2ViewAdapter extends RecyclerView.Adapter<CardapioTipo2ViewAdapter.HolderSimples>{
    private FragmentActivity activity;
    /**
     * The list is held by reference, not copied, so item count, types and binding always read its
     * current contents.
     */
    private List<Object> listaProdutoCategoria;
    private List<Object> aux;
    /**
     * Pending, not yet inserted quantity per product; a missing key means zero. Entries are
     * removed rather than stored as zero, so containsKey doubles as "has a quantity".
     */
    private HashMap<Produto, Integer> listaQntProdutos = new HashMap<>();
    private CardapioTipo2Fragment cardapioFragment;

    /**
     * Items must be Produto or CategoriaProduto: anything that is not a Produto is cast to
     * CategoriaProduto when bound.
     */
    public CardapioTipo2ViewAdapter(FragmentActivity activity, CardapioTipo2Fragment cardapioFragment, List<Object> listaProdutoCategoria) {
        this.activity = activity;
        this.listaProdutoCategoria = listaProdutoCategoria;
        this.aux = listaProdutoCategoria;
        this.cardapioFragment = cardapioFragment;
    }

    /**
     * One holder type serves both layouts, so a view whose id is not in the inflated layout is
     * left null. Product rows use only the product views, and category rows use only
     * textoCategoria.
     */
    public class HolderSimples extends RecyclerView.ViewHolder {

        final TextView lblDescricaoProduto;
        final TextView lblNomeProduto;
        final ImageView imgCardapio;
        final EditText lblQuantidade;
        final ImageButton btnMais;
        final ImageButton btnMenos;
        final Button botaoInserir;
        final TextView textoCategoria;

        public HolderSimples(View itemView) {
            super(itemView);

            lblDescricaoProduto = itemView.findViewById(R.id.lblDescricaoProduto);
            lblNomeProduto = itemView.findViewById(R.id.lblNomeAdicional);
            imgCardapio = itemView.findViewById(R.id.imgCardapio);
            lblQuantidade = itemView.findViewById(R.id.lblQuantidade);
            btnMais = itemView.findViewById(R.id.btnMais);
            btnMenos = itemView.findViewById(R.id.btnMenos);
            botaoInserir = itemView.findViewById(R.id.botaoInserir);
            textoCategoria = itemView.findViewById(R.id.textoCategoria);
        }
    }

    @NonNull
    @Override
    public HolderSimples onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v;
        // viewType comes from getItemViewType, where 0 means a product row and anything else a
        // category header.
        if (viewType == 0) {
            v = LayoutInflater.from(activity).inflate(R.layout.cardapio_holder_sushi_japa_rodizio, parent, false);
        } else {
            v = LayoutInflater.from(activity).inflate(R.layout.c_categoria, parent, false);
        }
        return new HolderSimples(v);
    }

    @Override
    public void onBindViewHolder(@NonNull CardapioTipo2ViewAdapter.HolderSimples holder, int position) {
        // Both variables start as placeholder objects so each is assigned on either branch; only
        // the one matching the row type is replaced and used.
        Produto produto = new Produto();
        String valorProdutoString = null;
        CategoriaProduto categoria = new CategoriaProduto();
        boolean isProduto;
        if (getItemViewType(position) == 0) {
            produto = (Produto) listaProdutoCategoria.get(position);
            isProduto = true;
        } else {
            categoria = (CategoriaProduto) listaProdutoCategoria.get(position);
            isProduto = false;
        }
        if (isProduto) {
            // A null maximum or minimum becomes 0, which the click handlers read as "no limit". A
            // null or zero multiplier becomes 1, so every plus or minus tap changes the quantity.
            final int qntMaxima = produto.getQntMaximaProdutos() != null ? produto.getQntMaximaProdutos() : 0;
            final int qntMinima = produto.getQntMinimaProdutos() != null ? produto.getQntMinimaProdutos() : 0;
            final int qntMultiplicativa = (produto.getQntMultiplicativaProdutos() != null && produto.getQntMultiplicativaProdutos() != 0) ? produto.getQntMultiplicativaProdutos() : 1;

            // The line drawable is tinted with the default color and drawn under the product name.
            Drawable dr_tracinho = activity.getResources().getDrawable(R.drawable.ic_line);
            dr_tracinho.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);
            holder.lblNomeProduto.setCompoundDrawablesWithIntrinsicBounds(null, null, null, dr_tracinho);

            holder.lblNomeProduto.setText(produto.getNome());
            holder.lblDescricaoProduto.setText(produto.getDescricao());
            GlideApp.with(activity.getApplicationContext())
                    .load(!Util.isNull(produto.getUrlImagem()) ? produto.getUrlImagem() : null)
                    .into(holder.imgCardapio);

            holder.lblNomeProduto.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
            holder.lblDescricaoProduto.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
            holder.lblQuantidade.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundCardapio());
            holder.lblQuantidade.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());

            holder.btnMais.setColorFilter(Color.rgb(28, 200, 138));
            holder.btnMenos.setColorFilter(Color.rgb(231, 74, 59));
            // Holders are recycled, so the label is always reset from the map; otherwise it would
            // keep the count of the row that used this holder before.
            if (listaQntProdutos.containsKey(produto)) {
                holder.lblQuantidade.setText(String.format(Locale.getDefault(), "%d", listaQntProdutos.get(produto)));
            } else {
                holder.lblQuantidade.setText("0");
            }
            // Two fixed decimals using the default locale's symbols, e.g. 12.5 becomes "12.50", or
            // "12,50" where the comma is the decimal separator.
            final String valorDePromocao = produto.getValorDe() != null ? new DecimalFormat("0.00").format(produto.getValorDe()) : null;
            valorProdutoString = Util.getValorProdutoString(activity, produto);

            // With no valorDe the dialog gets an empty string instead of a formatted "from" price.
            final String valorDePromocaoFinal = valorDePromocao != null ? String.format(activity.getString(R.string.dinheiro_a_partir), valorDePromocao) : "";

            // The lambdas below can only capture effectively final locals, so the reassigned
            // variables are copied here.
            final Produto produtoFinal = produto;
            final String valorProdutoStringFinal = valorProdutoString;

            // Tapping the image opens an information dialog built from the bundle, showing only
            // the back button.
            holder.imgCardapio.setOnClickListener(view ->{
                Bundle bundle = new Bundle();
                bundle.putInt("layout", DialogCustom.LAYOUT_INFORMACAO_PRODUTO);
                bundle.putString("nomeProduto", produtoFinal.getNome());
                bundle.putString("descricaoProduto", produtoFinal.getDescricao());
                bundle.putString("valorProduto", valorProdutoStringFinal);
                bundle.putString("valorDe", valorDePromocaoFinal);
                bundle.putString("urlImagem", produtoFinal.getUrlImagem());
                DialogCustom dialogInformacaoProduto = new DialogCustom();
                dialogInformacaoProduto.setArguments(bundle);
                dialogInformacaoProduto.setBtCancelar(activity.getString(R.string.voltar));
                dialogInformacaoProduto.setExibirCancelar(true);
                dialogInformacaoProduto.setExibirConfirmar(false);
                dialogInformacaoProduto.show(activity.getSupportFragmentManager());
            });

            holder.botaoInserir.setBackground(Util.getRadiusButton(15F, ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao()));
            holder.botaoInserir.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorFonteBotoes());

            // Without a map entry the user is told to choose a quantity. A nonzero minimum is
            // checked first, e.g. minimum 3 with quantity 2 only shows a toast. Otherwise the
            // quantity goes to the fragment, and the entry and label are reset to 0 so the next
            // order starts fresh.
            holder.botaoInserir.setOnClickListener(view -> {
                if (listaQntProdutos.containsKey(produtoFinal)) {
                    int valor = listaQntProdutos.get(produtoFinal);
                    if (valor < qntMinima && qntMinima != 0) {
                        Util.showToast(activity, String.format(Locale.getDefault(), activity.getString(R.string.minimo_x_itens), qntMinima), Toast.LENGTH_LONG);
                    } else {
                        cardapioFragment.produtoClicked(produtoFinal, valor);
                        listaQntProdutos.remove(produtoFinal);
                        holder.lblQuantidade.setText("0");
                        Util.showToast(activity, activity.getString(R.string.adicionado), Toast.LENGTH_LONG);
                    }
                } else {
                    Util.showToast(activity, activity.getString(R.string.escolha_quantidade_produto), Toast.LENGTH_LONG);
                }
            });

            // The first tap stores one step. Later taps add a step unless a nonzero maximum would
            // be passed. With step 5 and maximum 12 the label goes 5, 10, then stays at 10 with a
            // toast, since 15 > 12.
            holder.btnMais.setOnClickListener(view -> {
                if (!listaQntProdutos.containsKey(produtoFinal)) {
                    listaQntProdutos.put(produtoFinal, qntMultiplicativa);
                    holder.lblQuantidade.setText(String.format(Locale.getDefault(), "%d", qntMultiplicativa));
                } else {
                    int soma = listaQntProdutos.get(produtoFinal) + qntMultiplicativa;
                    if (qntMaxima != 0 && soma > qntMaxima) {
                        Util.showToast(activity, String.format(Locale.getDefault(), activity.getString(R.string.maximo_x_itens), qntMaxima), Toast.LENGTH_LONG);
                    } else {
                        listaQntProdutos.put(produtoFinal, soma);
                        holder.lblQuantidade.setText(String.format(Locale.getDefault(), "%d", soma));
                    }
                }
            });

            // Does nothing when there is no entry. A result at or below zero removes the entry
            // instead of storing it, e.g. step 5 at 5 gives 0 and clears it. The minimum is not
            // checked here, only on insert.
            holder.btnMenos.setOnClickListener(view -> {
                if (listaQntProdutos.containsKey(produtoFinal)) {
                    int subtracao = listaQntProdutos.get(produtoFinal) - qntMultiplicativa;
                    if (subtracao <= 0) {
                        listaQntProdutos.remove(produtoFinal);
                        holder.lblQuantidade.setText(String.format(Locale.getDefault(), "%d", 0));
                    } else {
                        listaQntProdutos.put(produtoFinal, subtracao);
                        holder.lblQuantidade.setText(String.format(Locale.getDefault(), "%d", subtracao));
                    }
                }
            });
        } else {
            // Category headers show the name between two dots tinted with the default color.
            Drawable dr = activity.getResources().getDrawable(R.drawable.ic_dot);
            dr.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);
            holder.textoCategoria.setCompoundDrawablesWithIntrinsicBounds(dr, null, dr, null);
            holder.textoCategoria.setText(categoria.getNome());
            holder.textoCategoria.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        }
    }

    /**
     * Any non-Produto item maps to 1. Both view creation and binding rely on this 0/1 split to
     * choose the layout and the cast.
     */
    @Override
    public int getItemViewType(int position) {
        if (listaProdutoCategoria.get(position) instanceof Produto) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Counts products and headers together, since both kinds share the one list.
     */
    @Override
    public int getItemCount() {
        return listaProdutoCategoria.size();
    }
}
