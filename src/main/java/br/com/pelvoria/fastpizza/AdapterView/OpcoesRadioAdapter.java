/*
 * Binds each option of one option group to a list row with a radio button, name, optional
 * description and price, allowing one choice at a time. Each row's RadioButton is a separate view,
 * not part of a RadioGroup. clickRadio therefore enforces the single choice by unchecking the
 * previously checked button, and it records the chosen position in selectedIndex. Until a choice
 * is made, binding a row whose option is in the preselected map performs that click. The click
 * also notifies the hosting fragment through OnOpcaoInterface.
 */
package br.com.pelvoria.fastpizza.AdapterView;

import android.app.Activity;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import br.com.pelvoria.fastpizza.R;
import br.com.pelvoria.fastpizza.interfaces.OnOpcaoInterface;
import br.com.pelvoria.fastpizza.model.GrupoOpcoes;
import br.com.pelvoria.fastpizza.model.ItemOpcaoProduto;
import br.com.pelvoria.fastpizza.model.OpcaoProduto;
import br.com.pelvoria.fastpizza.utils.ApplicationContext;
import br.com.pelvoria.fastpizza.utils.Util;

import java.text.DecimalFormat;
import java.util.Map;

public class OpcoesRadioAdapter extends BaseAdapter {

    private Activity activity;
    private Fragment fragment;

    //Lista de opcoes contendo os grupos de opcoes e as opcoes pertencentes
    private GrupoOpcoes grupoOpcao;

    /**
     * The RadioButton view last checked by clickRadio, kept so the next pick can uncheck it.
     */
    private RadioButton ultimoRadioSelecionado = null;
    private Map<OpcaoProduto, ItemOpcaoProduto> opcoesSelecionadas;

    /**
     * Position of the chosen row, -1 until clickRadio first runs. From then on, getView sets every
     * row's check from this value.
     */
    private int selectedIndex = -1;

    private OnOpcaoInterface onOpcaoInterface;

    public OpcoesRadioAdapter(final Activity activity, final Fragment fragment, GrupoOpcoes grupoOpcao,
                              final Map<OpcaoProduto, ItemOpcaoProduto> adicionaisSelecionados) {
        this.activity = activity;
        this.fragment = fragment;
        this.grupoOpcao = grupoOpcao;
        this.opcoesSelecionadas = adicionaisSelecionados;

        startInterface();
    }

    /**
     * The fragment is cast to OnOpcaoInterface to receive the selection callback. A failed cast is
     * printed and leaves onOpcaoInterface null.
     */
    private void startInterface() {

        try {
            onOpcaoInterface = (OnOpcaoInterface) fragment;
        } catch (Exception e) {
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
            view = activity.getLayoutInflater().inflate(R.layout.holder_fragment_opcoes_radio, parent, false);
        }

        //Recuperando registro
        final OpcaoProduto opcao = grupoOpcao.getOpcoes().get(position);

        //Recuperando views do layout
        final RadioButton radioButton = view.findViewById(R.id.radioButton);
        final TextView lblNome = view.findViewById(R.id.lblNomeOpcao);
        final TextView lblDescricao = view.findViewById(R.id.lblDescricaoOpcao);
        final TextView lblPreco = view.findViewById(R.id.lblPrecoOpcao);

        //Definindo cores texto para os campos
        lblNome.setTextColor(ApplicationContext.getInstance()
                .getCoresAplicativo().getCorTitulos());

        lblDescricao.setTextColor(ApplicationContext.getInstance()
                .getCoresAplicativo().getCorSubtitulos());

        lblPreco.setTextColor(ApplicationContext.getInstance()
                .getCoresAplicativo().getCorPreco());

        // From API 21 the radio is tinted from the menu background colour. Older versions use a
        // light or dark drawable, chosen by how dark that background is.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            radioButton.setButtonTintList(
                    Util.getCorCheckBoxComum(ApplicationContext.getInstance()
                            .getAplicativoDados().getCorFundoCardapio()));

        } else {

            if (Util.isCorEscura(ApplicationContext.getInstance()
                    .getAplicativoDados().getCorFundoCardapio()))
            //Se fundo for escuro, define o check para a cor branco
                radioButton.setButtonDrawable(R.drawable.radio_button_claro);
            else
            //Se fundo for claro, define o check para a cor escuro
                radioButton.setButtonDrawable(R.drawable.radio_button_escuro);

        }

        // Tapping anywhere on the row selects it, the same as tapping the radio itself.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickRadio(radioButton, position, opcao);
            }
        });

        // Once a choice exists, the check state comes from selectedIndex, so a recycled view does
        // not keep another row's check.
        if (selectedIndex != -1) {

            if (selectedIndex == position)
                radioButton.setChecked(true);
            else
                radioButton.setChecked(false);

        } else {

            //Pre-selecionando a opcao que usuario possivelmente selecionou anteriormente
            if (opcoesSelecionadas != null && !opcoesSelecionadas.isEmpty() &&
                    opcoesSelecionadas.containsKey(opcao)) {

                // Preselection goes through clickRadio, so the fragment is notified and
                // selectedIndex is set. For example, if the option at position 2 is in the map,
                // binding row 2 sets selectedIndex to 2, and later binds take the branch above.
                clickRadio(radioButton, position, opcao);

            }
        }

        // clickRadio always checks the button, so tapping the already chosen radio keeps it
        // checked and notifies the fragment again.
        radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickRadio(radioButton, position, opcao);
            }
        });

        lblNome.setText(opcao.getNome());

        if (opcao.getDescricao() != null && !opcao.getDescricao().isEmpty()) {
            lblDescricao.setVisibility(View.VISIBLE);
            lblDescricao.setText(opcao.getDescricao());
        } else {
            lblDescricao.setVisibility(View.GONE);
            lblDescricao.setText(null);
        }

        // A null or zero price blanks the label. Otherwise, for example, 4.5 is shown as 4.50
        // inside the dinheiro_comum string.
        if (opcao.getValor() != null && opcao.getValor() != 0) {

            //Formatando exibicao do preco do item
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            String valorFormatado = decimalFormat.format(opcao.getValor());
            lblPreco.setText(String.format(activity.getString(R.string.dinheiro_comum), valorFormatado));

        } else {
            lblPreco.setText(null);
        }

        //returning our layout file
        return view;

    }

    /**
     * Checks the button and records the position before notifying the fragment. The previous
     * button is unchecked only when it is a different view. Without that check, tapping the chosen
     * row again would uncheck the button that was just checked.
     */
    private void clickRadio(final RadioButton radioButton, int posicao, OpcaoProduto opcao) {
        radioButton.setChecked(true);

        selectedIndex = posicao;

        //Notificando a selecao da opcao
        onOpcaoInterface.onOpcaoSelectedOpcao(opcao);

        //Desmarcando o radio selecionado anteriormente
        if (ultimoRadioSelecionado != null && ultimoRadioSelecionado != radioButton) {

            ultimoRadioSelecionado.setChecked(false);

        }

        ultimoRadioSelecionado = radioButton;
    }
}
