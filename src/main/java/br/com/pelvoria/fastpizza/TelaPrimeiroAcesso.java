/*
 * Runs the first-access screen, where a client signs in with email and password, goes to sign-up,
 * or signs in through Facebook. Both login paths wrap a Cliente in a ClienteFiel and start an
 * asynchronous Request that holds this activity. The public response methods then take the
 * outcome: store the client and open ManagerActivity, show an error dialog, or open sign-up with
 * the Facebook profile filled in. Facebook results come back through onActivityResult, which must
 * forward them to the CallbackManager built in onCreate.
 */
package br.com.pelvoria.fastpizza;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import br.com.pelvoria.fastpizza.controller.Request;
import br.com.pelvoria.fastpizza.model.Cliente;
import br.com.pelvoria.fastpizza.model.ClienteFiel;
import br.com.pelvoria.fastpizza.model.CoresAplicativo;
import br.com.pelvoria.fastpizza.model.DTO;
import br.com.pelvoria.fastpizza.model.Localizacao;
import br.com.pelvoria.fastpizza.utils.ApplicationContext;
import br.com.pelvoria.fastpizza.utils.Constantes;
import br.com.pelvoria.fastpizza.utils.GlideApp;
import br.com.pelvoria.fastpizza.utils.Util;
import br.com.pelvoria.fastpizza.view.DialogSimples;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import org.json.JSONObject;

import java.util.Arrays;

public class TelaPrimeiroAcesso extends AppCompatActivity {

