/*
 * Collects a credit card's number, expiry, security code, holder name and CPF, then registers the
 * card in two network steps. The register button runs validarCampos, which stops at the first
 * empty or malformed field and shows a Snackbar. If the fields pass, gerarTokenCartaoCredito sends
 * the card data, with account and header tokens from ApplicationContext, to obtain a card token.
 * responseObterTokenSuccess turns a token reply into a CartaoCreditoCliente and sends it to be
 * saved, and responseSalvarCartaoSuccess then swaps to ListaCartaoCreditoFragment. The window
 * carries FLAG_SECURE from onCreateView until a card is saved or backClicked clears it.
 */
package br.com.pelvoria.fastpizza.view;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.pelvoria.fastpizza.R;
import br.com.pelvoria.fastpizza.controller.HttpRequest;
import br.com.pelvoria.fastpizza.controller.Request;
import br.com.pelvoria.fastpizza.interfaces.OnActivityInterface;
import br.com.pelvoria.fastpizza.interfaces.OnCardapioInterface;
import br.com.pelvoria.fastpizza.model.CartaoCreditoCliente;
import br.com.pelvoria.fastpizza.model.CartaoOnline;
import br.com.pelvoria.fastpizza.model.CartaoOnlineRetorno;
import br.com.pelvoria.fastpizza.model.DTO;
import br.com.pelvoria.fastpizza.model.Data;
import br.com.pelvoria.fastpizza.model.FormaPagamento;
import br.com.pelvoria.fastpizza.utils.ApplicationContext;
import br.com.pelvoria.fastpizza.utils.EstabelecimentoClassCache;
import br.com.pelvoria.fastpizza.utils.FieldsFormatter;
import br.com.pelvoria.fastpizza.utils.Util;

