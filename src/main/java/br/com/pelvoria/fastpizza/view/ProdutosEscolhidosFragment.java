/*
 * Shows the items of the order being built: one "quantity x name" row per item, followed by one
 * row per chosen option, each item row with edit and delete buttons. A caller sets the
 * establishment, then calls setDados with a menu and optionally a list, and exibirItens renders
 * it. If there is no list, exibirItens reads the one held by OnCardapioInterface. An empty list
 * sends the user to CardapioNovoFragment for the stored establishment, so setEstabelecimento
 * should come before setDados. The "repeat order" button hands the current list, menu and
 * establishment to CestaPedidoFragment.
 */
package br.com.pelvoria.fastpizza.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.pelvoria.fastpizza.R;
import br.com.pelvoria.fastpizza.interfaces.OnActivityInterface;
import br.com.pelvoria.fastpizza.interfaces.OnCardapioInterface;
import br.com.pelvoria.fastpizza.model.Cardapio;
import br.com.pelvoria.fastpizza.model.Estabelecimento;
import br.com.pelvoria.fastpizza.model.ItemOpcaoProduto;
import br.com.pelvoria.fastpizza.model.ItemPedido;
import br.com.pelvoria.fastpizza.utils.ApplicationContext;
import br.com.pelvoria.fastpizza.utils.Util;

import java.util.List;
import java.util.Locale;

