/*
 * Holds one customer record and carries it across two boundaries: JSON through Gson, and an
 * Android Parcel. The nested ClienteSerializer maps fields to numeric string keys. It flattens the
 * three Endereco addresses into the key ranges 31 to 35, 37 to 41 and 43 to 47, and nests the
 * Documento as an object under key 12. whatsAppId, dtUltimoPedido, dataAlteracao, inAltera and uf
 * have no JSON key, so they survive only the Parcel path and come back at their Java defaults
 * after a JSON round trip. writeToParcel and the Parcel constructor handle the same fields in one
 * fixed order, and the two must change together.
 */
package com.fenmeren.savmobile.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.annotations.JsonAdapter;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Gson uses this annotation to route reading and writing of Cliente through ClienteSerializer, so
 * the field names declared below never appear in the JSON; only the serializer's numeric keys do.
 */
@JsonAdapter(Cliente.ClienteSerializer.class)
public class Cliente implements Parcelable {

    /**
     * Written and read as a long right after the boolean flag at the head of the Parcel; a Cliente
     * built from JSON starts with 0 here.
     */
    private long whatsAppId;

    public long getWhatsAppId() {
        return whatsAppId;
    }

    public void setWhatsAppId(long whatsAppId) {
        this.whatsAppId = whatsAppId;
    }

    public Date getDtUltimoPedido() {
        return dtUltimoPedido;
    }

    public void setDtUltimoPedido(Date dtUltimoPedido) {
        this.dtUltimoPedido = dtUltimoPedido;
    }


    public String getCidade() {
        return cidade;
    }

    public void setCidade(String cidade) {
        this.cidade = cidade;
    }

    public int getInAltera() {
        return inAltera;
    }

    public void setInAltera(int inAltera) {
        this.inAltera = inAltera;
    }


    public String getSituacao() {
        return situacao;
    }

    public void setSituacao(String situacao) {
        this.situacao = situacao;
    }

    public int getCdVendedor() {
        return cdVendedor;
    }

    public void setCdVendedor(int cdVendedor) {
        this.cdVendedor = cdVendedor;
    }

    public int getInRede() {
        return inRede;
    }

    public void setInRede(int inRede) {
        this.inRede = inRede;
    }

    public String getNrRedeCgcNre() {
        return nrRedeCgcNre;
    }

    public void setNrRedeCgcNre(String nrRedeCgcNre) {
        this.nrRedeCgcNre = nrRedeCgcNre;
    }

    public String getNrRedeCgcFre() {
        return nrRedeCgcFre;
    }

    public void setNrRedeCgcFre(String nrRedeCgcFre) {
        this.nrRedeCgcFre = nrRedeCgcFre;
    }

    public String getEntregaObservacao() {
        return entregaObservacao;
    }

    public void setEntregaObservacao(String entregaObservacao) {
        this.entregaObservacao = entregaObservacao;
    }

    public int getInSimplesNacional() {
        return inSimplesNacional;
    }

    public void setInSimplesNacional(int inSimplesNacional) {
        this.inSimplesNacional = inSimplesNacional;
    }

    public int getPredioProprio() {
        return predioProprio;
    }

    public void setPredioProprio(int predioProprio) {
        this.predioProprio = predioProprio;
    }

    public int getConsumidorFinal() {
        return consumidorFinal;
    }

    public void setConsumidorFinal(int consumidorFinal) {
        this.consumidorFinal = consumidorFinal;
    }

    /**
     * Maps Cliente to a JSON object keyed by the numbers "1" to "66" as strings, not by field
     * names. Both directions must use the same key for a given field.
     */
    public static class ClienteSerializer implements JsonSerializer<Cliente>, JsonDeserializer<Cliente> {

        /**
         * Starts from an empty Cliente and copies onto it each key that is present, so an absent
         * key leaves its field at the Java default (0, 0.0, false or null). There are two
         * exceptions: the three addresses are always created, and key 66 is set on both branches.
         * A key that is present but holds a value its getter cannot convert, such as non-numeric
         * text under an int key, throws out of the method instead of being skipped.
         */
        @Override
        public Cliente deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

            // A new SimpleDateFormat is built on each call because the class keeps mutable state
            // and cannot be shared between threads. Its pattern matches the one serialize uses for
            // keys 6 and 7, which is what lets the dates round-trip.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", new Locale("pt", "BR"));

            JsonObject object = json.getAsJsonObject();
            Cliente obj = new Cliente();

