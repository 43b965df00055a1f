/*
 * Splash screen that restores a saved session and loads the app's remote configuration before
 * handing off to the next screen. onCreate reads stored credentials, first copying them over from
 * a legacy preferences file if needed, then starts the entry animations and requests the app data.
 * A successful response fills ApplicationContext with the parsed color palette, loads the logo and
 * background images, and runs a background color animation. When that animation ends, iniciar logs
 * in with the saved Facebook ID or email and password hash, or goes to TelaPrimeiroAcesso. The
 * progress bar fills from increments that several of these steps add to one shared counter.
 */
package br.com.pelvoria.fastpizza;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.pelvoria.fastpizza.controller.HttpRequest;
import br.com.pelvoria.fastpizza.controller.Request;
import br.com.pelvoria.fastpizza.model.AplicativoDados;
import br.com.pelvoria.fastpizza.model.Cliente;
import br.com.pelvoria.fastpizza.model.ClienteFiel;
import br.com.pelvoria.fastpizza.model.CoresAplicativo;
import br.com.pelvoria.fastpizza.model.DTO;
import br.com.pelvoria.fastpizza.model.Endereco;
import br.com.pelvoria.fastpizza.model.Localizacao;
import br.com.pelvoria.fastpizza.utils.ApplicationContext;
import br.com.pelvoria.fastpizza.utils.Constantes;
import br.com.pelvoria.fastpizza.utils.GlideApp;
import br.com.pelvoria.fastpizza.utils.Util;
import br.com.pelvoria.fastpizza.view.DialogCustom;
import br.com.pelvoria.fastpizza.view.DialogSimples;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.crashlytics.android.Crashlytics;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;

import java.util.Set;

public class Splash extends AppCompatActivity {

	/**
	 * Reference to this activity, used inside the anonymous Runnable and Glide calls where "this"
	 * would mean the inner object.
	 */
	private Activity activity;
	private ProgressBar progressBar;
	/**
	 * Running total of progress added by the loading steps; it can grow past 10, but
	 * adicionarProgresso never shows more than the bar's maximum of 10.
	 */
	private int qntProgeresso = 0;

	/**
	 * Posts the delayed move to ManagerActivity; onDestroy clears it so a destroyed splash cannot
	 * start the next screen.
	 */
	private Handler h = new Handler();
	private ImageView imageLogo;
	private TextView lblBemVindo;
	private ImageView imagemRodape;
	private ImageView imageBackground;
	/**
	 * Created in startApresentacaoVisual and started in startApp; the end of this animation is
	 * what triggers the login step, so it must exist before startApp runs.
	 */
	private ObjectAnimator animColor;

	// DADOS
	private String nome = "";
	/**
	 * Despite the empty-string initializers, these fields become null whenever a preference key is
	 * missing, because every read passes null as its default.
	 */
	private String email = "";
	private String hashSenha = "";
	private String facebookID = "";

	/**
	 * Read with a default of true, so a fresh install counts as a first run until some code writes
	 * false.
	 */
	private boolean primeiraVez = false;

	@Override
	protected void onCreate(@Nullable final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
		setContentView(R.layout.activity_splash);
		// Stores the platform and app name in the shared singleton before any request is built.
		ApplicationContext.getInstance().setPlataforma("Cliente Fiel");
		ApplicationContext.getInstance().setAppNome("fastpizza");

		activity = this;
		progressBar = findViewById(R.id.progressBar);
		progressBar.setMax(10);

		// Preferences are read first because startApresentacaoVisual uses nome for the greeting
		// and iniciar later picks the login path from the credential fields.
		getPreferencesAppNovo();
		startApresentacaoVisual();
		requestAppDados();
	}

