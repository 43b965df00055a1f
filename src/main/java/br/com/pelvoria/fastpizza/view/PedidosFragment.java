/*
 * Loads the current client's orders, shows them in a list, and sends a tapped order to either a
 * live status screen or a read-only details screen depending on its age. It can also rebuild an
 * old order against the establishment's current menu (repetirPedido). obterPedidos and
 * repetirPedido each build an HttpRequest, register a success and an error callback, then execute
 * it. The callbacks cast getRetorno() to the expected type and pass it to the matching response
 * method. The response methods switch screens through OnActivityInterface; the reorder path also
 * resets the cart through OnCardapioInterface and stores a new EstabelecimentoClassCache in
 * ApplicationContext.
 */
package br.com.pelvoria.fastpizza.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import br.com.pelvoria.fastpizza.AdapterView.PedidosAdapter;
import br.com.pelvoria.fastpizza.R;
import br.com.pelvoria.fastpizza.controller.HttpRequest;
import br.com.pelvoria.fastpizza.controller.Request;
import br.com.pelvoria.fastpizza.interfaces.OnActivityInterface;
import br.com.pelvoria.fastpizza.interfaces.OnCardapioInterface;
import br.com.pelvoria.fastpizza.model.Cardapio;
import br.com.pelvoria.fastpizza.model.Cliente;
import br.com.pelvoria.fastpizza.model.ClienteEstabelecimento;
import br.com.pelvoria.fastpizza.model.DTO;
import br.com.pelvoria.fastpizza.model.Estabelecimento;
import br.com.pelvoria.fastpizza.model.ItemPedido;
import br.com.pelvoria.fastpizza.model.Pedido;
import br.com.pelvoria.fastpizza.utils.ApplicationContext;
import br.com.pelvoria.fastpizza.utils.EstabelecimentoClassCache;
import br.com.pelvoria.fastpizza.utils.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PedidosFragment extends Fragment {

	private Activity activity;
	private ConstraintLayout layoutPrincipal;
	private OnCardapioInterface onCardapioInterface;
	private OnActivityInterface onActivityInterface;
	/**
	 * Only setListaPedidos writes this field; the click handlers use the list passed to
	 * responsePedidosSuccess instead.
	 */
	private List<Pedido> pedidos;
	private ListView listViewExpandable;
	private SwipeRefreshLayout swiperefreshPedidos;

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_pedidos, container, false);
		view.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundGeral());
		this.layoutPrincipal = view.findViewById(R.id.constraintLayout);

		swiperefreshPedidos = view.findViewById(R.id.swiperefreshPedidos);
		// In this class the list is reloaded only here, on pull-to-refresh; obterPedidos is public
		// so a caller can start the first load.
		swiperefreshPedidos.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				obterPedidos();
			}
		});

		activity = getActivity();
		listViewExpandable = view.findViewById(R.id.listViewExpandable);

		// The row divider takes the app's title color and is 1 pixel high.
		listViewExpandable.setDivider(new ColorDrawable(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos()));
		listViewExpandable.setDividerHeight(1);

		return view;
	}

	/**
	 * Takes the client from ApplicationContext, so a logged-in client is required before this is
	 * called.
	 */
	public void obterPedidos() {
        Cliente cliente = ApplicationContext.getInstance().getClienteFiel().getCliente();
        HttpRequest httpRequest = new Request().obterPedidos(this, cliente);

        // Both callbacks are registered before execute() so that they are in place whichever way
        // the request finishes.
        httpRequest.onPostExecute(() -> {
			final Pedido[] pedidos = (Pedido[]) httpRequest.getRetorno();
			// Arrays.asList returns a fixed-size view, so the array is copied into an ArrayList to
			// give a resizable list to the adapter and to the next screens.
			responsePedidosSuccess(new ArrayList<>(Arrays.asList(pedidos)));
		});

        httpRequest.onError(() -> {
        	final DTO dto = (DTO) httpRequest.getRetorno();
        	responsePedidosError(dto);
		});

        httpRequest.execute();
	}

	/**
	 * Stops the refresh spinner, then either replaces this screen with SemPedidoFragment when
	 * there are no orders, or binds the orders to the list and installs the tap handler.
	 */
	public void responsePedidosSuccess(List<Pedido> pedidos) {
		if (swiperefreshPedidos != null) {
			swiperefreshPedidos.setRefreshing(false);
		}

		if (pedidos == null || pedidos.isEmpty()) {
			this.onActivityInterface.getFragment(new SemPedidoFragment(), true);
		} else {
			PedidosAdapter pedidosAdapter = new PedidosAdapter(getActivity(), this, pedidos);
			listViewExpandable.setAdapter(pedidosAdapter);
			listViewExpandable.requestLayout();

			// The handler captures the list passed in here, so position maps straight into it.
			listViewExpandable.setOnItemClickListener((parent, view, position, id) -> {
				Pedido pedido = pedidos.get(position);
				if (pedido.getDataRealizacao() != null) {
					Date dataAtual = Calendar.getInstance().getTime();
					Date dataPedido = pedido.getDataRealizacao().getTime();
					// Elapsed time in milliseconds, divided by 3,600,000 to get hours; the 1000.0
					// keeps the division in floating point. For example, 5,400,000 ms gives 1.5 h,
					// which opens the status screen; 25,200,000 ms gives 7.0 h, which opens the
					// details screen. Exactly 6.0 h still counts as recent.
					long diff = dataAtual.getTime() - dataPedido.getTime();
					double diffHours = diff / (60 * 60 * 1000.0);
					// Pedidos de até 6 horas abrem o acompanhamento do status
					if (diffHours <= 6) {
						// The setters run before obterStatusPedido so the status screen already
						// has the order and the list when it asks for the status.
						SituacaoPedidoFragment situacaoPedidoFragment = (SituacaoPedidoFragment)
								onActivityInterface.getFragment(new SituacaoPedidoFragment(), false, false);
						situacaoPedidoFragment.setFromTelaPedidos(true);
						situacaoPedidoFragment.setPedido(pedido);
						situacaoPedidoFragment.setListaPedidos(pedidos);
						situacaoPedidoFragment.obterStatusPedido(pedido);
					} else {
						// Older orders open the details screen with their establishment and the
						// full list, then show the tapped order's items.
						PedidoAnteriorFragment pedidoAnteriorFragment = (PedidoAnteriorFragment)
								onActivityInterface.getFragment(new PedidoAnteriorFragment(), false, false);
						pedidoAnteriorFragment.setEstabelecimento(pedido.getEstabelecimento());
						pedidoAnteriorFragment.setListaPedidos(pedidos);
						pedidoAnteriorFragment.exibirItens(pedido);
					}
				} else {
					// An order with no date can't be dated, so it takes the same details path as
					// an old order.
					PedidoAnteriorFragment pedidoAnteriorFragment = (PedidoAnteriorFragment)
							onActivityInterface.getFragment(new PedidoAnteriorFragment(), false, false);
					pedidoAnteriorFragment.setEstabelecimento(pedido.getEstabelecimento());
					pedidoAnteriorFragment.setListaPedidos(pedidos);
					pedidoAnteriorFragment.exibirItens(pedido);
				}
			});
		}
	}

	/**
	 * Asks the server for the full menu of the order's establishment for this client; the reply
	 * goes to responseCardapioSuccess or responseCardapioError.
	 */
	public void repetirPedido(final Pedido pedido) {
		ClienteEstabelecimento clienteEstabelecimento = new ClienteEstabelecimento();
		clienteEstabelecimento.setIdCliente(ApplicationContext.getInstance().getClienteFiel().getCliente().getId());
		clienteEstabelecimento.setIdEstabelecimento(pedido.getEstabelecimento().getId());

		HttpRequest httpRequest = new Request().obterCardapioCompletoNovoTeste(this, clienteEstabelecimento, true);
		httpRequest.onPostExecute(new Runnable() {
			@Override
			public void run() {
				final Cardapio cardapio = (Cardapio) httpRequest.getRetorno();
				responseCardapioSuccess(pedido, cardapio);
			}
		});

		httpRequest.onError(new Runnable() {
			@Override
			public void run() {
				final DTO dto = (DTO) httpRequest.getRetorno();
				responseCardapioError(dto);
			}
		});

		httpRequest.execute();
	}

	public void responseCardapioSuccess(final Pedido pedido, final Cardapio cardapio) {
		// A missing menu, or one with no categories, can't rebuild anything, so a single-button
		// notice is shown and the cart is left untouched.
		if (cardapio == null || cardapio.getCategorias() == null || cardapio.getCategorias().size() <= 0) {
			DialogSimples dialogSimples = new DialogSimples();
			dialogSimples.setTitle(this.getString(R.string.cardapio));
			dialogSimples.setMessage(this.getString(R.string.cardapio_alterado));
			dialogSimples.setExibirCancelar(false);
			dialogSimples.setBtConfirmar(this.getString(R.string.ok));
			dialogSimples.show(getActivity().getSupportFragmentManager());
			return;
		}

		// Util.repetirPedido maps the old order onto the current menu; an empty or null result
		// means none of its items can be rebuilt.
		List<ItemPedido> itensPedido = Util.repetirPedido(pedido, cardapio);
		if (itensPedido != null && itensPedido.size() > 0) {
			// The cart is cleared before the rebuilt items are added, so they replace the previous
			// selection rather than joining it.
			onCardapioInterface.limparTodosDadosPedido();
			List<Estabelecimento> listaEstabelecimentos = ApplicationContext.getInstance().getClienteFiel().getEstabelecimentos();
			EstabelecimentoClassCache estabelecimentoClassCache = new EstabelecimentoClassCache();
			estabelecimentoClassCache.setCardapio(cardapio);
			// contains and indexOf match by equals, so the client's stored copy of the
			// establishment is used when one matches.
			if (listaEstabelecimentos.contains(pedido.getEstabelecimento()))
				estabelecimentoClassCache.setEstabelecimento(listaEstabelecimentos.get(listaEstabelecimentos.indexOf(pedido.getEstabelecimento())));
			// The cache is stored globally only in this branch, before the items are added and the
			// chosen-products screen opens.
			ApplicationContext.getInstance().setEstabelecimentoClassCache(estabelecimentoClassCache);
			for (ItemPedido item : itensPedido) {
				onCardapioInterface.addProduto(item);
			}

			ProdutosEscolhidosFragment produtosEscolhidosFragment = (ProdutosEscolhidosFragment)
					onActivityInterface.getFragment(new ProdutosEscolhidosFragment(), false, false);
			// This is null when the order's establishment isn't in the client's list, because only
			// the contains branch sets it.
			produtosEscolhidosFragment.setEstabelecimento(estabelecimentoClassCache.getEstabelecimento());
			produtosEscolhidosFragment.setDados(cardapio, onCardapioInterface.getProdutosSelecionados());
		} else {
			// None of the items carried over: the dialog offers to start a new order at the same
			// establishment or just close.
			DialogSimples dialogSimples = new DialogSimples();
			dialogSimples.setTitle(this.getString(R.string.ops));
			dialogSimples.setMessage(this.getString(R.string.cardapio_alterado));
			dialogSimples.setExibirCancelar(true);
			dialogSimples.setBtConfirmar(this.getString(R.string.novo_pedido));
			dialogSimples.setBtCancelar(this.getString(R.string.fechar));
			dialogSimples.setAcaoConfirmar(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					onCardapioInterface.limparTodosDadosPedido();
					// Unlike the success branch, this cache is not stored in ApplicationContext;
					// it only serves to resolve the establishment.
					List<Estabelecimento> listaEstabelecimentos = ApplicationContext.getInstance().getClienteFiel().getEstabelecimentos();
					EstabelecimentoClassCache estabelecimentoClassCache = new EstabelecimentoClassCache();
					estabelecimentoClassCache.setCardapio(cardapio);
					if (listaEstabelecimentos.contains(pedido.getEstabelecimento()))
						estabelecimentoClassCache.setEstabelecimento(listaEstabelecimentos.get(listaEstabelecimentos.indexOf(pedido.getEstabelecimento())));

					CardapioNovoFragment cardapioNovoFragment = (CardapioNovoFragment)
							onActivityInterface.getFragment(new CardapioNovoFragment(), false, false);
					// Falls back to the order's own establishment when the client's list has no
					// match.
					cardapioNovoFragment.setEstabelecimento(estabelecimentoClassCache.getEstabelecimento() != null ? estabelecimentoClassCache.getEstabelecimento() : pedido.getEstabelecimento());
					cardapioNovoFragment.requestCardapio(true);
				}
			});
			dialogSimples.show(getActivity().getSupportFragmentManager());
		}
	}

	/**
	 * Shows the server's message in a single-button dialog; dto must not be null, and
	 * getActivity() must be non-null, so the fragment must still be attached.
	 */
	public void responseCardapioError(final DTO dto) {
		DialogSimples dialogSimples = new DialogSimples();
		dialogSimples.setTitle(this.getString(R.string.algo_errado));
		dialogSimples.setMessage(dto.getMensagem());
		dialogSimples.setExibirCancelar(false);
		dialogSimples.setBtConfirmar(this.getString(R.string.fechar));
		dialogSimples.show(getActivity().getSupportFragmentManager());
	}

	/**
	 * Stops the refresh spinner before reporting the failure, so a failed reload doesn't leave it
	 * spinning.
	 */
	public void responsePedidosError(final DTO dto) {
		if (swiperefreshPedidos != null) {
			swiperefreshPedidos.setRefreshing(false);
		}

		DialogSimples dialogSimples = new DialogSimples();
		dialogSimples.setTitle(this.getString(R.string.algo_errado));
		dialogSimples.setMessage(dto.getMensagem());
		dialogSimples.setExibirCancelar(false);
		dialogSimples.setBtConfirmar(this.getString(R.string.fechar));
		dialogSimples.show(getActivity().getSupportFragmentManager());
	}

	public void setListaPedidos(List<Pedido> pedidos) {
		this.pedidos = pedidos;
	}

	/**
	 * Returns to the tab registered as "TELA_INICIAL" in the host activity.
	 */
	public void backClicked() {
		onActivityInterface.getAbaFragmentEspecifica("TELA_INICIAL");
	}

	public void prepararTelaInicial() {

	}

	/**
	 * The host activity must implement both interfaces. If the first cast fails, neither field is
	 * set; if only the second fails, onActivityInterface is set and onCardapioInterface stays
	 * null.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		try {
			this.onActivityInterface = (OnActivityInterface) context;
			this.onCardapioInterface = (OnCardapioInterface) context;
		} catch (Exception e) {
		}
	}
}
