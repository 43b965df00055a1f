/*
 * Hosts the main screen, where a toolbar, a side drawer and a bottom tab bar frame one content
 * area in which every screen fragment is swapped. onCreate builds the tabs from the
 * ApplicationContext settings and stores each visible tab's type by position in
 * posicoesItensRodape, which the tab listener, getAbaFragmentNumber, getAbaFragmentEspecifica and
 * selecionarMenu read to open and highlight tabs. The getFragment overloads place fragments under
 * one shared tag, which onBackPressed uses to send the back key to the current screen. The
 * activity also holds the order being built, adapts the toolbar search to the current adapter,
 * handles order-status broadcasts while resumed and caches ApplicationContext to a private file on
 * stop.
 */
package br.com.pelvoria.fastpizza;

import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.pelvoria.fastpizza.AdapterView.CardapioAdapter;
import br.com.pelvoria.fastpizza.AdapterView.CardapioGridReciclerAdapter;
import br.com.pelvoria.fastpizza.AdapterView.CardapioRodizioAdapter;
import br.com.pelvoria.fastpizza.AdapterView.EstabelecimentosAdapter;
import br.com.pelvoria.fastpizza.AdapterView.EstabelecimentosDeliveryExpandableAdapter;
import br.com.pelvoria.fastpizza.controller.HttpRequest;
import br.com.pelvoria.fastpizza.controller.Request;
import br.com.pelvoria.fastpizza.interfaces.OnActivityInterface;
import br.com.pelvoria.fastpizza.interfaces.OnCardapioInterface;
import br.com.pelvoria.fastpizza.model.Cliente;
import br.com.pelvoria.fastpizza.model.ClienteFiel;
import br.com.pelvoria.fastpizza.model.DTO;
import br.com.pelvoria.fastpizza.model.Estabelecimento;
import br.com.pelvoria.fastpizza.model.ItemPedido;
import br.com.pelvoria.fastpizza.model.Localizacao;
import br.com.pelvoria.fastpizza.model.Pedido;
import br.com.pelvoria.fastpizza.utils.ApplicationContext;
import br.com.pelvoria.fastpizza.utils.Constantes;
import br.com.pelvoria.fastpizza.utils.GlideApp;
import br.com.pelvoria.fastpizza.utils.Util;
import br.com.pelvoria.fastpizza.view.AvaliacaoEstabelecimentoFragment;
import br.com.pelvoria.fastpizza.view.AvaliacaoPedidoFragment;
import br.com.pelvoria.fastpizza.view.CardapioNovoFragment;
import br.com.pelvoria.fastpizza.view.CartaoCreditoFragment;
import br.com.pelvoria.fastpizza.view.CestaPedidoFragment;
import br.com.pelvoria.fastpizza.view.CompartilharFragment;
import br.com.pelvoria.fastpizza.view.ConfirmarProdutoFragment;
import br.com.pelvoria.fastpizza.view.DialogSimples;
import br.com.pelvoria.fastpizza.view.EditarEnderecoFragment;
import br.com.pelvoria.fastpizza.view.EnderecosFragment;
import br.com.pelvoria.fastpizza.view.EstabelecimentosDeliveryFragment;
import br.com.pelvoria.fastpizza.view.EstabelecimentosFragment;
import br.com.pelvoria.fastpizza.view.FormaPagamentoFragment;
import br.com.pelvoria.fastpizza.view.ListaCartaoCreditoFragment;
import br.com.pelvoria.fastpizza.view.MeusDadosFragment;
import br.com.pelvoria.fastpizza.view.MeusSelosFragment;
import br.com.pelvoria.fastpizza.view.NotificacaoFragment;
import br.com.pelvoria.fastpizza.view.OpcoesFragment;
import br.com.pelvoria.fastpizza.view.PedidoAnteriorFragment;
import br.com.pelvoria.fastpizza.view.PedidosFragment;
import br.com.pelvoria.fastpizza.view.PerfilFragment;
import br.com.pelvoria.fastpizza.view.ProdutosEscolhidosFragment;
import br.com.pelvoria.fastpizza.view.PromocaoeFidelidadeFragment;
import br.com.pelvoria.fastpizza.view.PromocoesFragment;
import br.com.pelvoria.fastpizza.view.SemCardapioFragment;
import br.com.pelvoria.fastpizza.view.SemNotificacao;
import br.com.pelvoria.fastpizza.view.SituacaoPedidoFragment;
import br.com.pelvoria.fastpizza.view.SobreAplicativoFragment;
import br.com.pelvoria.fastpizza.view.TelaInicialFragment;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.crashlytics.android.Crashlytics;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Acts as the host behind OnActivityInterface and OnCardapioInterface, so fragments navigate,
 * change the toolbar and edit the current order by calling back into this activity rather than
 * into each other.
 */
public class ManagerActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, OnActivityInterface, OnCardapioInterface, SearchView.OnQueryTextListener {

    /**
     * Set as the support action bar in onCreate; setTipoMenu fills its menu and the back and menu
     * icon methods change its navigation icon.
     */
    private Toolbar toolbar;
    private AppBarLayout appBar;
    //DrawerLayout will manage the sliding drawer that contains the navigation_menu.xml
    private DrawerLayout gavetaMenuLateral;
    private BottomNavigationView menuInferior;
    /**
     * Layout variant read from the app settings in onCreate, 0 when unset; it picks the default
     * tab set and decides whether setBackOnToolbar and hiddeBackToolbar act at all.
     */
    private int design;
    /**
     * Self reference set in onCreate, used inside listeners and Glide callbacks where this would
     * mean the anonymous object.
     */
    private ManagerActivity activity;
    /**
     * Order under construction, shared with fragments through setPedido and getPedido and reset to
     * null by limparTodosDadosPedido.
     */
    private Pedido pedido;

    //Define produtos / modelo de pedido selecionado pelo cliente
    private List<ItemPedido> itensSelecionados = new ArrayList<>();

    /**
     * When false, setIconMenuMenuInferior drops every tab label so the bottom bar shows icons
     * only.
     */
    boolean exibirTextoRodape = true;
    /**
     * Set in onCreate when a PERFIL tab exists; together with the two no-drawer designs it lets
     * setBackOnToolbar and hiddeBackToolbar change the toolbar.
     */
    boolean possuiPerfil = false;

    /*
     * Variáveis para buscar item
     * */
    MenuInflater menuInflater;
    /**
     * Search state rebuilt by each setTipoMenu call; the adapter fields below keep the last
     * adapter cast inside a query listener.
     */
    SearchManager searchManager;
    SearchView searchView;
    MenuItem mSearchmenuItem;
    CardapioGridReciclerAdapter cardapioAdapterGridRecicler;
    CardapioRodizioAdapter cardapioAdapterRodizioQueryText;
    CardapioAdapter cardapioAdapterQueryText;
    EstabelecimentosAdapter estabelecimentosAdapter;
    EstabelecimentosDeliveryExpandableAdapter estabelecimentosExpandableAdapter;


    /**
     * Maps visible tab position to tab type name, with positions counted only over non-VAZIO tabs;
     * for example the names PROMOCAO_E_FIDELIDADE, ONDE_USAR, CARIMBAR, VAZIO, PERFIL give keys 0
     * to 3, with PERFIL at 3.
     */
    private HashMap<Integer, String> posicoesItensRodape = new HashMap<>();


    /**
     * Converts the tapped bottom item id into its position 0 to 4 and opens that tab;
     * getAbaFragmentNumber maps positions past the end back to 0.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navSelected = item -> {
        switch (item.getItemId()) {
            case R.id.primeira_aba:
                getAbaFragmentNumber(0, true, true);
                break;
            case R.id.segunda_aba:
                getAbaFragmentNumber(1, true, true);
                break;
            case R.id.terceira_aba:
                getAbaFragmentNumber(2, true, true);
                break;
            case R.id.quarta_aba:
                getAbaFragmentNumber(3, true, true);
                break;
            case R.id.quinta_aba:
                getAbaFragmentNumber(4, true, true);
                break;
        }
        // Returning true lets the bottom bar mark the tapped item as selected.
        return true;
    };


    /**
     * Registered in onResume and unregistered in onPause, so order-status broadcasts are only
     * handled while the activity is in the foreground.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null) {
                if (intent.getAction().equals(Constantes.BROADCAST_STATUS_PEDIDO)) {
                    // The updated order comes as a serializable extra under the key retorno; the
                    // status switch below reads it without a null check.
                    Pedido pedidoRetorno = (Pedido) intent.getSerializableExtra("retorno");
                    // Replaces the content with a new status screen with the bottom bar hidden and
                    // no back stack entry, then updates it in place.
                    SituacaoPedidoFragment fragment = (SituacaoPedidoFragment) activity.getFragment(new SituacaoPedidoFragment(), false, false);
                    fragment.setPedido(pedidoRetorno);
                    // Each listed status calls one setter on the status screen, for example -1 and
                    // -2 both reach setCancelado and 3, 4 and 6 reach setPronto; a status not
                    // listed, such as 5, leaves the screen with only the order set.
                    switch (pedidoRetorno.getStatus()) {
                        case -5:
                            fragment.setFalhaPagamento();
                            break;
                        case -4:
                            fragment.setExpirado();
                            break;
                        case -2:
                        case -1:
                            fragment.setCancelado();
                            break;
                        case 0:
                        case 1:
                        case 2:
                            fragment.setConfirmado();
                            break;
                        case 3:
                        case 4:
                        case 6:
                            fragment.setPronto();
                            break;
                        case 7:
                            fragment.setEmProducao();
                            break;
                    }
                }
            }
        }
    };

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Built in onCreate for the order-status action only and reused by every onResume
     * registration.
     */
    private IntentFilter intentFilter;

