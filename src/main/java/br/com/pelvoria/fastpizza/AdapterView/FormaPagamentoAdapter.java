/*
 * Lists payment methods as the group rows of an expandable list that has no children, each row
 * showing a description, an image and a radio button. A click on a row or its radio goes to
 * selectRadio, which tells the fragment through OnFormaPagamentoInterface, stores the chosen
 * method, unchecks the previously checked radio and refreshes the list. On each rebind,
 * getGroupView compares every row with the stored choice so recycled views show the right radio
 * state.
 */
package br.com.pelvoria.fastpizza.AdapterView;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import br.com.pelvoria.fastpizza.R;
import br.com.pelvoria.fastpizza.interfaces.OnFormaPagamentoInterface;
import br.com.pelvoria.fastpizza.model.FormaPagamento;
import br.com.pelvoria.fastpizza.utils.ApplicationContext;
import br.com.pelvoria.fastpizza.utils.GlideApp;
import br.com.pelvoria.fastpizza.utils.Util;
import br.com.pelvoria.fastpizza.view.FormaPagamentoFragment;

import java.util.List;

public class FormaPagamentoAdapter extends BaseExpandableListAdapter {

    private Activity activity;
    private FormaPagamentoFragment fragment;
    private List<FormaPagamento> formasPagamento;
    private OnFormaPagamentoInterface onFormaPagamentoInterface;
    /**
     * Group index of the last chosen method, with -1 before any choice.
     */
    private int posicaoSelecionada = -1;
    /**
     * The radio view checked last, kept so it can be unchecked when another row is chosen.
     */
    private RadioButton ultimoRadioSelecionado = null;
    /**
     * Chosen payment method, compared by reference in getGroupView.
     */
    private FormaPagamento opcaoSelecionada = null;

    public FormaPagamentoAdapter(Activity activity, FormaPagamentoFragment fragment, List<FormaPagamento> formasPagamento) {
        this.activity = activity;
        this.fragment = fragment;
        this.formasPagamento = formasPagamento;

        startInterface();

    }

    private void startInterface() {

        try {
            // The fragment is the receiver of selection callbacks from selectRadio.
            onFormaPagamentoInterface = fragment;
        } catch (Exception ex) {
            System.out.println(ex.getMessage());
        }
    }


    @Override
    public int getGroupCount() {
        return formasPagamento.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // No group has children, so the rows behave as a flat list and never expand.
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return formasPagamento.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return formasPagamento.get(groupPosition).getId();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return formasPagamento.get(groupPosition).getId();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.holder_fragment_forma_pagamento, parent,
                    false);
        }

        final FormaPagamento formaPagamento = formasPagamento.get(groupPosition);
        // An empty URL becomes null, and with a null placeholder the recycled image view shows
        // nothing instead of an old image.
        String urlImagem = formaPagamento.getUrlImagem() != null && !formaPagamento.getUrlImagem().isEmpty() ? formaPagamento.getUrlImagem() : null;

        TextView txtDescricaoPagamento = convertView.findViewById(R.id.lblTituloPagamento);
        ImageView imgBandeiraCartao = convertView.findViewById(R.id.imgBandeiraCartao);
        final RadioButton radio = convertView.findViewById(R.id.radioPagamento);

        txtDescricaoPagamento.setText(formaPagamento.getDescricao());
        txtDescricaoPagamento.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());

        // Button tinting needs Lollipop or later. Older versions pick a light or dark drawable
        // depending on how dark the menu background is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            radio.setButtonTintList(Util.getCorCheckBoxComum(ApplicationContext.getInstance().getAplicativoDados().getCorFundoCardapio()));
        } else {

            if (Util.isCorEscura(ApplicationContext.getInstance().getAplicativoDados().getCorFundoCardapio())) {
                radio.setButtonDrawable(R.drawable.radio_button_claro);
            } else {
                radio.setButtonDrawable(R.drawable.radio_button_escuro);
            }
        }

        if (getFormaSelecionada() != null) {

            // The row holding the stored choice is selected again without notifying the fragment.
            // This points ultimoRadioSelecionado at this row's current radio, which may be a
            // different view after recycling.
            if (getFormaSelecionada() == formaPagamento) {

                selectRadio(groupPosition, radio, formaPagamento, false);
            } else {
                radio.setChecked(false); // a view reciclada pode ter mostrado a forma escolhida
            }
        }


        // The same listener goes on the row and its radio, so a tap on either selects the method.
        // It captures this bind's position and item.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectRadio(groupPosition, radio, formaPagamento, true);
            }
        };

        convertView.setOnClickListener(listener);
        radio.setOnClickListener(listener);

        GlideApp.with(activity.getApplicationContext()).load(urlImagem).fitCenter().placeholder(null).into(imgBandeiraCartao);

        return convertView;
    }

    private void setFormaSelecionada(FormaPagamento opcaoSelecionada) {
        this.opcaoSelecionada = opcaoSelecionada;
    }

    private FormaPagamento getFormaSelecionada() {
        return opcaoSelecionada;
    }


    /**
     * notify is true only for user taps. The fragment is told first, then the choice is stored,
     * the old radio is unchecked, the new one is checked, and the list redraws so other rows
     * repaint.
     */
    private void selectRadio(int groupPosition, RadioButton rdButton, FormaPagamento formaPagamento, boolean notify) {

        if (notify) {
            onFormaPagamentoInterface.selecionarOpcao(formaPagamento, groupPosition);
        }

        posicaoSelecionada = groupPosition;
        setFormaSelecionada(formaPagamento);
        desmarcarOpcaoAnterior(rdButton);
        notifyDataSetChanged();
    }


    /**
     * Keeps at most one tracked radio checked: the previous one is cleared before the new one is
     * stored and checked.
     */
    private void desmarcarOpcaoAnterior(RadioButton radioSeleciondo) {
        if (ultimoRadioSelecionado != null) {
            ultimoRadioSelecionado.setChecked(false);
        }

        ultimoRadioSelecionado = radioSeleciondo;
        ultimoRadioSelecionado.setChecked(true);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // No child views are ever requested, because every group reports zero children.
        return convertView;
    }
}
