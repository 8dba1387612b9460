/*
 * Builds a JSON object that pairs an image name with its update timestamp under the short keys "1"
 * and "2".
 */
package com.fenmeren.savmobile.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Objeto json com o nome de uma imagem
 * e a sua data de atualização
 */
public class AtualizaImagem {
	
	private static final String CHAVE_NOME_IMG = "1";
	private static final String CHAVE_DATA_ATUALIZA = "2";
	
	private final String nomeImagem;
	private final long dataAtualiza;
	
	public AtualizaImagem(String nome, long dataAtualiza) {
		this.nomeImagem = nome;
		this.dataAtualiza = dataAtualiza;
	}
	
	public JSONObject toJson() {
		JSONObject obj = new JSONObject();
		try {
			// Absent values are left out: a null or empty name omits "1" and a timestamp of zero
			// or less omits "2", so new AtualizaImagem(null, 0) gives {}.
			if (nomeImagem != null && nomeImagem.length() > 0) {
				obj.put(CHAVE_NOME_IMG, nomeImagem);
			}
			if (dataAtualiza > 0) {
				obj.put(CHAVE_DATA_ATUALIZA, dataAtualiza);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return obj;
	}
}