    /**
     * Both bar toggles use GONE and VISIBLE; onBackPressed and setBackOnToolbar test this
     * visibility to tell a tab screen from an inner screen.
     */
    @Override
    public void hideMenuInferior() {
        menuInferior.setVisibility(View.GONE);
    }

    @Override
    public void showMenuInferior() {
        menuInferior.setVisibility(View.VISIBLE);
    }


    /**
     * Pairs with the registration in onResume, so each resume-pause cycle registers and
     * unregisters the receiver once.
     */
    @Override
    protected void onPause() {

        this.unregisterReceiver(this.mReceiver);
        super.onPause();

    }

    /**
     * Serialises the whole ApplicationContext singleton to JSON on a new thread so the file write
     * stays off the UI thread; recuperarApplicativoDados reads the same file back.
     */
    @Override
    protected void onStop() {
        super.onStop();

        Thread th = new Thread(() -> {
            try {
                ApplicationContext contexto = ApplicationContext.getInstance();
                Gson gson = new Gson();
                String json = gson.toJson(contexto);
                FileOutputStream outputStream;
                // MODE_PRIVATE replaces any earlier content, so the file always holds only the
                // latest snapshot.
                outputStream = openFileOutput(Constantes.ARQUIVO_CACHE_DADOS, Context.MODE_PRIVATE);
                outputStream.write(json.getBytes());
                outputStream.close();
            } catch (Exception e) {
                // A failed write is reported to Crashlytics and otherwise ignored, leaving the
                // previous snapshot or no file.
                Crashlytics.logException(e);
                e.printStackTrace();
            }
        });

        th.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.registerReceiver(this.mReceiver, this.intentFilter);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Reads the cache file written by onStop and joins its lines without separators; returns an
     * empty string when the file is missing or a read fails partway.
     */
    public String getTextoLido() {
        StringBuilder textoLido = new StringBuilder();
        File file = new File(this.getFilesDir(), Constantes.ARQUIVO_CACHE_DADOS);
        if (file.exists()) {
            try {
                BufferedReader br = new BufferedReader(new FileReader(file));
                String linha;
                while ((linha = br.readLine()) != null) {
                    textoLido.append(linha);
                }
                br.close();
            } catch (IOException e) {
            }
        }

        return textoLido.toString();
    }

    /**
     * Rebuilds the ApplicationContext singleton from the cached JSON; onCreate calls it only when
     * the singleton has no app colours, and any parse error is swallowed so the current instance
     * stays in place.
     */
    public void recuperarApplicativoDados() {
        try {
            String textoLido = this.getTextoLido();
            Gson gson = new Gson();
            ApplicationContext contexto = gson.fromJson(textoLido, ApplicationContext.class);
            ApplicationContext.setInstance(contexto);
        } catch (Exception e) {
        }

    }

    /**
     * Highlights a bottom item in the live bottom menu, either by tab type name or by position.
     */
    public void selecionarMenu(String tipo, Integer posicao) {
        selecionarItemMenuInferior(menuInferior.getMenu(), tipo, posicao);
    }

    /**
     * Type name takes priority over position; with a name it checks the first position whose type
     * matches, and with only a position it accepts 0 to 4 and ignores any other value.
     */
    public void selecionarItemMenuInferior(Menu menu, String tipo, Integer posicao) {

        if (tipo != null) {

            //Pegando apenas os que não foram excluídos
            if (posicoesItensRodape.containsValue(tipo)) {

                // Stops at the first match, so if two positions share a type only one gets
                // checked.
                for (Map.Entry<Integer, String> objeto : posicoesItensRodape.entrySet()) {
                    if (objeto.getValue().equals(tipo)) {
                        menu.getItem(objeto.getKey()).setChecked(true);
                        break;
                    }
                }
            }

        } else if (posicao != null) {

            // Positions above 4 or below 0 fall through without change, since the bar has at most
            // five items.
            switch (posicao) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                    menu.getItem(posicao).setChecked(true);
                    break;
            }
        }
    }

    /**
     * Adds one bottom item with the given id for a tab type, using the custom text when non-empty
     * and otherwise the type's default string; with labels off, every title becomes null, or an
     * empty string for CARIMBAR.
     */
    public void setIconMenuMenuInferior(Menu menu, String tipo, @IdRes int id, String texto) {
        if (!exibirTextoRodape) {
            texto = null;
        }

        switch (tipo) {
            // VAZIO, EDITAR_DADOS and WEBVIEW add no item, and an unlisted type also adds nothing.
            case "VAZIO":
                break;
            case "TELA_INICIAL":
                menu.add(0, id, 0, (exibirTextoRodape) ? ((texto != null && !texto.isEmpty()) ? texto : getString(R.string.aba_inicial)) : texto).setIcon(R.drawable.ic_home);
                break;
            case "ONDE_USAR":
                menu.add(0, id, 0, (exibirTextoRodape) ? ((texto != null && !texto.isEmpty()) ? texto : getString(R.string.aba_onde_usar)) : texto).setIcon(R.drawable.ic_shop);
                break;
            // CARIMBAR always uses its default label and ignores any custom text.
            case "CARIMBAR":
                menu.add(0, id, 0, (exibirTextoRodape) ? getString(R.string.aba_carimbar) : "").setIcon(R.drawable.ic_qr_code_preenchido);
                break;
            case "PROMOCAO_E_FIDELIDADE":
            case "PROMOCAO":
                menu.add(0, id, 0, (exibirTextoRodape) ? ((texto != null && !texto.isEmpty()) ? texto : getString(R.string.aba_promocao)) : texto).setIcon(R.drawable.ic_porcentagem);
                break;
            case "MEUS_SELOS":
                menu.add(0, id, 0, (exibirTextoRodape) ? ((texto != null && !texto.isEmpty()) ? texto : getString(R.string.aba_meus_selos)) : texto).setIcon(R.drawable.ic_selo);
                break;
            case "SOBRE":
                menu.add(0, id, 0, (exibirTextoRodape) ? ((texto != null && !texto.isEmpty()) ? texto : getString(R.string.aba_sobre)) : texto).setIcon(R.drawable.ic_chat);
                break;
            case "DELIVERY":
                menu.add(0, id, 0, (exibirTextoRodape) ? ((texto != null && !texto.isEmpty()) ? texto : getString(R.string.aba_delivery)) : texto).setIcon(R.drawable.ic_moto);
                break;
            case "COMPARTILHAR":
                menu.add(0, id, 0, (exibirTextoRodape) ? ((texto != null && !texto.isEmpty()) ? texto : getString(R.string.aba_compartilhar)) : texto).setIcon(R.drawable.ic_compartilhar_preenchido);
                break;
            case "PEDIDOS":
                menu.add(0, id, 0, (exibirTextoRodape) ? ((texto != null && !texto.isEmpty()) ? texto : getString(R.string.pedidos_menu)) : texto).setIcon(R.drawable.ic_pedido_preenchido);
                break;
            case "PERFIL":
                menu.add(0, id, 0, (exibirTextoRodape) ? ((texto != null && !texto.isEmpty()) ? texto : getString(R.string.perfil_menu)) : texto).setIcon(R.drawable.ic_user_circle);
                break;
            case "NOTIFICACOES":
                menu.add(0, id, 0, (exibirTextoRodape) ? ((texto != null && !texto.isEmpty()) ? texto : getString(R.string.avisos)) : texto).setIcon(R.drawable.ic_notifications);
                break;
            case "EDITAR_DADOS":
                break;
            case "ENDERECOS":
                menu.add(0, id, 0, (exibirTextoRodape) ? ((texto != null && !texto.isEmpty()) ? texto : getString(R.string.enderecos)) : texto).setIcon(R.drawable.ic_location);
                break;
            case "WEBVIEW":
                break;
            case "CARDAPIO":
                menu.add(0, id, 0, (exibirTextoRodape) ? ((texto != null && !texto.isEmpty()) ? texto : getString(R.string.cardapio)) : texto).setIcon(R.drawable.ic_knife);
                break;
            case "AVALIAR":
                menu.add(0, id, 0, (exibirTextoRodape) ? ((texto != null && !texto.isEmpty()) ? texto : getString(R.string.aba_avaliar)) : texto).setIcon(R.drawable.ic_avaliacao);
                break;

        }
    }

