/*
 * Carries a discount coupon's data between JSON and Java, extending DTO with its own id field.
 * Jackson maps the plain properties through the getters and setters, skips unknown incoming
 * properties and leaves out the two fields marked @JsonIgnore. The values are only stored: no
 * method here applies the discount or checks the dates, the minimum order or the used flag.
 */
package br.com.pelvoria.fastpizza.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Calendar;

/**
 * Unknown JSON properties are skipped instead of failing deserialization, so extra fields from the
 * other side do not break parsing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CupomDesconto extends DTO implements Serializable {

	private Long id;
	private String codigoCupom;
	/**
	 * The fixed amount and the percentage are both boxed and may both be null; nothing here
	 * requires exactly one of them to be set.
	 */
	private Integer valorDesconto;
	private Calendar dataCriacao;
	private Calendar dataValidade;
	/**
	 * Primitive flags default to false when the incoming JSON omits them.
	 */
	private boolean jaUtilizado;
	private Integer valorDescontoPercentual;
	private Long idCliente;
	private Double valorPedidoMinimo;
	private boolean freteGratis;
	/**
	 * This field is left out of JSON in both directions but is still included in Java
	 * serialization, because Estabelecimento is Serializable too.
	 */
	@JsonIgnore
	private Estabelecimento estabelecimento;
	@JsonIgnore
	private String regulamento;

	public Estabelecimento getEstabelecimento() {
		return estabelecimento;
	}

	public void setEstabelecimento(Estabelecimento estabelecimento) {
		this.estabelecimento = estabelecimento;
	}

	public boolean isFreteGratis() {
		return freteGratis;
	}

	public void setFreteGratis(boolean freteGratis) {
		this.freteGratis = freteGratis;
	}

	public Double getValorPedidoMinimo() {
		return valorPedidoMinimo;
	}

	public void setValorPedidoMinimo(Double valorPedidoMinimo) {
		this.valorPedidoMinimo = valorPedidoMinimo;
	}


	public Integer getValorDescontoPercentual() {
		return valorDescontoPercentual;
	}

	public void setValorDescontoPercentual(Integer valorDescontoPercentual) {
		this.valorDescontoPercentual = valorDescontoPercentual;
	}

	public boolean isJaUtilizado() {
		return jaUtilizado;
	}

	public void setJaUtilizado(boolean jaUtilizado) {
		this.jaUtilizado = jaUtilizado;
	}

	public String getCodigoCupom() {
		return codigoCupom;
	}

	public void setCodigoCupom(String codigoCupom) {
		this.codigoCupom = codigoCupom;
	}


	/**
	 * Returns the stored Calendar object itself, so changing the returned Calendar also changes
	 * this coupon's creation date.
	 */
	public Calendar getDataCriacao() {
		return dataCriacao;
	}

	public void setDataCriacao(Calendar dataCriacao) {
		this.dataCriacao = dataCriacao;
	}

	public Calendar getDataValidade() {
		return dataValidade;
	}

	public void setDataValidade(Calendar dataValidade) {
		this.dataValidade = dataValidade;
	}

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}

	public Integer getValorDesconto() {
		return valorDesconto;
	}

	public void setValorDesconto(Integer valorDesconto) {
		this.valorDesconto = valorDesconto;
	}

	public Long getIdCliente() {
		return idCliente;
	}

	public void setIdCliente(Long idCliente) {
		this.idCliente = idCliente;
	}
}
