/*
 * Holds two dates, a description, numeric identifiers, a situation code, estimated and obtained
 * values and an alarm flag. The class travels both as compact JSON through Gson and between
 * Android components as a Parcelable. Gson maps each field to a numeric key and sends the two
 * dates through CustomDateSerializer, while writeToParcel and the Parcel constructor must handle
 * the fields in the same order.
 */
package com.fenmeren.savmobile.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Agendamento implements Parcelable {

	/**
	 * Gives minute precision in JSON, so seconds and milliseconds are dropped when a date is
	 * written: 10:30:45 reads back as 10:30:00.
	 */
	public static final String DATE_PATTERN = "yyyyMMddHHmm";

	/**
	 * Gson uses the keys "0" to "10" instead of field names, so renaming a Java field leaves the
	 * JSON format unchanged, but changing these numbers breaks compatibility with existing
	 * payloads.
	 */
	@JsonAdapter(CustomDateSerializer.class)
	@SerializedName("0")
	private Date dtAgendamento;
	@JsonAdapter(CustomDateSerializer.class)
	@SerializedName("1")
	private Date dtFinalizado;
	@SerializedName("2")
	private String descricao;
	@SerializedName("3")
	private String nrDocCliente;
	@SerializedName("4")
	private int nrAgendamento;
	@SerializedName("5")
	private long codigo;
	@SerializedName("6")
	private int cdRota;
	@SerializedName("7")
	private int cdSituacao;
	@SerializedName("8")
	private float vlEstimado;
	@SerializedName("9")
	private float vlObtido;
	@SerializedName("10")
	private boolean inAtivarAlarme;

	public Agendamento() { }
	
	public float getVlObtido() {
		return vlObtido;
	}
	
	public void setVlObtido(float vlObtido) {
		this.vlObtido = vlObtido;
	}

    public void setCdSituacao(int cdSituacao) {
        this.cdSituacao = cdSituacao;
    }

    public Date getDtFinalizado() {
		return dtFinalizado;
	}
	
	public void setDtFinalizado(Date dtFinalizado) {
		this.dtFinalizado = dtFinalizado;
	}
	
	public float getVlEstimado() {
		return vlEstimado;
	}
	
	public void setVlEstimado(float vlEstimado) {
		this.vlEstimado = vlEstimado;
	}
	
	public int getCdRota() {
		return cdRota;
	}
	
	public void setCdRota(int cdRota) {
		this.cdRota = cdRota;
	}
	
	public long getCodigo() {
		return codigo;
	}
	
	public void setCodigo(long codigo) {
		this.codigo = codigo;
	}
	
	public Date getDtAgendamento() {
		return dtAgendamento;
	}
	
	public void setDtAgendamento(Date dtAgendamento) {
		this.dtAgendamento = dtAgendamento;
	}
	
	public String getDescricao() {
		return descricao;
	}
	
	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}
	
	public String getNrDocCliente() {
		return nrDocCliente;
	}
	
	public void setNrDocCliente(String nrDocCliente) {
		this.nrDocCliente = nrDocCliente;
	}
	
	public int getNrAgendamento() {
		return nrAgendamento;
	}
	
	public void setNrAgendamento(int nrAgendamento) {
		this.nrAgendamento = nrAgendamento;
	}

	public boolean isInAtivarAlarme() {
		return inAtivarAlarme;
	}

	public void setInAtivarAlarme(boolean inAtivarAlarme) {
		this.inAtivarAlarme = inAtivarAlarme;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A null date is written as -1, which the Parcel constructor maps back to null.
		dest.writeLong(this.dtAgendamento != null ? this.dtAgendamento.getTime() : -1);
		dest.writeLong(this.dtFinalizado != null ? this.dtFinalizado.getTime() : -1);
		dest.writeString(this.descricao);
		dest.writeString(this.nrDocCliente);
		dest.writeInt(this.nrAgendamento);
		dest.writeLong(this.codigo);
		dest.writeInt(this.cdRota);
		dest.writeInt(this.cdSituacao);
		dest.writeFloat(this.vlEstimado);
		dest.writeFloat(this.vlObtido);
		dest.writeByte(this.inAtivarAlarme ? (byte) 1 : (byte) 0);
	}

	/**
	 * Reads in exactly the order writeToParcel writes; adding or moving a field in one method but
	 * not the other shifts every later value.
	 */
	protected Agendamento(Parcel in) {
		long tmpDtAgendamento = in.readLong();
		this.dtAgendamento = tmpDtAgendamento == -1 ? null : new Date(tmpDtAgendamento);
		long tmpDtFinalizado = in.readLong();
		this.dtFinalizado = tmpDtFinalizado == -1 ? null : new Date(tmpDtFinalizado);
		this.descricao = in.readString();
		this.nrDocCliente = in.readString();
		this.nrAgendamento = in.readInt();
		this.codigo = in.readLong();
		this.cdRota = in.readInt();
		this.cdSituacao = in.readInt();
		this.vlEstimado = in.readFloat();
		this.vlObtido = in.readFloat();
		this.inAtivarAlarme = in.readByte() != 0;
	}

	public static final Parcelable.Creator<Agendamento> CREATOR = new Parcelable.Creator<Agendamento>() {
		@Override
		public Agendamento createFromParcel(Parcel source) {
			return new Agendamento(source);
		}

		@Override
		public Agendamento[] newArray(int size) {
			return new Agendamento[size];
		}
	};

	public static class CustomDateSerializer extends TypeAdapter<Date> {
		/**
		 * SimpleDateFormat is not thread-safe, and this instance is static and shared by every use
		 * of the adapter, so each format and parse locks on it.
		 */
		private static final SimpleDateFormat SDF = new SimpleDateFormat(DATE_PATTERN, new Locale("pt", "BR"));

		@Override
		public void write(JsonWriter out, Date value) throws IOException {
			if (value == null) {
				out.nullValue();
			} else {
				String formatted;
				synchronized (SDF) {
					formatted = SDF.format(value);
				}
				out.value(formatted);
			}
		}

		@Override
		public Date read(JsonReader in) throws IOException {
			String value = in.nextString();
			// An empty string yields null, and an unparseable one is logged and also yields null,
			// so a bad date does not abort reading the rest of the object.
			if (value != null && !value.isEmpty()) {
				try {
					synchronized (SDF) {
						return SDF.parse(value);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			return null;
		}
	}
}
