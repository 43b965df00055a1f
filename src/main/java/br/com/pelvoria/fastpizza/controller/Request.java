/*
 * Builds the app's HTTP calls to the backend and to a card-tokenizing endpoint. Most public
 * methods compose a URL from Constantes.URL_SISTEMA, ask HttpRequest (or HttpRequestIugu) for a
 * POST or GET task typed to the expected response class, attach a success runnable and an error
 * runnable, and return the task. The runnables read getRetorno, cast it to the response model (or
 * to DTO on error) and hand it to a response method on a specific screen, so the runtime type of
 * the activity or fragment passed in decides which handler runs. Some paths also write shared
 * state: the ApplicationContext singleton, the user token header through Util, and an
 * activity-scoped MyViewModel. A few methods return the bare task with no callbacks, and two
 * return null.
 */
package br.com.pelvoria.fastpizza.controller;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.location.Address;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;

import br.com.pelvoria.fastpizza.ManagerActivity;
import br.com.pelvoria.fastpizza.ScannerFragment;
import br.com.pelvoria.fastpizza.Splash;
import br.com.pelvoria.fastpizza.TelaCadastroUsuario;
import br.com.pelvoria.fastpizza.TelaPrimeiroAcesso;
import br.com.pelvoria.fastpizza.model.AplicativoDados;
import br.com.pelvoria.fastpizza.model.AvaliacaoDelivery;
import br.com.pelvoria.fastpizza.model.Cardapio;
import br.com.pelvoria.fastpizza.model.CartaoCreditoCliente;
import br.com.pelvoria.fastpizza.model.CartaoOnline;
import br.com.pelvoria.fastpizza.model.CartaoOnlineRetorno;
import br.com.pelvoria.fastpizza.model.CartelaCliente;
import br.com.pelvoria.fastpizza.model.Cliente;
import br.com.pelvoria.fastpizza.model.ClienteEstabelecimento;
import br.com.pelvoria.fastpizza.model.ClienteFiel;
import br.com.pelvoria.fastpizza.model.ClienteSelo;
import br.com.pelvoria.fastpizza.model.CupomDesconto;
import br.com.pelvoria.fastpizza.model.DTO;
import br.com.pelvoria.fastpizza.model.Endereco;
import br.com.pelvoria.fastpizza.model.Estabelecimento;
import br.com.pelvoria.fastpizza.model.Pedido;
import br.com.pelvoria.fastpizza.model.Questionario;
import br.com.pelvoria.fastpizza.model.RespostaQuestionario;
import br.com.pelvoria.fastpizza.model.RetornoCep;
import br.com.pelvoria.fastpizza.model.StatusPedido;
import br.com.pelvoria.fastpizza.utils.ApplicationContext;
import br.com.pelvoria.fastpizza.utils.Constantes;
import br.com.pelvoria.fastpizza.utils.MyViewModel;
import br.com.pelvoria.fastpizza.utils.Util;
import br.com.pelvoria.fastpizza.view.AvaliacaoEstabelecimentoFragment;
import br.com.pelvoria.fastpizza.view.AvaliacaoPedidoFragment;
import br.com.pelvoria.fastpizza.view.CardapioNovoFragment;
import br.com.pelvoria.fastpizza.view.CartaoCreditoFragment;
import br.com.pelvoria.fastpizza.view.CestaPedidoFragment;
import br.com.pelvoria.fastpizza.view.EditarEnderecoFragment;
import br.com.pelvoria.fastpizza.view.EnderecosFragment;
import br.com.pelvoria.fastpizza.view.ListaCartaoCreditoFragment;
import br.com.pelvoria.fastpizza.view.Loading;
import br.com.pelvoria.fastpizza.view.MeusDadosFragment;
import br.com.pelvoria.fastpizza.view.MeusSelosFragment;
import br.com.pelvoria.fastpizza.view.PedidosFragment;
import br.com.pelvoria.fastpizza.view.TelaLogin;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * One Request owns one Loading dialog, shared by the showAguarde and dismissAguarde helpers; the
 * request methods themselves pass their wait flag to HttpRequest instead of using it.
 */
public class Request {

    /**
     * Created once in the constructor and reused for every show and dismiss, so showing twice
     * before a dismiss works on the same dialog instance.
     */
    private Loading loading;

    public Request() {
        this.loading = new Loading();
    }

    /**
     * ViewModelProviders.of(activity) scopes the MyViewModel to the host activity, so every
     * fragment of that activity reads the same copies of the ClienteFiel parts set here. The
     * fragment must be attached: a null getActivity would fail inside ViewModelProviders.of.
     */
    private void setViewModel(Fragment fragment, ClienteFiel clienteFiel) {
        MyViewModel mViewModel = ViewModelProviders.of(fragment.getActivity()).get(MyViewModel.class);
        mViewModel.setClienteFiel(clienteFiel);
        mViewModel.setCliente(clienteFiel.getCliente());
        mViewModel.setLocalizacao(clienteFiel.getLocalizacao());
        mViewModel.setEstabelecimentos(clienteFiel.getEstabelecimentos());
        mViewModel.setCartelas(clienteFiel.getCartelas());
        mViewModel.setBrindes(clienteFiel.getBrindes());
        mViewModel.setNotificacoes(clienteFiel.getNotificacoes());
        mViewModel.setCategorias(clienteFiel.getCategorias());
        mViewModel.setPedidoParaAvaliar(clienteFiel.getPedidoParaAvaliar());
    }

