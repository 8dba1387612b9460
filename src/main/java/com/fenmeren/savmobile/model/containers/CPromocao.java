/*
 * Describes a promotion image by its file name and derives a product code and an inactivation date
 * from that name, read as code_yyyyMMdd plus .jpg. Only the file name goes into a Parcel; the
 * other fields are derived again from it when the object is read back.
 */
package com.fenmeren.savmobile.model.containers;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CPromocao implements Parcelable {
    private static final Locale LOCALE = new Locale("pt", "BR");
    private static final SimpleDateFormat SDF = new SimpleDateFormat("yyyyMMdd", LOCALE);
    private final String nmArquivo;
    private String cdProduto;
    private Date dtInativa;

    public CPromocao(String nmArquivo) {
        this.nmArquivo = nmArquivo;
        lerDados(nmArquivo);
    }

    private void lerDados(String nmArquivo) {
        // Every ".jpg" is removed before splitting on underscores. A name without an underscore
        // leaves cdProduto and dtInativa null. A second part that does not parse as yyyyMMdd still
        // sets cdProduto but leaves the date null. Any parts after the second are ignored.
        String[] nmSplitted = nmArquivo.replace(".jpg", "").split("_");
        if (nmSplitted.length > 1) {
            cdProduto = nmSplitted[0];
            try {
                dtInativa = SDF.parse(nmSplitted[1]);
            } catch (ParseException e) {
                dtInativa = null;
            }
        }
    }

    private CPromocao(Parcel in) {
        this.nmArquivo = in.readString();
        // A null name from the Parcel skips parsing, which would otherwise call replace on null.
        if (this.nmArquivo != null) {
            lerDados(this.nmArquivo);
        }
    }

    public String getNmArquivo() {
        return nmArquivo;
    }

    public String getCdProduto() {
        return cdProduto;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nmArquivo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CPromocao> CREATOR = new Creator<CPromocao>() {
        public CPromocao createFromParcel(Parcel in) {
            return new CPromocao(in);
        }

        public CPromocao[] newArray(int size) {
            return new CPromocao[size];
        }
    };
}