	@Override
	protected void onDestroy() {
		// Drops any pending delayed navigation posted by responseLoginSplashSuccess.
		h.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * PEGA OS DADOS DO SHARED PREFERENCES DA VERSÃO ANTIGA
	 *
	 * @param editor
	 */
	public void getPreferencesAppAntigo(final SharedPreferences.Editor editor) {
		// Legacy preferences file; its keys differ from the current ones ("nomeLogado" versus
		// "nomeUsuario" and so on).
		final SharedPreferences sharedPreferences = getSharedPreferences("appdelivery", MODE_PRIVATE);
		nome = sharedPreferences.getString("nomeLogado", null);
		email = sharedPreferences.getString("emailLogado", null);
		hashSenha = sharedPreferences.getString("senhaLogada", null);
		facebookID = sharedPreferences.getString("facebookId", null);

		// SALVA DA VERSÃO ANTIGA PARA A VERSÃO NOVA
		editor.putString("nomeUsuario", nome);
		// Values are copied as read, nulls included, so a legacy install with no login just writes
		// null keys into the new file.
		editor.putString("emailUsuario", email);
		editor.putString("senhaUsuario", hashSenha);
		editor.putString("facebookIDUsuario", facebookID);
		// Writing false prevents the migration check in getPreferencesAppNovo from running on
		// later launches.
		editor.putBoolean("primeiraVezUsuario", false);
		editor.apply();
	}

	/**
	 * PEGA OS DADOS DO SHARED PREFERENCES ATUAL
	 */
	public void getPreferencesAppNovo() {
		final SharedPreferences sharedPreferences = getSharedPreferences(Constantes.CODIGO_SHARED_PREFERENCES, MODE_PRIVATE);
		nome = sharedPreferences.getString("nomeUsuario", null);
		email = sharedPreferences.getString("emailUsuario", null);
		hashSenha = sharedPreferences.getString("senhaUsuario", null);
		facebookID = sharedPreferences.getString("facebookIDUsuario", null);
		// When the key is missing this falls back to true.
		primeiraVez = sharedPreferences.getBoolean("primeiraVezUsuario", true);
		// Migration runs only on a first run where the new file has neither an email nor a
		// Facebook ID. The legacy values then overwrite the fields just read.
		if (primeiraVez && Util.isNullOrEmpty(email) && Util.isNullOrEmpty(facebookID)) {
			// PEGANDO DADOS DA VERSÃO ANTIGA, QUE USAVA OUTRO SHARED PREFERENCES
			getPreferencesAppAntigo(sharedPreferences.edit());
		}
	}

	/**
	 * Asks for an app name in a custom dialog without a cancel button. It stores the typed value,
	 * or "sua_marca" when the field is empty, and then requests the app data again under that
	 * name.
	 */
	public void digitarAppName() {
		final Bundle bundle = new Bundle();
		bundle.putInt("layout", DialogCustom.LAYOUT_APP_NAME);
		final DialogCustom dialog = new DialogCustom();
		dialog.setArguments(bundle);
		dialog.setTitle(getString(R.string.digite_app_name));
		dialog.setBtConfirmar(getString(R.string.vamos_la));
		dialog.setExibirCancelar(false);
		dialog.setAcaoConfirmar(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				// The text field is looked up in the dialog's view when the button is clicked, so
				// it reads what the user typed.
				final EditText campoTexto = dialog.getDialog().findViewById(R.id.campoTexto);
				String appName = campoTexto.getText().toString();
				if (!appName.isEmpty()) {
					ApplicationContext.getInstance().setAppNome(appName);
				} else {
					ApplicationContext.getInstance().setAppNome("sua_marca");
				}
				requestAppDados();
			}
		});
		dialog.show(getSupportFragmentManager());
	}

	/**
	 * Example: the steps add 4 for app data, 3 for the logo and 2 after the login starts, for a
	 * total of 9. A later +10 raises the counter to 19, but the bar shows 10.
	 */
	public void adicionarProgresso(int progresso) {
		qntProgeresso += progresso;
		if (qntProgeresso > 10)
			progressBar.setProgress(10);
		else
			progressBar.setProgress(qntProgeresso);
	}

	public void startApresentacaoVisual() {
		// One animation object is shared by the progress bar, greeting, footer and background, so
		// they all move together.
		final Animation logo_animation = AnimationUtils.loadAnimation(this, R.anim.logo_splash_from_top);
		final Animation progressbar_animation = AnimationUtils.loadAnimation(this, R.anim.textview_splash_from_bottom);

		imageLogo = findViewById(R.id.logomarcaSplash);
		lblBemVindo = findViewById(R.id.lblBemVindo);
		imagemRodape = findViewById(R.id.imagemRodape);
		imageBackground = findViewById(R.id.imageBackground);

		imageLogo.setAnimation(logo_animation);
		progressBar.setAnimation(progressbar_animation);
		lblBemVindo.setAnimation(progressbar_animation);
		imagemRodape.setAnimation(progressbar_animation);
		imageBackground.setAnimation(progressbar_animation);

		// White is only a placeholder; startApp replaces the value with the splash background
		// color before starting.
		animColor = ObjectAnimator.ofInt(findViewById(R.id.backgroundSplash), "backgroundColor", Color.WHITE);
		animColor.setEvaluator(new ArgbEvaluator());
		animColor.setDuration(1500);

		// The personalized welcome appears only when a stored name exists.
		if (nome != null && !nome.isEmpty()) {
			final String primeiroNome = Util.getPrimeiroNome(nome);
			lblBemVindo.setText(String.format(getString(R.string.bem_vindo_volta), primeiroNome));
		}
	}

	public void requestAppDados() {
		// The Runnable registered with onPostExecute reads the result and goes straight to the
		// success handler. responseAplicativoDadosError handles the error display separately.
		final HttpRequest http = new Request().setAplicativoDados(this, new AplicativoDados());
		http.onPostExecute(new Runnable() {
			@Override
			public void run() {
				final AplicativoDados retorno = (AplicativoDados) http.getRetorno();
				responseAplicativoDadosSuccess(retorno);
			}
		});
		http.execute();
	}

	/**
	 * Converts each color string from the server into an int with Util.parseColor, then publishes
	 * both the palette and the raw data on the shared singleton. startApp and iniciar read them
	 * back from there.
	 */
	public void responseAplicativoDadosSuccess(final AplicativoDados aplicativoDados) {
		final CoresAplicativo coresAplicativo = new CoresAplicativo();
		coresAplicativo.setCorBackgroundPrimeiroAcesso(Util.parseColor(aplicativoDados.getCorBackgroundPrimeiroAcesso()));
		coresAplicativo.setCorBackgroundGeral(Util.parseColor(aplicativoDados.getCorBackground()));
		coresAplicativo.setCorBackgroundSplash(Util.parseColor(aplicativoDados.getCorBackgroundSplash()));
		coresAplicativo.setCorBackgroundCardapio(Util.parseColor(aplicativoDados.getCorFundoCardapio()));
		coresAplicativo.setCorBackgroundCategoria(Util.parseColor(aplicativoDados.getTextPesquisaColor()));
		coresAplicativo.setCorBackgroundBarraEndereco(Util.parseColor(aplicativoDados.getCorBarraEndereco()));
		coresAplicativo.setCorTextoDestaque(Util.parseColor(aplicativoDados.getCorTextoDestaque()));
		coresAplicativo.setCorTitulos(Util.parseColor(aplicativoDados.getCorTitulosLabelPadrao()));
		coresAplicativo.setCorSubtitulos(Util.parseColor(aplicativoDados.getCorSubtitulos()));
		coresAplicativo.setCorPadrao(Util.parseColor(aplicativoDados.getCorPadrao()));
		coresAplicativo.setCorPadraoSecundaria(Util.parseColor(aplicativoDados.getCorPadraoSecundaria()));
		coresAplicativo.setCorFonteBotoes(Util.parseColor(aplicativoDados.getCorFonteBotoes()));
		coresAplicativo.setCorPreco(Util.parseColor(aplicativoDados.getCorPreco()));
		coresAplicativo.setCorBotoesCabecalho(Util.parseColor(aplicativoDados.getCorBotoesCabecalho()));
		coresAplicativo.setCorBackgroundCabecalho(Util.parseColor(aplicativoDados.getCorCabecalho()));
		coresAplicativo.setCorBotoesRodape(Util.parseColor(aplicativoDados.getCorBotoesRodape()));
		coresAplicativo.setCorRodape(Util.parseColor(aplicativoDados.getCorRodape()));
		coresAplicativo.setCorItemSelecionadoRodape(Util.parseColor(aplicativoDados.getCorFundoMenuSelecionado()));
		ApplicationContext.getInstance().setCoresAplicativo(coresAplicativo);
		ApplicationContext.getInstance().setAplicativoDados(aplicativoDados);

		adicionarProgresso(4);
		startApp(aplicativoDados);

	}

	public void startApp(final AplicativoDados aplicativoDados) {
		String urlSplash = aplicativoDados.getUrlSplash();
		String urlLogo = aplicativoDados.getUrlImgAindaNaoTemSelo();
		// The background image view is shown only when a splash URL exists.
		if (!Util.isNullOrEmpty(urlSplash)) {
			imageBackground.setVisibility(View.VISIBLE);
		}

		lblBemVindo.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTextoDestaque());
		// The two raw color strings are compared as text, not as parsed colors. When there is no
		// splash image and the splash background equals the primary color, the bar is tinted with
		// the highlight color so it stays visible. For example, "#FF0000" and "#ff0000" count as
		// different here.
		if (Util.isNullOrEmpty(urlSplash) && ApplicationContext.getInstance().getAplicativoDados().getCorBackgroundSplash().equals(ApplicationContext.getInstance().getAplicativoDados().getCorPadrao())) {
			progressBar.getProgressDrawable().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorTextoDestaque(), PorterDuff.Mode.SRC_IN);
		} else
			progressBar.getProgressDrawable().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_IN);

		final boolean exibirLogo = ApplicationContext.getInstance().getAplicativoDados().isExibirLogoNaSplash();
		try {
			// When the logo is turned off, the model is null, so no logo URL is requested.
			// Exceptions from setting up the request are logged to Crashlytics rather than ending
			// the splash.
			GlideApp.with(getApplicationContext())
					.load(!exibirLogo ? null : urlLogo)
					.transition(DrawableTransitionOptions.withCrossFade(1000))
					.dontTransform()
					.listener(new RequestListener<Drawable>() {
						@Override
						public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
							// Returning false lets Glide carry on with its default failure
							// handling.
							return false;
						}

						@Override
						public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
							try {
								// Progress for the logo is added only when an image actually
								// arrives. Returning false afterwards lets Glide display it with
								// the cross-fade.
								adicionarProgresso(3);
							} catch (Exception ignored) {
							}
							return false;
						}
					})
					.into(imageLogo);
		} catch (Exception e) {
			Crashlytics.logException(e);
			e.printStackTrace();
		}

		// This runs even when urlSplash is null or empty; the view only stays hidden in that case
		// because it was never made visible.
		GlideApp.with(activity.getApplicationContext())
				.load(urlSplash)
				.centerCrop()
				.into(imageBackground);

		if (ApplicationContext.getInstance().getAplicativoDados().isExibirDesenvolvidoPor()) {
			imagemRodape.setVisibility(View.VISIBLE);
		} else
			imagemRodape.setVisibility(View.GONE);


		// Each call to startApp adds another listener, and every registered listener calls iniciar
		// when the color animation ends.
		animColor.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {
			}

			@Override
			public void onAnimationEnd(Animator animator) {
				iniciar(aplicativoDados);
			}

			@Override
			public void onAnimationCancel(Animator animator) {
			}

			@Override
			public void onAnimationRepeat(Animator animator) {
			}
		});
		// Sets the animation's end color to the configured splash background.
		animColor.setIntValues(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundSplash());
		animColor.start();

	}

	public void iniciar(final AplicativoDados aplicativoDados) {
		ApplicationContext.getInstance().setAplicativoDados(aplicativoDados);

		// FACEBOOK PRIMEIRO
		if (facebookID != null) {
			final ClienteFiel clienteFiel = new ClienteFiel();
			final Localizacao localizacao = new Localizacao();
			// The login request carries a zero location at this stage.
			localizacao.setLongitude(0d);
			localizacao.setLatitude(0d);
			final Cliente cliente = new Cliente();
			cliente.setFacebookId(facebookID);
			cliente.setPlataforma("fastpizza");
			clienteFiel.setLocalizacao(localizacao);
			clienteFiel.setCliente(cliente);
			new Request().requestLoginSplash(this, clienteFiel).execute();
		}
		// EMAIL E SENHA DIRETO
		else if ((email != null) && (hashSenha != null)) {
			final ClienteFiel clienteFiel = new ClienteFiel();
			final Localizacao localizacao = new Localizacao();
			localizacao.setLongitude(0d);
			localizacao.setLatitude(0d);
			final Cliente cliente = new Cliente();
			cliente.setEmail(email);
			cliente.setHashSenha(hashSenha);
			clienteFiel.setLocalizacao(localizacao);
			clienteFiel.setCliente(cliente);
			new Request().requestLoginSplash(this, clienteFiel).execute();
		}
		// SEM LOGIN SALVO, VAI PARA O PRIMEIRO ACESSO
		else {
			// With no saved credentials, the bar is filled, any leftover session is cleared, and
			// the first-access screen opens.
			adicionarProgresso(10);
			sair();
			startActivity(new Intent(this, TelaPrimeiroAcesso.class));
			finish();
		}
		// This runs in every branch, including after finish() in the no-login branch.
		adicionarProgresso(2);
	}

	/**
	 * Shows the server's message in a single-button dialog and does not leave the splash.
	 */
	public void responseAplicativoDadosError(final DTO dto) {
		final DialogSimples dialogSimples = new DialogSimples();
		dialogSimples.setMessage(dto.getMensagem());
		dialogSimples.setExibirCancelar(false);
		dialogSimples.setBtConfirmar(getString(R.string.fechar));
		dialogSimples.show(getSupportFragmentManager());
	}

	public void responseLoginSplashSuccess(final ClienteFiel clienteFiel) {
		ApplicationContext.getInstance().setClienteFiel(clienteFiel);
		// SETANDO ENDERECO PRINCIPAL NO APPLICATION CONTEXT
		final Set<Endereco> enderecos = clienteFiel.getCliente().getEnderecos();
		// The "main" address is whichever element the set's iterator returns first. It is null
		// when the client has no addresses.
		final Endereco enderecoPrincipal = Util.isNullOrEmpty(clienteFiel.getCliente().getEnderecos()) ? null : enderecos.iterator().next();

		ApplicationContext.getInstance().setEnderecoPrincipal(enderecoPrincipal);
		adicionarProgresso(10);
		// Builds the request token header from the logged-in client before the next screen opens.
		Util.generateTokenHeaderUsuario(clienteFiel.getCliente());
		// DELAY PRA SEGUIR PRA PRÓXIMA ACTIVITY
		final Runnable r = new Runnable() {
			public void run() {
				startActivity(new Intent(activity, ManagerActivity.class));
				finish();
			}
		};
		// The 500 ms delay lets the full progress bar show briefly; onDestroy cancels the post.
		h.postDelayed(r, 500);
	}

	/**
	 * Any login failure clears the saved credentials, so the next launch goes to the first-access
	 * path.
	 */
	public void responseLoginSplashError(final DTO dto) {
		sair();
		startActivity(new Intent(this, TelaPrimeiroAcesso.class));
		finish();
	}

	/**
	 * Clears the session from the singleton and from the current preferences file. Storing
	 * primeiraVezUsuario as false keeps the legacy migration from restoring old credentials after
	 * a logout.
	 */
	public void sair() {
		ApplicationContext.getInstance().setClienteFiel(null);
		ApplicationContext.getInstance().setEnderecoPrincipal(null);
		SharedPreferences.Editor editor = getSharedPreferences(Constantes.CODIGO_SHARED_PREFERENCES, MODE_PRIVATE).edit();
		editor.putString("emailUsuario", null);
		editor.putString("senhaUsuario", null);
		editor.putString("nomeUsuario", null);
		editor.putString("facebookIDUsuario", null);
		editor.putBoolean("primeiraVezUsuario", false);
		editor.apply();
		//LOGOUT FACEBOOK
		if (AccessToken.getCurrentAccessToken() != null) {
			LoginManager.getInstance().logOut();
			AccessToken.setCurrentAccessToken(null);
		}
	}


}