    /**
     * Convenience overload that resolves the dialog's fragment manager through the fragment's host
     * activity.
     */
    private void showAguarde(Fragment fragment) {
        showAguarde(null, fragment);
    }

    private void showAguarde(FragmentActivity activity) {
        showAguarde(activity, null);
    }
    /**
     * An activity wins over a fragment when both are given. With only a fragment, its host
     * activity is looked up at call time; if the fragment is detached (getActivity is null)
     * nothing is shown and no error is raised.
     */
    private void showAguarde(FragmentActivity activity, Fragment fragment) {
        if (activity != null) {
            loading.show(activity.getSupportFragmentManager());
        } else if (fragment != null) {
            FragmentActivity a = fragment.getActivity();
            if (a != null) {
                loading.show(a.getSupportFragmentManager());
            }
        }
    }

    private void dismissAguarde() {
        // The field is set in the constructor, so this guard only matters if loading were later
        // cleared; dismissing with no dialog shown is left to Loading.
        if (loading != null) {
            loading.dismiss();
        }
    }

    /**
     * The fragment must be a CestaPedidoFragment, because both callbacks cast it without an
     * instanceof check and a different type would throw ClassCastException when the response
     * arrives. The order is posted as the body and the reply is read as CupomDesconto.
     */
    public HttpRequest setCupom(final Fragment fragment, Pedido pedido) {
        String url = Constantes.URL_SISTEMA + "cliente/ObterCupomDescontoCompleto";

        // The final false is the wait flag handed to HttpRequest, so this call asks for no wait
        // dialog.
        HttpRequest httpRequestTask = HttpRequest.getInstance(fragment.getActivity())
                .makeRequestPost(CupomDesconto.class, url, pedido, "Falha ao validar cupom de desconto!", false);

        httpRequestTask.onPostExecute(new Runnable() {
            @Override
            public void run() {
                CupomDesconto retorno = (CupomDesconto)  httpRequestTask.getRetorno();
                ((CestaPedidoFragment) fragment).responseCupomDescontoSuccess(retorno);
            }
        });

        httpRequestTask.onError(new Runnable() {
            @Override
            public void run() {
                // On error getRetorno holds a DTO rather than the success type, so each error
                // runnable in this class casts to DTO.
                DTO retorno = (DTO) httpRequestTask.getRetorno();
                ((CestaPedidoFragment) fragment).responseCupomDescontoError(retorno);
            }
        });

        return httpRequestTask;
    }

    /**
     * Only a Splash activity can be passed here; both callbacks cast to Splash unconditionally.
     */
    public HttpRequest setAplicativoDados(final FragmentActivity activity, AplicativoDados aplicativoDados) {
        String url = Constantes.URL_SISTEMA + "clientefiel/AplicativoDados";

        HttpRequest httpRequestTask = HttpRequest.getInstance(activity)
                .makeRequestPost(AplicativoDados.class, url, aplicativoDados, "Ocorreu algum erro inesperado. Verifique sua conexão com a internet e tente novamente", false);

        httpRequestTask.onPostExecute(new Runnable() {
            @Override
            public void run() {
                AplicativoDados retorno = (AplicativoDados) httpRequestTask.getRetorno();

                ((Splash) activity).responseAplicativoDadosSuccess(retorno);
            }
        });

        httpRequestTask.onError(() -> {
                DTO retorno = (DTO) httpRequestTask.getRetorno();
                ((Splash) activity).responseAplicativoDadosError(retorno);
        });

        return httpRequestTask;
    }

    /**
     * Success and error are dispatched by activity type, first match wins. Success reaches only
     * TelaPrimeiroAcesso, TelaCadastroUsuario and ManagerActivity; error also reaches TelaLogin.
     * Any other activity type gets no callback, so a successful login from TelaLogin produces no
     * visible response here.
     */
    public HttpRequest requestLogin(final FragmentActivity activity, final ClienteFiel clienteFiel, boolean show) {
        String url = Constantes.URL_SISTEMA + "clientefiel/Login";

        HttpRequest httpRequestTask = HttpRequest.getInstance(activity)
                .makeRequestPost(ClienteFiel.class, url, clienteFiel, "Ocorreu algum erro inesperado. Verifique sua conexão com a internet e tente novamente", show);

        httpRequestTask.onPostExecute(new Runnable() {
            @Override
            public void run() {
                ClienteFiel retorno = (ClienteFiel)  httpRequestTask.getRetorno();

                // The token header is generated from the Cliente that was sent in the request, not
                // from the one in the server's reply, and it happens before any screen is notified
                // so the screen's follow-up calls can use it.
                Util.generateTokenHeaderUsuario(clienteFiel.getCliente());
                if (activity instanceof TelaPrimeiroAcesso)
                    ((TelaPrimeiroAcesso) activity).responseLoginSuccess(retorno);
                else if (activity instanceof  TelaCadastroUsuario)
                    ((TelaCadastroUsuario) activity).responseLoginSuccess(retorno);
                else if (activity instanceof ManagerActivity)
                    ((ManagerActivity) activity).responseLoginSuccess(retorno);
            }
        });

        httpRequestTask.onError(new Runnable() {
            @Override
            public void run() {
                DTO retorno = (DTO) httpRequestTask.getRetorno();

                if (activity instanceof TelaLogin)
                    ((TelaLogin) activity).responseLoginErro(retorno);
                else if (activity instanceof TelaPrimeiroAcesso)
                    ((TelaPrimeiroAcesso) activity).responseLoginErro(retorno);
                else if (activity instanceof ManagerActivity)
                    ((ManagerActivity) activity).responseLoginError(retorno);
                else if (activity instanceof TelaCadastroUsuario)
                    ((TelaCadastroUsuario) activity).responseLoginError(retorno);

            }
        });

        return httpRequestTask;
    }