    /**
     * Toggles the window full-screen flag that onCreate turns on at start.
     */
    @Override
    public void fullScreenMode(boolean ativo) {
        if (ativo)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        else
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /*
    * Quanto estiver utilizando o menu inferior, ou seja, sem utilização do menu via gaveta, deve chamar hiddeBackToolbar*/
    public void setBackOnToolbar() {
        // Shows a back arrow that calls onBackPressed, but only in the two designs without a side
        // drawer or when a PERFIL tab exists, and only while the bottom bar is hidden, which marks
        // an inner screen rather than a tab.
        if ((design == Constantes.DESIGN_TELA_INICIAL_SEM_MENU_FIXO || design == Constantes.DESIGN_TELA_INICIAL_SEM_MENU_ADAPTAVEL || possuiPerfil) && menuInferior.getVisibility() != View.VISIBLE) {
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            toolbar.setNavigationOnClickListener(view -> onBackPressed());
        }
    }

    /**
     * Order matters: the cached app data is restored before any colour or settings getter is read,
     * the content view is set before views are found, and the tab map is filled before the first
     * tab is shown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        //ATIVA ICONE VETORIAL EM toolbar
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        // Starts the window full screen; fullScreenMode can clear this later.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Status and navigation bar colours exist only from Lollipop on; if the app colours are
        // still missing, the exception is swallowed and the system colours stay.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            try {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(ApplicationContext.getInstance().getCoresAplicativo().getCorRodape());
                window.setNavigationBarColor(ApplicationContext.getInstance().getCoresAplicativo().getCorRodape());

            } catch (Exception e) {
                //Não faz nada
            }

        }

        activity = this;

        /*Recuperar Application Dados*/
        if (ApplicationContext.getInstance().getCoresAplicativo() == null) {
            // Runs only when the singleton holds no app colours, for example after the process
            // restarts and the in-memory data is lost.
            this.recuperarApplicativoDados();
        }

        // Load config before setting ContentView
        setContentView(R.layout.menu_activity);

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Toolbar height scales with screen width in the ratio 82 to 480, so a 1080 pixel wide
        // screen gives (1080 * 82) / 480 = 184 pixels, using integer division.
        int alturaToolbar = (Util.getWidthScreen(this) * 82) / 480;

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setMinimumHeight(alturaToolbar);

        // Clears the title so the header image or colour shows without text.
        getSupportActionBar().setTitle("");

        // Replaces the default up arrow with a drawable tinted in the header button colour.
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_arrow_pointing_to_left);
        upArrow.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorBotoesCabecalho(), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);


        // A missing design setting becomes 0, which does not have to match any design constant
        // tested below.
        design = ApplicationContext.getInstance().getAplicativoDados().getDesign() != null ? ApplicationContext.getInstance().getAplicativoDados().getDesign() : 0;

        appBar = findViewById(R.id.barLayout);
        //gavetaMenuLateral = Layout Principal
        //Layout principal pode ser um LinearLayout, RelativeLayout...
        gavetaMenuLateral = findViewById(R.id.drawer_layout);
        //NavigationView = ícone hamburguer e header do menu
        NavigationView navView = findViewById(R.id.nav_view);


        //Menu inferior em Bottom Navigation View
        menuInferior = findViewById(R.id.navigation);


        //The ActionBarDrawerToogle class will sync the state of the hamburger icon and top-left arrow icon while opening / closing the gavetaMenuLateral.
        //Using a navigation drawer requires us to initialize the toggle and put some synchronization between the DrawerLayout and our toggle.

        ActionBarDrawerToggle gavetaLateralInicializada = new ActionBarDrawerToggle(this,
                gavetaMenuLateral,
                toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);

        // Adicione Gaveta Lateral às Drawers desta Classe

        gavetaMenuLateral.addDrawerListener(gavetaLateralInicializada);

        // Sincroniza estado do botão de menu quando a Aplicação é Aberta
        // Carrega hamburguer como o estado inicial

        // Setando a cor do botao hamburgeur

        DrawerArrowDrawable drawable = new DrawerArrowDrawable(this);
        // The drawer toggle uses a custom arrow drawable in the header button colour with the spin
        // animation off; syncState then shows the closed hamburger state.
        drawable.setAlpha(1);
        drawable.setSpinEnabled(false);
        drawable.setDirection(DrawerArrowDrawable.ARROW_DIRECTION_LEFT);
        drawable.setColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBotoesCabecalho());
        gavetaLateralInicializada.setDrawerArrowDrawable(drawable);
        gavetaLateralInicializada.syncState();


        // Pega Nav View para receber eventos de seleção de item.
        navView.setNavigationItemSelectedListener(this);

        // Bottom taps go to navSelected, drawer taps to onNavigationItemSelected.
        menuInferior.setOnNavigationItemSelectedListener(navSelected);
        /*
         * Seta Imagem de Fundo do toolbar
         **/
        final String urlImagemCabecalho = ApplicationContext.getInstance().getAplicativoDados().getUrlImagemCabecalho();
        // The header image loads into a custom target so it becomes the action bar background;
        // setBackOnToolbar runs again once it arrives because the image replaces the bar's
        // appearance.
        GlideApp.with(this.getApplicationContext()).load(urlImagemCabecalho).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource,
                                        @Nullable Transition<? super Drawable> transition) {
                getSupportActionBar().setBackgroundDrawable(resource);
                try {
                    setBackOnToolbar();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });

        // The bottom bar background, item text and icon tints all come from the app colours.
        menuInferior.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorRodape());
        menuInferior.setItemTextColor(Util.getCoresIconesRodape());
        menuInferior.setItemIconTintList(Util.getCoresIconesRodape());

        // Without a header image URL, the toolbar uses the plain header background colour.
        if (Util.isNullOrEmpty(urlImagemCabecalho))
            toolbar.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundCabecalho());

        /*
         * Configura dados do cabeçalho
         * */

        View navHeader = navView.getHeaderView(0);

        ImageView viewUsuario = navHeader.findViewById(R.id.imageUser);
        TextView nomeUsuario = navHeader.findViewById(R.id.lblNomeHeader);
        TextView emailUsuario = navHeader.findViewById(R.id.lblEmailHeader);
        LinearLayout layout = navHeader.findViewById(R.id.linearGradient);

        // Both gradient stops use the footer colour, so the drawer header is one solid colour.
        GradientDrawable drawGradient = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{
                        ApplicationContext.getInstance().getCoresAplicativo().getCorRodape(),
                        ApplicationContext.getInstance().getCoresAplicativo().getCorRodape()
                });
        layout.setBackground(drawGradient);

        // Fills the drawer header with the logged-in client's name and email, which must already
        // be in ApplicationContext.
        nomeUsuario.setText(ApplicationContext.getInstance().getClienteFiel().getCliente().getNome());
        emailUsuario.setText(ApplicationContext.getInstance().getClienteFiel().getCliente().getEmail());
        nomeUsuario.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBotoesRodape());
        emailUsuario.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBotoesRodape());


        viewUsuario.setAdjustViewBounds(true);

        // With a social login id, loads a 50dp circular profile picture with the user icon as
        // placeholder; otherwise keeps the local icon tinted in the footer button colour.
        String facebookID = ApplicationContext.getInstance().getClienteFiel().getCliente().getFacebookId();
        if (facebookID != null && !facebookID.isEmpty()) {
            int tamanho = Util.convertDpToPixel(this, 50.0F);
            GlideApp.with(this.getApplicationContext())
                    .load(String.format("https://graph.facebook.com/%s/picture?type=square", facebookID))
                    .placeholder(R.drawable.ic_user_circle)
                    .override(tamanho, tamanho)
                    .circleCrop()
                    .into(viewUsuario);
        } else {
            viewUsuario.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorBotoesRodape());
        }

        // The filter is built here, so the first onResume, which runs after onCreate, can register
        // the receiver.
        intentFilter = new IntentFilter();
        intentFilter.addAction(Constantes.BROADCAST_STATUS_PEDIDO);
        Menu menuMenuInferior = menuInferior.getMenu();
        // Delivery-only apps get one bottom tab, the first action or DELIVERY by default, at
        // position 0 and open it at once.
        if (ApplicationContext.getInstance().getAplicativoDados().isApenasDelivery()) {
            String aba = ApplicationContext.getInstance().getAplicativoDados().getACAO1();
            aba = Util.isNullOrEmpty(aba) ? "DELIVERY" : aba;
            this.posicoesItensRodape.put(0, aba);
            setIconMenuMenuInferior(menuMenuInferior, aba, R.id.primeira_aba, ApplicationContext.getInstance().getAplicativoDados().getMENU1());
            // The tab opens with the bottom bar shown and is not added to the back stack.
            getFragmentsPrincipais(aba, false, true);
        } else {
            String acao1, acao2, acao3, acao4, acao5, aba1, aba2, aba3, aba4, aba5;
            acao1 = ApplicationContext.getInstance().getAplicativoDados().getACAO1();
            acao2 = ApplicationContext.getInstance().getAplicativoDados().getACAO2();
            acao3 = ApplicationContext.getInstance().getAplicativoDados().getACAO3();
            acao4 = ApplicationContext.getInstance().getAplicativoDados().getACAO4();
            acao5 = ApplicationContext.getInstance().getAplicativoDados().getACAO5();

            boolean mostrarDelivery = ApplicationContext.getInstance().getAplicativoDados().isPossuiDelivery();

            // Without delivery, the sixth drawer item is hidden and empty action slots fall back
            // to a fixed default tab set.
            if (!mostrarDelivery) {
                navView.getMenu().getItem(5).setVisible(false);
                aba1 = Util.isNullOrEmpty(acao1) ? "MEUS_SELOS" : acao1;
                aba2 = Util.isNullOrEmpty(acao2) ? "ONDE_USAR" : acao2;
                aba3 = Util.isNullOrEmpty(acao3) ? "CARIMBAR" : acao3;
                aba4 = Util.isNullOrEmpty(acao4) ? "PROMOCAO" : acao4;
                aba5 = Util.isNullOrEmpty(acao5) ? "SOBRE" : acao5;
            } else {
                // With delivery, each empty slot is first filled with a delivery-oriented default
                // and then overridden by the design variant; the fixed design ignores the
                // configured actions entirely.
                boolean vazia1 = Util.isNullOrEmpty(acao1);
                boolean vazia2 = Util.isNullOrEmpty(acao2);
                boolean vazia3 = Util.isNullOrEmpty(acao3);
                boolean vazia4 = Util.isNullOrEmpty(acao4);
                boolean vazia5 = Util.isNullOrEmpty(acao5);

                /*Se algum item estiver vazio/desabilitado ele deve ser substituido por um habilitado*/

                aba1 = vazia1 ? "DELIVERY" : acao1;
                aba2 = vazia2 ? "ONDE_USAR" : acao2;
                aba3 = vazia3 ? "CARIMBAR" : acao3;
                aba4 = vazia4 ? "PROMOCAO" : acao4;
                aba5 = vazia5 ? "MEUS_SELOS" : acao5;

                if (design == Constantes.DESIGN_TELA_INICIAL_SEM_MENU_FIXO) {
                    aba1 = "TELA_INICIAL";
                    aba2 = "PROMOCAO_E_FIDELIDADE";
                    aba3 = "CARIMBAR";
                    aba4 = "PEDIDOS";
                    aba5 = "PERFIL";
                } else if (design == Constantes.DESIGN_TELA_INICIAL_SEM_MENU_ADAPTAVEL) {
                    aba1 = vazia1 ? "TELA_INICIAL" : acao1;
                    aba2 = vazia2 ? "PROMOCAO_E_FIDELIDADE" : acao2;
                    aba3 = vazia3 ? "CARIMBAR" : acao3;
                    aba4 = vazia4 ? "PEDIDOS" : acao4;
                    aba5 = vazia5 ? "PERFIL" : acao5;
                } else if (design == Constantes.DESIGN_TELA_INICIAL_ORDEM_ANTIGA) {
                    aba1 = vazia1 ? "PROMOCAO_E_FIDELIDADE" : acao1;
                    aba2 = vazia2 ? "ONDE_USAR" : acao2;
                    aba3 = vazia3 ? "CARIMBAR" : acao3;
                    aba4 = vazia4 ? "VAZIO" : acao4;
                    aba5 = vazia5 ? "PERFIL" : acao5;
                } else if (design == Constantes.DESIGN_MENU_INFERIOR_SEM_TEXTO) {
                    // This design keeps the action defaults and only hides the bottom labels.
                    menuInferior.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_UNLABELED);
                }
            }

            // Ids are handed out in order only to non-VAZIO tabs, so an empty slot does not leave
            // a gap; the same counting fills posicoesItensRodape, keeping map keys and menu item
            // positions aligned.
            int[] idsAbas = new int[]{R.id.primeira_aba, R.id.segunda_aba, R.id.terceira_aba, R.id.quarta_aba, R.id.quinta_aba};
            String[] nomesAbas = new String[]{aba1, aba2, aba3, aba4, aba5};

            //Para o cliente saber a posição de cada aba de acordo com os nomes deles, pois se não existir uma Aba o icone muda e fica incorreto
            int indexNomesAbas = -1;
            int indexIdsAbas = -1;

            // A tab name must be non-null here; every slot was filled with a default above, so
            // only a null from the design branches could break this.
            for (String nomeAba : nomesAbas) {
                if (!nomeAba.equals("VAZIO")) {
                    ++indexNomesAbas;
                    posicoesItensRodape.put(indexNomesAbas, nomeAba);
                }
            }

            //Primeira Aba
            if (!aba1.equals("VAZIO")) {
                // The first two tabs take custom texts MENU1 and MENU2, the third uses its default
                // text, and the fourth and fifth take MENU3 and MENU4.
                ++indexIdsAbas;
                setIconMenuMenuInferior(menuMenuInferior, aba1, idsAbas[indexIdsAbas], ApplicationContext.getInstance().getAplicativoDados().getMENU1());

            }

            //Segunda Aba
            if (!aba2.equals("VAZIO")) {
                ++indexIdsAbas;
                setIconMenuMenuInferior(menuMenuInferior, aba2, idsAbas[indexIdsAbas], ApplicationContext.getInstance().getAplicativoDados().getMENU2());
            }

            //Terceira Aba
            if (!aba3.equals("VAZIO")) {
                ++indexIdsAbas;
                setIconMenuMenuInferior(menuMenuInferior, aba3, idsAbas[indexIdsAbas], null);
            }

            //Quarta Aba
            if (!aba4.equals("VAZIO")) {
                ++indexIdsAbas;
                setIconMenuMenuInferior(menuMenuInferior, aba4, idsAbas[indexIdsAbas], ApplicationContext.getInstance().getAplicativoDados().getMENU3());
            }

            //Quinta Aba
            if (!aba5.equals("VAZIO")) {
                ++indexIdsAbas;
                setIconMenuMenuInferior(menuMenuInferior, aba5, idsAbas[indexIdsAbas], ApplicationContext.getInstance().getAplicativoDados().getMENU4());
            }

            /*Caso Exista Perfil retira o icone do menu pois ele estará no Toolbar/Cabeçalho*/
            if (posicoesItensRodape.containsValue("PERFIL")) {
                // With a PERFIL tab, the drawer is locked closed and its icon hidden, and
                // possuiPerfil enables the toolbar back arrow.
                hiddeIconMenu();
                possuiPerfil = true;
            }

            /*
             * Exibe a Tela Inicial quando existir, senão a primeira aba*/
            getAbaFragmentEspecifica("TELA_INICIAL");

        }


        // Keeps the activity reference for the listener, which needs a Context for the request.
        ManagerActivity self = this;

        // Fetches the Firebase instance token and sends it to the server only when it differs from
        // the client's stored device code, so unchanged tokens cause no request.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) {
                        return;
                    }

                    // Get new Instance ID token
                    if (task.getResult() != null) {


                        String token = task.getResult().getToken();

                        Cliente cliente = ApplicationContext.getInstance().getClienteFiel().getCliente();

                        // Updates the local client first, so the stored device code matches the
                        // token being sent even before the request completes.
                        if (Util.isNullOrEmpty(cliente.getCodigoDispositivo()) || !cliente.getCodigoDispositivo().equals(token)) {
                            cliente.setCodigoDispositivo(token);
                            /*Enviar para o servidor*/

                            HttpRequest httpRequest = new Request().salvarTokenFirebase(self, cliente, false);
                            httpRequest.execute();
                        }
                    }
                });

    }

    /**
     * Returns the position of the first map entry whose type is among the given names, in the
     * map's iteration order, or 0 when none match or the map is null.
     */
    public Integer getPositionItemRodape(HashMap<Integer, String> itens, String... nomeIten) {
        Integer retorno = 0;

        List<String> nomes = new ArrayList<>(Arrays.asList(nomeIten));

        if (itens != null) {
            for (Map.Entry obj : itens.entrySet()) {
                if (nomes.contains(obj.getValue())) {
                    retorno = (Integer) obj.getKey();
                    break;
                }
            }
        }

        // retorno starts at 0 and only takes a key from the map, so the fallback to 0 only matters
        // for a null key.
        return retorno != null ? retorno : 0;
    }

    /**
     * Returns the position of TELA_INICIAL, or null when there is none; unlike
     * getPositionItemRodape it does not stop early, so with duplicates the last match in iteration
     * order wins.
     */
    public Integer getPositionTelaInicial(HashMap<Integer, String> itens) {
        Integer retorno = null;

        if (itens != null) {
            for (Map.Entry<Integer, String> obj : itens.entrySet()) {
                if (obj.getValue().equals("TELA_INICIAL")) {
                    retorno = obj.getKey();
                }
            }
        }

        return retorno;
    }


    /**
     * Closes an open drawer, then sends back to the current content fragment if it has its own
     * back handling; otherwise, on a tab screen it asks to exit the app, and on other screens it
     * returns to the start tab.
     */
    @Override
    public void onBackPressed() {
        //Se o menu estiver aberto ele deve fechá-lo, independente de onde está, pois caso contrário configurações inpróprias podem ocorrer
        if (gavetaMenuLateral.isDrawerOpen(GravityCompat.START)) {
            gavetaMenuLateral.closeDrawer(GravityCompat.START);
        }

        // Every fragment placed by getFragment uses this same tag, so this lookup always finds the
        // fragment now in the content frame.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("MY_TOKEN_ASMD8*9(7&");
        if (fragment instanceof OpcoesFragment) {
            ((OpcoesFragment) fragment).backClicked();
        } else if (fragment instanceof ConfirmarProdutoFragment) {
            ((ConfirmarProdutoFragment) fragment).backClicked();
        } else if (fragment instanceof ProdutosEscolhidosFragment) {
            ((ProdutosEscolhidosFragment) fragment).backClicked();
        } else if (fragment instanceof FormaPagamentoFragment) {
            ((FormaPagamentoFragment) fragment).backClicked();
        } else if (fragment instanceof EnderecosFragment) {
            ((EnderecosFragment) fragment).backClicked();
        } else if (fragment instanceof ListaCartaoCreditoFragment) {
            ((ListaCartaoCreditoFragment) fragment).backClicked();
        } else if (fragment instanceof CestaPedidoFragment) {
            ((CestaPedidoFragment) fragment).backClicked();
        } else if (fragment instanceof AvaliacaoEstabelecimentoFragment) {
            ((AvaliacaoEstabelecimentoFragment) fragment).backClicked();
        } else if (fragment instanceof SituacaoPedidoFragment) {
            ((SituacaoPedidoFragment) fragment).backClicked();
        } else if (fragment instanceof CartaoCreditoFragment) {
            // Clears the secure-window flag before leaving the card screen so later screens can be
            // captured again.
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            ((CartaoCreditoFragment) fragment).backClicked();
        } else if (fragment instanceof CardapioNovoFragment) {
            ((CardapioNovoFragment) fragment).backClicked();
        } else if (fragment instanceof SemCardapioFragment) {
            ((SemCardapioFragment) fragment).backClicked();
        } else if (fragment instanceof PedidosFragment) {
            ((PedidosFragment) fragment).backClicked();
        } else if (fragment instanceof CompartilharFragment) {
            ((CompartilharFragment) fragment).backClicked();
        } else if (fragment instanceof AvaliacaoPedidoFragment) {
            ((AvaliacaoPedidoFragment) fragment).backClicked();
        } else if (fragment instanceof MeusDadosFragment) {
            ((MeusDadosFragment) fragment).backClicked();
        } else if (fragment instanceof EditarEnderecoFragment) {
            ((EditarEnderecoFragment) fragment).backClicked();
        } else if (fragment instanceof NotificacaoFragment) {
            ((NotificacaoFragment) fragment).backClicked();
        } else if (fragment instanceof PedidoAnteriorFragment) {
            ((PedidoAnteriorFragment) fragment).backClicked();
        } else if (fragment instanceof SemNotificacao) {
            ((SemNotificacao) fragment).backClicked();
        } else {
            //Se estiver na HOME, cria um popup perguntando se ele quer sair do aplicativo.
            if (menuInferior.getVisibility() == View.VISIBLE) {
                // Exit confirmation with yes and no buttons; only confirming ends the process.
                DialogSimples dialog = new DialogSimples();
                dialog.setTitle(getString(R.string.sair));
                dialog.setMessage(getString(R.string.sair_do_app));
                dialog.setExibirCancelar(true);
                dialog.setBtConfirmar(getString(R.string.sim));
                dialog.setBtCancelar(getString(R.string.nao));
                // System.exit ends the whole process instead of just finishing this activity.
                dialog.setAcaoConfirmar((dialog1, which) -> System.exit(0));
                dialog.show(getSupportFragmentManager());
            } else {
                // Falls back to the first tab when there is no start screen tab.
                getAbaFragmentEspecifica("TELA_INICIAL");
            }
        }
    }

    /**
     * Rebuilds the toolbar menu for a screen type; types CARDAPIO, CARDAPIO_GRID, TELA_INICIAL,
     * ONDE_USAR and DELIVERY get a search field that filters the given adapter, and other or null
     * types get no search and the header image reloaded.
     */
    public void setTipoMenu(Menu menu, String tipo, Object adapter) {
        try {
            // Clearing first means each call replaces the previous screen's items instead of
            // adding to them.
            menu.clear();

            boolean exibirMenuBusca = false;

            // A null type, as sent by limparMenu, skips inflating, so the toolbar stays empty.
            if (tipo != null) {
                menuInflater = getMenuInflater();
                menuInflater.inflate(R.menu.toolbar_menu, menu);
                searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
                mSearchmenuItem = menu.findItem(R.id.menu_toolbarsearch);
                searchView = (SearchView) mSearchmenuItem.getActionView();
                ImageView imgHint = searchView.findViewById(R.id.search_button);
                imgHint.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorBotoesCabecalho());
                // Colors for Back Button

                ImageView imgHint1 = searchView.findViewById(R.id.search_close_btn);
                imgHint1.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorBotoesRodape());


                EditText txtHint = searchView.findViewById(R.id.search_src_text);
                txtHint.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBotoesRodape());

                // Lets the expanded search field take the full toolbar width.
                searchView.setMaxWidth(Integer.MAX_VALUE);

                // This switch only decides whether search is shown; the listener chosen below
                // depends on the type.
                switch (tipo) {
                    case "CARDAPIO":
                        exibirMenuBusca = true;
                        break;
                    case "CARDAPIO_GRID":
                        exibirMenuBusca = true;
                        break;
                    case "TELA_INICIAL":
                        exibirMenuBusca = true;
                        break;
                    case "ONDE_USAR":
                        exibirMenuBusca = true;
                        break;
                    case "DELIVERY":
                        exibirMenuBusca = true;
                        break;
                    default:
                        exibirMenuBusca = false;
                        break;
                }

                if (exibirMenuBusca) {
                    //AO TOCAR NA BUSCA:
                    //Quando pesquisar, condicuir o app para Busca de itens.
                    if (tipo.equals("CARDAPIO")) {
                        searchView.setQueryHint(getString(R.string.pesquisar_item));
                        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                            @Override
                            public boolean onQueryTextSubmit(String s) {
                                return false;
                            }

                            @Override
                            public boolean onQueryTextChange(String s) {
                                // The adapter is cast on each text change, so it must be the
                                // matching adapter type for the screen type or the cast throws,
                                // and the outer catch does not cover the listener.
                                cardapioAdapterQueryText = (CardapioAdapter) adapter;
                                cardapioAdapterQueryText.getFilter().filter(s);
                                return true;
                            }
                        });
                    } else if (tipo.equals("CARDAPIO_GRID")) {
                        searchView.setQueryHint(getString(R.string.pesquisar_item));
                        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                            @Override
                            public boolean onQueryTextSubmit(String s) {
                                return false;
                            }

                            @Override
                            public boolean onQueryTextChange(String s) {
                                // The grid type takes either the rotation menu adapter or the grid
                                // recycler adapter; anything else is cast to the grid adapter.
                                if (adapter instanceof CardapioRodizioAdapter) {
                                    cardapioAdapterRodizioQueryText = (CardapioRodizioAdapter) adapter;
                                    cardapioAdapterRodizioQueryText.getFilter().filter(s);
                                } else {
                                    cardapioAdapterGridRecicler = (CardapioGridReciclerAdapter) adapter;
                                    cardapioAdapterGridRecicler.getFilter().filter(s);
                                }
                                return true;
                            }
                        });
                    } else if (tipo.equals("ONDE_USAR")) {
                        searchView.setQueryHint(getString(R.string.pesquisar_por_loja));
                        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                            @Override
                            public boolean onQueryTextSubmit(String s) {
                                return false;
                            }

                            @Override
                            public boolean onQueryTextChange(String s) {
                                estabelecimentosAdapter = (EstabelecimentosAdapter) adapter;
                                estabelecimentosAdapter.getFilter().filter(s);
                                return true;
                            }
                        });
                    } else if (tipo.equals("DELIVERY") || tipo.equals("TELA_INICIAL")) {
                        searchView.setQueryHint(getString(R.string.pesquisar_por_loja));
                        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                            @Override
                            public boolean onQueryTextSubmit(String s) {
                                return false;
                            }

                            @Override
                            public boolean onQueryTextChange(String s) {
                                // TELA_INICIAL and DELIVERY both expect the expandable delivery
                                // adapter.
                                estabelecimentosExpandableAdapter = (EstabelecimentosDeliveryExpandableAdapter) adapter;
                                estabelecimentosExpandableAdapter.getFilter().filter(s);
                                return true;
                            }
                        });
                    }
                }
            }

            /*
             * AO FECHAR A BUSCA:
             * Exibir novamente a imagem do cartão*/

            if (exibirMenuBusca) {
                // Opening search turns the header into a solid footer-colour bar, and closing it
                // loads the header image back as the background.
                if (searchView != null) {
                    searchView.setOnCloseListener(() -> {
                        String urlImageCartao = ApplicationContext.getInstance().getAplicativoDados().getUrlImagemCabecalho();
                        GlideApp.with(activity.getApplicationContext())
                                .load(urlImageCartao)
                                .fitCenter()
                                .into(new CustomTarget<Drawable>() {
                                    @Override
                                    public void onResourceReady(@NonNull Drawable resource,
                                                                @Nullable Transition<? super Drawable> transition) {
                                        getSupportActionBar().setBackgroundDrawable(resource);
                                    }

                                    @Override
                                    public void onLoadCleared(@Nullable Drawable placeholder) {
                                    }
                                });
                        return false;
                    });
                    // Replaces the header image while the search field is open so the typed text
                    // stays readable.
                    searchView.setOnSearchClickListener(view -> getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ApplicationContext.getInstance().getCoresAplicativo().getCorRodape())));
                }
            } else {


                // Without search, the header image is reloaded and setBackOnToolbar runs again
                // after it arrives.
                String urlImageCartao = ApplicationContext.getInstance().getAplicativoDados().getUrlImagemCabecalho();

                GlideApp.with(activity.getApplicationContext())
                        .load(urlImageCartao)
                        .fitCenter()
                        .into(new CustomTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource,
                                                        @Nullable Transition<? super Drawable> transition) {
                                getSupportActionBar().setBackgroundDrawable(resource);
                                setBackOnToolbar();
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {
                            }
                        });
            }


        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * The activity-level query callbacks do nothing beyond claiming the event; real filtering uses
     * the listeners set in setTipoMenu.
     */
    @Override
    public boolean onQueryTextSubmit(String s) {
        return true;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        return true;
    }

    /**
     * Returns true without inflating anything, so the toolbar menu starts empty until setTipoMenu
     * fills it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Empty Menu
        return true;
    }

    /**
     * Every item reports as handled; the home case only shows a toast, while the toolbar back
     * arrow uses its own listener set in setBackOnToolbar.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Controla Cliques nos item da Toolbar

        switch (item.getItemId()) {
            case android.R.id.home:
                Toast.makeText(this.getApplicationContext(), "Back button clicked", Toast.LENGTH_SHORT).show();
                break;
            // Parâmetros de Actions
            case R.id.action_settings:
                return true;
        }
        return true;
    }

    // Controla Menu Lateral Pressionado
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Drawer selections open screens with the bottom bar hidden and no back stack entry,
        // except home, which returns to the start tab, and the drawer closes after each one.
        int id = item.getItemId();
        // Making the item non-checkable keeps the drawer from showing a lasting selection.
        item.setCheckable(false);

        if (id == R.id.nav_notificacoes) {
            this.getFragment(new NotificacaoFragment(), false, false);
        } else if (id == R.id.nav_inicio) {
            registerAnalytics();
            getAbaFragmentEspecifica("TELA_INICIAL");
        } else if (id == R.id.nav_meus_dados) {
            this.getFragment(new MeusDadosFragment(), false, false);
        } else if (id == R.id.nav_share) {
            //compartilhar
            this.getFragment(new CompartilharFragment(), false, false);
        } else if (id == R.id.nav_pedidos) {
            // Loads the order list right after the screen is placed, relying on getFragment
            // returning the fragment it just placed.
            PedidosFragment pedidoFragment = ((PedidosFragment) this.getFragment(new PedidosFragment(), false, false));
            pedidoFragment.obterPedidos();
        } else if (id == R.id.nav_endereco) {
            ArrayList enderecoList;
            // The client's address set is copied into a list for the address screen.
            Set enderecos = ApplicationContext.getInstance().getClienteFiel().getCliente().getEnderecos();
            enderecoList = new ArrayList<>(enderecos);
            EnderecosFragment enderecosFragment = (EnderecosFragment) this.getFragment(new EnderecosFragment(), false, false);
            enderecosFragment.setEnderecos(enderecoList);
        } else if (id == R.id.nav_sair) {
            this.sair();
        } else if (id == R.id.nav_refresh) {
            // The toolbar menu is cleared before the login request, so no stale search stays while
            // it runs.
            limparMenu();
            this.refresh();
        }

        // Fechar Gaveta Lateral ao selecionar a ação
        gavetaMenuLateral.closeDrawer(GravityCompat.START);

        return true;
    }

    /*
     * Recarregando Atividade
     * */
    @Override
    public HttpRequest refreshBackgroundParams() {

        // Builds the same login request as refreshBackground but leaves starting it to the caller;
        // on success the returned client replaces the one in ApplicationContext, on error a dialog
        // shows the server message.
        ClienteFiel clienteFiel = this.getClienteFielToRefresh();

        Request request = new Request();
        HttpRequest httpRequest = request.requestLogin(this, clienteFiel, true);
        httpRequest.onPostExecute(() -> {
            ClienteFiel clienteFielReturn = (ClienteFiel) httpRequest.getRetorno();
            ApplicationContext.getInstance().setClienteFiel(clienteFielReturn);
        });
        httpRequest.onError(() -> {
            DTO retorno = (DTO) httpRequest.getRetorno();
            responseLoginError(retorno);
        });

        return httpRequest;
    }

    /*
     * Recarregando Atividade
     * */
    @Override
    public void refreshBackground() {

        // Repeats the login with saved credentials and starts it at once, updating the stored
        // client without changing the screen.
        ClienteFiel clienteFiel = this.getClienteFielToRefresh();

        Request request = new Request();
        HttpRequest httpRequest = request.requestLogin(this, clienteFiel, true);
        httpRequest.onPostExecute(() -> {
            ClienteFiel clienteFielReturn = (ClienteFiel) httpRequest.getRetorno();
            ApplicationContext.getInstance().setClienteFiel(clienteFielReturn);
        });
        httpRequest.onError(() -> {
            DTO retorno = (DTO) httpRequest.getRetorno();
            responseLoginError(retorno);
        });
        httpRequest.execute();
    }


    /**
     * Full refresh: after login succeeds it drops the order in progress, rebuilds the user token
     * header from the request's client and shows the default tab; no error callback is set here.
     */
    @Override
    public void refresh() {
        ClienteFiel clienteFiel = this.getClienteFielToRefresh();


        Request request = new Request();
        HttpRequest httpRequest = request.requestLogin(this, clienteFiel, true);
        httpRequest.onPostExecute(() -> {
            limparTodosDadosPedido();
            ClienteFiel clienteFielReturn = (ClienteFiel) httpRequest.getRetorno();
            Util.generateTokenHeaderUsuario(clienteFiel.getCliente());
            responseLoginSuccess(clienteFielReturn);
        });
        httpRequest.execute();


    }

    /**
     * Builds a login payload instead of reusing the stored client: email from the current client,
     * password hash and social id from shared preferences and a fixed platform name.
     */
    @Override
    public ClienteFiel getClienteFielToRefresh() {
        ClienteFiel clienteFiel = ApplicationContext.getInstance().getClienteFiel();

        Location location = Util.getLocation(this);

        Localizacao localizacao = new Localizacao();

        // Without a current device location, the payload keeps the last stored location.
        if (location != null) {
            localizacao.setLatitude(location.getLatitude());
            localizacao.setLongitude(location.getLongitude());
        }

        SharedPreferences preferences = getSharedPreferences(Constantes.CODIGO_SHARED_PREFERENCES, MODE_PRIVATE);

        // Either value is null when absent, such as after sair cleared them.
        String senhaUsuario = preferences.getString("senhaUsuario", null);
        String codigoFacebook = preferences.getString("facebookIDUsuario", null);

        Cliente cliente = new Cliente();
        cliente.setEmail(clienteFiel.getCliente().getEmail());
        cliente.setHashSenha(senhaUsuario);
        cliente.setFacebookId(codigoFacebook);
        cliente.setPlataforma("fastpizza");

        ClienteFiel novoClienteFiel = new ClienteFiel();
        // The returned object is new, so changing it does not alter the ApplicationContext client.
        novoClienteFiel.setLocalizacao(location != null ? localizacao : clienteFiel.getLocalizacao());
        novoClienteFiel.setCliente(cliente);


        return novoClienteFiel;
    }

    /*********************** Decides which Action takes place *****************************
     * Case any error is found*************************************************************/
    public void responseLoginError(DTO message) {

        // Shows the server message in a dialog with a single close button; message must not be
        // null.
        DialogSimples dialog = new DialogSimples();

        dialog.setTitle(getString(R.string.algo_errado));
        dialog.setMessage(message.getMensagem());
        dialog.setExibirCancelar(false);

        dialog.setBtConfirmar(getString(R.string.fechar));

        dialog.show(getSupportFragmentManager());

    }

    /*********************** Decides which Action takes place *****************************
     * Case Request is Successful*************************************************************/
    public void responseLoginSuccess(ClienteFiel clienteFiel) {
        // Stores the new client, then places the default tab fragment again with the bottom bar
        // shown; -771 picks the start tab when one exists.
        ApplicationContext.getInstance().setClienteFiel(clienteFiel);

        // -771: posição padrão (Tela Inicial, se existir)
        Fragment fragment = getAbaFragment(-771, true, true);
        getFragment(fragment, true, true);
    }

    /**
     * Reverses setBackOnToolbar under the same conditions, removing the back arrow and its click
     * listener when a tab screen shows.
     */
    public void hiddeBackToolbar() {

        if (design == Constantes.DESIGN_TELA_INICIAL_SEM_MENU_FIXO || design == Constantes.DESIGN_TELA_INICIAL_SEM_MENU_ADAPTAVEL || possuiPerfil) {
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
            toolbar.setNavigationOnClickListener(null);
        }
    }

    /**
     * Logs out by clearing the client, main address and shop cache in ApplicationContext and the
     * saved credentials in preferences, then opens the first-access screen and finishes this
     * activity.
     */
    @Override
    public void sair() {

        // Clearing the client first matters because many methods here read it without null checks
        // and must not run on a stale session.
        ApplicationContext.getInstance().setClienteFiel(null);
        ApplicationContext.getInstance().setEnderecoPrincipal(null);
        ApplicationContext.getInstance().setEstabelecimentoClassCache(null);
        SharedPreferences.Editor editor = this.getSharedPreferences(Constantes.CODIGO_SHARED_PREFERENCES, MODE_PRIVATE).edit();

        editor.putString("emailUsuario", null);
        editor.putString("senhaUsuario", null);
        editor.putString("nomeUsuario", null);
        editor.putString("facebookIDUsuario", null);

        editor.apply();

        // Ends a social SDK session only when one exists.
        if (AccessToken.getCurrentAccessToken() != null) {
            LoginManager.getInstance().logOut();
            AccessToken.setCurrentAccessToken(null);
        }

        // finish removes this activity so back cannot return to the logged-out main screen.
        startActivity(new Intent(this, TelaPrimeiroAcesso.class));
        finish();
    }

    /**
     * Shows a fragment with a back stack entry, so back returns to the previous screen.
     */
    public void exibirTela(Fragment fragment) {
        getFragment(fragment, false);
    }

    /**
     * Continues an action after a permission dialog: code 111, which the CARIMBAR tab passes,
     * opens the scanner; code 128 opens the address screen and asks for the current location; a
     * denial shows a toast for the matching permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Only the first result is checked, since each request here asks for one permission.
        if (requestCode == 111) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (activity != null) {
                    exibirTela(new ScannerFragment());
                }
            } else {
                Toast.makeText(activity, R.string.texto_permissao_camera, Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 128) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (activity != null) {
                    Set enderecos = ApplicationContext.getInstance().getClienteFiel().getCliente().getEnderecos();
                    // A null address set is passed on as null instead of an empty list.
                    ArrayList enderecosList = enderecos != null ? new ArrayList<>(enderecos) : null;
                    EnderecosFragment enderecosFragment = (EnderecosFragment) getFragment(new EnderecosFragment(), false, false);
                    enderecosFragment.setEnderecos(enderecosList);
                    enderecosFragment.getLocationAtual();
                }

            } else {
                Toast.makeText(activity, R.string.texto_permissao_local, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Holds the last fragment found under the shared tag; both getFragment overloads write it on
     * the UI thread and return it.
     */
    Fragment frag = null;

    /**
     * Replaces the content without a back stack entry and shows or hides the bottom bar;
     * runOnUiThread runs at once when called on the UI thread, so frag already holds the new
     * fragment when this returns there.
     */
    @Override
    public Fragment getFragment(Fragment fragment, boolean addStackBack, boolean showMenuBottom) {

        // The toolbar menu is cleared before every switch so a screen starts without the previous
        // screen's search.
        runOnUiThread(this::limparMenu);
        if (fragment != null) {
            // executePendingTransactions makes the commit take effect before the tag lookup, so
            // frag is the new fragment and not the one it replaced.
            runOnUiThread(() -> {
                FragmentManager fragmentManager = getSupportFragmentManager();
                fragmentManager.beginTransaction()
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                        .replace(R.id.frame_principal, fragment, "MY_TOKEN_ASMD8*9(7&")
                        .commit();
                try {
                    fragmentManager.executePendingTransactions();
                } catch (Exception e) {/*Ignorar Exceção*/}

                frag = fragmentManager.findFragmentByTag("MY_TOKEN_ASMD8*9(7&");
            });
        }

        // Showing the bar also removes the back arrow, and hiding it adds the arrow, since hidden
        // bar means an inner screen.
        runOnUiThread(() -> {
            try {
                if (showMenuBottom) {
                    this.showMenuInferior();
                    this.hiddeBackToolbar();
                } else {
                    this.hideMenuInferior();
                    this.setBackOnToolbar();
                }
            } catch (Exception e) {
                //Não faz nada
            }
        });

        return frag;
    }

    /**
     * Same switch with an open transition and a back stack entry, leaving the bottom bar and
     * toolbar arrow as they were; failures while executing are reported to Crashlytics.
     */
    @Override
    public Fragment getFragment(Fragment fragment, boolean addStackBack) {
        runOnUiThread(() -> {
            try {
                limparMenu();
            } catch (Exception e) {
                //Não faz nada
            }
        });

        if (fragment != null) {
            runOnUiThread(() -> {
                FragmentManager fragmentManager = getSupportFragmentManager();
                fragmentManager.beginTransaction()
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                        .replace(R.id.frame_principal, fragment, "MY_TOKEN_ASMD8*9(7&")
                        .addToBackStack(null)
                        .commit();
                try {
                    fragmentManager.executePendingTransactions();
                } catch (Exception e) {
                    Crashlytics.logException(e);
                    e.printStackTrace();
                }

                frag = fragmentManager.findFragmentByTag("MY_TOKEN_ASMD8*9(7&");
            });
        }

        // With a null fragment nothing changes and the last stored frag is returned.
        return frag;
    }

    /*************************** Controle de Produtos **********************************
     *******************************ITENS SELECIONADOS PELO USUÁRIO*************************/

    @Override
    public List<ItemPedido> getProdutosSelecionados() {
        // Returns the list itself, so callers share and edit the activity's selection.
        return itensSelecionados;
    }

    /**
     * Takes the caller's list as is, which may be null; addProduto and getProduto handle null.
     */
    @Override
    public void setProdutosSelecionados(List<ItemPedido> itens) {
        this.itensSelecionados = itens;
    }

    /**
     * Creates the list when null, then numbers each item by its insertion index.
     */
    @Override
    public void addProduto(ItemPedido item) {
        if (itensSelecionados == null) {
            itensSelecionados = new ArrayList<>();
        }
        // The id is the size before adding, so a list with 2 items gives the new item id 2.
        item.setId(Long.valueOf(itensSelecionados.size()));
        itensSelecionados.add(item);
    }

    /**
     * Finds the stored item equal to the given one, using ItemPedido equality, and returns that
     * stored instance, or null if absent or the list is null.
     */
    @Override
    public ItemPedido getProduto(ItemPedido item) {

        if (itensSelecionados == null) {
            return null;
        } else if (itensSelecionados.contains(item)) {
            return itensSelecionados.get(itensSelecionados.indexOf(item));
        }

        return null;
    }


    /**
     * Shared order accessors: fragments set and read the same Pedido through this activity until
     * limparTodosDadosPedido clears it.
     */
    @Override
    public void setPedido(Pedido pedido) {
        this.pedido = pedido;
    }

    @Override
    public Pedido getPedido() {
        return this.pedido;
    }

    /**
     * Opens the first bottom tab whose type is among the given names and highlights it, or opens
     * position 0 when none of them is present.
     */
    @Override
    public Fragment getAbaFragmentEspecifica(String... nomeIten) {
        Fragment retorno = null;
        boolean exibir = false;

        // Only checks presence; the position itself comes from getPositionItemRodape.
        for (String item : nomeIten) {

            if (posicoesItensRodape.containsValue(item)) {
                exibir = true;
                break;
            }
        }

        if (exibir) {
            Integer posicao = getPositionItemRodape(posicoesItensRodape, nomeIten);
            retorno = getAbaFragmentNumber(posicao, false, true);
            selecionarMenu(null, posicao);
        } else {
            // The fallback still runs when the map is empty, in which case no tab type exists for
            // position 0.
            retorno = getAbaFragmentNumber(0, false, true);
        }

        return retorno;
    }

    /**
     * Opens the tab at a visible position without a back stack entry and with the bottom bar
     * shown; a position at or past the tab count wraps to 0, for example 4 with four tabs opens
     * position 0.
     */
    public Fragment getAbaFragmentNumber(int possicao, boolean addStackBack, boolean showMenu) {

        if (possicao >= posicoesItensRodape.size()) {
            possicao = 0;
        }
        String value = posicoesItensRodape.get(possicao);
        // The flags passed in are not forwarded; tab screens always open with the bottom bar
        // shown.
        Fragment fragment = getFragmentsPrincipais(value, false, true);
        selecionarMenu(null, possicao);
        return fragment;
    }

    /**
     * -771 asks for the start tab when one exists, otherwise position 0; any other value opens
     * that position directly with no range check.
     */
    @Override
    @Deprecated
    public Fragment getAbaFragment(int position, boolean addStackBack, boolean showMenu) {
        Fragment retorno = null;
        // -771: posição padrão, procura pela Tela Inicial
        if (position == -771 && posicoesItensRodape.containsValue("TELA_INICIAL")) {
            /*Procurar pela tela Inicial e exibi-la quando possível*/
            Integer posicao = getPositionTelaInicial(posicoesItensRodape);

            if (posicao != null) {
                // Recurses once with the real start tab position, which takes the plain branch
                // below.
                retorno = getAbaFragment(posicao, false, true);
                selecionarMenu(null, posicao);
            } else {
                String value = posicoesItensRodape.get(0);
                retorno = getFragmentsPrincipais(value, false, true);
            }
        } else {

            // Without a start tab, -771 maps to position 0.
            if (position == -771) {
                position = 0;
            }

            String value = posicoesItensRodape.get(position);
            retorno = getFragmentsPrincipais(value, false, true);
            selecionarMenu(null, position);
        }
        return retorno;
    }

    /**
     * Turns a tab type name into its screen: highlights the matching bottom item, places a new
     * fragment without a back stack entry and sets up the screens that need data; types with no
     * screen return null and change nothing.
     */
    @Override
    public Fragment getFragmentsPrincipais(String f, boolean addStackBack, boolean showMenu) {
        Fragment retorno = null;

        List<Estabelecimento> estabelecimentos = ApplicationContext.getInstance().getClienteFiel().getEstabelecimentos();

        Estabelecimento estabelecimentoPadrao = null;

        // Menu and rating screens get the client's first shop, or null when the list is empty or
        // null.
        if (!Util.isNullOrEmpty(estabelecimentos)) {
            estabelecimentoPadrao = estabelecimentos.get(0);
        }

        //Seleciona o menu
        selecionarMenu(f, null);
        // The type must not be null; switching on a null string throws.
        switch (f) {
            case "CARDAPIO":
                retorno = getFragment(new CardapioNovoFragment(), false, showMenu);
                ((CardapioNovoFragment) retorno).setEstabelecimento(estabelecimentoPadrao);
                ((CardapioNovoFragment) retorno).requestCardapio(true);
                break;
            case "AVALIAR":
                retorno = getFragment(new AvaliacaoEstabelecimentoFragment(), false, showMenu);
                ((AvaliacaoEstabelecimentoFragment) retorno).setEstabelecimento(estabelecimentoPadrao);
                ((AvaliacaoEstabelecimentoFragment) retorno).requestAvaliacao();
                break;
            case "SOBRE":
                retorno = getFragment(new SobreAplicativoFragment(), false, showMenu);
                break;
            case "MEUS_SELOS":
                retorno = getFragment(new MeusSelosFragment(), false, showMenu);
                break;
            case "PROMOCAO":
                retorno = getFragment(new PromocoesFragment(), false, showMenu);
                break;
            case "ONDE_USAR":
                retorno = getFragment(new EstabelecimentosFragment(), false, showMenu);
                ((EstabelecimentosFragment) retorno).setPesquisa();
                break;
            case "DELIVERY":
                retorno = getFragment(new EstabelecimentosDeliveryFragment(), false, showMenu);
                break;
            case "COMPARTILHAR":
                retorno = getFragment(new CompartilharFragment(), false, showMenu);
                break;
            case "TELA_INICIAL":
                retorno = getFragment(new TelaInicialFragment(), false, showMenu);
                ((TelaInicialFragment) retorno).setPesquisa();
                break;
            case "CARIMBAR":
                // The scanner opens only with camera permission; otherwise nothing is placed here
                // and retorno stays null, and a granted request with code 111 opens the scanner in
                // onRequestPermissionsResult.
                if (Util.isPermissaoConcedida(activity, android.Manifest.permission.CAMERA, true, 111)) {
                    retorno = getFragment(new ScannerFragment(), false, showMenu);
                }
                break;
            case "PEDIDOS":
                retorno = getFragment(new PedidosFragment(), false, showMenu);
                ((PedidosFragment) retorno).obterPedidos();
                break;
            case "PERFIL":
                retorno = getFragment(new PerfilFragment(), false, showMenu);
                break;
            case "NOTIFICACOES":
                retorno = getFragment(new NotificacaoFragment(), false, showMenu);
                break;
            case "EDITAR_DADOS":
                retorno = getFragment(new MeusDadosFragment(), false, showMenu);
                break;
            case "ENDERECOS":
                retorno = getFragment(new EnderecosFragment(), false, showMenu);
                ((EnderecosFragment) retorno).setPedindo(false);
                ((EnderecosFragment) retorno).responseEnderecosSuccess(ApplicationContext.getInstance().getClienteFiel().getCliente().getEnderecos());
                break;
            case "PROMOCAO_E_FIDELIDADE":
                retorno = this.getFragment(new PromocaoeFidelidadeFragment(), false, showMenu);
                break;
            case "VAZIO":
            case "WEBVIEW":
            // VAZIO, WEBVIEW and unknown types open nothing, so the previous screen stays.
            default:
                break;
        }
        return retorno;
    }

    /**
     * Entry point for fragments to set their toolbar search for their own type and adapter.
     */
    @Override
    public void definirTipoMenu(String tipo, Object adapter) {
        this.setTipoMenu(toolbar.getMenu(), tipo, adapter);
    }

    /**
     * Empties the toolbar menu and reloads the header image; getFragment calls it before each
     * screen switch.
     */
    @Override
    public void limparMenu() {
        this.setTipoMenu(toolbar.getMenu(), null, null);
    }

    /**
     * Locks the drawer closed and makes its toolbar icon invisible through alpha 0; the icon must
     * exist, as the drawer toggle set in onCreate provides.
     */
    @Override
    public void hiddeIconMenu() {
        gavetaMenuLateral.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        toolbar.getNavigationIcon().setAlpha(0);
    }

    /**
     * Undoes hiddeIconMenu by unlocking the drawer and making the icon fully opaque again.
     */
    @Override
    public void showIconMenu() {
        gavetaMenuLateral.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        toolbar.getNavigationIcon().setAlpha(255);
    }

    /**
     * Drops the order, the shop cache and the selected items; the items get a new list, so a list
     * returned earlier by getProdutosSelecionados keeps its old contents.
     */
    @Override
    public void limparTodosDadosPedido() {
        this.pedido = null;
        ApplicationContext.getInstance().setEstabelecimentoClassCache(null);

        /*Limpar itens selecionados do pedido*/
        this.itensSelecionados = new ArrayList<>();
    }

    /**
     * Hides or shows the whole app bar, toolbar included, for screens that need the full height.
     */
    @Override
    public void esconderTopo(boolean esconderTopo) {
        if (esconderTopo) {
            appBar.setVisibility(View.GONE);
        } else {
            appBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the live position-to-type map, so any change a caller makes alters tab lookup here.
     */
    @Override
    public HashMap<Integer, String> getAbasTelaManager() {
        return this.posicoesItensRodape;
    }


    /**
     * Called when the drawer returns home; the body is empty, so it records nothing.
     */
    @Override
    public void registerAnalytics() {
    }


}
