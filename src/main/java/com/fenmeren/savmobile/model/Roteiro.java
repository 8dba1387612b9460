/*
 * Holds one route: its identifier, name, start and destination names and coordinates, a radius
 * number and a list of CClienteMap entries. It moves between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor handle the same fields in the same order. Gson converts
 * it to and from JSON through RoteiroSerializer, which it finds through the @JsonAdapter
 * annotation. The JSON form uses the keys "0" to "9" instead of field names, and the nested client
 * list goes through a separate default Gson instance in both directions.
 */
package com.fenmeren.savmobile.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.reflect.TypeToken;
import com.fenmeren.savmobile.model.containers.CClienteMap;

import java.lang.reflect.Type;
import java.util.List;

@SuppressWarnings("unused")
@JsonAdapter(Roteiro.RoteiroSerializer.class)
public class Roteiro implements Parcelable {

    public static final Creator<Roteiro> CREATOR = new Creator<Roteiro>() {
        @Override
        public Roteiro createFromParcel(Parcel in) {
            return new Roteiro(in);
        }

        @Override
        public Roteiro[] newArray(int size) {
            return new Roteiro[size];
        }
    };
    private long cdRoteiro;
    private String dsRoteiro;
    private String dsRoteiroInicio;
    private String dsRoteiroDestino;
    private LatLng coordInicio;
    private LatLng coordDestino;
    /**
     * The seven-argument constructor leaves this null; only setClientes, the Parcel constructor or
     * the JSON key "8" fill it.
     */
    private List<CClienteMap> clientes;
    /**
     * Passed through unchanged in both the Parcel and the JSON form (key "9"); no range is checked
     * anywhere here.
     */
    private int nrRaio;

    public int getNrRaio() {
        return nrRaio;
    }

    public void setNrRaio(int nrRaio) {
        this.nrRaio = nrRaio;
    }


    public Roteiro() {
    }

    /**
     * Leaves clientes null, so callers that need clients must call setClientes afterwards.
     */
    public Roteiro(long cdRoteiro, String dsRoteiro, String dsRoteiroInicio,
                   String dsRoteiroDestino, LatLng coordInicio, LatLng coordDestino, int nrRaio) {
        this.cdRoteiro = cdRoteiro;
        this.dsRoteiro = dsRoteiro;
        this.dsRoteiroInicio = dsRoteiroInicio;
        this.dsRoteiroDestino = dsRoteiroDestino;
        this.coordInicio = coordInicio;
        this.coordDestino = coordDestino;
        this.nrRaio = nrRaio;
    }

    public List<CClienteMap> getClientes() {
        return clientes;
    }

    public void setClientes(List<CClienteMap> clientes) {
        this.clientes = clientes;
    }

    public long getCdRoteiro() {
        return cdRoteiro;
    }

    public void setCdRoteiro(long cdRoteiro) {
        this.cdRoteiro = cdRoteiro;
    }

    /**
     * Returns an empty string unless both place names are non-null and non-empty. With both set,
     * the text reads "De <início>, até <destino>".
     */
    public String getDsDetalheRoteiro() {
        if (dsRoteiroInicio != null && !dsRoteiroInicio.isEmpty() && dsRoteiroDestino != null && !dsRoteiroDestino.isEmpty()) {
            return "De " + dsRoteiroInicio + ", até " + dsRoteiroDestino;
        }
        return "";
    }

    public void setCoordInicio(LatLng coordInicio) {
        this.coordInicio = coordInicio;
    }

    public void setCoordDestino(LatLng coordDestino) {
        this.coordDestino = coordDestino;
    }

    @Override
    public String toString() {
        // Shows only the identifier and name, e.g. Roteiro{cdRoteiro=5, dsRoteiro='A'}.
        return "Roteiro{" +
                "cdRoteiro=" + cdRoteiro +
                ", dsRoteiro='" + getDsRoteiro() + '\'' +
                '}';
    }

    public LatLng getCoordInicio() {
        return coordInicio;
    }

    public LatLng getCoordDestino() {
        return coordDestino;
    }

    public String getDsRoteiroInicio() {
        return dsRoteiroInicio;
    }

    public String getDsRoteiro() {
        return dsRoteiro;
    }

    public void setDsRoteiroInicio(String dsRoteiroInicio) {
        this.dsRoteiroInicio = dsRoteiroInicio;
    }

    public String getDsRoteiroDestino() {
        return dsRoteiroDestino;
    }

    public void setDsRoteiroDestino(String dsRoteiroDestino) {
        this.dsRoteiroDestino = dsRoteiroDestino;
    }