    /**
     * Posts to the same Login endpoint as requestLogin; the Facebook profile data is not part of
     * the body unless the caller already placed it in clienteFiel.
     */
    public HttpRequest requestLoginFacebook(final FragmentActivity activity, final ClienteFiel clienteFiel, final String email, final String nome, final String facebookId) {
        String url = Constantes.URL_SISTEMA + "clientefiel/Login";

        HttpRequest httpRequestTask = HttpRequest.getInstance(activity)
                .makeRequestPost(ClienteFiel.class, url, clienteFiel, "Erro ao realizar Login com o Facebook", false);

        httpRequestTask.onPostExecute(new Runnable() {
            @Override
            public void run() {
                ClienteFiel retorno = (ClienteFiel)  httpRequestTask.getRetorno();

                // After success the profile fields are written onto the request's Cliente, not
                // onto the returned one, and that Cliente is then used for the token header and
                // passed to the screen next to the server reply.
                clienteFiel.getCliente().setEmail(email);
                clienteFiel.getCliente().setNome(nome);
                clienteFiel.getCliente().setFacebookId(facebookId);

                Util.generateTokenHeaderUsuario(clienteFiel.getCliente());

                ((TelaPrimeiroAcesso) activity).responseLoginFacebookSuccess(retorno, clienteFiel.getCliente());
            }
        });

        httpRequestTask.onError(new Runnable() {
            @Override
            public void run() {
                DTO retorno = (DTO) httpRequestTask.getRetorno();

                ((TelaPrimeiroAcesso) activity).responseLoginFacebookError(retorno);
            }
        });

        return httpRequestTask;
    }

    /**
     * Login variant for the launch screen; both callbacks cast to Splash unconditionally.
     */
    public HttpRequest requestLoginSplash(final AppCompatActivity activity, final ClienteFiel clienteFiel) {
        String url = Constantes.URL_SISTEMA + "clientefiel/Login";

        HttpRequest httpRequestTask = HttpRequest.getInstance(activity)
                .makeRequestPost(ClienteFiel.class, url, clienteFiel, "Ocorreu algum erro inesperado. Verifique sua conexão com a internet e tente novamente", false);

        httpRequestTask.onPostExecute(() -> {
                ClienteFiel retorno = (ClienteFiel)  httpRequestTask.getRetorno();
                // The password hash from the request is copied onto the returned Cliente, so the
                // Splash receives a Cliente carrying the same hash used to log in. retorno and its
                // Cliente must be non-null here or this line throws NullPointerException.
                retorno.getCliente().setHashSenha(clienteFiel.getCliente().getHashSenha());

                ((Splash) activity).responseLoginSplashSuccess(retorno);
        });

        httpRequestTask.onError(new Runnable() {
            @Override
            public void run() {
                DTO retorno = (DTO) httpRequestTask.getRetorno();

                ((Splash) activity).responseLoginSplashError(retorno);
            }
        });

        return httpRequestTask;
    }

    /**
     * The activity argument is not used; getInstance receives null instead.
     */
    public HttpRequest apagar(final Activity activity, ClienteEstabelecimento clienteEstabelecimento, boolean mostrarAguarde) {
        String url = Constantes.URL_SISTEMA + "clientefiel/ObterCardapioCompletoV1";

        HttpRequest httpRequestTask = HttpRequest.getInstance(null)
                .makeRequestPost(Cardapio.class, url, clienteEstabelecimento, "Falha ao obter cardápio.", mostrarAguarde);

        httpRequestTask.onPostExecute(new Runnable() {
            @Override
            public void run() {
                Cardapio retorno = (Cardapio)  httpRequestTask.getRetorno();
            }
        });

        httpRequestTask.onError(new Runnable() {
            @Override
            public void run() {
                DTO retorno = (DTO) httpRequestTask.getRetorno();
            }
        });

        return httpRequestTask;
    }

    /**
     * Results are forwarded only when the fragment is a CardapioNovoFragment; for any other
     * fragment the response and error are read and dropped.
     */
    public HttpRequest obterCardapioCompletoNovoTeste(final Fragment fragment, final ClienteEstabelecimento clienteEstabelecimento, boolean mostrarAguarde) {
        String url = Constantes.URL_SISTEMA + "clientefiel/ObterCardapioCompletoV1";

        HttpRequest httpRequestTask = HttpRequest.getInstance(fragment.getActivity())
                .makeRequestPost(Cardapio.class, url, clienteEstabelecimento, "Falha ao obter cardápio.", mostrarAguarde);

        httpRequestTask.onPostExecute(new Runnable() {
            @Override
            public void run() {
                Cardapio retorno = (Cardapio)  httpRequestTask.getRetorno();

                if (fragment instanceof CardapioNovoFragment)
                    ((CardapioNovoFragment) fragment).responseCardapioSuccess(retorno);
            }
        });

        httpRequestTask.onError(() -> {
            DTO retorno = (DTO) httpRequestTask.getRetorno();

            if (fragment instanceof CardapioNovoFragment)
                ((CardapioNovoFragment) fragment).responseCardapioError(retorno);
        });

        return httpRequestTask;
    }