    /**
     * Created and registered in onCreate before any Facebook button press. onActivityResult
     * depends on it being set.
     */
    private CallbackManager callbackManager;
    private EditText txtEmail;
    private EditText txtSenha;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tela_primeiro_acesso);

        txtEmail = findViewById(R.id.txtEmail);
        txtSenha = findViewById(R.id.txtSenha);
        Button btnEntrar = findViewById(R.id.btnEntrar);
        Button btnCadastrar = findViewById(R.id.btnCadastrar);
        Button btnFacebook = findViewById(R.id.btnFacebook);

        //CORES E LOGO
        CoresAplicativo cores = ApplicationContext.getInstance().getCoresAplicativo();
        // Background and button colours come from the app palette. Both buttons get rounded
        // backgrounds with radius 15, one in the main colour and one in the secondary colour.
        findViewById(R.id.layoutPrimeiroAcesso).setBackgroundColor(cores.getCorBackgroundPrimeiroAcesso());
        btnEntrar.setTextColor(cores.getCorFonteBotoes());
        btnEntrar.setBackground(Util.getRadiusButton(15, cores.getCorPadrao()));
        btnCadastrar.setTextColor(cores.getCorFonteBotoes());
        btnCadastrar.setBackground(Util.getRadiusButton(15, cores.getCorPadraoSecundaria()));
        // The logo is fetched from a URL held in the app data rather than from a bundled resource.
        GlideApp.with(getApplicationContext())
                .load(ApplicationContext.getInstance().getAplicativoDados().getUrlImgAindaNaoTemSelo())
                .into((ImageView) findViewById(R.id.imgLogo));

        btnEntrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                entrar();
            }
        });

        btnCadastrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TelaPrimeiroAcesso.this, TelaCadastroUsuario.class));
                // Finishing means Back from sign-up does not return to this screen.
                finish();
            }
        });

        //LOGIN COM O FACEBOOK
        callbackManager = CallbackManager.Factory.create();
        // The login result only tells us that access was granted. Name and email come from a
        // separate Graph request made in onSuccess.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The profile request runs asynchronously. Its callback passes the JSON, which may
                // be null, to loginFacebook.
                GraphRequest graphRequest = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject perfil, GraphResponse response) {
                        loginFacebook(perfil);
                    }
                });
                Bundle parametros = new Bundle();
                // Only these three fields are requested. loginFacebook reads exactly id, email and
                // name.
                parametros.putString("fields", "id,name,email");
                graphRequest.setParameters(parametros);
                graphRequest.executeAsync();
            }

            // A cancelled Facebook login leaves the screen as it is, with no message.
            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                mostrarErro(error.getMessage());
            }
        });

        btnFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for email and public profile read permissions. The result reaches the
                // registered callback only through onActivityResult.
                LoginManager.getInstance().logInWithReadPermissions(TelaPrimeiroAcesso.this, Arrays.asList("email", "public_profile"));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, none of the FacebookCallback methods would ever run.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void entrar() {
        String email = txtEmail.getText().toString().trim();
        // The email is trimmed but the password is not, so leading or trailing spaces in the
        // password are sent as typed.
        String senha = txtSenha.getText().toString();
        Cliente cliente = new Cliente();
        cliente.setEmail(email);
        cliente.setHashSenha(senha);
        // The request runs asynchronously and gets this activity so it can report back through
        // responseLoginSuccess or responseLoginErro.
        new Request().requestLogin(this, getClienteFiel(cliente), true).execute();
    }

    //PERFIL DEVOLVIDO PELO GRAPH DO FACEBOOK (id, name, email)
    void loginFacebook(JSONObject perfil) {
        // A null profile, as from a failed Graph request, ends the attempt silently.
        if (perfil == null)
            return;
        // optString returns an empty string for a missing field, so a profile without email still
        // proceeds with an empty email.
        String facebookId = perfil.optString("id");
        Cliente cliente = new Cliente();
        cliente.setFacebookId(facebookId);
        cliente.setPlataforma("fastpizza");
        // Email, name and id are passed apart from the Cliente. They come back in
        // responseLoginFacebookSuccess for pre-filling sign-up.
        new Request().requestLoginFacebook(this, getClienteFiel(cliente), perfil.optString("email"), perfil.optString("name"), facebookId).execute();
    }

    private ClienteFiel getClienteFiel(Cliente cliente) {
        Localizacao localizacao = new Localizacao();
        // Both login paths send latitude and longitude of 0.
        localizacao.setLatitude(0d);
        localizacao.setLongitude(0d);
        ClienteFiel clienteFiel = new ClienteFiel();
        clienteFiel.setCliente(cliente);
        clienteFiel.setLocalizacao(localizacao);
        return clienteFiel;
    }

    public void responseLoginSuccess(ClienteFiel clienteFiel) {
        ApplicationContext.getInstance().setClienteFiel(clienteFiel);

        // Credentials are kept only when the backend returned a client id. The test base shows the
        // splash screen reading these same keys to log in again at start.
        if (clienteFiel.getCliente() != null && clienteFiel.getCliente().getId() != null) {
            SharedPreferences.Editor editor = getSharedPreferences(Constantes.CODIGO_SHARED_PREFERENCES, MODE_PRIVATE).edit();
            editor.putString("emailUsuario", clienteFiel.getCliente().getEmail());
            editor.putString("senhaUsuario", clienteFiel.getCliente().getHashSenha());
            editor.putString("nomeUsuario", clienteFiel.getCliente().getNome());
            editor.putString("facebookIDUsuario", clienteFiel.getCliente().getFacebookId());
            editor.apply();
        }
        // Finishing keeps Back in ManagerActivity from returning to the login screen.
        startActivity(new Intent(this, ManagerActivity.class));
        finish();
    }

    public void responseLoginErro(DTO dto) {
        mostrarErro(dto.getMensagem());
    }

    public void responseLoginFacebookSuccess(ClienteFiel clienteFiel, Cliente cliente) {
        //USUÁRIO DO FACEBOOK AINDA NÃO CADASTRADO
        if (clienteFiel == null || clienteFiel.getCliente() == null || clienteFiel.getCliente().getId() == null) {
            // The extras pre-fill the sign-up form with the Facebook name, email and id, so that
            // account is linked when registration completes.
            Intent intent = new Intent(this, TelaCadastroUsuario.class);
            intent.putExtra("TELA_CADASTRO_NOME", cliente.getNome());
            intent.putExtra("TELA_CADASTRO_EMAIL", cliente.getEmail());
            intent.putExtra("TELA_CADASTRO_FACEBOOK", cliente.getFacebookId());
            startActivity(intent);
            finish();
        } else {
            // A Facebook user who already has an account follows the same path as an email login,
            // including keeping the credentials.
            responseLoginSuccess(clienteFiel);
        }
    }

    public void responseLoginFacebookError(DTO dto) {
        mostrarErro(dto.getMensagem());
    }

    private void mostrarErro(String mensagem) {
        DialogSimples dialogSimples = new DialogSimples();
        dialogSimples.setTitle(getString(R.string.ops));
        dialogSimples.setMessage(mensagem);
        // The error dialog has only a close button.
        dialogSimples.setExibirCancelar(false);
        dialogSimples.setBtConfirmar(getString(R.string.fechar));
        dialogSimples.show(getSupportFragmentManager());
    }
}
