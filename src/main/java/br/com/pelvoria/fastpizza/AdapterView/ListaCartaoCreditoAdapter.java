/*
 * Shows a client's saved credit cards as an expandable list in which each card is a group row and
 * its one child is a row of select and delete actions. Both row kinds reuse the address-list
 * layouts: views this screen does not need are hidden on every bind, and the labels are filled
 * with card data. Colours come from the app-wide palette at bind time. The select and delete
 * buttons pass the bound card back to the owning fragment, which does the actual work.
 */
package br.com.pelvoria.fastpizza.AdapterView;

import android.app.Activity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.pelvoria.fastpizza.R;
import br.com.pelvoria.fastpizza.model.CartaoCreditoCliente;
import br.com.pelvoria.fastpizza.utils.ApplicationContext;
import br.com.pelvoria.fastpizza.view.ListaCartaoCreditoFragment;

import java.util.List;

public class ListaCartaoCreditoAdapter extends BaseExpandableListAdapter {

    /**
     * Receives the select and delete actions from the option rows. The activity is read from it
     * once, in the constructor.
     */
    private ListaCartaoCreditoFragment fragment;
    private Activity activity;
    private List<CartaoCreditoCliente> cartoes;

    public ListaCartaoCreditoAdapter(ListaCartaoCreditoFragment fragment, List<CartaoCreditoCliente> cartoes){
        this.fragment = fragment;
        // Inflation in both view methods uses this activity, so the adapter must be built while
        // the fragment is attached to an activity.
        this.activity = fragment.getActivity();
        this.cartoes = cartoes;
    }

    @Override
    public int getGroupCount() {
        // A null list gives zero groups, so the list view never asks for a group or child and the
        // get calls below are never reached.
        return cartoes != null ? cartoes.size() : 0;
    }

    // Cada cartão tem uma linha de opções: selecionar e deletar
    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return cartoes.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The single options row is tied to the same card as its group, so the card object serves
        // as both group and child.
        return cartoes.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The id is just the position. When a card is deleted, later cards shift down one place,
        // which is why hasStableIds returns false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Each group has only one child, so one fixed id is enough to tell it apart within its
        // group.
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Rows are recycled. Everything below, including visibility, texts and colours, is set
        // again on every call so that a reused row shows nothing left over from another card.
        if ( convertView == null ) {
            convertView = activity.getLayoutInflater().inflate(R.layout.holder_fragment_enderecos, parent, false);
        }
        final CartaoCreditoCliente cartao = cartoes.get(groupPosition);

        // The address layout's ids are reused for card fields: the title label shows the brand,
        // the complement label shows the number, and the city label shows the name printed on the
        // card.
        CardView cardCartao = convertView.findViewById(R.id.cardEndereco);
        TextView lblBandeira = convertView.findViewById(R.id.lblTituloEndereco);
        TextView lblNumero = convertView.findViewById(R.id.lblComplementoBairro);
        TextView lblTitular = convertView.findViewById(R.id.lblCidadeEstado);
        ImageView imgIcon = convertView.findViewById(R.id.imgIconEndereco);

        // The street line and the group-row edit and delete buttons have no meaning for a card, so
        // they are hidden on each bind.
        convertView.findViewById(R.id.lblLogradouroNumero).setVisibility(View.GONE);
        convertView.findViewById(R.id.imgBtnEditar).setVisibility(View.GONE);
        convertView.findViewById(R.id.imgBtnApagar).setVisibility(View.GONE);

        lblBandeira.setText(cartao.getBandeira());
        lblNumero.setText(cartao.getNumeroCartao());
        lblTitular.setText(cartao.getNomeImpressoCartao());
        imgIcon.setImageResource(R.drawable.ic_credit_card);

        // The palette is read from the singleton on every bind, so a changed palette shows on the
        // next redraw.
        cardCartao.setCardBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundGeral());
        imgIcon.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblBandeira.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblNumero.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
        lblTitular.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if ( convertView == null ) {
            convertView = activity.getLayoutInflater().inflate(R.layout.holder_fragment_enderecos_options, parent, false);
        }
        // The final local is captured by both click listeners, so each button acts on the card at
        // this position.
        final CartaoCreditoCliente cartao = cartoes.get(groupPosition);

        ImageView imgSelecionar = convertView.findViewById(R.id.imgSelecionar);
        ImageView imgDeletar = convertView.findViewById(R.id.imgDeletar);
        Button btnSelecionar = convertView.findViewById(R.id.btnSelecionar);
        Button btnDeletar = convertView.findViewById(R.id.btnDeletar);

        // Cartão não é editável
        convertView.findViewById(R.id.imgEditar).setVisibility(View.GONE);
        convertView.findViewById(R.id.imgBtnEditar).setVisibility(View.GONE);

        imgSelecionar.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
        imgDeletar.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
        btnSelecionar.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());
        btnDeletar.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());

        // Setting new listeners on every bind replaces those of a recycled row. Without this, a
        // reused row would still select or delete the card it showed before.
        btnSelecionar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.selecionarCartao(cartao);
            }
        });

        btnDeletar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.deletarCartao(cartao);
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // The row itself does not react to taps; only its two buttons do.
        return false;
    }
}
