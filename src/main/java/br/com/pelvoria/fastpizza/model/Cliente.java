/*
 * Client account record: identity and contact data, several codes, device and platform, an active
 * flag and a set of addresses. It overrides DTO's id accessors, ignores unknown JSON properties
 * and implements Serializable, as does its Endereco element type. Values are stored as given, with
 * no validation or normalization.
 */
package br.com.pelvoria.fastpizza.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Set;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Cliente extends DTO implements Serializable {

    private Long id;
    private String nome;
    private String email;
    /**
     * Held as an already computed string; this class does no hashing.
     */
    private String hashSenha;
    private String facebookId;
    private String telefone;
    /**
     * Integer, so an absent value stays null.
     */
    private Integer sexo;
    /**
     * The birth date is kept as text; no parsing or format check happens here.
     */
    private String dataNascimentoTexto;
    private String cpf;
    /**
     * The friend code and the coupon code are separate strings; neither is derived from the other
     * here.
     */
    private String codigoAmigo;
    private String codigoCupomDesconto;
    private String codigoIuguCliente;
    /**
     * Device code and platform string travel with the client record and are only stored here.
     */
    private String codigoDispositivo;
    private String plataforma;
    /**
     * Starts true, so a client built without setAtivo, or read from JSON without this key, is
     * active.
     */
    private boolean ativo = true;
    /**
     * A Set, so addresses that compare equal collapse into one entry; the set is stored and
     * returned as the same instance.
     */
    private Set<Endereco> enderecos;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getHashSenha() {
        return hashSenha;
    }

    public void setHashSenha(String hashSenha) {
        this.hashSenha = hashSenha;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public String getTelefone() {
        return telefone;
    }

    public void setTelefone(String telefone) {
        this.telefone = telefone;
    }

    public Integer getSexo() {
        return sexo;
    }

    public void setSexo(Integer sexo) {
        this.sexo = sexo;
    }

    public String getDataNascimentoTexto() {
        return dataNascimentoTexto;
    }

    public void setDataNascimentoTexto(String dataNascimentoTexto) {
        this.dataNascimentoTexto = dataNascimentoTexto;
    }

    public String getCpf() {
        return cpf;
    }

    public void setCpf(String cpf) {
        this.cpf = cpf;
    }

    public String getCodigoAmigo() {
        return codigoAmigo;
    }

    public void setCodigoAmigo(String codigoAmigo) {
        this.codigoAmigo = codigoAmigo;
    }

    public String getCodigoCupomDesconto() {
        return codigoCupomDesconto;
    }

    public void setCodigoCupomDesconto(String codigoCupomDesconto) {
        this.codigoCupomDesconto = codigoCupomDesconto;
    }

    public String getCodigoIuguCliente() {
        return codigoIuguCliente;
    }

    public void setCodigoIuguCliente(String codigoIuguCliente) {
        this.codigoIuguCliente = codigoIuguCliente;
    }

    public String getCodigoDispositivo() {
        return codigoDispositivo;
    }

    public void setCodigoDispositivo(String codigoDispositivo) {
        this.codigoDispositivo = codigoDispositivo;
    }

    public String getPlataforma() {
        return plataforma;
    }

    public void setPlataforma(String plataforma) {
        this.plataforma = plataforma;
    }

    public boolean isAtivo() {
        return ativo;
    }

    public void setAtivo(boolean ativo) {
        this.ativo = ativo;
    }

    public Set<Endereco> getEnderecos() {
        return enderecos;
    }

    public void setEnderecos(Set<Endereco> enderecos) {
        this.enderecos = enderecos;
    }
}
