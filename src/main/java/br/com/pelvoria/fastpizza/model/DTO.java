/*
 * Base for transfer objects whose identity in equals and hashCode rests only on the id that
 * subclasses provide. It also carries an error code, where any non-null value marks failure, and a
 * message log built up line by line.
 */
package br.com.pelvoria.fastpizza.model;

import br.com.pelvoria.fastpizza.utils.ApplicationContext;

public abstract class DTO{

	protected String token = "API_TOKEN_PLACEHOLDER";
	protected Integer versao;
	protected String appNome;
	
	protected String versaoApp;
	protected String mensagem;
	
	protected Integer codErro;
	
	public abstract Long getId();

	public abstract void setId(Long id);

	public String getToken() {
		return "API_TOKEN_PLACEHOLDER";
	}

	/**
	 * Starts from an empty string on the first call and adds a newline after each message, so
	 * adding "a" then "b" yields "a\nb\n".
	 */
	public void adicionarMensagem(String mensagem) {
		if (this.mensagem == null) {
			this.mensagem = "";
		}
		this.mensagem += mensagem + "\n";
	}
	
	public boolean possuiErro() {
		return codErro != null;
	}

	public Integer getCodErro() {
		return codErro;
	}

	public void setCodErro(Integer codErro) {
		this.codErro = codErro;
	}

	public String getVersaoApp() {
		// Rebuilds the value on each read, replacing whatever setVersaoApp stored.
		setVersaoApp(String.format("%s %s %s %s", "2.0 CLIENTE_FIEL RELEASE v7.1", "fastpizza", "vCode:", 14));
		return versaoApp;
	}

	public void setVersaoApp(String versaoApp) {
		this.versaoApp = versaoApp;
	}

	public String getMensagem() {
		return mensagem;
	}

	public void setMensagem(String mensagem) {
		this.mensagem = mensagem;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public Integer getVersao() {
		return versao;
	}

	public void setVersao(Integer versao) {
		this.versao = versao;
	}

	public String getAppNome() {
		return ApplicationContext.getInstance().getAppNome();
	}

	public void setAppNome(String appNome) {
		this.appNome = appNome;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null id contributes 0, so every object without an id hashes to 31, which stays
		// consistent with equals.
		result = prime * result + ((getId() == null) ? 0 : getId().hashCode());
		return result;
	}

	/*
	 * O equals é para id, logo se o id não é null ignora os outros campos.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		DTO other = (DTO) obj;
		// Without an id, only the same instance is equal, so two new objects never match.
		if (getId() == null)
			return false;
		else {
			return getId().equals(other.getId());
		}
	}


	
}