            if (object.has("1")) {
                obj.codigo = object.get("1").getAsInt();
            }
            if (object.has("2")) {
                obj.vip = object.get("2").getAsString();
            }
            if (object.has("3")) {
                obj.regiao = object.get("3").getAsInt();
            }
            if (object.has("4")) {
                obj.inscricaoEstadual = object.get("4").getAsString();
            }
            if (object.has("5")) {
                obj.suframa = object.get("5").getAsString();
            }
            if (object.has("6")) {
                // Accepts either a JSON number or a string. serialize writes the date as the
                // number formed by its eight yyyyMMdd digits, and getAsString turns that number
                // back into the same eight digits for parsing.
                String data = object.get("6").getAsString();
                if (data != null) {
                    try {
                        // Text that does not match yyyyMMdd raises ParseException, which is
                        // swallowed, so dataCadastro stays null instead of failing the whole
                        // record.
                        obj.dataCadastro = formatter.parse(data);
                    } catch (ParseException ignore) {
                    }
                } else {
                    obj.dataCadastro = null;
                }
            }
            if (object.has("7")) {
                String data = object.get("7").getAsString();
                if (data != null) {
                    try {
                        // Same handling as key 6: unparseable text leaves dataFundacao null while
                        // the rest of the object is still read.
                        obj.dataFundacao = formatter.parse(data);
                    } catch (ParseException ignore) {
                    }
                } else {
                    obj.dataFundacao = null;
                }
            }
            if (object.has("8")) {
                // The text is parsed as a double, matching the field. A non-numeric value throws
                // NumberFormatException out of deserialize.
                obj.valorPotencia = Double.parseDouble(object.get("8").getAsString());
            }
            if (object.has("9")) {
                obj.sociosDiretores = object.get("9").getAsString();
            }
            if (object.has("10")) {
                obj.parecerRepresentante = object.get("10").getAsString();
            }
            if (object.has("11")) {
                obj.razao = object.get("11").getAsString();
            }
            if (object.has("12")) {
                // Decoded by a new Gson instance rather than through the context argument.
                // Documento is therefore read with Gson's default settings plus any annotations on
                // Documento itself, whatever the configuration of the Gson that called this
                // method.
                obj.documento = new Gson().fromJson(object.get("12"), Documento.class);
            }
            if (object.has("13")) {
                obj.contatoPessoa = object.get("13").getAsString();
            }
            if (object.has("14")) {
                obj.contatoCargo = object.get("14").getAsString();
            }
            if (object.has("15")) {
                obj.contatoTelefone = object.get("15").getAsInt();
            }
            if (object.has("16")) {
                obj.contatoFax = object.get("16").getAsInt();
            }
            if (object.has("17")) {
                obj.contatoCelular = object.get("17").getAsInt();
            }
            if (object.has("18")) {
                obj.contatoEmail = object.get("18").getAsString();
            }
            if (object.has("19")) {
                obj.contatoNfe = object.get("19").getAsString();
            }
            if (object.has("20")) {
                obj.contatoSite = object.get("20").getAsString();
            }
            if (object.has("21")) {
                obj.codigoBloqueio = object.get("21").getAsInt();
            }
            if (object.has("22")) {
                obj.refNomeA = object.get("22").getAsString();
            }
            if (object.has("23")) {
                obj.refNomeB = object.get("23").getAsString();
            }
            if (object.has("24")) {
                obj.refNomeC = object.get("24").getAsString();
            }
            if (object.has("25")) {
                obj.refFoneA = object.get("25").getAsInt();
            }
            if (object.has("26")) {
                obj.refFoneB = object.get("26").getAsInt();
            }
            if (object.has("27")) {
                obj.refFoneC = object.get("27").getAsInt();
            }
            if (object.has("28")) {
                obj.refBancoA = object.get("28").getAsString();
            }
            if (object.has("29")) {
                obj.refBancoB = object.get("29").getAsString();
            }
            if (object.has("30")) {
                obj.refBancoC = object.get("30").getAsString();
            }

            // A fresh Endereco is assigned before keys 31 to 35 are looked at, even when none of
            // them is present. As a result, endereco, entrega and pagamento are never null on a
            // Cliente produced here.
            obj.endereco = new Endereco();
            if (object.has("31")) {
                obj.endereco.setRua(object.get("31").getAsString());
            }
            if (object.has("32")) {
                obj.endereco.setNumero(object.get("32").getAsInt());
            }
            if (object.has("33")) {
                obj.endereco.setBairro(object.get("33").getAsString());
            }
            if (object.has("34")) {
                obj.endereco.setCep(object.get("34").getAsString());
            }
            if (object.has("35")) {
                obj.endereco.setComplemento(object.get("35").getAsString());
            }
            if (object.has("36")) {
                // Key 36 sits between the endereco and entrega blocks, so the address keys do not
                // form one contiguous range.
                obj.tipoCliente = object.get("36").getAsInt();
            }

            // Keys 37 to 41 fill the second address with the same setter order as keys 31 to 35.
            // Key 42 is the plain entregaObservacao field on Cliente, not part of this Endereco.
            obj.entrega = new Endereco();
            if (object.has("37")) {
                obj.entrega.setRua(object.get("37").getAsString());
            }
            if (object.has("38")) {
                obj.entrega.setNumero(object.get("38").getAsInt());
            }
            if (object.has("39")) {
                obj.entrega.setBairro(object.get("39").getAsString());
            }
            if (object.has("40")) {
                obj.entrega.setCep(object.get("40").getAsString());
            }
            if (object.has("41")) {
                obj.entrega.setComplemento(object.get("41").getAsString());
            }
            if (object.has("42")) {
                obj.entregaObservacao = object.get("42").getAsString();
            }

