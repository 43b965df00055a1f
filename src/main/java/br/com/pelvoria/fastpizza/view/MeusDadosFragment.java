/*
 * Screen for viewing and editing the logged-in customer's profile, with an option to change the
 * password. onCreateView wires the form, input masks, date picker and theme colours, then asks
 * Request.obterCliente for fresh data, passing this fragment so the outcome returns through
 * obterClienteSuccess or obterClienteError. Saving copies the form into the shared cliente field
 * via isCamposValidos and sends it with Request.cadastrarUsuario, whose outcome returns through
 * cadastrarUsuarioSuccess or cadastrarUsuarioError. onAttach must have stored the host as
 * onActivityInterface before onCreateView runs, because the initial customer is read from it.
 */
package br.com.pelvoria.fastpizza.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import br.com.pelvoria.fastpizza.R;
import br.com.pelvoria.fastpizza.controller.Request;
import br.com.pelvoria.fastpizza.interfaces.OnActivityInterface;
import br.com.pelvoria.fastpizza.model.Cliente;
import br.com.pelvoria.fastpizza.model.DTO;
import br.com.pelvoria.fastpizza.utils.ApplicationContext;
import br.com.pelvoria.fastpizza.utils.Constantes;
import br.com.pelvoria.fastpizza.utils.FieldsFormatter;
import br.com.pelvoria.fastpizza.utils.MascarasPreenchimento;
import br.com.pelvoria.fastpizza.utils.Util;

import com.crashlytics.android.Crashlytics;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Implements OnDateSetListener so the date picker created in onCreateView delivers the chosen date
 * straight to onDateSet.
 */
public class MeusDadosFragment extends Fragment implements DatePickerDialog.OnDateSetListener {

    /**
     * Host activity cast in onAttach; it stays null if the host does not implement
     * OnActivityInterface, and both onCreateView and backClicked call it.
     */
    private OnActivityInterface onActivityInterface;

    /**
     * Customer being edited: first taken from the activity, replaced by server data in
     * atualizarDadosTela, and changed in place by isCamposValidos or the password dialog right
     * before it is sent.
     */
    private Cliente cliente;

    private ImageView imgCalendar;
    private EditText txtNome;
    private EditText txtEmail;
    private EditText txtNascimento;
    private EditText txtTelefone;
    private EditText txtCpf;
    private Spinner spinnerSexo;
    /**
     * Zero-based position of the selected spinner item, which is also the value saved as sexo; -1
     * means nothing is selected and is saved as 0.
     */
    private int sexoEscolhido = 0;
    private Button btnAlterarSenha;

    private DatePickerDialog datePickerDialog;

    private CoordinatorLayout coordinatorLayout;