    /**
     * The ScannerFragment type is fixed by the parameter, so no cast is needed; the posted
     * ClienteSelo is answered with the updated CartelaCliente.
     */
    public HttpRequest registrarSelo(final ScannerFragment fragment, ClienteSelo clienteSelo) {
        String url = Constantes.URL_SISTEMA + "clientefiel/RegistrarSeloSeguro2";
        HttpRequest httpRequestTask = HttpRequest.getInstance(fragment.getActivity())
                .makeRequestPost(CartelaCliente.class, url, clienteSelo, "Falha ao registrar selo.", false);

        httpRequestTask.onPostExecute(new Runnable() {
            @Override
            public void run() {
                CartelaCliente retorno = (CartelaCliente)  httpRequestTask.getRetorno();

                fragment.responseRegistroSuccess(retorno);
            }
        });

        httpRequestTask.onError(new Runnable() {
            @Override
            public void run() {
                DTO retorno = (DTO) httpRequestTask.getRetorno();

                fragment.responseRegistroError(retorno);
            }
        });

        return httpRequestTask;
    }

    /**
     * Expects a JSON array, hence the Endereco[] response class and the setForList call below.
     */
    public HttpRequest obterEnderecos(final EnderecosFragment fragment, ClienteEstabelecimento clienteEstabelecimento) {
        String url = Constantes.URL_SISTEMA + "cliente/ObterEnderecosComTaxaEntrega";

        HttpRequest httpRequestTask = HttpRequest.getInstance(fragment.getActivity())
                .makeRequestPost(Endereco[].class, url, clienteEstabelecimento, "Falha ao obter endereços.", true);

        httpRequestTask.onPostExecute(new Runnable() {
            @Override
            public void run() {
                Endereco[] retorno = (Endereco[]) httpRequestTask.getRetorno();

                // Arrays.asList only wraps the array in a fixed-size view; copying it into a new
                // ArrayList gives the fragment a list it can add to and remove from. A null array
                // here would throw NullPointerException.
                ArrayList list = new ArrayList(Arrays.asList(retorno));
                fragment.responseEnderecosSuccess(list);
            }
        });

        httpRequestTask.onError(new Runnable() {
            @Override
            public void run() {
                DTO retorno = (DTO) httpRequestTask.getRetorno();

                fragment.responseEnderecosError(retorno);
            }
        });

        // Set after the callbacks are attached; it marks this task as returning a list, as do the
        // other two array endpoints in this class.
        httpRequestTask.setForList(true);

        return httpRequestTask;
    }

    /**
     * Same array-to-list pattern as obterEnderecos, with the Cliente as the body and Pedido[] as
     * the response.
     */
    public HttpRequest obterPedidos(final PedidosFragment fragment, Cliente cliente) {
        String url = Constantes.URL_SISTEMA + "cliente/BuscarPedidosCliente";

        HttpRequest httpRequestTask = HttpRequest.getInstance(fragment.getActivity())
                .makeRequestPost(Pedido[].class, url, cliente, "Falha ao listar pedidos.", true);

        httpRequestTask.onPostExecute(new Runnable() {
            @Override
            public void run() {
                Pedido[] retorno = (Pedido[]) httpRequestTask.getRetorno();

                ArrayList list = new ArrayList(Arrays.asList(retorno));
                fragment.responsePedidosSuccess(list);
            }
        });

        httpRequestTask.onError(new Runnable() {
            @Override
            public void run() {
                DTO retorno = (DTO) httpRequestTask.getRetorno();

                fragment.responsePedidosError(retorno);
            }
        });

        httpRequestTask.setForList(true);

        return httpRequestTask;
    }

    /**
     * Deletion goes through the register endpoint: the address is sent with ativo set to false.
     */
    public HttpRequest deletarEndereco(final EnderecosFragment fragment, Endereco endereco) {
        String url = Constantes.URL_SISTEMA + "cliente/CadastrarEnderecoCliente";

        HttpRequest httpRequestTask = HttpRequest.getInstance(fragment.getActivity())
                .makeRequestPost(Endereco.class, url, endereco, "Falha ao listar pedidos.", true);

        // These mutations happen after makeRequestPost has received the endereco, on the same
        // object, and the success callback hands that mutated object back to the fragment instead
        // of the server reply.
        endereco.setAtivo(false);
        // Requires a logged-in ClienteFiel in ApplicationContext; a null ClienteFiel or Cliente
        // throws here before any callback is attached.
        endereco.setIdCliente(ApplicationContext.getInstance().getClienteFiel().getCliente().getId());

        httpRequestTask.onPostExecute(new Runnable() {
            @Override
            public void run() {
                fragment.responseEnderecoDeletadoSuccess(endereco);
            }
        });

        httpRequestTask.onError(new Runnable() {
            @Override
            public void run() {
                DTO retorno = (DTO) httpRequestTask.getRetorno();

                // The error DTO is read but not passed on; the fragment's error handler takes no
                // argument.
                fragment.responseEnderecoDeletadoError();
            }
        });

        return httpRequestTask;
    }