import com.crashlytics.android.Crashlytics;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class CartaoCreditoFragment extends Fragment {

    private EditText txtNumeroCartao, txtValidade, txtCvv, txtNomeCompleto, txtCpf;

    /**
     * Holds this fragment so code inside the anonymous listeners and FieldsFormatter.NumeroCartao
     * can refer to it.
     */
    private CartaoCreditoFragment fragment;

    private OnCardapioInterface onCardapioInterface;

    private OnActivityInterface onActivityInterface;

    /**
     * Carried through unchanged to ListaCartaoCreditoFragment after a card is saved.
     */
    private FormaPagamento formaPagamento;

    private CoordinatorLayout coordinatorLayout;

    /**
     * Kept from onCreateView so later methods can clear the flag that was added to the activity
     * window.
     */
    private Window window;

    /**
     * Holds the expiry chosen in the picker. It starts at the current time and seeds each new
     * DatePickerDialog, so reopening the picker shows the last choice.
     */
    final Calendar myCalendar = Calendar.getInstance();

    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        // Only month and year reach the field, because atualizarCampo formats MM/yyyy. The day is
        // stored but never shown.
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            atualizarCampo();
        }

    };

    /**
     * Writes myCalendar as a two-digit month, a slash and a four-digit year. Calendar months are
     * zero-based, so monthOfYear 2 appears as 03. The seven-character result is what validarCampos
     * checks for and what gerarTokenCartaoCredito splits on the slash.
     */
    public void atualizarCampo() {
        String myFormat = "MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.getDefault());
        txtValidade.setText(sdf.format(myCalendar.getTime()));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_cartao_credito, container, false);

        window = getActivity().getWindow();

        // FLAG_SECURE keeps the card entry screen out of screenshots and the recent-apps preview
        // while card data is shown. The flag sits on the activity window, not on this view, so
        // responseSalvarCartaoSuccess and backClicked clear it again.
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        coordinatorLayout = rootView.findViewById(R.id.coordinatorLayout);

        txtNumeroCartao = rootView.findViewById(R.id.txtNumeroCartao);
        txtValidade = rootView.findViewById(R.id.txtValidade);
        txtCvv = rootView.findViewById(R.id.txtCvv);
        txtNomeCompleto = rootView.findViewById(R.id.txtNome);
        txtCpf = rootView.findViewById(R.id.txtCpf);

        ImageView imgCard = rootView.findViewById(R.id.imgCard);

        TextView lblNumeroCartao = rootView.findViewById(R.id.lblNumeroCartao);
        TextView lblValidade = rootView.findViewById(R.id.lblValidade);
        TextView lblCvv = rootView.findViewById(R.id.lblCvv);
        TextView lblNomeTitular = rootView.findViewById(R.id.lblNomeTitular);
        TextView lblCpf = rootView.findViewById(R.id.lblCpf);

        Button btnCadastrarCartao = rootView.findViewById(R.id.btnCadastrarCartao);
        btnCadastrarCartao.setOnClickListener(v -> cadastrarCartaoCredito());

        fragment = this;

        //definir cores

        coordinatorLayout.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundGeral());

        txtNumeroCartao.getBackground().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);
        txtValidade.getBackground().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);
        txtCvv.getBackground().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);
        txtNomeCompleto.getBackground().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);
        txtCpf.getBackground().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);

        txtNumeroCartao.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        txtValidade.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        txtCvv.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        txtNomeCompleto.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        txtCpf.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());

        lblNumeroCartao.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblValidade.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblCvv.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblNomeTitular.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblCpf.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());

        btnCadastrarCartao.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorFonteBotoes());

        btnCadastrarCartao.setBackground(Util.getRadiusButton(15.0F, ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao()));

        imgCard.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());

        // The card number is formatted while typing, so it may hold spaces;
        // gerarTokenCartaoCredito strips them before sending.
        txtNumeroCartao.addTextChangedListener(new FieldsFormatter.NumeroCartao(fragment, txtNumeroCartao, imgCard, txtCvv));

        txtCpf.addTextChangedListener(new FieldsFormatter.Cpf(txtCpf));

        txtValidade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at the date last stored in myCalendar and reports back through
                // the date listener above.
                new DatePickerDialog(getActivity(), AlertDialog.THEME_HOLO_LIGHT, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)) {
                    @Override
                    protected void onCreate(Bundle savedInstanceState) {
                        // The day spinner is looked up by its id name in the android package after
                        // super.onCreate has built the picker, leaving only month and year to
                        // choose.
                        super.onCreate(savedInstanceState);
                        // esconde o seletor de dia, so mes/ano importam
                        ((ViewGroup) getDatePicker()).findViewById(
                                getResources().getIdentifier("day", "id", "android")).setVisibility(View.GONE);
                    }
                }.show();
            }
        });

        return rootView;
    }

    public void setFormaPagamento(FormaPagamento formaPagamento) {
        this.formaPagamento = formaPagamento;
    }

    public FormaPagamento getFormaPagamento() {
        return formaPagamento;
    }

    /**
     * Only validated input reaches the network step; a failed check has already shown its
     * Snackbar.
     */
    public void cadastrarCartaoCredito() {
        boolean dadosValidos = validarCampos();
        if (dadosValidos) {
            gerarTokenCartaoCredito();
        }
    }

    /**
     * Checks the fields top to bottom and keeps only the first problem found. For example, an
     * expiry of six characters fails the length-7 check for MM/yyyy even though it is not empty.
     * Returns true when nothing failed.
     */
    public boolean validarCampos() {
        String mensagem = "";
        boolean erro = false;
        EditText campo = null;

        if (this.txtNumeroCartao.getText().toString().isEmpty()) {
            mensagem = getString(R.string.preencha_numero_cartao);
            campo = this.txtNumeroCartao;
            erro = true;
        } else if (this.txtValidade.getText().toString().isEmpty()) {
            mensagem = getString(R.string.preencha_validade_cartao);
            campo = this.txtValidade;
            erro = true;
        } else if (this.txtValidade.getText().toString().length() != 7) {
            mensagem = getString(R.string.preencha_validade_formato_correto);
            campo = this.txtValidade;
            erro = true;
        } else if (this.txtCvv.getText().toString().isEmpty()) {
            mensagem = getString(R.string.preencha_codigo_seguranca);
            campo = this.txtCvv;
            erro = true;
        } else if (this.txtNomeCompleto.getText().toString().isEmpty()) {
            mensagem = getString(R.string.preencha_nome_titular);
            campo = this.txtNomeCompleto;
            erro = true;
        } else if (this.txtCpf.getText().toString().isEmpty()) {
            mensagem = getString(R.string.preencha_cpf);
            campo = this.txtCpf;
            erro = true;
        }

        // The CPF format check runs outside the chain above. A filled but invalid CPF therefore
        // sets its own message and field, replacing any earlier one. An empty CPF is left to the
        // chain.
        if (!this.txtCpf.getText().toString().isEmpty() && !Util.isCpfValido(this.txtCpf.getText().toString(), false)) {
            mensagem = getString(R.string.cpf_invalido);
            campo = this.txtCpf;
            erro = true;
        }

        // The Snackbar's OK action moves focus to the field that failed.
        if (erro) {
            exibirSnackBarErro(mensagem, campo);
        }

        return !erro;
    }

    public void gerarTokenCartaoCredito() {

        String accountID = ApplicationContext.getInstance().getAplicativoDados().getTokenIuguId();
        String iuguToken = ApplicationContext.getInstance().getAplicativoDados().getTokenIuguCabecalho();
        // Spaces added by the formatter are removed, so "1234 5678" becomes "12345678".
        String numeroCartao = this.txtNumeroCartao.getText().toString().replace(" ", "");
        String nome = this.txtNomeCompleto.getText().toString().trim().toUpperCase();
        String validade = this.txtValidade.getText().toString();
        String cvc = this.txtCvv.getText().toString();
        this.txtCpf.getText().toString();

        // A limit of 2 splits at the first space only, so "A B C" gives first name "A" and last
        // name "B C". A single word yields one element. That case is stopped below, before
        // nomes[1] is read.
        String[] nomes = nome.split(" ",2);

        // validarCampos already required seven characters, so an "MM/yyyy" value splits into a
        // month string and a year string.
        String[] validades = validade.split("/",2);

        if (nomes.length <= 1) {
            DialogSimples dialogSimples = new DialogSimples();
            dialogSimples.setMessage(getString(R.string.preencha_nome_titular_corretamente));
            dialogSimples.setExibirCancelar(false);
            dialogSimples.setBtConfirmar(getString(R.string.fechar));
            dialogSimples.show(getActivity().getSupportFragmentManager());
            return;
        }

        Data data = new Data();
        data.setFirst_name(nomes[0]);
        data.setLast_name(nomes[1]);
        data.setMonth(validades[0]);
        data.setYear(validades[1]);
        data.setVerification_value(cvc);
        data.setNumber(numeroCartao);

        // The payload carries the card fields under data, with account_id and a fixed method of
        // credit_card alongside.
        CartaoOnline cartaoOnline = new CartaoOnline();
        cartaoOnline.setAccount_id(accountID);
        cartaoOnline.setMethod("credit_card");
        cartaoOnline.setData(data);

        Request request = new Request();
        // The header token is passed separately from the payload; execute() starts the request.
        request.obterTokenCartaoCredito(this, cartaoOnline, iuguToken).execute();
    }

    /**
     * The Snackbar is themed with the footer colors from ApplicationContext. campo may be null, in
     * which case OK only dismisses the Snackbar.
     */
    public void exibirSnackBarErro(String mensagem, EditText campo) {
        Snackbar snackbar = Snackbar
                .make(coordinatorLayout, mensagem, Snackbar.LENGTH_LONG);

        View sbView = snackbar.getView();
        sbView.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorRodape());
        TextView tv = sbView.findViewById(R.id.snackbar_text);
        tv.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBotoesRodape());
        Button bt = sbView.findViewById(R.id.snackbar_action);
        bt.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorItemSelecionadoRodape());

        snackbar.setAction("OK", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (campo != null) {
                    campo.requestFocus();
                }
            }
        });

        snackbar.show();

    }

    /**
     * Groups digits in fours while typing. For "12345678" a space goes in at index 4, giving "1234
     * 5678". The next index, 9, is past the end, so the loop stops.
     */
    public static class CreditCardNumberFormattingTextWatcher implements TextWatcher {
        /**
         * Each insert triggers afterTextChanged again. While this is set, that nested call returns
         * at once instead of inserting again.
         */
        private boolean lock;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Text longer than 16 characters is left as is.
            if (lock || s.length() > 16) {
                return;
            }
            lock = true;
            for (int i = 4; i < s.length(); i += 5) {
                if (s.toString().charAt(i) != ' ') {
                    s.insert(i, " ");
                }
            }
            lock = false;
        }
    }

    /**
     * A null card leaves the screen unchanged. Otherwise the secure flag is lifted and the list
     * fragment is obtained through the activity. It gets the same payment form and is told to
     * reload the cards.
     */
    public void responseSalvarCartaoSuccess(CartaoCreditoCliente cartao){

        if (cartao != null) {

            window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);

            ListaCartaoCreditoFragment listaCartaoCreditoFragment;
            listaCartaoCreditoFragment = (ListaCartaoCreditoFragment) onActivityInterface.getFragment(new ListaCartaoCreditoFragment(), false);
            listaCartaoCreditoFragment.setFormaPagamento(this.formaPagamento);
            listaCartaoCreditoFragment.obterCartoes();
        }
    }

    /**
     * Without an id in the reply, the user is asked to check what was typed. With an id, the
     * card's display data comes from extra_info, and the id is Base64-encoded through Util and
     * stored as the card token. The client record is then sent to be saved.
     */
    public void responseObterTokenSuccess(CartaoOnlineRetorno cartaoOnlineRetorno) {

        if (cartaoOnlineRetorno != null && cartaoOnlineRetorno.getId() != null) {

            String idCartao = cartaoOnlineRetorno.getId();

            CartaoCreditoCliente cartaoCreditoCliente = new CartaoCreditoCliente();
            cartaoCreditoCliente.setCodigoPagamento(null);
            cartaoCreditoCliente.setNomeImpressoCartao(cartaoOnlineRetorno.getExtra_info().getHolder_name());
            cartaoCreditoCliente.setNumeroCartao(cartaoOnlineRetorno.getExtra_info().getDisplay_number());
            cartaoCreditoCliente.setBandeira(cartaoOnlineRetorno.getExtra_info().getBrand());
            cartaoCreditoCliente.setMesValidade(cartaoOnlineRetorno.getExtra_info().getMonth());
            cartaoCreditoCliente.setAnoValidade(cartaoOnlineRetorno.getExtra_info().getYear());
            cartaoCreditoCliente.setCliente(ApplicationContext.getInstance().getClienteFiel().getCliente());
            cartaoCreditoCliente.setTokenCartao(Util.encodeBase64(idCartao));

            // The same account id and header token used for tokenizing are stored on the saved
            // card record.
            String apiIugu = ApplicationContext.getInstance().getAplicativoDados().getTokenIuguId();
            String apiLive = ApplicationContext.getInstance().getAplicativoDados().getTokenIuguCabecalho();

            cartaoCreditoCliente.setTokenIugu(apiIugu);
            cartaoCreditoCliente.setTokenLive(apiLive);
            cartaoCreditoCliente.setAtivo(true);
            cartaoCreditoCliente.setAppName("fastpizza");

            Request request = new Request();
            HttpRequest credito = request.cadastrarCartaoCliente(this, cartaoCreditoCliente);
            // The callbacks are registered before execute(). A reply without a card or without a
            // client is treated as failure, shown in a dialog and logged to Crashlytics.
            credito.onPostExecute(() -> {
                CartaoCreditoCliente retorno = (CartaoCreditoCliente) credito.getRetorno();
                if(!Util.isNull(retorno) && !Util.isNull(retorno.getCliente())) {
                    // The returned client replaces the client held in ApplicationContext.
                    ApplicationContext.getInstance().getClienteFiel().setCliente(retorno.getCliente());
                    responseSalvarCartaoSuccess(retorno);
                }else{
                    DialogSimples dialogSimples = new DialogSimples();
                    dialogSimples.setTitle(getString(R.string.ops));
                    dialogSimples.setMessage("Algo deu Errado");
                    dialogSimples.setExibirCancelar(false);
                    dialogSimples.setBtConfirmar(getString(R.string.fechar));
                    dialogSimples.show(getActivity().getSupportFragmentManager());
                    Crashlytics.log("Erro ao criar cartao usuario");
                }
            });
            credito.onError(() -> {
                // On error the retorno is read as a DTO, and its message becomes the dialog body.
                DTO dto = (DTO) credito.getRetorno();
                DialogSimples dialogSimples = new DialogSimples();
                dialogSimples.setTitle(getString(R.string.algo_errado));
                dialogSimples.setMessage(dto.getMensagem());
                dialogSimples.setExibirCancelar(false);
                dialogSimples.setBtConfirmar(getString(R.string.fechar));
                dialogSimples.show(getActivity().getSupportFragmentManager());
            });
            credito.execute();

        } else {
            DialogSimples dialogSimples = new DialogSimples();
            dialogSimples.setTitle(getString(R.string.ops));
            dialogSimples.setMessage(getString(R.string.digitou_algo_errado));
            dialogSimples.setExibirCancelar(false);
            dialogSimples.setBtConfirmar(getString(R.string.conferir));
            dialogSimples.show(getActivity().getSupportFragmentManager());
        }
    }

    /**
     * The DTO message becomes the dialog title and the separate text becomes its body.
     */
    public void responseTokenCartaoCreditoError(DTO response, String mensagem) {
        DialogSimples dialogSimples = new DialogSimples();
        dialogSimples.setTitle(response.getMensagem());
        dialogSimples.setMessage(mensagem);
        dialogSimples.setExibirCancelar(false);
        dialogSimples.setBtConfirmar(getString(R.string.fechar));
        dialogSimples.show(getActivity().getSupportFragmentManager());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host activity is expected to implement both interfaces. If a cast fails, the
        // exception is logged and any field not yet assigned stays null.
        try {
            onActivityInterface = (OnActivityInterface) context;
            onCardapioInterface = (OnCardapioInterface) context;
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Clears the secure flag, then shows FormaPagamentoFragment, filled with the payment forms of
     * the cached menu and with setPedindo(true).
     */
    public void backClicked() {

        window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);

        EstabelecimentoClassCache cache = ApplicationContext.getInstance().getEstabelecimentoClassCache();
        FormaPagamentoFragment formaPagamentoFragment;
        formaPagamentoFragment = (FormaPagamentoFragment) onActivityInterface.getFragment(new FormaPagamentoFragment(), false);
        formaPagamentoFragment.setPagamentos(cache.getCardapio().getFormasPagamento());
        formaPagamentoFragment.setPedindo(true);

    }

}