    /**
     * True only when all three inputs are non-empty, the old password equals the "senhaUsuario"
     * preference exactly, and both new entries match. Example: stored "abc" with inputs "abc",
     * "x", "x" gives true; "abc", "x", "y" gives false. With no stored value the comparison is
     * against null, so the result is always false.
     */
    public boolean isCamposSenhaValidos(String senhaAntiga, String senhaNova, String repetirSenha){
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(Constantes.CODIGO_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        String senha = sharedPreferences.getString("senhaUsuario",null);
        if(!Util.isNullOrEmpty(senhaAntiga) && !Util.isNullOrEmpty(senhaNova) && !Util.isNullOrEmpty(repetirSenha)){
            if(senhaAntiga.equals(senha)){
                if(senhaNova.equals(repetirSenha)){
                    return true;
                }
            }
        }
        return false;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_meus_dados, container, false);

        coordinatorLayout = v.findViewById(R.id.coordinatorLayout);
        imgCalendar = v.findViewById(R.id.imgCalendar);
        TextView lblNome = v.findViewById(R.id.lblNome);
        TextView lblText = v.findViewById(R.id.lblText);
        TextView lblNascimento = v.findViewById(R.id.lblNascimento);
        TextView lblCpf = v.findViewById(R.id.lblCpf);
        TextView lblSexo = v.findViewById(R.id.lblSexo);
        TextView lblTelefone = v.findViewById(R.id.lblTelefone);
        btnAlterarSenha = v.findViewById(R.id.btnAlterarSenha);
        // Hidden until obterClienteSuccess finds a customer without a Facebook id; INVISIBLE
        // rather than GONE keeps the button's space in the layout.
        btnAlterarSenha.setVisibility(View.INVISIBLE);
        txtNome = v.findViewById(R.id.txtNome);
        txtEmail = v.findViewById(R.id.txtEmail);
        txtCpf = v.findViewById(R.id.txtCpf);
        txtTelefone = v.findViewById(R.id.txtTelefone);
        txtNascimento = v.findViewById(R.id.txtNascimento);
        spinnerSexo = v.findViewById(R.id.spinnerSexo);

        // Masks format CPF and phone digits while the user types, so getText later returns the
        // masked text.
        txtCpf.addTextChangedListener(MascarasPreenchimento.insertCpfMask(txtCpf));
        txtTelefone.addTextChangedListener(MascarasPreenchimento.insertTelefone("(##) #####-####",txtTelefone));

        btnAlterarSenha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle args = new Bundle();
                args.putInt("layout", DialogCustom.LAYOUT_TROCAR_SENHA);
                final DialogCustom dialog = new DialogCustom();
                dialog.setArguments(args);

                //Confirm
                dialog.setAcaoConfirmar(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        EditText txtSenhaAntiga, txtSenhaNova, txtRepetirSenha;
                        // The fields belong to the dialog's own layout, so they are looked up
                        // through getDialog() when confirm is pressed, after the dialog has been
                        // shown.
                        txtSenhaAntiga = dialog.getDialog().findViewById(R.id.txtSenhaAntiga);
                        txtSenhaNova = dialog.getDialog().findViewById(R.id.txtSenhaNova);
                        txtRepetirSenha = dialog.getDialog().findViewById(R.id.txtRepetirSenha);

                        String senhaAntiga = txtSenhaAntiga.getText().toString();
                        String senhaNova = txtSenhaNova.getText().toString();
                        String repetirSenha = txtRepetirSenha.getText().toString();

                        if (isCamposSenhaValidos(senhaAntiga, senhaNova, repetirSenha)) {
                            // salvarUsuario(true) skips isCamposValidos, so the form fields are
                            // not copied: the customer goes out as last loaded plus the new
                            // password.
                            MeusDadosFragment.this.cliente.setHashSenha(senhaNova);
                            salvarUsuario(true);
                        } else {
                            showMessageSnack(getString(R.string.verifique_tente_novamente));
                        }

                    }
                });

                dialog.show(getActivity().getSupportFragmentManager());
            }
        });

        //Configura o selector de Data
        Calendar now = Calendar.getInstance();
        // The picker opens on today's month and day eighteen years back and reports the chosen
        // date to this fragment's onDateSet.
        datePickerDialog = new DatePickerDialog(getActivity(), DatePickerDialog.THEME_HOLO_LIGHT, MeusDadosFragment.this, now.get(Calendar.YEAR)-18, now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)){
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
            }
        };

        // Formats dates typed by hand; dates from the picker are written in onDateSet using the
        // formato_data pattern.
        txtNascimento.addTextChangedListener(new FieldsFormatter.DataFormatter(txtNascimento));

        //Exibe o calendário ao tocar no botão
        imgCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerDialog.show();
            }
        });


        //carrega spinner sexo
        String[] list = getResources().getStringArray(R.array.list_sexo);

        // Item positions in list_sexo double as the stored sexo codes, so the array's order must
        // match what the server expects.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerSexo.setAdapter(dataAdapter);

        Button btnSalvar = v.findViewById(R.id.btnSalvar);

        //Mudando a cor do background
        v.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundGeral());

        //Mudando Cor dos labels
        lblNome.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblText.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblNascimento.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblCpf.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblSexo.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblTelefone.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());

        // Mudando cor dos botoes
        btnSalvar.setTextColor((ApplicationContext.getInstance().getCoresAplicativo().getCorFonteBotoes()));
        // Replaces the save button's background with a rounded shape of radius 15 in the main
        // colour.
        btnSalvar.setBackground(Util.getRadiusButton(15.0F,ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao()));

        //Mudando Cor do Texto dos Campos
        txtNome.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        txtEmail.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        txtCpf.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        txtTelefone.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        txtNascimento.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());

        btnAlterarSenha.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());

        //Mudando Cor das LinhaBaixo
        txtNascimento.getBackground().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);
        txtNome.getBackground().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);
        txtEmail.getBackground().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);
        txtCpf.getBackground().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);
        txtTelefone.getBackground().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);
        spinnerSexo.getBackground().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);

        spinnerSexo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                ((TextView) adapterView.getChildAt(0)).setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
                sexoEscolhido = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                ((TextView) adapterView.getChildAt(0)).setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
                // Marks no selection; isCamposValidos turns this into 0 when saving.
                sexoEscolhido = -1;
            }
        });

        btnSalvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // False means the full form is validated and copied into cliente before sending.
                salvarUsuario(false);
            }
        });


        // Buscar Dados do Cliente
        this.cliente = onActivityInterface.getClienteFielToRefresh().getCliente();

        Request r = new Request();
        // Asynchronous fetch; until it returns, the form keeps its empty layout values.
        r.obterCliente(this, cliente,true).execute();

        return v;
    }

    /**
     * Refills the form from a server response and adopts that customer as the one being edited;
     * null leaves both the form and the field unchanged. A null sexo selects position 0.
     */
    public void atualizarDadosTela(Cliente cliente) {
        if (cliente != null) {
            this.cliente = cliente;
            txtNome.setText(this.cliente.getNome());
            txtEmail.setText(this.cliente.getEmail());
            txtCpf.setText(this.cliente.getCpf());
            txtTelefone.setText(this.cliente.getTelefone());
            txtNascimento.setText(this.cliente.getDataNascimentoTexto());

            if (this.cliente.getSexo() != null) {
                spinnerSexo.setSelection(this.cliente.getSexo());
            } else {
                spinnerSexo.setSelection(0);
            }
        }
    }

    /**
     * Checks name, email, phone and birth date in that order and keeps only the first missing
     * one's message. The CPF check runs independently afterwards and, when failing, overwrites
     * that message; for example an empty name plus an invalid CPF shows the CPF message. On
     * success the form values are written into the given customer, which is changed in place; on
     * failure a snackbar is shown and the customer is not touched.
     */
    public boolean isCamposValidos(Cliente cliente) {

        boolean isCamposInvalidos = false;
        String msgFaltaCampo = "";

        if (txtNome.getText() == null || txtNome.getText().toString().isEmpty()) {
            msgFaltaCampo = getString(R.string.campo_nome_preenchido);
            isCamposInvalidos = true;
        } else if (txtEmail.getText() == null || txtEmail.getText().toString().isEmpty()) {
            msgFaltaCampo = getString(R.string.campo_email_preenchido);
            isCamposInvalidos = true;
        } else if (txtTelefone.getText() == null || txtTelefone.getText().toString().isEmpty()) {
            msgFaltaCampo = getString(R.string.campo_telefone_preenchido);
            isCamposInvalidos = true;
        } else if (txtNascimento.getText() == null || txtNascimento.getText().toString().isEmpty()) {
            msgFaltaCampo = getString(R.string.campo_aniversario_selecionado);
            isCamposInvalidos = true;
        }

        // An empty CPF is accepted; only a filled-in CPF must pass Util.isCpfValido.
        if (!txtCpf.getText().toString().isEmpty() && !Util.isCpfValido(txtCpf.getText().toString(), false)) {
            msgFaltaCampo = getString(R.string.campo_cpf_incorreto);
            isCamposInvalidos = true;
        }


        if (!isCamposInvalidos) {

            String facebookId = null;
            String senhaHash = null;

            // The saved login credentials go out with the update, because the form itself holds
            // neither.
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences(Constantes.CODIGO_SHARED_PREFERENCES, Context.MODE_PRIVATE);

            //Busca todos os dados do shared preference
            facebookId = sharedPreferences.getString("facebookIDUsuario", null);
            senhaHash = sharedPreferences.getString("senhaUsuario", null);

            cliente.setNome(txtNome.getText().toString());
            cliente.setEmail(txtEmail.getText().toString());
            cliente.setCpf(txtCpf.getText().toString());
            cliente.setTelefone(txtTelefone.getText().toString());
            cliente.setDataNascimentoTexto(txtNascimento.getText().toString());
            // Maps the no-selection marker -1 to position 0.
            cliente.setSexo(sexoEscolhido != -1 ? sexoEscolhido : 0);

            // A stored Facebook id takes precedence: when present, the stored password is not
            // attached.
            if (!Util.isNullOrEmpty(facebookId)) {
                cliente.setFacebookId(facebookId);
            } else if (!Util.isNullOrEmpty(senhaHash)) {
                cliente.setHashSenha(senhaHash);
            }

        } else {
            this.showMessageSnack(msgFaltaCampo);
        }

        return !isCamposInvalidos;
    }

    /**
     * Sends this.cliente; with false the form must pass isCamposValidos first, with true it is
     * sent as is after the password dialog has set the new password.
     */
    public void salvarUsuario(boolean isAlterarSenha) {
        boolean isCamposValidos = true;

        if (!isAlterarSenha) {
            isCamposValidos = this.isCamposValidos(this.cliente);
        }

        if (isAlterarSenha || isCamposValidos) {
            Request r = new Request();
            // The first argument is null here; this fragment is passed so cadastrarUsuarioSuccess
            // or cadastrarUsuarioError can receive the outcome.
            r.cadastrarUsuario(null, this, this.cliente, true).execute();
        }
    }

    /**
     * Publishes the saved customer app-wide, refreshes the form, then stores the login data.
     * SharedPreferences treats putString with null as remove, so a customer without a password
     * hash or Facebook id loses that key. apply() writes in the background.
     */
    public void cadastrarUsuarioSuccess(Cliente cliente) {

        ApplicationContext.getInstance().getClienteFiel().setCliente(cliente);
        this.atualizarDadosTela(cliente);

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(Constantes.CODIGO_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("emailUsuario", cliente.getEmail());
        editor.putString("senhaUsuario", cliente.getHashSenha());
        editor.putString("nomeUsuario", cliente.getNome());
        editor.putString("facebookIDUsuario", cliente.getFacebookId());
        editor.apply();

        Toast.makeText(getActivity(), getString(R.string.dados_atualizados), Toast.LENGTH_LONG).show();
    }

    public void cadastrarUsuarioError(DTO dto) {
        DialogSimples dialogSimples = new DialogSimples();
        dialogSimples.setTitle(getString(R.string.ops));
        // Falls back to the generic algo_errado text when the server message is null or empty.
        dialogSimples.setMessage(!Util.isNullOrEmpty(dto.getMensagem()) ? dto.getMensagem() : getString(R.string.algo_errado));
        dialogSimples.setExibirCancelar(false);
        dialogSimples.setBtConfirmar(getString(R.string.fechar));
        dialogSimples.show(getActivity().getSupportFragmentManager());
    }

    /**
     * Long snackbar anchored to coordinatorLayout, coloured from the palette's footer colours; its
     * OK action only dismisses it.
     */
    public void showMessageSnack(String msg) {
        final Snackbar snackbar = Snackbar.make(coordinatorLayout, msg, Snackbar.LENGTH_LONG);
        snackbar.setAction(getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                snackbar.dismiss();
            }
        });

        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorRodape());
        // Uses the support library's own snackbar view ids to reach the message text and action
        // button for recolouring.
        TextView txtMsg = snackbarView.findViewById(android.support.design.R.id.snackbar_text);
        txtMsg.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBotoesRodape());
        Button btnOk = snackbarView.findViewById(android.support.design.R.id.snackbar_action);
        btnOk.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorItemSelecionadoRodape());
        snackbar.show();
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        // Values are read back from the picker; month is zero-based as Calendar.set expects.
        // Example: choosing 5 March 2000 gives month 2, so set(2000, 2, 5) is formatted with the
        // formato_data pattern.
        year = datePicker.getYear();
        month = datePicker.getMonth();
        day = datePicker.getDayOfMonth();

        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);

        SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.formato_data), Locale.getDefault());
        txtNascimento.setText(sdf.format(calendar.getTime()));
    }

    public void obterClienteSuccess(Cliente cliente) {

        // The password button is shown for a null response or a customer with no Facebook id,
        // since only those log in with a password.
        if ((cliente == null) || Util.isNullOrEmpty(cliente.getFacebookId())) {
            btnAlterarSenha.setVisibility(View.VISIBLE);
        }

        // Runs after the visibility check; a null customer leaves the form as it was.
        this.atualizarDadosTela(cliente);
    }

    public void obterClienteError(DTO dto) {

        DialogSimples dialogSimples = new DialogSimples();
        dialogSimples.setTitle(getString(R.string.ops));
        // Unlike cadastrarUsuarioError, the server message is shown as received, with no fallback
        // text.
        dialogSimples.setMessage(dto.getMensagem());
        dialogSimples.setExibirCancelar(false);
        dialogSimples.setBtConfirmar(getString(R.string.fechar));
        dialogSimples.show(getActivity().getSupportFragmentManager());
    }

    public void backClicked() {
        // Asks the host activity to switch to the tab keyed "TELA_INICIAL".
        onActivityInterface.getAbaFragmentEspecifica("TELA_INICIAL");
    }

    //NECESSÁRIO PARA A COMUNICAÇÃO ENTRE FRAGMENT E ACTIVITY
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the interface throws ClassCastException; it is logged
            // to Crashlytics and the field stays null.
            onActivityInterface = (OnActivityInterface) context;
        } catch (Exception ex) {
            Crashlytics.logException(ex);
            ex.printStackTrace();
        }
    }
}