    /**
     * Posts the Estabelecimento and expects the Questionario to show on the evaluation screen.
     */
    public HttpRequest obterQuestionario(final AvaliacaoEstabelecimentoFragment fragment, Estabelecimento estabelecimento) {
        String url = Constantes.URL_SISTEMA + "avaliacao/Questionario";

        HttpRequest httpRequestTask = HttpRequest.getInstance(fragment.getActivity()).makeRequestPost(Questionario.class, url, estabelecimento, "Falha ao obter questionário.", true);

        httpRequestTask.onPostExecute(new Runnable() {
            @Override
            public void run() {
                Questionario retorno = (Questionario) httpRequestTask.getRetorno();

                fragment.responseQuestionarioSuccess(retorno);
            }
        });

        httpRequestTask.onError(new Runnable() {
            @Override
            public void run() {
                DTO retorno = (DTO) httpRequestTask.getRetorno();

                fragment.responseQuestionarioError(retorno);
            }
        });

        return httpRequestTask;
    }

    /**
     * Uses the separate HttpRequestIugu client against Constantes.URL_IUGU and adds the given
     * token to the request call; the returned type is HttpRequestIugu, not HttpRequest.
     */
    public HttpRequestIugu obterTokenCartaoCredito(final CartaoCreditoFragment fragment, final CartaoOnline cartaoOnline, String token) {
        HttpRequestIugu httpRequestTask = HttpRequestIugu.getInstance(fragment.getActivity()).makeRequestPost(CartaoOnlineRetorno.class, Constantes.URL_IUGU, cartaoOnline, "Falha ao cadastrar Cartão de Crédito.",token, false);

        httpRequestTask.onPostExecute(() -> {
                // The result is serialized with Gson and parsed again as CartaoOnlineRetorno, so
                // the fragment always receives that type whatever class getRetorno actually holds,
                // for example a generic map built from the JSON.
                Gson gson = new Gson();
                String strJson = gson.toJson(httpRequestTask.getRetorno());

                CartaoOnlineRetorno retorno = gson.fromJson(strJson, CartaoOnlineRetorno.class);

                fragment.responseObterTokenSuccess(retorno);
        });

        httpRequestTask.onError(() -> {
                DTO retorno = (DTO) httpRequestTask.getRetorno();

                // The second argument is always an empty string on this path.
                fragment.responseTokenCartaoCreditoError(retorno, "");
        });

        return httpRequestTask;
    }

    /**
     * On a usable reply the Cliente inside it replaces the Cliente of the global ClienteFiel, so
     * later requests that read ApplicationContext see the updated client.
     */
    public HttpRequest cadastrarCartaoCliente(final CartaoCreditoFragment fragment, CartaoCreditoCliente cartaoCreditoCliente) {
        String url = Constantes.URL_SISTEMA + "cliente/CadastrarCartaoCliente";

        HttpRequest httpRequestTask = HttpRequest.getInstance(fragment.getActivity())
                .makeRequestPost(CartaoCreditoCliente.class, url, cartaoCreditoCliente, "Falha no cadastro do cartão.", true);

        httpRequestTask.onPostExecute(new Runnable() {
            @Override
            public void run() {
                CartaoCreditoCliente cartaoCreditoCliente =  (CartaoCreditoCliente) httpRequestTask.getRetorno();

                // Both the reply and its Cliente must be present; if either is null the fragment
                // is never notified and only a console line is printed.
                if (cartaoCreditoCliente != null && cartaoCreditoCliente.getCliente() != null) {
                    ApplicationContext.getInstance().getClienteFiel().setCliente(cartaoCreditoCliente.getCliente());

                    fragment.responseSalvarCartaoSuccess(cartaoCreditoCliente);
                } else {
                    System.out.println("Falhou!!");
                }
            }
        });

        httpRequestTask.onError(() -> {
            DTO retorno = (DTO) httpRequestTask.getRetorno();
        });

        return httpRequestTask;
    }

    /**
     * Returns null when the Address has no postal code or an empty one, so callers must check
     * before using the task.
     */
    public HttpRequest obterEndereco(final EnderecosFragment fragment, final Address address) {
        String postalCode = address.getPostalCode();

        if (postalCode != null) {
            if (!postalCode.isEmpty()) {
                // Reuses the CEP overload to build the GET and its error handler, then registers a
                // success runnable that also passes the original Address to the fragment; the CEP
                // overload's own success runnable passes null instead.
                HttpRequest httpRequestTask = obterEndereco(fragment, postalCode);

                httpRequestTask.onPostExecute(new Runnable() {
                    @Override
                    public void run() {
                        RetornoCep retorno = (RetornoCep) httpRequestTask.getRetorno();

                        fragment.responseEnderecoCepSuccess(retorno, address);
                    }
                });

                return httpRequestTask;
            }
        }

        return null;
    }