    public void setDsRoteiro(String dsRoteiro) {
        this.dsRoteiro = dsRoteiro;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is a contract with the Parcel constructor; adding or moving a field
        // needs the same change there, or every later read picks up the wrong value.
        dest.writeLong(this.cdRoteiro);
        dest.writeString(this.dsRoteiro);
        dest.writeString(this.dsRoteiroInicio);
        dest.writeString(this.dsRoteiroDestino);
        dest.writeParcelable(this.coordInicio, flags);
        dest.writeParcelable(this.coordDestino, flags);
        dest.writeInt(this.nrRaio);
        // writeTypedList stores the list length followed by each CClienteMap, so the constructor
        // must read clientes last to match this position.
        dest.writeTypedList(this.clientes);
    }

    protected Roteiro(Parcel in) {
        this.cdRoteiro = in.readLong();
        this.dsRoteiro = in.readString();
        this.dsRoteiroInicio = in.readString();
        this.dsRoteiroDestino = in.readString();
        // Passing LatLng's class loader lets the Parcel rebuild the LatLng written by
        // writeParcelable; a coordinate written as null reads back as null.
        this.coordInicio = in.readParcelable(LatLng.class.getClassLoader());
        this.coordDestino = in.readParcelable(LatLng.class.getClassLoader());
        this.nrRaio = in.readInt();
        // Rebuilds the list through CClienteMap.CREATOR; a list written as null comes back null,
        // not empty.
        this.clientes = in.createTypedArrayList(CClienteMap.CREATOR);
    }

    /**
     * Key map: "0" id, "1" name, "2" start name, "3" destination name, "4"/"5" start lat/lng,
     * "6"/"7" destination lat/lng, "8" clients, "9" radius.
     */
    public static class RoteiroSerializer implements JsonSerializer<Roteiro>, JsonDeserializer<Roteiro> {
        @Override
        public JsonElement serialize(Roteiro src, Type typeOfSrc, JsonSerializationContext context) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("0", src.cdRoteiro);
            jsonObject.addProperty("1", src.dsRoteiro);
            jsonObject.addProperty("2", src.dsRoteiroInicio);
            jsonObject.addProperty("3", src.dsRoteiroDestino);
            // A coordinate pair is written only when its LatLng exists, so a missing start omits
            // keys "4" and "5" entirely.
            if (src.coordInicio != null) {
                jsonObject.addProperty("4", src.coordInicio.latitude);
                jsonObject.addProperty("5", src.coordInicio.longitude);
            }
            if (src.coordDestino != null) {
                jsonObject.addProperty("6", src.coordDestino.latitude);
                jsonObject.addProperty("7", src.coordDestino.longitude);
            }
            // An empty list is omitted just like null, so it is read back as null rather than as
            // an empty list.
            if (src.clientes != null && !src.clientes.isEmpty()) {
                Gson gson = new Gson();
                jsonObject.add("8", gson.toJsonTree(src.clientes).getAsJsonArray());
            }
            // The radius is written every time, even when it is zero.
            jsonObject.addProperty("9", src.nrRaio);
            return jsonObject;
        }

        @Override
        public Roteiro deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

            JsonObject jsonObject = json.getAsJsonObject();

            // Starts from the no-arg constructor, so each absent key keeps its default: 0 for
            // numbers, null for strings, coordinates and clients.
            Roteiro roteiro = new Roteiro();

            if (jsonObject.has("0")) {
                roteiro.cdRoteiro = jsonObject.get("0").getAsLong();
            }
            if (jsonObject.has("1")) {
                roteiro.dsRoteiro = jsonObject.get("1").getAsString();
            }

            if (jsonObject.has("2")) {
                roteiro.dsRoteiroInicio = jsonObject.get("2").getAsString();
            }

            if (jsonObject.has("3")) {
                roteiro.dsRoteiroDestino = jsonObject.get("3").getAsString();
            }

            // A missing latitude or longitude key falls back to 0 before the check below decides
            // whether to build a LatLng; e.g. with only "4"=1.5 present the start becomes
            // LatLng(1.5, 0).
            double lat1 = jsonObject.has("4") ? jsonObject.get("4").getAsDouble() : 0;
            double lng1 = jsonObject.has("5") ? jsonObject.get("5").getAsDouble() : 0;

            double lat2 = jsonObject.has("6") ? jsonObject.get("6").getAsDouble() : 0;
            double lng2 = jsonObject.has("7") ? jsonObject.get("7").getAsDouble() : 0;

            if (jsonObject.has("8")) {
                Gson gson = new Gson();
                // The TypeToken supplies the generic List<CClienteMap> type, which a plain class
                // literal would lose to erasure.
                roteiro.clientes = gson.fromJson(jsonObject.get("8"), new TypeToken<List<CClienteMap>>() {}.getType());
            }

            if (jsonObject.has("9")) {
                roteiro.nrRaio = jsonObject.get("9").getAsInt();
            }

            // A coordinate of (0, 0) is treated as absent
            if (lat1 != 0 || lng1 != 0) {
                roteiro.coordInicio = new LatLng(lat1, lng1);
            }

            if (lat2 != 0 || lng2 != 0) {
                roteiro.coordDestino = new LatLng(lat2, lng2);
            }

            return roteiro;
        }
    }
}
