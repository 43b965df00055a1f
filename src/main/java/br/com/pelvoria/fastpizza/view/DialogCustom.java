/*
 * Builds a modal AlertDialog whose body is picked by an integer layout code read from the fragment
 * arguments, or from the layout field when there are no arguments. onCreateDialog first pulls from
 * the Bundle only the extras that code needs. It then fills either an inflated view or a
 * single-choice list, and last adds the confirm and cancel buttons set through the setters.
 * Labels, button flags and listeners must therefore be set before the dialog is created. List
 * modes store the tapped index, which button listeners can read back through getItemSelecionado.
 */
package br.com.pelvoria.fastpizza.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.pelvoria.fastpizza.AdapterView.InformacoesPagerAdapter;
import br.com.pelvoria.fastpizza.R;
import br.com.pelvoria.fastpizza.interfaces.OnActivityInterface;
import br.com.pelvoria.fastpizza.model.Estabelecimento;
import br.com.pelvoria.fastpizza.utils.ApplicationContext;
import br.com.pelvoria.fastpizza.utils.GlideApp;
import br.com.pelvoria.fastpizza.utils.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DialogCustom extends DialogFragment {

    private String title = "";
    private String message = "";
    private String btConfirmar = "Confirmar";
    private String btCancelar = "Cancelar";
    private boolean isExibirArredondado = false;

    /**
     * Layout codes double as the resource ids inflated by their branches; onCreateDialog compares
     * the "layout" argument against them one by one, and a code that matches no branch falls to
     * the generic inflate at the end.
     */
    public static int LAYOUT_EMAIL = R.layout.fragment_dialog_texto;
    public static int LAYOUT_REGULAMENTO = R.layout.fragment_dialog_regulamento;
    public static int LAYOUT_LISTA_BAIRROS = R.layout.fragment_lista_bairros;
    public static int LAYOUT_LISTA_HISTORICO;
    public static int LAYOUT_OBSERVACAO_PEDIDO = R.layout.fragment_dialog_observacao_pedido;
    public static int LAYOUT_INFORMACAO_PRODUTO = R.layout.fragment_informacao_produto;
    /**
     * These two hold small plain numbers rather than resource ids, because their branches build a
     * choice list and inflate nothing.
     */
    public static int LAYOUT_CUPOM_DESCONTO = 1;
    public static int LAYOUT_TELEFONES = 2;
    public static int LAYOUT_APP_NAME = R.layout.fragment_dialog_app_name;
    public static int LAYOUT_CUPOM_INDICACAO = R.layout.fragment_dialog_cupom;
    public static int LAYOUT_TROCO = R.layout.holder_fragment_forma_pagamento_dinheiro;
    public static int LAYOUT_TROCAR_SENHA = R.layout.holder_fragment_trocar_senha;
    public static int LAYOUT_INFORMACOES = R.layout.fragment_dialog_informacoes;

    /**
     * Both buttons are added by default; a flag turned off before onCreateDialog runs leaves that
     * button out of the dialog.
     */
    private boolean exibirCancelar = true;
    private boolean exibirConfirmar = true;

    /**
     * A null listener still shows its button; tapping it only closes the dialog, since AlertDialog
     * buttons dismiss after their listener runs.
     */
    private DialogInterface.OnClickListener acaoConfirmar = null;
    private DialogInterface.OnClickListener acaoCancelar = null;

    /**
     * Used as is when the fragment has no arguments; LAYOUT_EMAIL matches no branch, so it reaches
     * the final generic inflate.
     */
    private int layout = LAYOUT_EMAIL;
    /**
     * Zero-based index of the last tapped list row, or null while nothing has been tapped.
     */
    private Integer itemSelecionado;

    private OnActivityInterface onActivityInterface;

    /**
     * ########################################################
     * #######################  METODOS  ######################
     * ########################################################
     **/
    public void show(FragmentManager fragmentManager) {
        // Every dialog shown this way uses the same fragment tag.
        show(fragmentManager, "DialogExibido");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the host activity does not implement OnActivityInterface, the cast fails silently
            // and the field stays null, and that null is what the information pager adapter then
            // receives.
            onActivityInterface = (OnActivityInterface) context;
        } catch (Exception ignored){

        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // These defaults only matter for layouts whose keys are never read; getStringArray and
        // getString overwrite them with null when a read key is absent.
        String[] bairros = new String[0];
        String[] cupons = new String[0];
        String[] telefones = new String[0];
        String regulamento = "";
        String nomeEstabelecimento = "";
        String nomeproduto = "", descricao = "", valorProduto = "", valorDe = "", urlImagem = "";
        double valorPedido = 0;
        Estabelecimento estabelecimento = null;

        if (args != null){
            // When arguments exist they must carry "layout" as an Integer, because a missing key
            // unboxes null and throws before any view is built.
            layout = (int) args.get("layout");
            if (layout == LAYOUT_REGULAMENTO){
                regulamento = (String) args.get("regulamento");
                nomeEstabelecimento = (String) args.get("nomeEstabelecimento");
            } else if (layout == LAYOUT_LISTA_BAIRROS){
                bairros = args.getStringArray("bairros");
            } else if (layout == LAYOUT_INFORMACAO_PRODUTO){
                nomeproduto = args.getString("nomeProduto");
                descricao = args.getString("descricaoProduto");
                valorProduto = args.getString("valorProduto");
                valorDe = args.getString("valorDe");
                urlImagem = args.getString("urlImagem");
                // An empty URL becomes null, so Glide gets a null model instead of a request for
                // an empty path.
                if (urlImagem != null && urlImagem.isEmpty())
                    urlImagem = null;
            } else if (layout == LAYOUT_CUPOM_DESCONTO){
                cupons = args.getStringArray("cupons");
            } else if (layout == LAYOUT_TELEFONES){
                telefones = args.getStringArray("telefones");
            } else if (layout == LAYOUT_TROCO){
                valorPedido = args.getDouble("valorPedido");
            } else if (layout == LAYOUT_INFORMACOES){
                estabelecimento = (Estabelecimento) args.getSerializable("estabelecimento");
            }
        }
        // Everything below adds to this one builder, and the buttons are appended after the body
        // whatever branch ran.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();

        if (layout == LAYOUT_REGULAMENTO) {
            View view = inflater.inflate(layout, null);
            TextView lblTitulo = view.findViewById(R.id.textView3);
            TextView lblRegulamento = view.findViewById(R.id.textView4);
            lblTitulo.setText(String.format(getString(R.string.titulo_regulamento), nomeEstabelecimento));
            lblRegulamento.setText(regulamento);
            builder.setView(view);
        } else if (layout == LAYOUT_LISTA_HISTORICO){
            View view = inflater.inflate(layout, null);
            builder.setView(view);
        } else if (layout == LAYOUT_LISTA_BAIRROS){
            View view = inflater.inflate(layout, null);
            // Index -1 leaves no row checked at first, so getItemSelecionado stays null until the
            // user taps one.
            builder.setSingleChoiceItems(bairros, -1, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    // Tapping the third neighbourhood stores 2; the dialog stays open until a
                    // button is pressed.
                    setItemSelecionado(item);
                }
            });
        } else if (layout == LAYOUT_INFORMACAO_PRODUTO){
            View view = inflater.inflate(layout, null);
            ImageView imgProduto = view.findViewById(R.id.imgProduto);
            TextView lblNomeAdicional = view.findViewById(R.id.lblNomeAdicional);
            TextView lblDescricao = view.findViewById(R.id.lblDescricao);
            TextView lblValorDe = view.findViewById(R.id.lblValorDe);
            TextView lblValorProduto = view.findViewById(R.id.lblValorProduto);

            lblNomeAdicional.setText(nomeproduto);
            lblDescricao.setText(descricao);
            lblValorDe.setText(valorDe);
            lblValorProduto.setText(valorProduto);
            // The price color comes from the app-wide color scheme, not from the layout.
            lblValorProduto.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPreco());
            // OR-ing in the strike-through flag keeps the label's other paint flags, so the old
            // price shows crossed out next to the current one.
            lblValorDe.setPaintFlags(lblValorDe.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            // With no old price the struck label is removed from the layout entirely rather than
            // left as blank space.
            if (valorDe == null || valorDe.isEmpty()){
                lblValorDe.setVisibility(View.GONE);
            } else {
                lblValorDe.setVisibility(View.VISIBLE);
            }

            // Loading through the application context ties the request to the app, not to this
            // fragment's lifecycle.
            GlideApp.with(getActivity().getApplicationContext())
                    .load(urlImagem)
                    .into(imgProduto);
            builder.setView(view);
        } else if (layout == LAYOUT_CUPOM_DESCONTO){
            builder.setSingleChoiceItems(cupons, -1, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    setItemSelecionado(item);
                }
            });
        } else if (layout == LAYOUT_TELEFONES){
            builder.setSingleChoiceItems(telefones, -1, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    setItemSelecionado(item);
                }
            });
        } else if (layout == LAYOUT_APP_NAME){
            View view = inflater.inflate(layout, null);
            EditText campoTexto = view.findViewById(R.id.campoTexto);
            campoTexto.setHint(getString(R.string.app_name_hint));
            TextView lblText = view.findViewById(R.id.lblText);
            lblText.setText(getString(R.string.digite_app_name));
            builder.setView(view);
        } else if (layout == LAYOUT_TROCO){
            View view = inflater.inflate(layout, null);
            EditText txtCampoTroco = view.findViewById(R.id.txtCampoTroco);
            txtCampoTroco.setHint(getString(R.string.zero_dinheiro));
            TextView lblTrocoPara = view.findViewById(R.id.lblTrocoPara);
            // The order total is formatted with the currency pattern from R.string.dinheiro_comum.
            String valor = Util.getDinheiroFormatado(getString(R.string.dinheiro_comum), valorPedido);
            // The label's own layout text gets the total appended: a label "A" with value caption
            // "B" and formatted total "C" ends up as "A (B-> C)".
            lblTrocoPara.setText(String.format(Locale.getDefault(), "%s (%s-> %s)",lblTrocoPara.getText().toString(), getString(R.string.valor_do_pedido), valor));
            builder.setView(view);
        } else if (layout == LAYOUT_TROCAR_SENHA){
            View view = inflater.inflate(layout, null);
            builder.setView(view);
        } else if (layout == LAYOUT_INFORMACOES){
            View view = inflater.inflate(layout, null);

            // Icons and titles are parallel lists read by tab index, so both must hold at least as
            // many entries as the adapter has pages.
            List<Integer> icones = new ArrayList<>();
            icones.add(R.drawable.ic_house);
            icones.add(R.drawable.ic_knife);
            icones.add(R.drawable.ic_avaliacao);

            List<Integer> titulos = new ArrayList<>();
            titulos.add(R.string.info);
            titulos.add(R.string.cardapio);
            titulos.add(R.string.avaliar);

            // The adapter gets the same icon list plus the establishment, host interface and this
            // dialog, and its page count decides how many tabs appear.
            InformacoesPagerAdapter informacoesPagerAdapter = new InformacoesPagerAdapter(getActivity(), icones, estabelecimento, onActivityInterface, DialogCustom.this);
            ViewPager viewPagerInformacoes = view.findViewById(R.id.viewPagerInformacoes);
            // Turning off clipping lets pages draw into the pager's padding instead of being cut
            // at its edges.
            viewPagerInformacoes.setClipToPadding(false);
            viewPagerInformacoes.setClipChildren(false);
            viewPagerInformacoes.setAdapter(informacoesPagerAdapter);

            TabLayout tabLayoutInformacoes = view.findViewById(R.id.tabLayoutInformacoes);
            // setupWithViewPager rebuilds the tabs from the adapter, so custom tab views must be
            // set afterwards, as the loop below does.
            tabLayoutInformacoes.setupWithViewPager(viewPagerInformacoes, true);
            for (int i = 0; i < tabLayoutInformacoes.getTabCount(); i++){
                View tabView = inflater.inflate(R.layout.menu_informacoes_dialog, null);
                TextView txtItem = tabView.findViewById(R.id.txtItem);
                ImageView imgIcon = tabView.findViewById(R.id.imgIcon);
                txtItem.setText(titulos.get(i));
                if (i == 0){
                    imgIcon.setImageResource(icones.get(i));
                } else {
                    imgIcon.setImageResource(icones.get(i));
                }
                // Each tab icon is tinted with the app's default color regardless of its
                // drawable's own colors.
                imgIcon.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());
                //noinspection ConstantConditions
                tabLayoutInformacoes.getTabAt(i).setCustomView(tabView);
            }

            builder.setView(view);
        } else {
            View view = inflater.inflate(layout, null);
            builder.setView(view);
        }

        // Buttons are added only after the body, using whatever labels and listeners were set
        // before creation.
        if (exibirConfirmar){
            builder.setPositiveButton(btConfirmar, acaoConfirmar);
        }
        if (exibirCancelar){
            builder.setNegativeButton(btCancelar, acaoCancelar);
        }

        // DialogFragment shows and dismisses the returned dialog, so callers use show() rather
        // than building it themselves.
        return builder.create();
    }

    public void setItemSelecionado(Integer itemSelecionado) {
        this.itemSelecionado = itemSelecionado;
    }

    /**
     * Meant to be read from a button listener after a list row was tapped; null means no choice
     * was made.
     */
    public Integer getItemSelecionado() {
        return itemSelecionado;
    }

    /**
     * ########################################################
     * ##################  GETs  &  SETs  #####################
     * ########################################################
     **/

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setBtConfirmar(String btConfirmar) {
        this.btConfirmar = btConfirmar;
    }

    public void setBtCancelar(String btCancelar) {
        this.btCancelar = btCancelar;
    }

    public boolean isExibirArredondado() {
        return isExibirArredondado;
    }

    public void setExibirArredondado(boolean exibirArredondado) {
        isExibirArredondado = exibirArredondado;
    }

    public void setAcaoConfirmar(DialogInterface.OnClickListener acaoConfirmar) {
        this.acaoConfirmar = acaoConfirmar;
    }

    public void setAcaoCancelar(DialogInterface.OnClickListener acaoCancelar) {
        this.acaoCancelar = acaoCancelar;
    }

    public void setExibirCancelar(boolean exibirCancelar) {
        this.exibirCancelar = exibirCancelar;
    }

    public void setExibirConfirmar(boolean exibirConfirmar) {
        this.exibirConfirmar = exibirConfirmar;
    }
}