    /**
     * The CEP is placed in the URL path as given, with no formatting or validation; for example
     * "12345678" yields URL_SISTEMA + "comum/Cep/12345678".
     */
    public HttpRequest obterEndereco(final EnderecosFragment fragment, String cep) {
        String url = Constantes.URL_SISTEMA + String.format("comum/Cep/%s", cep);

        HttpRequest httpRequestTask = HttpRequest.getInstance(fragment.getActivity())
                .makeRequestGet(RetornoCep.class, url, "Falha ao obter CEP", true);

        httpRequestTask.onPostExecute(new Runnable() {
            @Override
            public void run() {
                RetornoCep retorno = (RetornoCep) httpRequestTask.getRetorno();

                fragment.responseEnderecoCepSuccess(retorno, null);
            }
        });

        httpRequestTask.onError(new Runnable() {
            @Override
            public void run() {
                DTO retorno = (DTO) httpRequestTask.getRetorno();

                fragment.responseEnderecosCepError(retorno);
            }
        });

        return httpRequestTask;
    }

    /**
     * One endpoint serves both create and edit; the request's own id tells them apart.
     */
    public HttpRequest cadastrarEditarEndereco(final EditarEnderecoFragment fragment, final Endereco endereco) {
        String url = Constantes.URL_SISTEMA + "cliente/CadastrarEnderecoCliente";

        HttpRequest httpRequestTask = HttpRequest.getInstance(fragment.getActivity()).makeRequestPost(Endereco.class, url, endereco, "Falha ao cadastrar/editar endereço", false);

        httpRequestTask.onPostExecute(new Runnable() {
            @Override
            public void run() {
                Endereco retorno = (Endereco) httpRequestTask.getRetorno();

                // The flag is computed from the endereco that was sent, not from the reply: an
                // address with id 7 gives true (edit), one with a null id gives false (new).
                fragment.responseEnderecoSuccess(retorno, endereco.getId() != null);
            }
        });

        httpRequestTask.onError(new Runnable() {
            @Override
            public void run() {
                DTO retorno = (DTO) httpRequestTask.getRetorno();

                fragment.responseEnderecoError(retorno);
            }
        });

        return httpRequestTask;
    }

    /**
     * Posts the filled questionnaire and hands the server's RespostaQuestionario back to the same
     * fragment that loaded it.
     */
    public HttpRequest enviarRespostaQuestionatio(final AvaliacaoEstabelecimentoFragment fragment, RespostaQuestionario respostaQuestionario) {
        String url = Constantes.URL_SISTEMA + "avaliacao/FormularioRespostaAtualizado";

        HttpRequest httpRequestTask = HttpRequest.getInstance(fragment.getActivity()).makeRequestPost(RespostaQuestionario.class, url, respostaQuestionario, "Falha ao enviar formulário", true);

        httpRequestTask.onPostExecute(new Runnable() {
            @Override
            public void run() {
                RespostaQuestionario retorno = (RespostaQuestionario) httpRequestTask.getRetorno();

                fragment.responseRespostaQuestionarioSuccess(retorno);
            }
        });

        httpRequestTask.onError(new Runnable() {
            @Override
            public void run() {
                DTO retorno = (DTO) httpRequestTask.getRetorno();

                fragment.responseRespostaQuestionarioError(retorno);
            }
        });

        return httpRequestTask;
    }

    /**
     * Returns the task with no callbacks attached; the caller registers its own success and error
     * handlers.
     */
    public HttpRequest cadastrarPedido(@NonNull final FragmentActivity activity, Pedido pedido) {
        String url = Constantes.URL_SISTEMA + "cliente/CadastrarPedido";

        return HttpRequest.getInstance(activity).makeRequestPost(Pedido.class, url, pedido, "Falha ao cadastrar pedido", true);
    }

    /**
     * Passes null to getInstance instead of the activity; like cadastrarPedido, no callbacks are
     * attached here.
     */
    public HttpRequest atualizarStatusPedido(final Activity activity, Pedido pedido, boolean mostrarAguarde) {
        String url = Constantes.URL_SISTEMA + "cliente/AtualizarStatusPedido";

        return HttpRequest.getInstance(null).makeRequestPost(Pedido.class, url, pedido, "Falha ao atualizar status do pedido", mostrarAguarde);
    }

    public HttpRequest obterStatusPedido(final FragmentActivity activity, Pedido pedido, boolean mostrarAguarde) {
        // The order id is appended to the path, so id 42 gives ".../ObterStatusPedido/42"; a null
        // id is concatenated as the text null.
        String url = Constantes.URL_SISTEMA + "cliente/ObterStatusPedido/" + pedido.getId();

        HttpRequest httpRequestTask = HttpRequest.getInstance(activity).makeRequestGet(StatusPedido.class, url, "Falha ao obter status do pedido", mostrarAguarde);

        httpRequestTask.onPostExecute(new Runnable() {
            @Override
            public void run() {
                StatusPedido retorno = (StatusPedido) httpRequestTask.getRetorno();
            }
        });

        httpRequestTask.onError(new Runnable() {
            @Override
            public void run() {
                DTO retorno = (DTO) httpRequestTask.getRetorno();
            }
        });

        return httpRequestTask;
    }

    public HttpRequest obterPedido(final FragmentActivity activity, Pedido pedido, boolean mostrarAguarde) {
        // Same id-in-path GET as obterStatusPedido, typed to Pedido.
        String url = Constantes.URL_SISTEMA + "cliente/ObterPedido/" + pedido.getId();

        HttpRequest httpRequestTask = HttpRequest.getInstance(activity).makeRequestGet(Pedido.class, url, "Falha ao obter status do pedido", mostrarAguarde);

        httpRequestTask.onPostExecute(new Runnable() {
            @Override
            public void run() {
            }
        });

        httpRequestTask.onError(new Runnable() {
            @Override
            public void run() {
            }
        });

        return httpRequestTask;
    }

