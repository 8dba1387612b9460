/*
 * Decodes a client's coordinate record from a streaming Gson JsonReader and carries it between
 * Android components as a Parcelable. decodeList walks a JSON array and builds one instance per
 * element. The reader constructor consumes one object with numeric keys, including a nested object
 * that becomes a Documento.
 */
package com.fenmeren.savmobile.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ClienteCoord implements Parcelable {
	
	private boolean inInvalido;
	private int cdCliente;
	private LatLng coordenada;
	private Documento nrDocumento;
	
	public LatLng getCoordenada() {
		return coordenada;
	}
	
	public boolean isInInvalido() {
		return inInvalido;
	}
	
	/**
	 * Returns an empty string when no document object was decoded.
	 */
	public String getNrDocumento() {
		if (nrDocumento != null) {
			return nrDocumento.getValor();
		}
		return "";
	}
	
	public int getCdCliente() {
		return cdCliente;
	}
	
	/**
	 * Latitude and longitude are collected in locals because the keys can arrive in any order; the
	 * LatLng is built only after the whole object has been read.
	 */
	public ClienteCoord(JsonReader reader) throws IOException {
		double latitude = 0;
		double longitude = 0;
		reader.beginObject();
		while(reader.hasNext()) {
			switch (reader.nextName()) {
				case "1":
					inInvalido = reader.nextBoolean();
					break;
				case "2":
					latitude = reader.nextDouble();
					break;
				case "3":
					longitude = reader.nextDouble();
					break;
				case "4":
					cdCliente = reader.nextInt();
					break;
				case "5":
					reader.beginObject();
					long lpDocumento = 0;
					long lpCodigoParametro = 0;
					long lpRegistro = 0;
					while(reader.hasNext()) {
						switch (reader.nextName()) {
							case "1":
								lpDocumento = reader.nextLong();
								break;
							case "2":
								lpCodigoParametro = reader.nextLong();
								break;
							case "3":
								lpRegistro = reader.nextLong();
								break;
						}
					}
					reader.endObject();
					// A positive parameter code selects the three-argument Documento constructor;
					// zero, including a missing key "2", selects the two-argument one.
					if (lpCodigoParametro > 0) {
						nrDocumento = new Documento(lpDocumento, lpCodigoParametro, lpRegistro);
					} else {
						nrDocumento = new Documento(lpDocumento, lpRegistro);
					}
					break;
			}
		}
		// When key "1" is true, the coordinate stays null, so callers must check isInInvalido
		// before using getCoordenada; a valid record missing key "2" or "3" gets 0 on that axis.
		if (!inInvalido) {
			coordenada = new LatLng(latitude, longitude);
		}
		reader.endObject();
	}
	
	public static List<ClienteCoord> decodeList(JsonReader reader) {
		List<ClienteCoord> coordenadas = new ArrayList<>();
		try {
			reader.beginArray();
			while(reader.hasNext()) {
				coordenadas.add(new ClienteCoord(reader));
			}
			reader.endArray();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return coordenadas;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte(this.inInvalido ? (byte) 1 : (byte) 0);
		dest.writeInt(this.cdCliente);
		dest.writeParcelable(this.coordenada, flags);
		dest.writeParcelable(this.nrDocumento, flags);
	}
	
	/**
	 * Must read in the same order as writeToParcel; a null coordinate or document round-trips as
	 * null through writeParcelable and readParcelable.
	 */
	protected ClienteCoord(Parcel in) {
		this.inInvalido = in.readByte() != 0;
		this.cdCliente = in.readInt();
		this.coordenada = in.readParcelable(LatLng.class.getClassLoader());
		this.nrDocumento = in.readParcelable(Documento.class.getClassLoader());
	}
	
	public static final Creator<ClienteCoord> CREATOR = new Creator<ClienteCoord>() {
		@Override
		public ClienteCoord createFromParcel(Parcel source) {
			return new ClienteCoord(source);
		}
		
		@Override
		public ClienteCoord[] newArray(int size) {
			return new ClienteCoord[size];
		}
	};
}