            // Keys 43 to 47 fill the third address, again in the order setRua, setNumero,
            // setBairro, setCep, setComplemento.
            obj.pagamento = new Endereco();
            if (object.has("43")) {
                obj.pagamento.setRua(object.get("43").getAsString());
            }
            if (object.has("44")) {
                obj.pagamento.setNumero(object.get("44").getAsInt());
            }
            if (object.has("45")) {
                obj.pagamento.setBairro(object.get("45").getAsString());
            }
            if (object.has("46")) {
                obj.pagamento.setCep(object.get("46").getAsString());
            }
            if (object.has("47")) {
                obj.pagamento.setComplemento(object.get("47").getAsString());
            }
            if (object.has("48")) {
                obj.cdVendedor = object.get("48").getAsInt();
            }
            if (object.has("49")) {
                obj.clientePreferencial = object.get("49").getAsInt();
            }
            if (object.has("50")) {
                obj.predioProprio = object.get("50").getAsInt();
            }
            if (object.has("51")) {
                obj.consumidorFinal = object.get("51").getAsInt();
            }

            // Keys 52 to 57 carry the DDD values that pair with the phone fields at keys 15, 16,
            // 17, 25, 26 and 27, in that order.
            if (object.has("52")) {
                obj.contatoTelefoneDDD = object.get("52").getAsInt();
            }
            if (object.has("53")) {
                obj.contatoFaxDDD = object.get("53").getAsInt();
            }

            if (object.has("54")) {
                obj.contatoCelularDDD = object.get("54").getAsInt();
            }
            if (object.has("55")) {
                obj.refFoneADDD = object.get("55").getAsInt();
            }

            if (object.has("56")) {
                obj.refFoneBDDD = object.get("56").getAsInt();
            }
            if (object.has("57")) {
                obj.refFoneCDDD = object.get("57").getAsInt();
            }

            if (object.has("58")) {
                obj.inSimplesNacional = object.get("58").getAsInt();
            }

            if (object.has("59")) {
                obj.contatoEmailB = object.get("59").getAsString();
            }
            if (object.has("60")) {
                obj.inRede = object.get("60").getAsInt();
            }

            if (object.has("61")) {
                // serialize writes this value as a JSON number, so getAsString yields its decimal
                // digits. Leading zeros in the original text do not come back: "0012" is sent as
                // 12 and read here as "12".
                obj.nrRedeCgcNre = object.get("61").getAsString();
            }

            if (object.has("62")) {
                obj.nrRedeCgcFre = object.get("62").getAsString();
            }

            if (object.has("63")) {
                obj.zonaFranca = object.get("63").getAsInt();
            }

            if (object.has("64")) {
                obj.situacao = object.get("64").getAsString();
            }

            if (object.has("65")) {
                obj.cidade = object.get("65").getAsString();
            }

            // An absent key 66 gives false.
            if (object.has("66")) {
                // getAsBoolean returns a JSON true or false directly. For any other primitive it
                // runs Boolean.parseBoolean on the text, so only "true" in any letter case gives
                // true; a number such as 1 gives false.
                obj.inCobrarPisCofins = object.get("66").getAsBoolean();
            } else {
                obj.inCobrarPisCofins = false;
            }


            return obj;

        }