    /**
     * Either activity or fragment must be non-null: with activity null the fragment's host
     * activity is used for getInstance, and both callbacks then notify the fragment; with an
     * activity, the activity is notified and the fragment is ignored.
     */
    public HttpRequest cadastrarUsuario(final TelaCadastroUsuario activity, final MeusDadosFragment fragment, Cliente cliente, boolean mostrarAguarde) {
        String url = Constantes.URL_SISTEMA + "cliente/CadastrarUsuario";

        HttpRequest httpRequestTask = HttpRequest.getInstance(activity == null ? fragment.getActivity() : activity).makeRequestPost(Cliente.class, url, cliente, "Falha ao obter cadastrar usuário", mostrarAguarde);

        httpRequestTask.onPostExecute(new Runnable() {
            @Override
            public void run() {
                Cliente retorno = (Cliente) httpRequestTask.getRetorno();

                if (activity != null)
                    activity.cadastrarUsuarioSuccess(retorno);
                else
                    fragment.cadastrarUsuarioSuccess(retorno);
            }
        });

        httpRequestTask.onError(new Runnable() {
            @Override
            public void run() {
                DTO retorno = (DTO) httpRequestTask.getRetorno();

                if (activity != null)
                    activity.cadastrarUsuarioError(retorno);
                else
                    fragment.cadastrarUsuarioError(retorno);
            }
        });

        return httpRequestTask;
    }

    /**
     * Returns the POST task with no callbacks; the caller handles the cancel result.
     */
    public HttpRequest cancelarPedido(final FragmentActivity activity, Pedido pedido, boolean mostrarAguarde) {
        String url = Constantes.URL_SISTEMA + "cliente/CancelarPedido";

        return HttpRequest.getInstance(activity).makeRequestPost(Pedido.class, url, pedido, "Falha ao cancelar pedido", mostrarAguarde);
    }

    /**
     * Array response converted to a mutable list, same pattern as obterEnderecos.
     */
    public HttpRequest obterCartoesCliente(final ListaCartaoCreditoFragment fragment, Cliente cliente) {
        String url = Constantes.URL_SISTEMA + "cliente/ObterCartoesCredito";

        HttpRequest httpRequestTask = HttpRequest.getInstance(fragment.getActivity())
                .makeRequestPost(CartaoCreditoCliente[].class, url, cliente, "Falha ao obter cartoes de credito", true);

        httpRequestTask.onPostExecute(new Runnable() {
            @Override
            public void run() {
                CartaoCreditoCliente[] retorno = (CartaoCreditoCliente[]) httpRequestTask.getRetorno();

                ArrayList list = new ArrayList(Arrays.asList(retorno));
                fragment.obterCartoesSuccess(list);
            }
        });

        httpRequestTask.onError(new Runnable() {
            @Override
            public void run() {
                DTO retorno = (DTO) httpRequestTask.getRetorno();

                fragment.obterCartoesError(retorno);
            }
        });

        httpRequestTask.setForList(true);

        return httpRequestTask;
    }

    /**
     * The reply is typed as CartaoCreditoCliente[] but not read: success always calls the fragment
     * with null, and failure reuses the fragment's card-listing error handler.
     */
    public HttpRequest deletarCartaoCredito(final ListaCartaoCreditoFragment fragment, CartaoCreditoCliente cartaoCreditoCliente, boolean mostrarAguarde) {
        String url = Constantes.URL_SISTEMA + "cliente/DeletarCartaoCredito";

        HttpRequest httpRequestTask = HttpRequest.getInstance(fragment.getActivity())
                .makeRequestPost(CartaoCreditoCliente[].class, url, cartaoCreditoCliente, "Falha ao deletar cartão de crédito", true);

        httpRequestTask.onPostExecute(new Runnable() {
            @Override
            public void run() {
                fragment.deletarCartaoCreditoSuccess(null);
            }
        });

        httpRequestTask.onError(new Runnable() {
            @Override
            public void run() {
                DTO retorno = (DTO) httpRequestTask.getRetorno();
                fragment.obterCartoesError(retorno);
            }
        });

        return httpRequestTask;
    }

    /**
     * Refreshes the client record for the profile screen, forwarding the reply or error DTO to it.
     */
    public HttpRequest obterCliente(final MeusDadosFragment fragment, Cliente cliente, boolean mostrarAguarde) {
        String url = Constantes.URL_SISTEMA + "cliente/ObterCliente";

        HttpRequest httpRequestTask = HttpRequest.getInstance(fragment.getActivity())
                .makeRequestPost(Cliente.class, url, cliente, "Falha ao obter cliente", mostrarAguarde);

        httpRequestTask.onPostExecute(new Runnable() {
            @Override
            public void run() {
                Cliente retorno = (Cliente) httpRequestTask.getRetorno();

                fragment.obterClienteSuccess(retorno);
            }
        });

        httpRequestTask.onError(new Runnable() {
            @Override
            public void run() {
                DTO retorno = (DTO) httpRequestTask.getRetorno();

                fragment.obterClienteError(retorno);
            }
        });

        return httpRequestTask;
    }

