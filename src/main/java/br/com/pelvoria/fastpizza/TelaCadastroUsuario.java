/*
 * A two-step sign-up screen that collects a customer's details, registers them, and then logs in
 * with the same credentials. Part one takes name, email, phone, sex, birthday and CPF and must
 * validate before part two, with login and password, is shown. Finishing builds a Cliente and
 * hands it to Request together with this activity. The public success and error methods take the
 * resulting Cliente, ClienteFiel or DTO, and nothing in this class calls them. After registering,
 * they log in with the stored password text or Facebook id, save the login data to
 * SharedPreferences and open ManagerActivity.
 */
package br.com.pelvoria.fastpizza;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.pelvoria.fastpizza.controller.Request;
import br.com.pelvoria.fastpizza.model.Cliente;
import br.com.pelvoria.fastpizza.model.ClienteFiel;
import br.com.pelvoria.fastpizza.model.DTO;
import br.com.pelvoria.fastpizza.model.Localizacao;
import br.com.pelvoria.fastpizza.utils.ApplicationContext;
import br.com.pelvoria.fastpizza.utils.Constantes;
import br.com.pelvoria.fastpizza.utils.FieldsFormatter;
import br.com.pelvoria.fastpizza.utils.MascarasPreenchimento;
import br.com.pelvoria.fastpizza.utils.Util;
import br.com.pelvoria.fastpizza.view.DialogCustom;
import br.com.pelvoria.fastpizza.view.DialogSimples;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Implements OnDateSetListener so that the DatePickerDialog built in onCreate, which receives this
 * activity as its listener, reports the chosen date to onDateSet.
 */
public class TelaCadastroUsuario extends AppCompatActivity  implements DatePickerDialog.OnDateSetListener {

    /**
     * Made visible when registration starts, and hidden again by each error callback and after a
     * successful login.
     */
    private ProgressBar progressCadastro;
    /**
     * Lets the anonymous listeners below reach the activity for strings and intents without
     * qualifying this.
     */
    private TelaCadastroUsuario activity;
    private List<String> listSexo;
    /**
     * Spinner position of the chosen sex. Position 0 is rejected by the step-one validation, so
     * the first entry of list_sexo acts as "nothing chosen".
     */
    private int sexoEscolhido = 0;
    private CoordinatorLayout coordinatorLayout;
    private Snackbar snackbar;
    /**
     * Filled from the intent extra. Null or empty means a password sign-up, and any other value
     * means a Facebook sign-up, which changes both the form and the finalize checks.
     */
    private String facebookId;
    private ImageView imgCalendar;
    private EditText dataAniversaio;
    /**
     * Keeps the text typed in the password field, set just before registering, so that
     * cadastrarUsuarioSuccess can log in with it. For Facebook users it holds the disabled field's
     * displayed text.
     */
    private String hashSenha;
    /**
     * Stays null until the referral dialog is confirmed. Confirming with an empty field stores an
     * empty string.
     */
    private String codigoIndicacao;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        setContentView(R.layout.activity_tela_cadastro_usuario);

