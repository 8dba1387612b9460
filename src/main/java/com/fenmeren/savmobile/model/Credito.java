/*
 * Holds a client's credit summary: integer counters, float amounts including the credit limit, the
 * client CNPJ and two dates. It is parcelled by writing the ints, then the floats, then the
 * strings, and readFromParcel must read them in that same order, whether called from the Parcel
 * constructor or on an existing instance.
 */
package com.fenmeren.savmobile.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Credito implements Parcelable {

	private String clienteCnpj;
	private Date dataUltimaAtualizacao;
	private Date dataUltimoPedido;
	
	private int mediaAtraso;
	private int chequesSemFundo;
	private int titulosAdvogado;
	private int titulosCartorio;
	private int titulosDebitados;
	private int titulosLancados;
	
	private float jurosNaoPago;
	private float limiteCredito;
	private float titulosPendentes;
	private float titulosVencidos;


	public float getLimiteCredito() {
		return limiteCredito;
	}

	public void setLimiteCredito(float limiteCredito) {
		this.limiteCredito = limiteCredito;
	}
	
	public String getClienteCnpj() {
		return clienteCnpj;
	}

	public void setClienteCnpj(String clienteCnpj) {
		this.clienteCnpj = clienteCnpj;
	}

	public int getMediaAtraso() {
		return mediaAtraso;
	}

	public void setMediaAtraso(int mediaAtraso) {
		this.mediaAtraso = mediaAtraso;
	}

	public int getChequesSemFundo() {
		return chequesSemFundo;
	}

	public void setChequesSemFundo(int chequesSemFundo) {
		this.chequesSemFundo = chequesSemFundo;
	}

	public int getTitulosAdvogado() {
		return titulosAdvogado;
	}

	public void setTitulosAdvogado(int titulosAdvogado) {
		this.titulosAdvogado = titulosAdvogado;
	}

	public int getTitulosCartorio() {
		return titulosCartorio;
	}

	public void setTitulosCartorio(int titulosCartorio) {
		this.titulosCartorio = titulosCartorio;
	}

	public int getTitulosDebitados() {
		return titulosDebitados;
	}

	public void setTitulosDebitados(int titulosDebitados) {
		this.titulosDebitados = titulosDebitados;
	}

	public int getTitulosLancados() {
		return titulosLancados;
	}

	public void setTitulosLancados(int titulosLancados) {
		this.titulosLancados = titulosLancados;
	}

	public float getJurosNaoPago() {
		return jurosNaoPago;
	}

	public void setJurosNaoPago(float jurosNaoPago) {
		this.jurosNaoPago = jurosNaoPago;
	}

	public float getTitulosPendentes() {
		return titulosPendentes;
	}

	public void setTitulosPendentes(float titulosPendentes) {
		this.titulosPendentes = titulosPendentes;
	}

	public float getTitulosVencidos() {
		return titulosVencidos;
	}

	public void setTitulosVencidos(float titulosVencidos) {
		this.titulosVencidos = titulosVencidos;
	}

	public Date getDataUltimaAtualizacao() {
		return dataUltimaAtualizacao;
	}

	public void setDataUltimaAtualizacao(Date dataUltimaAtualizacao) {
		this.dataUltimaAtualizacao = dataUltimaAtualizacao;
	}

	public Date getDataUltimoPedido() {
		return dataUltimoPedido;
	}

	public void setDataUltimoPedido(Date dataUltimoPedido) {
		this.dataUltimoPedido = dataUltimoPedido;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Dates travel as yyyyMMdd strings, so the time of day is lost: a date at 14:30 comes back
		// as midnight of the same day in the default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", new Locale("PT", "BR"));
		dest.writeInt(mediaAtraso);
		dest.writeInt(chequesSemFundo);
		dest.writeInt(titulosAdvogado);
		dest.writeInt(titulosCartorio);
		dest.writeInt(titulosDebitados);
		dest.writeInt(titulosLancados);
		dest.writeFloat(jurosNaoPago);
		dest.writeFloat(titulosPendentes);
		dest.writeFloat(titulosVencidos);
		dest.writeFloat(limiteCredito);
		dest.writeString(clienteCnpj);
		// A null date is written as an empty string, which readFromParcel skips, leaving the field
		// null.
		if (dataUltimaAtualizacao != null) {
			dest.writeString(sdf.format(dataUltimaAtualizacao));
		} else {
			dest.writeString("");
		}
		if (dataUltimoPedido != null) {
			dest.writeString(sdf.format(dataUltimoPedido));
		} else {
			dest.writeString("");
		}
	}
	
	/**
	 * Delegates to readFromParcel, so one reading order serves both construction and refilling an
	 * existing instance.
	 */
	public Credito(Parcel in) {
		readFromParcel(in);
	}
	
	public Credito() {
		
	}

	public void readFromParcel(Parcel in) {
		// Creates a new formatter on each call because SimpleDateFormat keeps mutable state.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", new Locale("PT", "BR"));
		mediaAtraso = in.readInt();
		chequesSemFundo = in.readInt();
		titulosAdvogado = in.readInt();
		titulosCartorio = in.readInt();
		titulosDebitados = in.readInt();
		titulosLancados = in.readInt();
		jurosNaoPago = in.readFloat();
		titulosPendentes = in.readFloat();
		titulosVencidos =in.readFloat();
		limiteCredito = in.readFloat();
		clienteCnpj = in.readString();
		try {
			String date = in.readString();
			// The empty string written for a null date fails this check, so the field stays null.
			if (date != null && date.length() > 1) {
				dataUltimaAtualizacao = sdf.parse(date);
			}
			date = in.readString();
			if (date != null && date.length() > 0) {
				dataUltimoPedido = sdf.parse(date);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Lets Android rebuild a Credito from a Parcel through the Parcel constructor.
	 */
	public static final Parcelable.Creator<Credito> CREATOR = new Parcelable.Creator<Credito>() {
		public Credito createFromParcel(Parcel in) {
			return new Credito(in);
		}

		public Credito[] newArray(int size) {
			return new Credito[size];
		}
	};
}