    /**
     * Re-runs the Login endpoint with the stored ClienteFiel to refresh the session from any
     * fragment.
     */
    public HttpRequest refreshComum(final Fragment fragment, final ClienteFiel clienteFiel, boolean mostrarAguarde) {
        String url = Constantes.URL_SISTEMA + "clientefiel/Login";

        HttpRequest httpRequestTask = HttpRequest.getInstance(fragment.getActivity())
                .makeRequestPost(ClienteFiel.class, url, clienteFiel, "Ocorreu algum erro inesperado. Verifique sua conexão com a internet e tente novamente", mostrarAguarde);

        httpRequestTask.onPostExecute(new Runnable() {
            @Override
            public void run() {
                ClienteFiel retorno = (ClienteFiel)  httpRequestTask.getRetorno();
                // As in requestLoginSplash, the sent password hash is copied onto the reply before
                // the reply replaces the global ClienteFiel in ApplicationContext; a reply without
                // a Cliente throws here.
                retorno.getCliente().setHashSenha(clienteFiel.getCliente().getHashSenha());
                ApplicationContext.getInstance().setClienteFiel(retorno);

                if (!(fragment instanceof ScannerFragment)) {
                    if (fragment instanceof MeusSelosFragment) {
                    }
                }
            }
        });

        httpRequestTask.onError(new Runnable() {
            @Override
            public void run() {
                DTO retorno = (DTO) httpRequestTask.getRetorno();

                if (fragment instanceof ScannerFragment) {

                }
            }
        });

        return httpRequestTask;
    }

    public HttpRequest avaliarPedido(final AvaliacaoPedidoFragment fragment, AvaliacaoDelivery avaliacaoDelivery, boolean mostrarAguarde) {
        String url = Constantes.URL_SISTEMA + "avaliacao/AvaliarPedido";

        HttpRequest httpRequestTask = HttpRequest.getInstance(fragment.getActivity())
                .makeRequestPost(AvaliacaoDelivery.class, url, avaliacaoDelivery, "Tivemos um probleminha ao enviar a sua avaliação", mostrarAguarde);

        httpRequestTask.onPostExecute(new Runnable() {
            @Override
            public void run() {
                AvaliacaoDelivery retorno = (AvaliacaoDelivery)  httpRequestTask.getRetorno();

                fragment.responseAvaliacaoPedidoSuccess(retorno);
            }
        });

        httpRequestTask.onError(new Runnable() {
            @Override
            public void run() {
                DTO retorno = (DTO) httpRequestTask.getRetorno();

                fragment.responseAvaliacaoPedidoError(retorno);
            }
        });

        return httpRequestTask;
    }

    /**
     * Sends the Cliente to the device-update endpoint with an empty failure message.
     */
    public HttpRequest salvarTokenFirebase(final ManagerActivity activity, Cliente cliente, boolean mostrarAguarde) {
        String url = Constantes.URL_SISTEMA + "cliente/AtualizarDispositivoUsuario";

        HttpRequest httpRequestTask = HttpRequest.getInstance(activity)
                .makeRequestPost(Cliente.class, url, cliente, "", mostrarAguarde);

        httpRequestTask.onPostExecute(new Runnable() {
            @Override
            public void run() {
                System.out.println("########## Salvo novo token Firebase ##########");
            }
        });

        httpRequestTask.onError(new Runnable() {
            @Override
            public void run() {
            }
        });

        return httpRequestTask;
    }

    /**
     * Wraps the id in a new CartelaCliente whose only field set is the id, and returns the task
     * with no callbacks.
     */
    public HttpRequest resgatarCartela(final FragmentActivity activity, Long idCartelaCliente, boolean mostrarAguarde) {
        String url = Constantes.URL_SISTEMA + "clientefiel/LiberarCartela";

        CartelaCliente cartelaCliente = new CartelaCliente();
        cartelaCliente.setId(idCartelaCliente);

        return HttpRequest.getInstance(activity).makeRequestPost(CartelaCliente.class, url, cartelaCliente, "Falha ao liberar cartela!", mostrarAguarde);
    }

    /**
     * Posts to the same LiberarCartela endpoint as resgatarCartela, sending the brinde id as the
     * CartelaCliente id.
     */
    public HttpRequest resgatarBrinde(final FragmentActivity activity, Long idBrinde, boolean mostrarAguarde) {
        String url = Constantes.URL_SISTEMA + "clientefiel/LiberarCartela";

        CartelaCliente cartelaCliente = new CartelaCliente();
        cartelaCliente.setId(idBrinde);

        return HttpRequest.getInstance(activity).makeRequestPost(CartelaCliente.class, url, cartelaCliente, "Falha ao liberar cartela!", mostrarAguarde);
    }

    /**
     * Returns null for any input, so callers get no task and must not register callbacks on the
     * result.
     */
    public HttpRequest codigoVerificacaoSms(final FragmentActivity activity, Long idCliente, boolean mostrarAguarde) {
        return null;
    }

    /**
     * Same as codigoVerificacaoSms: always returns null.
     */
    public HttpRequest codigoVerificacaoWhatsApp(final FragmentActivity activity, Long idCliente, boolean mostrarAguarde) {
        return null;
    }

}
