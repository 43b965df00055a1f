package br.com.pelvoria.fastpizza.utils;

import android.arch.lifecycle.ViewModel;

import java.util.List;

import br.com.pelvoria.fastpizza.model.Brinde;
import br.com.pelvoria.fastpizza.model.CartelaCliente;
import br.com.pelvoria.fastpizza.model.Cliente;
import br.com.pelvoria.fastpizza.model.ClienteFiel;
import br.com.pelvoria.fastpizza.model.Estabelecimento;
import br.com.pelvoria.fastpizza.model.Localizacao;
import br.com.pelvoria.fastpizza.model.Notificacao;
import br.com.pelvoria.fastpizza.model.Pedido;

/**
 * A ViewModel holding data for screens: the loyal customer, the customer, a location, lists of
 * establishments, cards, gifts, notifications and category names, and an order awaiting
 * evaluation. When obtained through the lifecycle ViewModel providers it outlives configuration
 * changes such as rotation, so these values are kept while the activity is recreated.
 */
public class MyViewModel extends ViewModel {

    /**
     * Plain fields rather than LiveData, so a setter notifies no observer; the class exposes
     * setters only, with no getters.
     */
    private ClienteFiel clienteFiel;
    private Cliente cliente;
    private Localizacao localizacao;
    private List<Estabelecimento> estabelecimentos;
    private List<CartelaCliente> cartelas;
    private List<Brinde> brindes;
    private List<Notificacao> notificacoes;
    private List<String> categorias;
    private Pedido pedidoParaAvaliar;

    public void setClienteFiel(ClienteFiel clienteFiel) {
        this.clienteFiel = clienteFiel;
    }

    public void setCliente(Cliente cliente) {
        this.cliente = cliente;
    }

    public void setLocalizacao(Localizacao localizacao) {
        this.localizacao = localizacao;
    }

    public void setEstabelecimentos(List<Estabelecimento> estabelecimentos) {
        this.estabelecimentos = estabelecimentos;
    }

    public void setCartelas(List<CartelaCliente> cartelas) {
        this.cartelas = cartelas;
    }

    public void setBrindes(List<Brinde> brindes) {
        this.brindes = brindes;
    }

    public void setNotificacoes(List<Notificacao> notificacoes) {
        this.notificacoes = notificacoes;
    }

    public void setCategorias(List<String> categorias) {
        this.categorias = categorias;
    }

    public void setPedidoParaAvaliar(Pedido pedidoParaAvaliar) {
        this.pedidoParaAvaliar = pedidoParaAvaliar;
    }
}
