/*
 * Displays a list of ItemPedido entries as rows with the product name, quantity, image and
 * plus/minus buttons. Colors come from the shared ApplicationContext instance. The plus and minus
 * buttons pass the row's item to the fragment, which returns a new list. The adapter then adopts
 * that list and redraws every row.
 */
package br.com.pelvoria.fastpizza.AdapterView;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.pelvoria.fastpizza.R;
import br.com.pelvoria.fastpizza.model.ItemPedido;
import br.com.pelvoria.fastpizza.model.Produto;
import br.com.pelvoria.fastpizza.utils.ApplicationContext;
import br.com.pelvoria.fastpizza.utils.GlideApp;
import br.com.pelvoria.fastpizza.utils.Util;
import br.com.pelvoria.fastpizza.view.CardapioTipo2Fragment;

import java.util.List;

public class CardapioTipo2PedidosRealizadosAdapter extends RecyclerView.Adapter<CardapioTipo2PedidosRealizadosAdapter.HolderPedidosRealizados> {

    /**
     * Replaced by the list the fragment returns after each plus or minus click. It may be null,
     * which getItemCount treats as zero rows.
     */
    private List<ItemPedido> itensPedido;
    private FragmentActivity activity;
    private CardapioTipo2Fragment fragment;

    public CardapioTipo2PedidosRealizadosAdapter(FragmentActivity activity, CardapioTipo2Fragment fragment, List<ItemPedido> itensPedido){
        this.activity = activity;
        this.itensPedido = itensPedido;
        this.fragment = fragment;
    }

    public class HolderPedidosRealizados extends RecyclerView.ViewHolder{

        final EditText txtQntProduto;
        final TextView lblNomeProduto;
        final ImageView imgProduto;
        final ImageButton btnMais;
        final ImageButton btnMenos;

        public HolderPedidosRealizados(@NonNull View itemView) {
            super(itemView);
            txtQntProduto = itemView.findViewById(R.id.txtQntProduto);
            lblNomeProduto = itemView.findViewById(R.id.lblNomeAdicional);
            imgProduto = itemView.findViewById(R.id.imgProduto);
            btnMais = itemView.findViewById(R.id.btnMais);
            btnMenos = itemView.findViewById(R.id.btnMenos);
        }
    }

    @NonNull
    @Override
    public HolderPedidosRealizados onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets the parent's layout params apply while leaving it to
        // RecyclerView to attach the row.
        View view = LayoutInflater.from(activity).inflate(R.layout.c_holder_pedidos_realizados, parent, false);
        return new HolderPedidosRealizados(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HolderPedidosRealizados holder, int position) {
        final ItemPedido pedido = itensPedido.get(position);
        final Produto produto = pedido.getProduto();

        holder.lblNomeProduto.setText(produto.getNome());
        holder.lblNomeProduto.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());

        // A null quantity is shown as "1", and any other value is shown as its string form, so a
        // quantity of 3 displays "3".
        holder.txtQntProduto.setText(!Util.isNull(pedido.getQuantidade()) ? "" + pedido.getQuantidade() : "1");
        // The title color becomes the field background and the menu background color becomes its
        // text, inverting the label colors.
        holder.txtQntProduto.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundCardapio());
        holder.txtQntProduto.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());

        // A null or empty image URL is turned into null, so Glide receives no address to load.
        GlideApp.with(activity.getApplicationContext())
                .load(!Util.isNullOrEmpty(pedido.getProduto().getUrlImagem()) ? pedido.getProduto().getUrlImagem(): null)
                .into(holder.imgProduto);

        holder.btnMais.setColorFilter(Color.rgb(28, 200, 138));
        holder.btnMenos.setColorFilter(Color.rgb(231, 74, 59));
        // The item captured at bind time is passed on. The whole list is redrawn because adding or
        // removing can change the size of the list and shift positions.
        holder.btnMais.setOnClickListener(view -> {
            itensPedido = fragment.adicionarItem(pedido);
            notifyDataSetChanged();
        });

        holder.btnMenos.setOnClickListener(view -> {
            itensPedido = fragment.removerItem(pedido);
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return itensPedido != null ? itensPedido.size() : 0;
    }
}
