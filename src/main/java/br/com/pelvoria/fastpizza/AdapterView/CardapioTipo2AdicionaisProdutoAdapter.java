/*
 * Lists the options of the first option group as rows with plus and minus buttons, tracking a
 * quantity per option in opcoesSelecionadas. The plus button checks the sum over all selected
 * options against the group's maximum, so the limit applies to the group total, not to each
 * option. The selection map is handed to the fragment for produtoSelecionado on every bind and
 * after every accepted plus tap.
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
import android.widget.TextView;
import android.widget.Toast;

import br.com.pelvoria.fastpizza.R;
import br.com.pelvoria.fastpizza.model.GrupoOpcoes;
import br.com.pelvoria.fastpizza.model.ItemOpcaoProduto;
import br.com.pelvoria.fastpizza.model.ItemPedido;
import br.com.pelvoria.fastpizza.model.OpcaoProduto;
import br.com.pelvoria.fastpizza.utils.ApplicationContext;
import br.com.pelvoria.fastpizza.utils.Util;
import br.com.pelvoria.fastpizza.view.CardapioTipo2Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CardapioTipo2AdicionaisProdutoAdapter extends RecyclerView.Adapter<CardapioTipo2AdicionaisProdutoAdapter.HolderAdicionais> {
    private FragmentActivity activity;
    private CardapioTipo2Fragment fragment;
    private List<GrupoOpcoes> grupoOpcoesList;
    private List<OpcaoProduto> opcoes;
    private ItemPedido produtoSelecionado;
    /**
     * One entry per option with a quantity above zero; the minus button removes an entry when it
     * reaches zero.
     */
    private Map<OpcaoProduto, ItemOpcaoProduto> opcoesSelecionadas = null;

    public CardapioTipo2AdicionaisProdutoAdapter(FragmentActivity activity, CardapioTipo2Fragment fragment, List<GrupoOpcoes> grupoOpcoesList, ItemPedido produtoSelecionado) {
        this.activity = activity;
        this.fragment = fragment;
        this.grupoOpcoesList = grupoOpcoesList;
        this.produtoSelecionado = produtoSelecionado;
        this.opcoes = new ArrayList<>();
        opcoesSelecionadas = new HashMap<>();

        // Only the first group's options are shown; with no groups, or a first group without
        // options, the list stays empty and no rows appear.
        if(!Util.isNullOrEmpty(grupoOpcoesList) && !Util.isNullOrEmpty(grupoOpcoesList.get(0).getOpcoes()))
            this.opcoes.addAll(grupoOpcoesList.get(0).getOpcoes());
    }

    @NonNull
    @Override
    public HolderAdicionais onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.c_holder_adicionais_produto,parent,false);
        return new HolderAdicionais(view);
    }

    /**
     * Sums quantities over all selected options, skipping null ones; options A=2 and B=1 give 3.
     */
    private int getQuantidadeTotalOpcoes(){
        int soma = 0;
        for(ItemOpcaoProduto opcao : opcoesSelecionadas.values()){
            if(opcao.getQuantidade()!=null){
                soma+=opcao.getQuantidade();
            }
        }
        return soma;
    }

    @Override
    public void onBindViewHolder(@NonNull HolderAdicionais holder, int position) {
        // Limits come from the same first group whose options fill the list.
        GrupoOpcoes grupoOpcoes = grupoOpcoesList.get(0);
        OpcaoProduto opcao = opcoes.get(position);
        final int quantidadeMinima = grupoOpcoes.getQuantidadeMinima() != null ? grupoOpcoes.getQuantidadeMinima() :
                0;
        // A missing or zero maximum becomes 99999999, so the group has no practical limit and the
        // nonzero check in the plus button always holds.
        final int quantidadeMaxima = grupoOpcoes.getQuantidadeMaxima() != null && grupoOpcoes.getQuantidadeMaxima() != 0 ?
                grupoOpcoes.getQuantidadeMaxima() :
                99999999;
        // Reset to zero first because recycled holders may show another option's count;
        // overwritten below when this option is selected.
        holder.txtQntAdicional.setText("0");
        holder.txtQntAdicional.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        holder.txtQntAdicional.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundCardapio());
        holder.lblNomeAdicional.setText(opcao.getNome());
        holder.lblNomeAdicional.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        holder.btnMais.setColorFilter(Color.rgb(28,200,138));
        holder.btnMenos.setColorFilter(Color.rgb(231,74,59));

        if(opcoesSelecionadas.containsKey(opcao)){
            ItemOpcaoProduto opcaoProduto = opcoesSelecionadas.get(opcao);
            if(opcaoProduto != null) {
                holder.txtQntAdicional.setText(String.valueOf(opcaoProduto.getQuantidade()));
            }
        }
        holder.btnMais.setOnClickListener(v -> {
            // With maximum 3 and A=2, B=1 the total is already 3, so a plus tap on any option is
            // refused with a toast naming the limit.
            if(getQuantidadeTotalOpcoes() >=quantidadeMaxima && quantidadeMaxima != 0){
                Util.showToast(activity, String.format(activity.getString(R.string.message_limite_excedido),quantidadeMaxima),Toast.LENGTH_SHORT);
            }else {
                if (opcoesSelecionadas.containsKey(opcao)) {
                    ItemOpcaoProduto opcaoProduto = opcoesSelecionadas.get(opcao);
                    if(opcaoProduto != null) {
                        int qnt = opcaoProduto.getQuantidade()+1;
                        opcaoProduto.setQuantidade(qnt);
                        // Selected options are recorded with a historical value of 0.0, both when
                        // created and when incremented.
                        opcaoProduto.setValorHistorico(0.0);
                        holder.txtQntAdicional.setText(String.valueOf(qnt));
                    }
                } else {
                    ItemOpcaoProduto opcaoProduto = new ItemOpcaoProduto();
                    opcaoProduto.setValorHistorico(0.0);
                    opcaoProduto.setOpcaoProduto(opcao);
                    opcaoProduto.setQuantidade(1);
                    holder.txtQntAdicional.setText(String.valueOf(1));
                    opcoesSelecionadas.put(opcao, opcaoProduto);
                }
                fragment.setOpcoesMap(produtoSelecionado, opcoesSelecionadas);
            }
        });
        // Minus: decrements and removes the entry at zero or below, showing 0; with no entry it
        // simply shows 0 again.
        holder.btnMenos.setOnClickListener(v -> {
            if(opcoesSelecionadas.containsKey(opcao)){
                ItemOpcaoProduto opcaoProduto = opcoesSelecionadas.get(opcao);
                if(opcaoProduto != null) {
                    int qnt = opcaoProduto.getQuantidade()-1;
                    opcaoProduto.setQuantidade(qnt);
                    if (qnt <= 0) {
                        opcoesSelecionadas.remove(opcao);
                        holder.txtQntAdicional.setText(String.valueOf(0));
                    } else {
                        holder.txtQntAdicional.setText(String.valueOf(qnt));
                    }
                }
            }else{
                holder.txtQntAdicional.setText(String.valueOf(0));

            }
        });
        // Runs on every bind, so the fragment gets the current selection map for
        // produtoSelecionado as soon as rows are shown.
        fragment.setOpcoesMap(produtoSelecionado, opcoesSelecionadas);
    }

    @Override
    public int getItemCount() {
        return opcoes != null ? opcoes.size() : 0;
    }

    public class HolderAdicionais extends RecyclerView.ViewHolder{
        final ImageButton btnMais;
        final ImageButton btnMenos;
        final EditText txtQntAdicional;
        final TextView lblNomeAdicional;

        public HolderAdicionais(@NonNull View itemView) {
            super(itemView);

            btnMais = itemView.findViewById(R.id.btnMaisAdicional);
            btnMenos = itemView.findViewById(R.id.btnMenosAdicional);
            txtQntAdicional = itemView.findViewById(R.id.txtQntAdicional);
            lblNomeAdicional = itemView.findViewById(R.id.lblNomeAdicional);
        }
    }
}
