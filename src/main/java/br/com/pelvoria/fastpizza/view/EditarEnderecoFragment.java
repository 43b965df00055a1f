/*
 * A form for editing or creating a delivery address, which saves it to the server and then returns
 * to the address list. onCreateView inflates the layout, colours every view from the app's colour
 * scheme and locks the state, city and neighbourhood fields. setCampos must run after the view
 * exists and before the user presses Concluir, because it fills the fields and stores the Endereco
 * that validarCampos later writes into. A successful save goes through responseEnderecoSuccess,
 * which refreshes the client data and then calls callEndereco. callEndereco and backClicked both
 * navigate through the interfaces that onAttach takes from the host activity.
 */
package br.com.pelvoria.fastpizza.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import br.com.pelvoria.fastpizza.R;
import br.com.pelvoria.fastpizza.controller.HttpRequest;
import br.com.pelvoria.fastpizza.controller.Request;
import br.com.pelvoria.fastpizza.interfaces.OnActivityInterface;
import br.com.pelvoria.fastpizza.interfaces.OnCardapioInterface;
import br.com.pelvoria.fastpizza.model.Bairro;
import br.com.pelvoria.fastpizza.model.Cardapio;
import br.com.pelvoria.fastpizza.model.ClienteEstabelecimento;
import br.com.pelvoria.fastpizza.model.ClienteFiel;
import br.com.pelvoria.fastpizza.model.DTO;
import br.com.pelvoria.fastpizza.model.Endereco;
import br.com.pelvoria.fastpizza.utils.ApplicationContext;
import br.com.pelvoria.fastpizza.utils.EstabelecimentoClassCache;
import br.com.pelvoria.fastpizza.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class EditarEnderecoFragment extends Fragment {

    private CoordinatorLayout coordinatorLayout;
    private EditText txtEstado;
    private EditText txtCidade;
    private EditText txtBairro;
    private EditText txtEndereco;
    private EditText txtNumero;
    private EditText txtComplemento;
    private EditText txtPontoReferencia;

    private Button btnConcluir;
    private Button btnVoltar;

    /**
     * Both interfaces are assigned in onAttach from the host context and stay null if the host
     * does not implement them.
     */
    private OnCardapioInterface onCardapioInterface;
    private OnActivityInterface onActivityInterface;

    /**
     * Null until setCampos runs; validarCampos and cadastrarEditar dereference it, so setCampos
     * has to be called first.
     */
    private Endereco endereco;

    private Snackbar snackbar;

    /**
     * Read only when a save finishes, to pick the branch in callEndereco; it defaults to false,
     * which means showing the plain address list afterwards.
     */
    private boolean isPedindo = false;
    
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_editar_endereco, container, false);

        coordinatorLayout = view.findViewById(R.id.coordinatoLayout);
        txtEstado = view.findViewById(R.id.txtEstado);
        txtCidade = view.findViewById(R.id.txtCidade);
        // The street field is bound to the view whose id is lblEnderecoCompleto.
        txtEndereco = view.findViewById(R.id.lblEnderecoCompleto);
        txtBairro = view.findViewById(R.id.txtBairro);
        txtNumero = view.findViewById(R.id.txtNumero);
        txtComplemento = view.findViewById(R.id.txtComplemento);
        txtPontoReferencia = view.findViewById(R.id.txtPontoReferencia);

        btnConcluir = view.findViewById(R.id.btnConcluir);
        btnVoltar = view.findViewById(R.id.btnVoltar);

        TextView lblEnderecoTexto = view.findViewById(R.id.lblEnderecoTexto);
        TextView lblEstado = view.findViewById(R.id.lblEstado);
        TextView lblBairro = view.findViewById(R.id.lbBairro);
        TextView lblNumero = view.findViewById(R.id.lblNumero);
        TextView lblEntregarEm = view.findViewById(R.id.lblEntregarEm);
        TextView lblComplemento = view.findViewById(R.id.lblComplemento);
        TextView lblPontoReferencia = view.findViewById(R.id.lblPontoReferencia);

        coordinatorLayout.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundGeral());

        txtEstado.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        txtCidade.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        txtEndereco.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        txtBairro.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        txtNumero.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        txtComplemento.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        txtPontoReferencia.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());

        btnVoltar.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());
        btnConcluir.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorFonteBotoes());
        // Gives the confirm button a rounded background with a 15f corner radius, filled with the
        // default colour.
        btnConcluir.setBackground(Util.getRadiusButton(15f, ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao()));

        // SRC_ATOP tints only the existing pixels of each field's background drawable, so the
        // underline keeps its shape and only takes the default colour.
        txtEstado.getBackground().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);
        txtCidade.getBackground().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);
        txtEndereco.getBackground().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);
        txtBairro.getBackground().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);
        txtNumero.getBackground().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);
        txtComplemento.getBackground().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);
        txtPontoReferencia.getBackground().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);

        lblEnderecoTexto.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblEstado.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblBairro.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblNumero.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblEntregarEm.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblComplemento.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblPontoReferencia.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());

        // These three fields are read-only because their values come from setCampos. validarCampos
        // never reads them, so the user edits only the street, number, complement and reference.
        txtEstado.setEnabled(false);
        txtCidade.setEnabled(false);
        txtBairro.setEnabled(false);

        btnConcluir.setOnClickListener(v -> validarCampos());
        btnVoltar.setOnClickListener(v -> backClicked());

        return view;
    }

    /**
     * Runs the checks in order and reports only the first one that fails. For example, a number of
     * "12345678" is 8 characters, which is more than 7, so numero_residencia_invalido is shown.
     * The checks compare against exactly "", so text made only of spaces passes. The complement is
     * never checked, so it is optional.
     */
    public void validarCampos() {

        String text = txtNumero.getText().toString();

        boolean erro = false;
        String msg = "";

        if(text.equals("")){
            erro = true;
            msg = getString(R.string.informe_numero_endereco);
        }else if(txtNumero.getText().toString().length() > 7){
            erro = true;
            msg = getString(R.string.numero_residencia_invalido);
        }else if(txtPontoReferencia.getText().toString().equals("")){
            erro = true;
            msg = getString(R.string.informe_referencia_endereco);
        }else if(txtEndereco.getText().toString().equals("")){
            erro = true;
            msg = getString(R.string.informe_rua_avenida);
        }

        if(erro){
            showSnackBar(msg);
        }else{
            // Only the four editable fields are copied in; uf, city and neighbourhood keep
            // whatever the Endereco held when setCampos received it. The client id comes from the
            // logged-in ClienteFiel held in ApplicationContext.
            endereco.setLogradouro(txtEndereco.getText().toString());
            endereco.setNumero(txtNumero.getText().toString());
            endereco.setComplemento(txtComplemento.getText().toString());
            endereco.setReferencia(txtPontoReferencia.getText().toString());
            endereco.setIdCliente(ApplicationContext.getInstance().getClienteFiel().getCliente().getId());
            cadastrarEditar();
        }
    }

    /**
     * Both callbacks are registered before execute, so the request's result can reach one of them.
     * The edit-or-create flag is worked out inside the success callback: an Endereco that already
     * has an id counts as an edit, and one with a null id counts as a new address.
     */
    public void cadastrarEditar(){
        HttpRequest http = new Request().cadastrarEditarEndereco(this, endereco);
        http.onPostExecute(new Runnable() {
            @Override
            public void run() {
                Endereco retorno = (Endereco) http.getRetorno();
                responseEnderecoSuccess(retorno, endereco.getId() != null);
            }
        });

        http.onError(new Runnable() {
            @Override
            public void run() {
                DTO retorno = (DTO) http.getRetorno();
                responseEnderecoError(retorno);
            }
        });

        http.execute();
    }

    public void responseEnderecoError(DTO dto){

    }

    public void showSnackBar(String msg){
        // LENGTH_LONG keeps the message up for the longer standard duration; the bar's background
        // uses the footer colour.
        snackbar = Snackbar.make(coordinatorLayout, msg, Snackbar.LENGTH_LONG);
        View sbView = snackbar.getView();

        sbView.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorRodape());

        TextView textView = sbView.findViewById(R.id.snackbar_text);

        textView.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBotoesRodape());
        // The later of these two setTextColor calls is the colour the text ends up with.
        textView.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorItemSelecionadoRodape());
        snackbar.show();
    }

    /**
     * Writes straight into the EditTexts, so onCreateView must already have run. It keeps the
     * reference it is given rather than a copy, so validarCampos later changes the caller's
     * object.
     */
    public void setCampos(Endereco endereco, List<Bairro> bairros){

        this.endereco = endereco;

        txtEstado.setText(endereco.getUf());
        txtCidade.setText(endereco.getCidade());
        txtBairro.setText(endereco.getBairro());
        txtEndereco.setText(endereco.getLogradouro());
        txtNumero.setText(endereco.getNumero());
        txtComplemento.setText(endereco.getComplemento());
        txtPontoReferencia.setText(endereco.getReferencia());

        if(bairros != null && bairros.isEmpty()){
        }
    }

    /**
     * A null result stops here, with no dialog, no clearing and no navigation. isEdicao picks the
     * wording: the tudo_certo and voltar_perdir pair for an edit, and the novo_endereco and
     * comecar_pedir pair for a new address. The dialog has no cancel button.
     */
    public void responseEnderecoSuccess(Endereco endereco, boolean isEdicao){

        if(endereco == null){
            return;
        }

        String title = "";
        String msg = "";

        if(isEdicao){
            title = getString(R.string.tudo_certo);
            msg = getString(R.string.voltar_perdir);
        }else{
            title = getString(R.string.novo_endereco);
            msg = getString(R.string.comecar_pedir);
        }

        DialogSimples dialogSimples = new DialogSimples();
        dialogSimples.setTitle(title);
        dialogSimples.setMessage(msg);
        dialogSimples.setExibirCancelar(false);
        dialogSimples.setBtConfirmar(getString(R.string.vamos_la));

        dialogSimples.show(getActivity().getSupportFragmentManager());

        //limpar campos
        txtEstado.setText("");
        txtCidade.setText("");
        txtBairro.setText("");
        txtEndereco.setText("");
        txtNumero.setText("");
        txtComplemento.setText("");
        txtPontoReferencia.setText("");

        ApplicationContext.getInstance().getClienteFiel().getCliente();

        // The saved address becomes the main address before the refresh starts, so it is already
        // set when callEndereco runs.
        ApplicationContext.getInstance().setEnderecoPrincipal(endereco);

        // Navigation waits for this refresh. callEndereco runs only inside its success callback,
        // after ClienteFiel has been replaced, and it reads isPedindo at that moment rather than
        // when the save began.
        HttpRequest httpRequestParams = onActivityInterface.refreshBackgroundParams();
        httpRequestParams.onPostExecute(new Runnable() {
            @Override
            public void run() {
                ClienteFiel retorno = (ClienteFiel) httpRequestParams.getRetorno();
                ApplicationContext.getInstance().setClienteFiel(retorno);
                callEndereco(isPedindo);
            }
        });

        httpRequestParams.execute();
    }

    /**
     * When pedindo is false, it opens the address list and has it load the addresses with a null
     * establishment. When pedindo is true, it first reloads the full menu for the current client
     * and cached establishment, then hands the menu's addresses to the list.
     */
    public void callEndereco(boolean pedindo){

        if(!pedindo){
            //chamar a tela de enderecos cadastrados
            EnderecosFragment fragment = (EnderecosFragment) onActivityInterface.getFragment(new EnderecosFragment(), false, false);
            fragment.setPedindo(pedindo);
            fragment.obterEnderecos(null);
        }else{
            EstabelecimentoClassCache estabelecimentoClassCache = ApplicationContext.getInstance().getEstabelecimentoClassCache();
            // The request is keyed by the pair of client id and establishment id, both taken from
            // ApplicationContext.
            ClienteEstabelecimento clienteEstabelecimento = new ClienteEstabelecimento();
            clienteEstabelecimento.setIdCliente(ApplicationContext.getInstance().getClienteFiel().getCliente().getId());
            clienteEstabelecimento.setIdEstabelecimento(estabelecimentoClassCache.getEstabelecimento().getId());

            HttpRequest http = new Request().obterCardapioCompletoNovoTeste(this, clienteEstabelecimento, true);
            // The menu is cached before navigating, and the list is filled from
            // retorno.getEnderecos() instead of being fetched again.
            http.onPostExecute(() -> {
                Cardapio retorno = (Cardapio) http.getRetorno();
                ApplicationContext.getInstance().getEstabelecimentoClassCache().setCardapio(retorno);
                //voltar para a tela de enderecos
                EnderecosFragment fragment = (EnderecosFragment) onActivityInterface.getFragment(new EnderecosFragment(), false, false);
                fragment.setPedindo(pedindo);
                fragment.setEnderecos(retorno.getEnderecos());
            });

            http.onError(new Runnable() {
                @Override
                public void run() {
                    // The failure result is read as a DTO, and its message is shown as it arrives.
                    DTO retorno = (DTO) http.getRetorno();

                    DialogSimples dialogSimples = new DialogSimples();
                    dialogSimples.setTitle(getString(R.string.ops));
                    dialogSimples.setMessage(retorno.getMensagem());
                    dialogSimples.setExibirCancelar(false);
                    dialogSimples.setBtConfirmar(getString(R.string.vamos_la));
                    dialogSimples.show(getActivity().getSupportFragmentManager());
                }
            });

            http.execute();
        }
    }

    /**
     * Must be called before the save completes, because responseEnderecoSuccess passes the value
     * to callEndereco.
     */
    public void setPedindo(boolean value){
        isPedindo = value;
    }

    /**
     * When an establishment is cached and no products are selected, the list reloads that
     * establishment's addresses in ordering mode. In every other case, including a null cache, the
     * list gets the client's addresses already held in ApplicationContext, copied into a new
     * ArrayList.
     */
    public void backClicked() {

        EstabelecimentoClassCache estabelecimentoClassCache = ApplicationContext.getInstance().getEstabelecimentoClassCache();

        if(estabelecimentoClassCache != null && Util.isNullOrEmpty(onCardapioInterface.getProdutosSelecionados())){
            EnderecosFragment enderecosFragment = (EnderecosFragment) onActivityInterface.getFragment(new EnderecosFragment(), false,false);
            enderecosFragment.obterEnderecos(estabelecimentoClassCache.getEstabelecimento());
            enderecosFragment.setPedindo(true);
        }else{//voltar
            ArrayList<Endereco> enderecos = new ArrayList<>(ApplicationContext.getInstance().getClienteFiel().getCliente().getEnderecos());

            EnderecosFragment enderecosFragment = (EnderecosFragment) onActivityInterface.getFragment(new EnderecosFragment(), false,false);
            enderecosFragment.setEnderecos(enderecos);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        // Both casts run inside one try block. If the first cast fails, neither field is assigned,
        // and the exception is swallowed so attaching still completes.
        super.onAttach(context);

        try{
            onCardapioInterface = (OnCardapioInterface) context;
            onActivityInterface = (OnActivityInterface) context;
        }catch (Exception e){
        }
    }
}
