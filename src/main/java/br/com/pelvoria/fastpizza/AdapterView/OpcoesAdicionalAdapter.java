/*
 * Binds each option of one option group to a list row with a checkbox, name, optional description
 * and price, and lets any number of options be checked. Checked rows are tracked by list position
 * in selectsIndex. That list is seeded from the map of already chosen options and updated by the
 * add and remove helpers. A tap on the row and a tap on the checkbox both go through those
 * helpers, which report to the hosting fragment through OnOpcaoInterface. An add only sticks when
 * the fragment's callback returns true.
 */
package br.com.pelvoria.fastpizza.AdapterView;

import android.app.Activity;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import br.com.pelvoria.fastpizza.R;
import br.com.pelvoria.fastpizza.interfaces.OnOpcaoInterface;
import br.com.pelvoria.fastpizza.model.GrupoOpcoes;
import br.com.pelvoria.fastpizza.model.ItemOpcaoProduto;
import br.com.pelvoria.fastpizza.model.OpcaoProduto;
import br.com.pelvoria.fastpizza.utils.ApplicationContext;
import br.com.pelvoria.fastpizza.utils.Util;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OpcoesAdicionalAdapter extends BaseAdapter {

    private Activity activity;
    private Fragment fragment;

    /**
     * Options chosen before the adapter was created. getView only reads it to mark rows as
     * checked. The three-argument constructor leaves it null, so no row starts checked.
     */
    private Map<OpcaoProduto, ItemOpcaoProduto> opcoesSelecionadas = null;

    private GrupoOpcoes grupoOpcao;

    /**
     * Positions of the currently checked rows. Row views are recycled, so each bind restores the
     * checkbox from this list instead of keeping the view's leftover state.
     */
    private List<Integer> selectsIndex = new ArrayList<>();

    private OnOpcaoInterface onOpcaoInterface;

    private int qntSelecionados = 0;

    public OpcoesAdicionalAdapter(final Activity activity, final Fragment fragment, GrupoOpcoes grupoOpcao){
        this.activity = activity;
        this.fragment = fragment;
        this.grupoOpcao = grupoOpcao;
        startInterface();
    }

    public OpcoesAdicionalAdapter(final Activity activity, final Fragment fragment, GrupoOpcoes grupoOpcao,
                                  final Map<OpcaoProduto, ItemOpcaoProduto> opcoes){
        this.activity = activity;
        this.fragment = fragment;
        this.grupoOpcao = grupoOpcao;
        this.opcoesSelecionadas = opcoes;
        startInterface();
    }

    /**
     * The fragment is cast to OnOpcaoInterface to receive the callbacks. If the cast fails, the
     * exception message is printed and onOpcaoInterface stays null.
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
            view = activity.getLayoutInflater().inflate(R.layout.holder_fragment_opcoes_adicional, parent, false);
        }

        //Recuperando registro
        final OpcaoProduto opcao  = grupoOpcao.getOpcoes().get(position);

        // When the option is a key of the preselected map and its position is not yet listed, the
        // position is added so the row renders checked below. The contains check keeps the list
        // free of duplicates.
        if (opcoesSelecionadas != null && !opcoesSelecionadas.isEmpty() &&
                opcoesSelecionadas.containsKey(opcao) && !selectsIndex.contains(position)) {

            selectsIndex.add(position);

        }

        //Recuperando views do layout
        final TextView lblNome = view.findViewById(R.id.lblNomeOpcao);
        final TextView lblDescricao = view.findViewById(R.id.lblDescricaoOpcao);
        final TextView lblPreco = view.findViewById(R.id.lblPrecoOpcao);
        final CheckBox checkBox = view.findViewById(R.id.checkBoxOpcao);

        // A row tap reads the checkbox before anything toggles it, so an unchecked box means the
        // user is adding the option.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkBox.isChecked()) {

                    clickAdicionalAdd(checkBox, position, opcao);

                }else{

                    clickAdicionalRemove(checkBox, position, opcao);

                }
            }
        });

        // The CheckBox flips its own state before calling this listener, so isChecked already
        // holds the new state. That is why this test is the reverse of the row listener's.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox)v;

                if (cb.isChecked()) {

                    clickAdicionalAdd(cb, position, opcao);

                }else{

                    clickAdicionalRemove(cb, position, opcao);

                }
            }
        });

        // The state is set in both branches because a recycled view may still show the previous
        // row's state. setChecked does not fire the click listeners above, so no callback is sent.
        if (selectsIndex.contains(position))
            checkBox.setChecked(true);
        else
            checkBox.setChecked(false);

        //Definindo cores texto para os campos
        lblNome.setTextColor(ApplicationContext.getInstance()
                .getCoresAplicativo().getCorTitulos());

        lblDescricao.setTextColor(ApplicationContext.getInstance()
                .getCoresAplicativo().getCorSubtitulos());

        lblPreco.setTextColor(ApplicationContext.getInstance()
                .getCoresAplicativo().getCorPreco());

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            checkBox.setButtonTintList(
                    Util.getCorCheckBoxComum(ApplicationContext.getInstance()
                            .getAplicativoDados().getCorFundoCardapio()));

        }else{

            if (Util.isCorEscura(ApplicationContext.getInstance()
                    .getAplicativoDados().getCorFundoCardapio()))
                //Se fundo for escuro, define o check para a cor branco
                checkBox.setButtonDrawable(R.drawable.check_box_claro);
            else
                //Se fundo for claro, define o check para a cor preto
                checkBox.setButtonDrawable(R.drawable.check_box_escuro);

        }

        lblNome.setText(opcao.getNome());

        if(opcao.getDescricao() != null && !opcao.getDescricao().isEmpty()){
            lblDescricao.setVisibility(View.VISIBLE);
            lblDescricao.setText(opcao.getDescricao());
        }else{
            lblDescricao.setVisibility(View.GONE);
            lblDescricao.setText(null);
        }

        // A null or zero price leaves the label blank. Otherwise, for example, 3.5 is formatted as
        // 3.50, using the default locale's decimal separator, and inserted into the dinheiro_comum
        // string.
        if (opcao.getValor() != null && opcao.getValor() != 0){

            //Formatando exibicao do preco do item
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            String valorFormatado = decimalFormat.format(opcao.getValor());
            lblPreco.setText(String.format(activity.getString(R.string.dinheiro_comum), valorFormatado));

        }else{
            lblPreco.setText(null);
        }

        //returning our layout file
        return view;
    }




    /**
     * Asks the fragment to accept the option. On true, the box is checked and the position is
     * recorded once. On false, the box is forced back to unchecked, which undoes the CheckBox's
     * own toggle when the tap came from the box.
     */
    private void clickAdicionalAdd(CheckBox checkBox, int posicao, OpcaoProduto adicional){

        if (onOpcaoInterface.onOpcaoSelectedAdicional(adicional) == true) {

            checkBox.setChecked(true);

            if (!selectsIndex.contains(posicao))
                selectsIndex.add(posicao);

        }else{

            checkBox.setChecked(false);

        }
    }

    /**
     * Unchecks the box and notifies the fragment without asking it first, then drops the position.
     * The value is removed through indexOf because remove with an int argument removes by index,
     * not by value.
     */
    private void clickAdicionalRemove(CheckBox checkBox, int posicao, OpcaoProduto adicional){

        checkBox.setChecked(false);

        onOpcaoInterface.onOpcaoUnselectedAdicional(adicional);

        if (selectsIndex.contains(posicao)) {

            selectsIndex.remove(selectsIndex.indexOf(posicao));

        }
    }
}