        /**
         * Writes every numeric and boolean field unconditionally, so zeros and false always appear
         * in the output. Most text fields are written only when they are non-null and non-empty,
         * so an empty string and a null both come back as null after deserialize.
         */
        @Override
        public JsonElement serialize(Cliente src, Type typeOfSrc, JsonSerializationContext context) {
            // Same pattern as in deserialize, so a date written here parses back to the same
            // calendar day; the time of day is dropped.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", new Locale("pt", "BR"));

            JsonObject json = new JsonObject();

            // Keys 1 and 3 are written without a guard, so a Cliente whose codigo is 0 still sends
            // "1": 0.
            json.addProperty("1", src.codigo);

            // Keys 2, 4 and 5 are checked only for null, so an empty string is still written under
            // them.
            if (src.vip != null) {
                json.addProperty("2", src.vip);
            }

            json.addProperty("3", src.regiao);

            if (src.inscricaoEstadual != null) {
                json.addProperty("4", src.inscricaoEstadual);
            }

            if (src.suframa != null) {
                json.addProperty("5", src.suframa);
            }

            if (src.dataCadastro != null) {
                // The eight yyyyMMdd digits are parsed into a long so the date goes out as a JSON
                // number rather than a string. deserialize reads it back through getAsString.
                json.addProperty("6", Long.parseLong(formatter.format(src.dataCadastro)));
            }

            if (src.dataFundacao != null) {
                json.addProperty("7", Long.parseLong(formatter.format(src.dataFundacao)));
            }

            // Always written as a double.
            json.addProperty("8", src.valorPotencia);

            // From here on, text fields are skipped when they are empty as well as when they are
            // null, unlike keys 2, 4 and 5 above.
            if (src.sociosDiretores != null && !src.sociosDiretores.isEmpty()) {
                json.addProperty("9", src.sociosDiretores);
            }

            if (src.parecerRepresentante != null && !src.parecerRepresentante.isEmpty()) {
                json.addProperty("10", src.parecerRepresentante);
            }

            if (src.razao != null && !src.razao.isEmpty()) {
                json.addProperty("11", src.razao);
            }

            if (src.documento != null) {
                // Encoded with a new default Gson, which mirrors how deserialize decodes key 12.
                // Both directions therefore agree on Documento's shape whatever the caller's Gson
                // settings are.
                json.add("12", new Gson().toJsonTree(src.documento));
            }

            if (src.contatoPessoa != null && !src.contatoPessoa.isEmpty()) {
                json.addProperty("13", src.contatoPessoa);
            }

            if (src.contatoCargo != null && !src.contatoCargo.isEmpty()) {
                json.addProperty("14", src.contatoCargo);
            }

            // Phone numbers are always written, so a number that was never set travels as 0 and
            // reads back as 0, not as absent.
            json.addProperty("15", src.contatoTelefone);
            json.addProperty("16", src.contatoFax);
            json.addProperty("17", src.contatoCelular);

            if (src.contatoEmail != null && !src.contatoEmail.isEmpty()) {
                json.addProperty("18", src.contatoEmail);
            }

            if (src.contatoNfe != null && !src.contatoNfe.isEmpty()) {
                json.addProperty("19", src.contatoNfe);
            }

            if (src.contatoSite != null && !src.contatoSite.isEmpty()) {
                json.addProperty("20", src.contatoSite);
            }

            json.addProperty("21", src.codigoBloqueio);

            if (src.refNomeA != null && !src.refNomeA.isEmpty()) {
                json.addProperty("22", src.refNomeA);
            }

            if (src.refNomeB != null && !src.refNomeB.isEmpty()) {
                json.addProperty("23", src.refNomeB);
            }

            if (src.refNomeC != null && !src.refNomeC.isEmpty()) {
                json.addProperty("24", src.refNomeC);
            }

            json.addProperty("25", src.refFoneA);
            json.addProperty("26", src.refFoneB);
            json.addProperty("27", src.refFoneC);

            if (src.refBancoA != null && !src.refBancoA.isEmpty()) {
                json.addProperty("28", src.refBancoA);
            }

            if (src.refBancoB != null && !src.refBancoB.isEmpty()) {
                json.addProperty("29", src.refBancoB);
            }

            if (src.refBancoC != null && !src.refBancoC.isEmpty()) {
                json.addProperty("30", src.refBancoC);
            }

            // The three address blocks call getters on endereco, entrega and pagamento with no
            // null check, so all three must be set before serializing. deserialize always provides
            // them; the no-argument constructor does not.
            if (src.endereco.getRua() != null && !src.endereco.getRua().isEmpty()) {
                json.addProperty("31", src.endereco.getRua());
            }
            // The number part of each address is written unconditionally, unlike the text parts
            // around it, and is read back with getAsInt.
            json.addProperty("32", src.endereco.getNumero());

            if (src.endereco.getBairro() != null && !src.endereco.getBairro().isEmpty()) {
                json.addProperty("33", src.endereco.getBairro());
            }

            if (src.endereco.getCep() != null && !src.endereco.getCep().isEmpty()) {
                json.addProperty("34", src.endereco.getCep());
            }

            if (src.endereco.getComplemento() != null && !src.endereco.getComplemento().isEmpty()) {
                json.addProperty("35", src.endereco.getComplemento());
            }

            json.addProperty("36", src.tipoCliente);

            if (src.entrega.getRua() != null && !src.entrega.getRua().isEmpty()) {
                json.addProperty("37", src.entrega.getRua());
            }
            json.addProperty("38", src.entrega.getNumero());

            if (src.entrega.getBairro() != null && !src.entrega.getBairro().isEmpty()) {
                json.addProperty("39", src.entrega.getBairro());
            }

            if (src.entrega.getCep() != null && !src.entrega.getCep().isEmpty()) {
                json.addProperty("40", src.entrega.getCep());
            }

            if (src.entrega.getComplemento() != null && !src.entrega.getComplemento().isEmpty()) {
                json.addProperty("41", src.entrega.getComplemento());
            }

            if (src.entregaObservacao != null && !src.entregaObservacao.isEmpty()) {
                json.addProperty("42", src.entregaObservacao);
            }

            if (src.pagamento.getRua() != null && !src.pagamento.getRua().isEmpty()) {
                json.addProperty("43", src.pagamento.getRua());
            }
            json.addProperty("44", src.pagamento.getNumero());

            if (src.pagamento.getBairro() != null && !src.pagamento.getBairro().isEmpty()) {
                json.addProperty("45", src.pagamento.getBairro());
            }

            if (src.pagamento.getCep() != null && !src.pagamento.getCep().isEmpty()) {
                json.addProperty("46", src.pagamento.getCep());
            }

            if (src.pagamento.getComplemento() != null && !src.pagamento.getComplemento().isEmpty()) {
                json.addProperty("47", src.pagamento.getComplemento());
            }

            // Keys 48 to 58 are ints written unconditionally, matching the getAsInt reads for the
            // same keys in deserialize.
            json.addProperty("48", src.cdVendedor);

            json.addProperty("49", src.clientePreferencial);

            json.addProperty("50", src.predioProprio);

            json.addProperty("51", src.consumidorFinal);

            json.addProperty("52", src.contatoTelefoneDDD);

            json.addProperty("53", src.contatoFaxDDD);

            json.addProperty("54", src.contatoCelularDDD);

            json.addProperty("55", src.refFoneADDD);

            json.addProperty("56", src.refFoneBDDD);

            json.addProperty("57", src.refFoneCDDD);

            json.addProperty("58", src.inSimplesNacional);

            if (src.contatoEmailB != null && !src.contatoEmailB.isEmpty()) {
                json.addProperty("59", src.contatoEmailB);
            }

            json.addProperty("60", src.inRede);

            if (src.nrRedeCgcNre != null && !src.nrRedeCgcNre.isEmpty()) {
                // The text must hold a whole number that Long.parseLong accepts. Anything else,
                // including spaces or punctuation, throws NumberFormatException out of serialize.
                // The value goes out as a JSON number without leading zeros.
                json.addProperty("61", Long.parseLong(src.nrRedeCgcNre));
            }

            if (src.nrRedeCgcFre != null && !src.nrRedeCgcFre.isEmpty()) {
                // Converted with Integer.parseInt, so besides holding only digits the text must
                // fit in an int (at most 2147483647), a narrower range than key 61 allows.
                json.addProperty("62", Integer.parseInt(src.nrRedeCgcFre));
            }

            json.addProperty("63", src.zonaFranca);

            if (src.situacao != null && !src.situacao.isEmpty()) {
                json.addProperty("64", src.situacao);
            }

            if (src.cidade != null && !src.cidade.isEmpty()) {
                json.addProperty("65", src.cidade);
            }

            // Written as a JSON boolean, which getAsBoolean at key 66 returns directly without any
            // text parsing.
            json.addProperty("66", src.inCobrarPisCofins);

            return json;
        }
    }

    /**
     * Android calls createFromParcel to rebuild a Cliente from a Parcel, which delegates to the
     * protected constructor. It calls newArray when it needs a typed array of Cliente.
     */
    public static final Creator<Cliente> CREATOR = new Creator<Cliente>() {
        @Override
        public Cliente createFromParcel(Parcel in) {
            return new Cliente(in);
        }

        @Override
        public Cliente[] newArray(int size) {
            return new Cliente[size];
        }
    };

    /**
     * Leaves every field at its Java default, including documento and the three Endereco fields,
     * which stay null until they are set. deserialize starts from this constructor and fills the
     * addresses in afterwards.
     */
    public Cliente() {
    }

    public int getCodigo() {
        return codigo;
    }

    public void setCodigo(int codigo) {
        this.codigo = codigo;
    }

    public String getRazao() {
        return razao;
    }

    public void setRazao(String razao) {
        this.razao = razao;
    }

    public int getRegiao() {
        return regiao;
    }

    public void setRegiao(int regiao) {
        this.regiao = regiao;
    }

    public String getInscricaoEstadual() {
        return inscricaoEstadual;
    }

    public void setInscricaoEstadual(String inscricaoEstadual) {
        this.inscricaoEstadual = inscricaoEstadual;
    }

    public String getSuframa() {
        return suframa;
    }

    public void setSuframa(String suframa) {
        this.suframa = suframa;
    }

    public Date getDataCadastro() {
        return dataCadastro;
    }

    public void setDataCadastro(Date dataCadastro) {
        this.dataCadastro = dataCadastro;
    }

    public Date getDataFundacao() {
        return dataFundacao;
    }

    public void setDataFundacao(Date dataFundacao) {
        this.dataFundacao = dataFundacao;
    }

    public double getValorPotencia() {
        return valorPotencia;
    }

    public void setValorPotencia(double valorPotencia) {
        this.valorPotencia = valorPotencia;
    }

    public String getSociosDiretores() {
        return sociosDiretores;
    }

    public void setSociosDiretores(String sociosDiretores) {
        this.sociosDiretores = sociosDiretores;
    }

    public String getParecerRepresentante() {
        return parecerRepresentante;
    }

    public void setParecerRepresentante(String parecerRepresentante) {
        this.parecerRepresentante = parecerRepresentante;
    }

    public Documento getDocumento() {
        return documento;
    }

    /**
     * Returns the empty string instead of null when no Documento is set, so callers can display or
     * compare the result without a null check. Otherwise it returns whatever Documento.getValor
     * produces.
     */
    public String getCnpj() {
        if (documento != null) {
            return documento.getValor();
        }

        return "";
    }

    public void setDocumento(Documento documento) {
        this.documento = documento;
    }

    public String getContatoPessoa() {
        return contatoPessoa;
    }

    public void setContatoPessoa(String contatoPessoa) {
        this.contatoPessoa = contatoPessoa;
    }

    public String getContatoCargo() {
        return contatoCargo;
    }

    public void setContatoCargo(String contatoCargo) {
        this.contatoCargo = contatoCargo;
    }

    public long getContatoTelefone() {
        return contatoTelefone;
    }

    public void setContatoTelefone(long contatoTelefone) {
        this.contatoTelefone = contatoTelefone;
    }

    public long getContatoFax() {
        return contatoFax;
    }

    public void setContatoFax(long contatoFax) {
        this.contatoFax = contatoFax;
    }

    public long getContatoCelular() {
        return contatoCelular;
    }

    public void setContatoCelular(long contatoCelular) {
        this.contatoCelular = contatoCelular;
    }

    public String getContatoEmail() {
        return contatoEmail;
    }

    public void setContatoEmail(String contatoEmail) {
        this.contatoEmail = contatoEmail;
    }

    public String getContatoNfe() {
        return contatoNfe;
    }

    public void setContatoNfe(String contatoNfe) {
        this.contatoNfe = contatoNfe;
    }

    public String getContatoSite() {
        return contatoSite;
    }

    public void setContatoSite(String contatoSite) {
        this.contatoSite = contatoSite;
    }

    public int getCodigoBloqueio() {
        return codigoBloqueio;
    }

    public void setCodigoBloqueio(int codigoBloqueio) {
        this.codigoBloqueio = codigoBloqueio;
    }

    public int getTipoCliente() {
        return tipoCliente;
    }

    public void setTipoCliente(int tipoCliente) {
        this.tipoCliente = tipoCliente;
    }

    public String getRefNomeA() {
        return refNomeA;
    }

    public void setRefNomeA(String refNomeA) {
        this.refNomeA = refNomeA;
    }

    public String getRefNomeB() {
        return refNomeB;
    }

    public void setRefNomeB(String refNomeB) {
        this.refNomeB = refNomeB;
    }

    public String getRefNomeC() {
        return refNomeC;
    }

    public void setRefNomeC(String refNomeC) {
        this.refNomeC = refNomeC;
    }

    public long getRefFoneA() {
        return refFoneA;
    }

    public void setRefFoneA(long refFoneA) {
        this.refFoneA = refFoneA;
    }

    public long getRefFoneB() {
        return refFoneB;
    }

    public void setRefFoneB(long refFoneB) {
        this.refFoneB = refFoneB;
    }

    public long getRefFoneC() {
        return refFoneC;
    }

    public void setRefFoneC(long refFoneC) {
        this.refFoneC = refFoneC;
    }

    public String getRefBancoA() {
        return refBancoA;
    }

    public void setRefBancoA(String refBancoA) {
        this.refBancoA = refBancoA;
    }

    public String getRefBancoB() {
        return refBancoB;
    }

    public void setRefBancoB(String refBancoB) {
        this.refBancoB = refBancoB;
    }

    public String getRefBancoC() {
        return refBancoC;
    }

    public void setRefBancoC(String refBancoC) {
        this.refBancoC = refBancoC;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public Endereco getEndereco() {
        return endereco;
    }

    public void setEndereco(Endereco endereco) {
        this.endereco = endereco;
    }

    public Endereco getEntrega() {
        return entrega;
    }

    public void setEntrega(Endereco entrega) {
        this.entrega = entrega;
    }

    public Endereco getPagamento() {
        return pagamento;
    }

    public void setPagamento(Endereco pagamento) {
        this.pagamento = pagamento;
    }

    public int getZonaFranca() {
        return zonaFranca;
    }

    public void setZonaFranca(int zonaFranca) {
        this.zonaFranca = zonaFranca;
    }

    public int getClientePreferencial() {
        return clientePreferencial;
    }

    public void setClientePreferencial(int clientePreferencial) {
        this.clientePreferencial = clientePreferencial;
    }

    public int getContatoTelefoneDDD() {
        return contatoTelefoneDDD;
    }

    public void setContatoTelefoneDDD(int contatoTelefoneDDD) {
        this.contatoTelefoneDDD = contatoTelefoneDDD;
    }

    public int getContatoFaxDDD() {
        return contatoFaxDDD;
    }

    public void setContatoFaxDDD(int contatoFaxDDD) {
        this.contatoFaxDDD = contatoFaxDDD;
    }

    public int getContatoCelularDDD() {
        return contatoCelularDDD;
    }

    public void setContatoCelularDDD(int contatoCelularDDD) {
        this.contatoCelularDDD = contatoCelularDDD;
    }

    public int getRefFoneADDD() {
        return refFoneADDD;
    }

    public void setRefFoneADDD(int refFoneADDD) {
        this.refFoneADDD = refFoneADDD;
    }

    public int getRefFoneBDDD() {
        return refFoneBDDD;
    }

    public void setRefFoneBDDD(int refFoneBDDD) {
        this.refFoneBDDD = refFoneBDDD;
    }

    public int getRefFoneCDDD() {
        return refFoneCDDD;
    }

    public void setRefFoneCDDD(int refFoneCDDD) {
        this.refFoneCDDD = refFoneCDDD;
    }

    public String getContatoEmailB() {
        return contatoEmailB;
    }

    public void setContatoEmailB(String contatoEmailB) {
        this.contatoEmailB = contatoEmailB;
    }

    public boolean isInCobrarPisCofins() {
        return inCobrarPisCofins;
    }

    public void setInCobrarPisCofins(boolean inCobrarPisCofins) {
        this.inCobrarPisCofins = inCobrarPisCofins;
    }

    /**
     * Chooses the Documento constructor by filial. Any value above 0 uses the three-argument form,
     * while 0 or a negative value drops filial and uses the two-argument form; for example,
     * setCnpj(r, 0, d) builds new Documento(r, d). The previous documento is replaced in either
     * case.
     */
    public void setCnpj(long raiz, long filial, long digito) {
        if (filial > 0) {
            documento = new Documento(raiz, filial, digito);
        } else {
            documento = new Documento(raiz, digito);
        }
    }

    public String getUf() {
        return uf;
    }

    public void setUf(String uf) {
        this.uf = uf;
    }

    private int codigo;
    private String vip;
    private int regiao;
    private String inscricaoEstadual;
    private String suframa;
    private Date dataCadastro;
    private Date dataFundacao;
    /**
     * Has no JSON key; it travels only through the Parcel, as epoch milliseconds.
     */
    private Date dtUltimoPedido;
    private double valorPotencia;
    private String sociosDiretores;
    private String parecerRepresentante;
    private String razao;
    /**
     * May be null. getCnpj turns null into an empty string, serialize omits key 12, and
     * writeParcelable sends it as null.
     */
    private Documento documento;
    private String contatoPessoa;
    private String contatoCargo;
    private long contatoTelefone;
    private long contatoFax;
    private long contatoCelular;
    private String contatoEmail;
    private String contatoEmailB;
    private String contatoNfe;
    private String contatoSite;
    private int codigoBloqueio;
    private int tipoCliente;
    private int zonaFranca;

    private String refNomeA;
    private String refNomeB;
    private String refNomeC;
    private String refBancoA;
    private String refBancoB;
    private String refBancoC;
    private String entregaObservacao;

    private int clientePreferencial;
    private int contatoTelefoneDDD;
    private int contatoFaxDDD;
    private int contatoCelularDDD;
    private int refFoneADDD;
    private int refFoneBDDD;
    private int refFoneCDDD;
    private long refFoneA;
    private long refFoneB;
    private long refFoneC;

    private Endereco endereco;
    private Endereco entrega;
    private Endereco pagamento;
    /**
     * Has no getter or setter in this class and no JSON key; it is read and written only by the
     * Parcel round trip.
     */
    private Date dataAlteracao;

    private int predioProprio;

    private int consumidorFinal;
    private int inSimplesNacional;
    private int cdVendedor; //Código do vendedor
    /**
     * Parcel-only, like whatsAppId and uf, so a Cliente read from JSON has 0 here.
     */
    private int inAltera;
    private String situacao;
    private String cidade;
    /**
     * Parcel-only. A Cliente read from JSON has uf null even when cidade was filled from key 65.
     */
    private String uf;
    private int inRede; //se cadastro esta em rede
    private String nrRedeCgcNre;

    private String nrRedeCgcFre;
    private boolean inCobrarPisCofins;


    /**
     * Returns 0, declaring that the written contents include no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in a fixed sequence with no names or tags, so the protected Cliente(Parcel)
     * constructor must read the same types in exactly this order. Inserting, removing or
     * reordering a write without the matching read shifts every later value, and each new field
     * must be added in both places.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean goes out as a single byte, 1 for true and 0 for false; the reader treats any
        // nonzero byte as true.
        dest.writeByte(this.inCobrarPisCofins ? (byte) 1 : (byte) 0);
        dest.writeLong(this.whatsAppId);
        // writeParcelable records the object's class along with its data and accepts null, so an
        // unset address or documento travels as null and reads back as null.
        dest.writeParcelable(this.endereco, flags);
        dest.writeParcelable(this.entrega, flags);
        dest.writeParcelable(this.pagamento, flags);
        // Each date travels as epoch milliseconds from getTime, with -1 standing for null. The
        // constructor turns -1 back into null and any other value into a new Date at that
        // millisecond.
        dest.writeLong(this.dataAlteracao != null ? this.dataAlteracao.getTime() : -1);
        dest.writeLong(this.dataCadastro != null ? this.dataCadastro.getTime() : -1);
        dest.writeLong(this.dataFundacao != null ? this.dataFundacao.getTime() : -1);
        dest.writeLong(this.dtUltimoPedido != null ? this.dtUltimoPedido.getTime() : -1);
        // writeString accepts null and readString returns null for it, so the string fields need
        // no sentinel value, unlike the dates above.
        dest.writeString(this.razao);
        dest.writeString(this.vip);
        dest.writeString(this.inscricaoEstadual);
        dest.writeString(this.suframa);
        dest.writeString(this.sociosDiretores);
        dest.writeString(this.parecerRepresentante);
        dest.writeParcelable(this.documento, flags);
        dest.writeString(this.contatoPessoa);
        dest.writeString(this.contatoCargo);
        dest.writeString(this.contatoEmail);
        dest.writeString(this.contatoEmailB);
        dest.writeString(this.contatoNfe);
        dest.writeString(this.contatoSite);
        dest.writeString(this.refNomeA);
        dest.writeString(this.refNomeB);
        dest.writeString(this.refNomeC);
        dest.writeString(this.refBancoA);
        dest.writeString(this.refBancoB);
        dest.writeString(this.refBancoC);
        dest.writeString(this.entregaObservacao);
        dest.writeString(this.nrRedeCgcNre);
        dest.writeString(this.nrRedeCgcFre);
        dest.writeString(this.situacao);
        dest.writeString(this.cidade);
        dest.writeString(this.uf);
        dest.writeInt(this.inAltera);
        dest.writeInt(this.cdVendedor);
        dest.writeInt(this.codigo);
        dest.writeInt(this.regiao);
        dest.writeInt(this.codigoBloqueio);
        dest.writeInt(this.tipoCliente);
        dest.writeInt(this.zonaFranca);
        dest.writeInt(this.clientePreferencial);
        dest.writeInt(this.predioProprio);
        dest.writeInt(this.consumidorFinal);
        dest.writeInt(this.inSimplesNacional);
        dest.writeInt(this.contatoTelefoneDDD);
        dest.writeInt(this.contatoFaxDDD);
        dest.writeInt(this.contatoCelularDDD);
        dest.writeInt(this.refFoneADDD);
        dest.writeInt(this.refFoneBDDD);
        dest.writeInt(this.refFoneCDDD);
        dest.writeInt(this.inRede);
        dest.writeLong(this.refFoneA);
        dest.writeLong(this.refFoneB);
        dest.writeLong(this.refFoneC);
        dest.writeLong(this.contatoTelefone);
        dest.writeLong(this.contatoFax);
        dest.writeLong(this.contatoCelular);
        dest.writeDouble(this.valorPotencia);
    }

    /**
     * Reads the Parcel back field by field in the order writeToParcel wrote it. Reading a type out
     * of sequence, such as an int where a long was written, misaligns every field after it.
     */
    protected Cliente(Parcel in) {
        this.inCobrarPisCofins = in.readByte() != 0;
        this.whatsAppId = in.readLong();
        // Passes Endereco's class loader so the class name stored by writeParcelable can be
        // resolved when the object is recreated.
        this.endereco = in.readParcelable(Endereco.class.getClassLoader());
        this.entrega = in.readParcelable(Endereco.class.getClassLoader());
        this.pagamento = in.readParcelable(Endereco.class.getClassLoader());
        long tmpDataAlteracao = in.readLong();
        this.dataAlteracao = tmpDataAlteracao == -1 ? null : new Date(tmpDataAlteracao);
        long tmpDataCadastro = in.readLong();
        this.dataCadastro = tmpDataCadastro == -1 ? null : new Date(tmpDataCadastro);
        long tmpDataFundacao = in.readLong();
        this.dataFundacao = tmpDataFundacao == -1 ? null : new Date(tmpDataFundacao);
        long tmpDtUltimoPedido = in.readLong();
        this.dtUltimoPedido = tmpDtUltimoPedido == -1 ? null : new Date(tmpDtUltimoPedido);
        this.razao = in.readString();
        this.vip = in.readString();
        this.inscricaoEstadual = in.readString();
        this.suframa = in.readString();
        this.sociosDiretores = in.readString();
        this.parecerRepresentante = in.readString();
        // Read at the same position where writeToParcel placed documento, between
        // parecerRepresentante and contatoPessoa, with Documento's class loader.
        this.documento = in.readParcelable(Documento.class.getClassLoader());
        this.contatoPessoa = in.readString();
        this.contatoCargo = in.readString();
        this.contatoEmail = in.readString();
        this.contatoEmailB = in.readString();
        this.contatoNfe = in.readString();
        this.contatoSite = in.readString();
        this.refNomeA = in.readString();
        this.refNomeB = in.readString();
        this.refNomeC = in.readString();
        this.refBancoA = in.readString();
        this.refBancoB = in.readString();
        this.refBancoC = in.readString();
        this.entregaObservacao = in.readString();
        this.nrRedeCgcNre = in.readString();
        this.nrRedeCgcFre = in.readString();
        this.situacao = in.readString();
        this.cidade = in.readString();
        this.uf = in.readString();
        this.inAltera = in.readInt();
        this.cdVendedor = in.readInt();
        this.codigo = in.readInt();
        this.regiao = in.readInt();
        this.codigoBloqueio = in.readInt();
        this.tipoCliente = in.readInt();
        this.zonaFranca = in.readInt();
        this.clientePreferencial = in.readInt();
        this.predioProprio = in.readInt();
        this.consumidorFinal = in.readInt();
        this.inSimplesNacional = in.readInt();
        this.contatoTelefoneDDD = in.readInt();
        this.contatoFaxDDD = in.readInt();
        this.contatoCelularDDD = in.readInt();
        this.refFoneADDD = in.readInt();
        this.refFoneBDDD = in.readInt();
        this.refFoneCDDD = in.readInt();
        this.inRede = in.readInt();
        this.refFoneA = in.readLong();
        this.refFoneB = in.readLong();
        this.refFoneC = in.readLong();
        this.contatoTelefone = in.readLong();
        this.contatoFax = in.readLong();
        this.contatoCelular = in.readLong();
        this.valorPotencia = in.readDouble();
    }
}
