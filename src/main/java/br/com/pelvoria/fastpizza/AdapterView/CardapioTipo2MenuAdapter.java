/*
 * Shows category names as a selectable menu, drawing the selected name red and the others white. A
 * tap on a row or its label reports getAdapterPosition to the registered ItemClickListener. A
 * label tap recolors at once through lastSelectable, while selectItem marks a position and rebinds
 * every row.
 */
package br.com.pelvoria.fastpizza.AdapterView;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.pelvoria.fastpizza.R;
import br.com.pelvoria.fastpizza.model.CategoriaProduto;

import java.util.List;

public class CardapioTipo2MenuAdapter extends RecyclerView.Adapter<CardapioTipo2MenuAdapter.HolderSimples> {
    private Activity activity;
    private ItemClickListener itemClickListener;
    private List<CategoriaProduto> categorias;
    /**
     * The label last drawn red, kept so a later tap can turn it back white without a full rebind.
     */
    private TextView lastSelectable;
    /**
     * -1 means no row is selected yet.
     */
    private int lastSelectableInt = -1;

    public CardapioTipo2MenuAdapter(Activity activity, List<CategoriaProduto> categorias) {
        this.activity = activity;
        this.categorias = categorias;
    }

    public void selectItem(int position) {
        lastSelectableInt = position;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public HolderSimples onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.c_holder,parent,false);
        return new HolderSimples(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final HolderSimples holder, final int position) {
        CategoriaProduto categoria = categorias.get(position);
        holder.lblCategoria.setText(categoria.getNome());

        // Binding the selected position also records its label as lastSelectable, so the reference
        // follows the row through recycling.
        if (lastSelectableInt == position) {
            holder.lblCategoria.setTextColor(Color.RED);
            lastSelectable = holder.lblCategoria;
        } else {
            holder.lblCategoria.setTextColor(Color.WHITE);
        }

        holder.lblCategoria.setOnClickListener(v -> {
            // The label's own click listener takes the tap instead of the row's, so it forwards to
            // holder.onClick to still notify the ItemClickListener.
            holder.onClick(v);
            if (lastSelectable != null) {
                lastSelectable.setTextColor(Color.WHITE);
            }
            ((TextView)v).setTextColor(Color.RED);
            lastSelectableInt = position;
            lastSelectable = holder.lblCategoria;
        });
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return categorias != null ? categorias.size() : 0;
    }

    public class HolderSimples extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView lblCategoria;

        public HolderSimples(View item) {
            super(item);
            lblCategoria = item.findViewById(R.id.lblCategoria);
            item.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Taps are ignored until a listener is registered with setOnItemClickListener.
            if(itemClickListener!=null)
                itemClickListener.onItemClick(getAdapterPosition());
        }
    }

    public interface ItemClickListener{
        void onItemClick(int position);
    }
}