        // Status and navigation bar colours can only be set from Lollipop on. A failure reading
        // the app colours is swallowed, which leaves the default bar colours.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            try {
                window.setStatusBarColor(ApplicationContext.getInstance().getCoresAplicativo().getCorRodape());
                window.setNavigationBarColor(ApplicationContext.getInstance().getCoresAplicativo().getCorRodape());
            } catch (Exception ex) {
            }
        }

        activity = this;

        //***********INPUTS***********
        String nome = "";
        String email = "";
        facebookId = "";

        // getStringExtra returns null for a missing extra, so nome, email and facebookId can end
        // up null here and not "". setText(null) shows an empty field, and Util.isNullOrEmpty
        // covers the null id.
        Intent intent = getIntent();
        if (intent != null) {
            nome = intent.getStringExtra("TELA_CADASTRO_NOME");
            email = intent.getStringExtra("TELA_CADASTRO_EMAIL");
            facebookId = intent.getStringExtra("TELA_CADASTRO_FACEBOOK");
        }

        //*****REGISTRAR CLIQUE*****
        imgCalendar = findViewById(R.id.imgCalendar);

        // Part one is visible first. Part two is shown only after the Avançar validation passes,
        // and the Voltar button swaps them back.
        final ConstraintLayout containerParte1 = findViewById(R.id.constraintLayout);
        final ConstraintLayout containerParte2 = findViewById(R.id.constraintLayoutParte2);
        final Button btnCadastrar = findViewById(R.id.cadastrarUsuario);
        final Button btnVoltar = findViewById(R.id.botaoVoltar);
        Button btnFinalizar = findViewById(R.id.botaoFinalizar);
        Button btnVoltar1 = findViewById(R.id.btnVoltar1);
        progressCadastro = findViewById(R.id.progressCadastro);
        progressCadastro.setVisibility(View.INVISIBLE);
        final Spinner spinnerSexo = findViewById(R.id.spinnerSexo);
        dataAniversaio = findViewById(R.id.dataAniversaio);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);

        //******TEXT VIEW*******
        TextView lblPoliticaPrivacidade = findViewById(R.id.lblTextoPoliticaPrivacidade);
        TextView lblNome = findViewById(R.id.lblNome);
        TextView lblTelefone = findViewById(R.id.lblTelefone);
        TextView lblText = findViewById(R.id.lblText);
        TextView lblSexo = findViewById(R.id.lblSexo);
        TextView lblAniversario = findViewById(R.id.lblAniversario);
        TextView lblSenha = findViewById(R.id.lblSenha);
        TextView lblLogin = findViewById(R.id.lblLogin);
        TextView lblRepetirSenha = findViewById(R.id.lblRepetirSenha);
        TextView lblCpf = findViewById(R.id.lblCpf);

        //******EDIT TEXT*******
        final EditText txtNome = findViewById(R.id.txtNomeCompleto);
        final EditText txtEmail = findViewById(R.id.txtEmail);
        final EditText txtTelefone = findViewById(R.id.txtTelefone);
        final EditText txtLogin = findViewById(R.id.txtLogin);
        final EditText txtSenha = findViewById(R.id.txtSenha);
        final EditText txtRepetirSenha = findViewById(R.id.txtRepetirSenha);
        final EditText txtCpf = findViewById(R.id.txtCpf);

        //SETA OS VALORES ENCONTRADOS PARA DE NOME E EMAIL
        txtNome.setText(nome);
        txtEmail.setText(email);

        //SE O CPF FOR OBRIGATÓRIO, ALTERA O TEXTO
        if (ApplicationContext.getInstance().getAplicativoDados().isCpfObrigatorio()) {
            // A mandatory CPF gets an asterisk after the label. An optional one uses a separate
            // label text.
            lblCpf.setText(String.format("%s*", getString(R.string.cpf)));
        } else {
            lblCpf.setText(getString(R.string.cpf_opcional));
        }

        //SE FOR UM USUÁRIO DO FACEBOOK, ALTERA O TEXTO DE SENHA
        if (!Util.isNullOrEmpty(facebookId)) {
            lblSenha.setText(R.string.metodo_escolhido);
            txtSenha.setText(R.string.facebook);
            txtSenha.setEnabled(false);
            txtSenha.setInputType(InputType.TYPE_CLASS_TEXT);
            lblRepetirSenha.setVisibility(View.INVISIBLE);
            txtRepetirSenha.setVisibility(View.INVISIBLE);
        }

        //BOTÃO POSSUI CÓDIGO DE INDICAÇÃO?
        final Button lblPossuiCodigoIndicacao = findViewById(R.id.possuiCodigoIndicacao);

        //MASCARAS DE PREENCHIMENTO
        txtCpf.addTextChangedListener(MascarasPreenchimento.insertCpfMask(txtCpf));


        // The mask allows two area-code digits plus nine digits. The step-one check later needs at
        // least ten digits.
        txtTelefone.addTextChangedListener(MascarasPreenchimento.insertTelefone("(##) #####-####", txtTelefone));


        //MUDA AS CORES DA TELA
        coordinatorLayout.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundGeral());
        btnCadastrar.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());
        btnVoltar.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());
        btnFinalizar.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorFonteBotoes());
        btnFinalizar.setBackground(Util.getRadiusButton(15.0F, ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao()));
        lblPossuiCodigoIndicacao.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());
        progressCadastro.getIndeterminateDrawable().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_IN);

        //CORES DOS TÍTULOS
        Util.isCorEscura(ApplicationContext.getInstance().getAplicativoDados().getCorBackground());
        lblPoliticaPrivacidade.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblCpf.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblLogin.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblNome.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblText.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblSexo.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblAniversario.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblSenha.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblRepetirSenha.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblTelefone.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        txtCpf.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        txtLogin.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        txtNome.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        txtEmail.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        txtTelefone.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        txtSenha.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        txtRepetirSenha.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        dataAniversaio.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        btnVoltar1.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());

        //CORES DAS LINHAS
        txtCpf.getBackground().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);
        txtLogin.getBackground().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);
        txtNome.getBackground().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);
        txtEmail.getBackground().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);
        txtTelefone.getBackground().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);
        txtSenha.getBackground().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);
        txtRepetirSenha.getBackground().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);
        spinnerSexo.getBackground().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);
        dataAniversaio.getBackground().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);

        //MÁSCARA DA DATA DE ANIVERSÁRIO
        dataAniversaio.addTextChangedListener(new FieldsFormatter.DataFormatter(dataAniversaio));

        //INICIA CONFIGURAÇÃO DO SPINNER
        // nosso list Sexo
        getResources().getStringArray(R.array.list_sexo);
        final String[] opcoesSexo = getResources().getStringArray(R.array.list_sexo);

        // Uses the same dropdown item layout for both the closed spinner and its dropdown list.
        ArrayAdapter<String> adapterSexo = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, opcoesSexo);

        //Definimos um layout para o Adapter, utilizando o layout padrão do Android
        adapterSexo.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerSexo.setAdapter(adapterSexo);

        //Adicionamos o listener ao spinner
        spinnerSexo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stored before any styling so that a failure while recolouring cannot lose the
                // selection.
                sexoEscolhido = position;
                try {
                    // Child 0 is the view showing the current selection. It can be absent, and the
                    // cast or the colour call may throw, so any exception is ignored.
                    TextView text = (TextView) parent.getChildAt(0);
                    text.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
                } catch (Exception e) {
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                TextView text = (TextView) parent.getChildAt(0);
                text.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
                sexoEscolhido = 0;
            }
        });

        //DATA INICIAL DO CALENDÁRIO: HOJE HÁ 18 ANOS
        //Final da Declaração do Spinner
        Calendar mCurrentDate = Calendar.getInstance();
        // The picker opens on today's day and month 18 years back. For example, on 10 March of
        // year Y it starts at 10 March of year Y−18. Calendar months are zero-based, and
        // DatePickerDialog expects exactly that.
        int ano = mCurrentDate.get(Calendar.YEAR) - 18;
        int mes = mCurrentDate.get(Calendar.MONTH);
        int dia = mCurrentDate.get(Calendar.DAY_OF_MONTH);

        //Listener do datepicker
        final DatePickerDialog datePickerDialog = new DatePickerDialog(this, DatePickerDialog.THEME_HOLO_LIGHT, this, ano, mes, dia) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
            }
        };

        //Inicia o datePickerDialog
        imgCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerDialog.show();
            }
        });

        //VOLTAR PARA A TELA DE COMO GOSTARIA DE ACESSAR O APP
        btnVoltar1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Ends any Facebook session before going back, so that the first-access screen
                // does not start with the previous account still logged in.
                if (AccessToken.getCurrentAccessToken() != null) {
                    LoginManager.getInstance().logOut();
                    AccessToken.setCurrentAccessToken(null);
                }
                // finish() removes this screen, so going back from the first-access screen does
                // not return to a half-filled form.
                Intent intent = new Intent(activity, TelaPrimeiroAcesso.class);
                startActivity(intent);
                finish();
            }
        });

        //DEFINE O CUPOM DE INDICAÇÃO
        lblPossuiCodigoIndicacao.setPaintFlags(lblPossuiCodigoIndicacao.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG); //SUBLINHAR
        lblPossuiCodigoIndicacao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager mFragmentManager = getSupportFragmentManager();
                Bundle bundle = new Bundle();
                bundle.putInt("layout", DialogCustom.LAYOUT_CUPOM_INDICACAO);
                final DialogCustom dialog = new DialogCustom();
                dialog.setArguments(bundle);
                dialog.setBtConfirmar(getString(R.string.texto_pronto));
                dialog.setBtCancelar(getString(R.string.texto_cancelar));
                dialog.setAcaoConfirmar(new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Looks up the text field inside the dialog's own view when the dialog is
                        // confirmed. This relies on the LAYOUT_CUPOM_INDICACAO layout containing
                        // campoTexto.
                        EditText txtCupom = dialog.getDialog().findViewById(R.id.campoTexto);
                        String cupom = txtCupom.getText().toString();
                        if (!cupom.isEmpty()) {
                            lblPossuiCodigoIndicacao.setText(String.format("%s %s", getString(R.string.texto_codigo), cupom));
                        } else {
                            lblPossuiCodigoIndicacao.setText(getString(R.string.texto_possui_codigo_indicacao));
                        }
                        // Stored even when empty, which replaces any earlier code. The label then
                        // goes back to its original prompt.
                        codigoIndicacao = cupom;
                        lblPossuiCodigoIndicacao.setAllCaps(true);
                    }
                });

                dialog.setAcaoCancelar(new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                    }
                });

                dialog.show(mFragmentManager);
            }
        });

        /***************************************Inicio da navegação das telas**********************/
        //BOTÃO AVANÇAR => EXIBE A SEGUNDA PARTE DA TELA
        btnCadastrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in screen order, and only the first failing field produces a
                // message and gets focus. For example, with the name filled and the email empty,
                // only the email message is shown.
                String msg = "";

                boolean cpfObrigatorio = ApplicationContext.getInstance().getAplicativoDados().isCpfObrigatorio();

                boolean hasErro = false;

                if (txtNome.getText().toString().isEmpty()) {
                    hasErro = true;
                    msg = activity.getString(R.string.campo_nome_preenchido);
                    txtNome.requestFocus();
                } else if (txtEmail.getText().toString().isEmpty()) {
                    hasErro = true;
                    msg = activity.getString(R.string.campo_email_preenchido);
                    txtEmail.requestFocus();
                } else if (txtTelefone.getText().toString().isEmpty()) {
                    hasErro = true;
                    msg = activity.getString(R.string.campo_telefone_preenchido);
                    txtTelefone.requestFocus();
                } else if (txtTelefone.getText().toString().replaceAll("[^0-9]", "").length() < 10) { //MENOS DE 10 CARACTERES: FALTA O DDD
                    hasErro = true;
                    msg = activity.getString(R.string.campo_ddd_preenchido);
                    txtTelefone.requestFocus();
                } else if (sexoEscolhido == 0) {
                    hasErro = true;
                    msg = activity.getString(R.string.campo_sexo_selecionado);
                } else if (dataAniversaio.getText().toString().isEmpty() ||
                        (dataAniversaio.getText().toString().toLowerCase().contains("d") ||
                                dataAniversaio.getText().toString().toLowerCase().contains("y") ||
                                dataAniversaio.getText().toString().toLowerCase().contains("m"))) {
                    hasErro = true;
                    msg = activity.getString(R.string.campo_aniversario_selecionado);
                    dataAniversaio.requestFocus();
                } else if (!Util.isCpfValido(txtCpf.getText().toString(), cpfObrigatorio)) {
                    hasErro = true;
                    msg = activity.getString(R.string.campo_cpf_incorreto);
                    txtCpf.requestFocus();
                }

                if (!hasErro) {
                    //PREENCHE O LOGIN COM O EMAIL
                    txtLogin.setText(txtEmail.getText().toString());

                    //SE FOR TUDO CORRETO, EXIBE A SEGUNDA PARTE DA TELA
                    containerParte1.setVisibility(View.GONE);
                    containerParte2.setVisibility(View.VISIBLE);
                    // Focus moves to the password field, which is on the part that has just become
                    // visible.
                    txtSenha.requestFocus();
                } else {
                    showMessageSnack(msg);
                }
            }
        });

        //BOTÃO VOLTAR => ESCONDE A PARTE 2 E EXIBE A PARTE UM
        btnVoltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                containerParte1.setVisibility(View.VISIBLE);
                containerParte2.setVisibility(View.GONE);
            }
        });

        //BOTÃO FINALIZAR CADASTRO
        btnFinalizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msg = "";
                String nome, email, senha, telefone, dataAniversario, cpf;
                // The sex position is copied here. The same value was checked by step one.
                int sexo = sexoEscolhido;
                boolean hasErro = false;

                //INICIA OS CAMPOS
                nome = txtNome.getText().toString();
                senha = txtSenha.getText().toString();
                email = txtEmail.getText().toString();
                telefone = txtTelefone.getText().toString();
                dataAniversario = dataAniversaio.getText().toString();
                cpf = txtCpf.getText().toString();

                //VERIFICA SE FOI INFORMADO UMA SENHA
                if (Util.isNullOrEmpty(facebookId)) {
                    if (senha.isEmpty()) {
                        hasErro = true;
                        msg = getString(R.string.campo_senha_preenchido);
                        txtSenha.requestFocus();
                    } else if (txtRepetirSenha.getText().toString().isEmpty()) {
                        hasErro = true;
                        msg = getString(R.string.campo_repetir_senha_preenchido);
                        txtRepetirSenha.requestFocus();
                    } else if (!senha.equals(txtRepetirSenha.getText().toString())) {
                        hasErro = true;
                        msg = getString(R.string.campo_senhas_nao_coincidem);
                    } else if (senha.length() < 6) { // MÍNIMO SEIS CARACTERES PARA A SENHA
                        hasErro = true;
                        msg = getString(R.string.campo_minimo_para_senha);
                    }
                }

                //SE NÃO TIVER NENHUM ERRO ATÉ AGORA
                if (!hasErro) {
                    // Must be set before registering, because cadastrarUsuarioSuccess reads it to
                    // build the login request.
                    hashSenha = senha;
                    Cliente usuario = new Cliente();
                    usuario.setNome(nome);
                    usuario.setHashSenha(senha);
                    usuario.setEmail(email);
                    usuario.setSexo(sexo == 0 ? 3 : sexo); //SE FOR ZERO, É AMBOS.
                    usuario.setTelefone(telefone);
                    usuario.setDataNascimentoTexto(dataAniversario);
                    usuario.setAppNome(ApplicationContext.getInstance().getAppNome());
                    usuario.setPlataforma(usuario.getAppNome());
                    usuario.setCodigoAmigo(codigoIndicacao);
                    // An empty CPF is sent as null and not as "".
                    usuario.setCpf(cpf.isEmpty() ? null : cpf);
                    usuario.setAtivo(true);

                    //SE NÃO ESTIVER NULO, PREENCHE O FACEBOOK ID E DEIXA O HASH COMO FACEBOOK
                    if (!Util.isNullOrEmpty(facebookId)) {
                        usuario.setFacebookId(facebookId);
                        usuario.setHashSenha("facebook");
                    }

                    //CADASTRA O USUÁRIO PRIMEIRO
                    cadastrarUsuario(usuario);
                } else {
                    showMessageSnack(msg);
                }
            }
        });

        /***************************************Fim da navegação das telas**********************/
    }

    /**
     * Shows the progress bar and starts the registration request, passing this activity and the
     * customer. It returns without waiting for a result.
     */
    public void cadastrarUsuario(Cliente cliente) {
        progressCadastro.setVisibility(View.VISIBLE);

        Request request = new Request();
        request.cadastrarUsuario(this, null, cliente, true).execute();
    }

    /**
     * Logs in right after registering. It uses the email from the registered Cliente plus the
     * facebookId field and hashSenha kept by this activity. The location is sent as 0.0 / 0.0
     * because none is gathered on this screen.
     */
    public void cadastrarUsuarioSuccess(Cliente clienteCads){
        Cliente clienteLogin = new Cliente();
        clienteLogin.setEmail(clienteCads.getEmail());
        clienteLogin.setFacebookId(facebookId);
        clienteLogin.setHashSenha(hashSenha);

        Localizacao localizacao = new Localizacao();
        localizacao.setLatitude(0.0);
        localizacao.setLongitude(0.0);

        ClienteFiel cliente = new ClienteFiel();
        cliente.setCliente(clienteLogin);
        cliente.setLocalizacao(localizacao);

        Request requestLogin = new Request();
        requestLogin.requestLogin(this, cliente, false).execute();
    }

    /**
     * Hides the progress bar and shows the server's message in a single-button dialog whose
     * confirm action does nothing. The user stays on part two and can retry.
     */
    public void responseLoginError(DTO dto){
        progressCadastro.setVisibility(View.INVISIBLE);
        DialogSimples dialogSimples = new DialogSimples();
        dialogSimples.setTitle(getString(R.string.ops));
        dialogSimples.setMessage(dto.getMensagem());
        dialogSimples.setExibirCancelar(false);
        dialogSimples.setBtConfirmar(getString(R.string.fechar));
        dialogSimples.setAcaoConfirmar(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialogSimples.show(getSupportFragmentManager());
    }

    /**
     * Publishes the logged-in customer app-wide. Credentials are persisted only when the response
     * carries a customer with an id, but the app moves on to ManagerActivity in either case.
     */
    public void responseLoginSuccess(ClienteFiel clienteFiel){
        ApplicationContext.getInstance().setClienteFiel(clienteFiel);

        if (clienteFiel.getCliente()!=null && clienteFiel.getCliente().getId()!=null) {
            //Salvando no shared Preference
            SharedPreferences settings = getSharedPreferences(Constantes.CODIGO_SHARED_PREFERENCES, Context.MODE_PRIVATE); // 0 - for private mode
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("emailUsuario", clienteFiel.getCliente().getEmail());
            // Saves the hash returned in the login response, not the text kept in hashSenha.
            editor.putString("senhaUsuario", clienteFiel.getCliente().getHashSenha());
            editor.putString("nomeUsuario", clienteFiel.getCliente().getNome());
            editor.putString("facebookIDUsuario", clienteFiel.getCliente().getFacebookId());
            editor.apply();
        }
        Intent intent = new Intent(this, ManagerActivity.class);
        startActivity(intent);
        finish();
        // Runs after finish(), which only schedules closing the activity, so the view still
        // exists.
        progressCadastro.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows the server's message in a single-button dialog. Hiding the progress bar is wrapped so
     * that a failure there cannot stop the dialog from being shown.
     */
    public void cadastrarUsuarioError(DTO dto){
        DialogSimples dialogSimples = new DialogSimples();
        dialogSimples.setTitle(getString(R.string.ops));
        dialogSimples.setMessage(dto.getMensagem());
        dialogSimples.setExibirCancelar(false);
        dialogSimples.setBtConfirmar(getString(R.string.fechar));
        dialogSimples.show(getSupportFragmentManager());
        try{
            progressCadastro.setVisibility(View.INVISIBLE);
        }catch (Exception ex){}
    }

    public void showMessageSnack(String msg) {
        // Builds a new Snackbar for each message, anchored to the coordinator layout. Its
        // background and text colours come from the app colour settings, not from the default
        // theme.
        Snackbar snackbar = Snackbar.make(coordinatorLayout, msg, Snackbar.LENGTH_LONG);

        // Changing message text color
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorRodape());
        TextView textView = sbView.findViewById(android.support.design.R.id.snackbar_text);
        textView.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBotoesRodape());

        snackbar.show();
    }

    //DEFINE A DATA DE ANIVERSÁRIO
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        year = view.getYear();
        monthOfYear = view.getMonth();
        dayOfMonth = view.getDayOfMonth();
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, monthOfYear, dayOfMonth);
        SimpleDateFormat dt = new SimpleDateFormat(getString(R.string.formato_data), Locale.getDefault());
        String data = dt.format(calendar.getTime());
        dataAniversaio.setText(data);
    }
}
