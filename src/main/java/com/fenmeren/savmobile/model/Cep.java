/*
 * Holds a postal code with its city name and state abbreviation; the getters return empty strings
 * in place of null.
 */
package com.fenmeren.savmobile.model;

public class Cep {
	
	private String cepNumero;
	private String cepCidadeNome;
	private String cepUfSigla;
	
	public String getCepNumero() {
		return this.cepNumero == null ? "" : this.cepNumero;
	}
	
	public void setCepNumero(String cepNumero) {
		this.cepNumero = cepNumero;
	}
	
	public String getCepCidadeNome() {
		return this.cepCidadeNome == null ? "" : this.cepCidadeNome;
	}
	
	public void setCepCidadeNome(String cepCidadeNome) {
		this.cepCidadeNome = cepCidadeNome;
	}
	
	public String getCepUf() {
		return this.cepUfSigla == null ? "" : this.cepUfSigla;
	}
	
	public void setCepUfSigla(String cepUfSigla) {
		this.cepUfSigla = cepUfSigla;
	}
	
	@Override
	public String toString() {
		// Unlike getCepUf, this returns the raw field and so can return null.
		return cepUfSigla;
	}
	
}
