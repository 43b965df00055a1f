/*
 * Binds each option of one option group to a list row showing the name, optional description,
 * price, and a quantity with add and remove buttons. The quantity shown comes from
 * opcoesSelecionadas, a map from each option to its chosen item. The button handlers keep that map
 * in step with what the hosting fragment returns through OnOpcaoInterface. Every bind rebuilds the
 * row from the option and the map, so recycled row views carry no stale count.
 */
package br.com.pelvoria.fastpizza.AdapterView;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import br.com.pelvoria.fastpizza.R;
import br.com.pelvoria.fastpizza.interfaces.OnOpcaoInterface;
import br.com.pelvoria.fastpizza.model.GrupoOpcoes;
import br.com.pelvoria.fastpizza.model.ItemOpcaoProduto;
import br.com.pelvoria.fastpizza.model.OpcaoProduto;
import br.com.pelvoria.fastpizza.utils.ApplicationContext;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class OpcoesQuantitativoAdapter extends BaseAdapter {

    private Activity activity;
    private Fragment fragment;

    //Lista de opcoes contendo os grupos de opcoes e as opcoes pertencentes
    private GrupoOpcoes grupoOpcao;

    /**
     * Never null after construction, because a null argument is replaced with an empty HashMap. A
     * passed map is stored as is, so the puts and removes in the click handlers also change the
     * caller's map.
     */
    private Map<OpcaoProduto, ItemOpcaoProduto> opcoesSelecionadas;
    private OnOpcaoInterface onOpcaoInterface;

    public OpcoesQuantitativoAdapter(final Activity activity, final Fragment fragment, GrupoOpcoes grupoOpcao) {
        this.activity = activity;
        this.fragment = fragment;
        this.grupoOpcao = grupoOpcao;

        this.opcoesSelecionadas = new HashMap<>();


        startInterface();
    }

    public OpcoesQuantitativoAdapter(final Activity activity, final Fragment fragment, GrupoOpcoes grupoOpcao,
                                     final Map<OpcaoProduto, ItemOpcaoProduto> opcoes) {
        this.activity = activity;
        this.fragment = fragment;
        this.grupoOpcao = grupoOpcao;

        if (opcoes == null)
            this.opcoesSelecionadas = new HashMap<>();
        else
            this.opcoesSelecionadas = opcoes;

        startInterface();
    }

    /**
     * The fragment is cast to OnOpcaoInterface to receive the button callbacks. A failed cast is
     * printed and leaves onOpcaoInterface null.
     */
    private void startInterface(){

        try{
            onOpcaoInterface = (OnOpcaoInterface) fragment;
        }catch (Exception e){
            System.out.println(e.getMessage());
        }
    }

    @Override
    public int getCount() {
        return grupoOpcao.getOpcoes().size();
    }

    @Override
    public Object getItem(int i) {
        return grupoOpcao.getOpcoes().get(i);
    }

    @Override
    public long getItemId(int i) {
        return grupoOpcao.getId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;

        //Inflando layout de items da lista
        if (convertView == null) {
            view = activity.getLayoutInflater().inflate(R.layout.holder_fragment_opcoes_quantitativo, parent, false);
        }

        //Recuperando registro
        final OpcaoProduto opcao = grupoOpcao.getOpcoes().get(position);

        //Recuperando views do layout
        final ImageButton btnAdicionar = view.findViewById(R.id.btnAdd);
        final ImageButton btnRemover = view.findViewById(R.id.btnRemove);
        final TextView lblQuantidade = view.findViewById(R.id.lblQuantidade);
        final TextView lblNome = view.findViewById(R.id.lblNomeOpcao);
        final TextView lblDescricao = view.findViewById(R.id.lblDescricaoOpcao);
        final TextView lblPreco = view.findViewById(R.id.lblPrecoOpcao);

        //Definindo cores texto para os campos
        lblNome.setTextColor(ApplicationContext.getInstance()
                .getCoresAplicativo().getCorTitulos());

        lblQuantidade.setTextColor(ApplicationContext.getInstance()
                .getCoresAplicativo().getCorTitulos());

        lblDescricao.setTextColor(ApplicationContext.getInstance()
                .getCoresAplicativo().getCorSubtitulos());

        lblPreco.setTextColor(ApplicationContext.getInstance()
                .getCoresAplicativo().getCorPreco());

        // Fixed RGB tints for the two buttons, independent of the app's configured colours.
        btnAdicionar.setColorFilter(Color.rgb(28, 200, 138));
        btnRemover.setColorFilter(Color.rgb(231, 74, 59));

        lblNome.setText(opcao.getNome());

        if (opcao.getDescricao() != null && !opcao.getDescricao().isEmpty()) {
            lblDescricao.setVisibility(View.VISIBLE);
            lblDescricao.setText(opcao.getDescricao());
        } else {
            lblDescricao.setVisibility(View.GONE);
            lblDescricao.setText(null);
        }

        // A null or zero price leaves the label blank. Otherwise the price is shown with two
        // decimals, so 12 becomes 12.00, wrapped in the dinheiro_comum string.
        if (opcao.getValor() != null && opcao.getValor() != 0) {

            //Formatando exibicao do preco do item
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            String valorFormatado = decimalFormat.format(opcao.getValor());
            lblPreco.setText(String.format(activity.getString(R.string.dinheiro_comum), valorFormatado));

        } else {
            lblPreco.setText(null);
        }

        // Options absent from the map, or any option when the map is empty, show 0. Options
        // present in the map show the stored item's quantity.
        if (opcoesSelecionadas != null && !opcoesSelecionadas.isEmpty()) {
            if (opcoesSelecionadas.containsKey(opcao)) {
                ItemOpcaoProduto opcaoProdutoSelecionada = opcoesSelecionadas.get(opcao);

                lblQuantidade.setText(String.format("%s", opcaoProdutoSelecionada.getQuantidade().toString()));
            } else {
                lblQuantidade.setText("0");
            }
        } else {
            lblQuantidade.setText("0");
        }

        // The fragment decides the new quantity. A non-null item is shown and stored under the
        // option. A null result leaves both the label and the map unchanged.
        btnAdicionar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ItemOpcaoProduto opcaoProduto = onOpcaoInterface.onOpcaoSelectedQuantitativoAdd(opcao);

                if (opcaoProduto != null) {
                    lblQuantidade.setText(String.format("%s", opcaoProduto.getQuantidade()));
                    opcoesSelecionadas.put(opcao, opcaoProduto);
                }
            }
        });

        // A non-null result only updates the label with the returned quantity. A null result is
        // taken to mean the option is fully removed, so its entry is dropped and the label is
        // reset to 0.
        btnRemover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ItemOpcaoProduto opcaoProduto = onOpcaoInterface.onOpcaoSelectedQuantitativoRemove(opcao);

                if (opcaoProduto != null) {
                    lblQuantidade.setText(String.format("%s", opcaoProduto.getQuantidade()));
                } else {
                    opcoesSelecionadas.remove(opcao);
                    lblQuantidade.setText("0");
                }
            }
        });

        //returning our layout file
        return view;
    }
}
