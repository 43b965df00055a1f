/*
 * An order as exchanged with the backend in JSON: the customer and establishment, the ItemPedido
 * lines, the delivery address, the payment method with card data or a card token, a coupon and
 * several money values, a status code, the creation time and an evaluation id. Unknown JSON
 * properties are ignored and the id accessors override DTO's.
 */
package br.com.pelvoria.fastpizza.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Pedido extends DTO implements Serializable {

    private Long id;
    private Cliente cliente;
    private Estabelecimento estabelecimento;
    private List<ItemPedido> itens;
    /**
     * Exposed as the JSON property end through getEnd/setEnd. Constantes.ID_RETIRAR_LOCAL (-1) is
     * the address id set aside for picking up at the store.
     */
    private Endereco end;
    private FormaPagamento formaPagamento;
    private CartaoCreditoCliente cartaoCreditoCliente;
    private String tokenCartaoCredito;
    /**
     * desconto holds the CupomDesconto object, while valorDesconto below is a separate Double
     * amount; the two are distinct JSON properties and nothing here keeps them consistent.
     */
    private CupomDesconto desconto;
    private Double valorDesconto;
    private Double taxaEntrega;
    private Double valorTotal;
    private Double troco;
    private String observacao;
    /**
     * Boxed integer code, null until set; StatusPedido carries a value of the same type.
     */
    private Integer status;
    /**
     * With Jackson's default settings a Calendar is written as a numeric epoch-millisecond
     * timestamp and read back from one.
     */
    private Calendar dataRealizacao;
    private Integer idAvaliacao;
    /**
     * Starts at 4 on every new instance. The field is private and its accessors
     * obterTipoDescontoSelecionado and definirTipoDesconto do not follow get/set naming, so
     * Jackson neither sends nor fills it; only Java serialization, where it is an ordinary
     * non-transient field, carries a changed value.
     */
    private int tipoDesconto = 4;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public Cliente getCliente() {
        return cliente;
    }

    public void setCliente(Cliente cliente) {
        this.cliente = cliente;
    }

    public Estabelecimento getEstabelecimento() {
        return estabelecimento;
    }

    public void setEstabelecimento(Estabelecimento estabelecimento) {
        this.estabelecimento = estabelecimento;
    }

    public List<ItemPedido> getItens() {
        return itens;
    }

    public void setItens(List<ItemPedido> itens) {
        this.itens = itens;
    }

    public Endereco getEnd() {
        return end;
    }

    public void setEnd(Endereco end) {
        this.end = end;
    }

    public FormaPagamento getFormaPagamento() {
        return formaPagamento;
    }

    public void setFormaPagamento(FormaPagamento formaPagamento) {
        this.formaPagamento = formaPagamento;
    }

    public CartaoCreditoCliente getCartaoCreditoCliente() {
        return cartaoCreditoCliente;
    }

    public void setCartaoCreditoCliente(CartaoCreditoCliente cartaoCreditoCliente) {
        this.cartaoCreditoCliente = cartaoCreditoCliente;
    }

    public String getTokenCartaoCredito() {
        return tokenCartaoCredito;
    }

    public void setTokenCartaoCredito(String tokenCartaoCredito) {
        this.tokenCartaoCredito = tokenCartaoCredito;
    }

    public CupomDesconto getDesconto() {
        return desconto;
    }

    public void setDesconto(CupomDesconto desconto) {
        this.desconto = desconto;
    }

    public Double getValorDesconto() {
        return valorDesconto;
    }

    public void setValorDesconto(Double valorDesconto) {
        this.valorDesconto = valorDesconto;
    }

    public Double getTaxaEntrega() {
        return taxaEntrega;
    }

    public void setTaxaEntrega(Double taxaEntrega) {
        this.taxaEntrega = taxaEntrega;
    }

    public Double getValorTotal() {
        return valorTotal;
    }

    public void setValorTotal(Double valorTotal) {
        this.valorTotal = valorTotal;
    }

    public Double getTroco() {
        return troco;
    }

    public void setTroco(Double troco) {
        this.troco = troco;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Calendar getDataRealizacao() {
        return dataRealizacao;
    }

    public void setDataRealizacao(Calendar dataRealizacao) {
        this.dataRealizacao = dataRealizacao;
    }

    public Integer getIdAvaliacao() {
        return idAvaliacao;
    }

    public void setIdAvaliacao(Integer idAvaliacao) {
        this.idAvaliacao = idAvaliacao;
    }

    public int obterTipoDescontoSelecionado() {
        return tipoDesconto;
    }

    public void definirTipoDesconto(int tipoDesconto) {
        this.tipoDesconto = tipoDesconto;
    }
}