public class ProdutosEscolhidosFragment extends Fragment {
	private OnCardapioInterface onCardapioInterface;
	private LinearLayout linearLayout;
	private OnActivityInterface onActivityInterface;
	private List<ItemPedido> produtosSelecionados;
	private Cardapio cardapio;
	private Estabelecimento estabelecimento;

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_produtos_escolhidos, container, false);
		linearLayout = view.findViewById(R.id.linearLayout);
		Button btnRepetirPedido = view.findViewById(R.id.btnRepetirPedido);
		TextView lblMeusProdutos = view.findViewById(R.id.lblMeusProdutos);

		view.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundCardapio());
		lblMeusProdutos.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
		btnRepetirPedido.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorFonteBotoes());

		// The button background is a rounded shape with radius 15 in the app's default color.
		btnRepetirPedido.setBackground(Util.getRadiusButton(15, ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao()));
		btnRepetirPedido.setOnClickListener(v -> {
			// The cart gets the fields as they are at click time, so deletions made on this screen
			// are included.
			CestaPedidoFragment cestaPedidoFragment = (CestaPedidoFragment) onActivityInterface.getFragment(new CestaPedidoFragment(), false);
			cestaPedidoFragment.setCesta(produtosSelecionados, cardapio, estabelecimento);
		});

		return view;
	}

	/**
	 * Without a list, exibirItens falls back to the selection held by OnCardapioInterface.
	 */
	public void setDados(final Cardapio cardapio) {
		this.cardapio = cardapio;
		this.exibirItens(null);
	}

	public void setDados(final Cardapio cardapio, final List<ItemPedido> selecionados) {
		this.cardapio = cardapio;
		this.exibirItens(selecionados);
	}

	/**
	 * Uses linearLayout, which onCreateView assigns, so the view must exist before this runs.
	 * Clearing it first lets the delete handler call this again without duplicating rows.
	 */
	public void exibirItens(List<ItemPedido> selecionados) {
		linearLayout.removeAllViews();

		if (selecionados != null) {
			this.produtosSelecionados = selecionados;
		} else {
			this.produtosSelecionados = onCardapioInterface.getProdutosSelecionados();
		}

		// Nothing is left to show, so this screen gives way to the menu of the stored
		// establishment. For example, deleting the only item leads here.
		if (this.produtosSelecionados == null || this.produtosSelecionados.size() == 0) {
			CardapioNovoFragment cardapioNovoFragment = (CardapioNovoFragment)
					onActivityInterface.getFragment(new CardapioNovoFragment(), false);
			cardapioNovoFragment.setEstabelecimento(estabelecimento);
			cardapioNovoFragment.requestCardapio(true);
			return;
		}

		for (final ItemPedido itemPedido : produtosSelecionados) {
			// ll is only the parent used to inflate the row with correct layout params; the row
			// itself is added to linearLayout.
			LinearLayout ll = new LinearLayout(getActivity());
			ll.setOrientation(LinearLayout.VERTICAL);
			View viewProduto = getActivity().getLayoutInflater().inflate(R.layout.holder_produtos_escolhidos, ll, false);
			TextView lblNomeAdicional = viewProduto.findViewById(R.id.lblNomeAdicional);
			lblNomeAdicional.setText(String.format(Locale.getDefault(), "%d x %s",
					itemPedido.getQuantidade(), itemPedido.getProduto().getNome()));
			lblNomeAdicional.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());

			ImageButton imgBtnEditar = viewProduto.findViewById(R.id.imgBtnEditar);
			ImageButton imgBtnExcluir = viewProduto.findViewById(R.id.imgBtnExcluir);
			imgBtnEditar.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
			imgBtnExcluir.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());

			imgBtnEditar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Items with chosen options are edited on the options screen, and items
					// without any are edited on the confirmation screen.
					boolean possuiOpcao = itemPedido.obterMapaItensEscolhidos() != null &&
							itemPedido.obterMapaItensEscolhidos().length > 0;

					if (possuiOpcao) {
						OpcoesFragment opcoesFragment = (OpcoesFragment)
								onActivityInterface.getFragment(new OpcoesFragment(), false);
						opcoesFragment.setProduto(itemPedido, itemPedido.obterMapaItensEscolhidos(), true);
						opcoesFragment.setEstabelecimento(estabelecimento);
					} else {
						ConfirmarProdutoFragment confirmarProdutoFragment = (ConfirmarProdutoFragment)
								onActivityInterface.getFragment(new ConfirmarProdutoFragment(), false);
						confirmarProdutoFragment.setEstabelecimento(estabelecimento);
						confirmarProdutoFragment.setItemPedido(itemPedido, null, true);
					}
				}
			});

			imgBtnExcluir.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Removes the first equal element from whichever list was passed in or read,
					// changing that shared list in place, then redraws.
					produtosSelecionados.remove(itemPedido);
					exibirItens(produtosSelecionados);
				}
			});

			linearLayout.addView(viewProduto);

			// Items without options get only their own row.
			if (itemPedido.getItensOpcaoProduto() == null || itemPedido.getItensOpcaoProduto().isEmpty()) continue;

			for (ItemOpcaoProduto itemOpcaoProduto : itemPedido.getItensOpcaoProduto()) {
				ll = new LinearLayout(getActivity());
				ll.setOrientation(LinearLayout.VERTICAL);
				View viewOpcao = getActivity().getLayoutInflater().inflate(R.layout.holder_produtos_escolhidos_opcoes, ll, false);
				TextView lblOpcao = viewOpcao.findViewById(R.id.lblOpcao);
				lblOpcao.setText(String.format(Locale.getDefault(), "%d x %s",
						itemOpcaoProduto.getQuantidade(), itemOpcaoProduto.getOpcaoProduto().getNome()));
				// Option rows use the subtitle color to set them apart from their item's row.
				lblOpcao.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
				linearLayout.addView(viewOpcao);
			}
		}
	}

	public void setEstabelecimento(Estabelecimento estabelecimento) {
		this.estabelecimento = estabelecimento;
	}

	/**
	 * Back always returns to the menu of the stored establishment and requests it again.
	 */
	public void backClicked() {
		CardapioNovoFragment cardapioNovoFragment = (CardapioNovoFragment)
				onActivityInterface.getFragment(new CardapioNovoFragment(), false);
		cardapioNovoFragment.setEstabelecimento(estabelecimento);
		cardapioNovoFragment.requestCardapio(true);
	}

	/**
	 * If the host activity doesn't implement the interfaces, the cast exception is caught; a
	 * failure on the second cast leaves onCardapioInterface set and onActivityInterface null.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		try {
			this.onCardapioInterface = (OnCardapioInterface) context;
			this.onActivityInterface = (OnActivityInterface) context;
		} catch (Exception e) {
		}
	}
}
