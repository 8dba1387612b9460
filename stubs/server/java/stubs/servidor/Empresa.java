/*
 * Stand-in for the company's sync server, written from the client's code (TaskSincroniza,
 * SincronizaUtils and GsonSincronizacao), for tests and local runs.
 * This class holds one company's data: its representatives and the rows of every section of the
 * sync document, each row with the date it last changed.
 */
package stubs.servidor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Empresa {

    /** Keys that identify a row of each section: a row written with the same keys replaces it. */
    private static final Map<String, String[]> CHAVES = new HashMap<>();

    static {
        String s = "ceps=1;tabelas_precos=1;produtos=1;transportadoras=1;clientes=12;estat_prod=1,8;estat_cli=1,2,3;"
                + "cred_acu=1;cred_ind=1;estatisticas=20;itens_gerais=2,3;notas=13,9,12;notas_cor=1,2,4,5,6,7;"
                + "notas_prod=1,2,3,7,8;vencimentos=1;titulos=1,3,5,6;politicas=10;subst_tribut=1,2,4;prod_cores=1,2;"
                + "expositores=7;expo_pedido=0;pedidos_dig=1;dt_pedido_dig_prod=1,2,3;dt_pedido_dig_cor=1,4,5,2;"
                + "pedidos_singe=1;cliente_medias=1;reclamacoes=15;reclama_prod=9,2,3,4,5;verbas=1,2,3,8;promos=1;"
                + "produtos_alertar=1,2;coord_clientes=5;env_visitas=3,0;env_agendam=5;env_roteiros=0;medias_por_cliente=1,2";
        for (String par : s.split(";")) {
            String[] kv = par.split("=");
            CHAVES.put(kv[0], kv[1].split(","));
        }
    }

    private static final Pattern DATA = Pattern.compile("([@#])([DMTH])([+-]\\d+)");

    final int numero;
    final String versao;
    final List<JsonObject> representantes = new ArrayList<>();
    final Map<String, List<JsonObject>> secoes = new LinkedHashMap<>();

    /** Reads empresaN.json; rows without "_alt" are dated one day before now. */
    Empresa(int numero, File arquivo, File pastaImagens) throws IOException {
        this.numero = numero;
        JsonObject json = JsonParser.parseString(new String(Files.readAllBytes(arquivo.toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject();
        json = resolverDatas(json, new Date()).getAsJsonObject();
        versao = json.has("versao") ? json.get("versao").getAsString() : "3.3.6";
        for (JsonElement r : json.getAsJsonArray("representantes")) {
            representantes.add(r.getAsJsonObject());
        }
        String altPadrao = formatar("yyyyMMddHHmmss", new Date(System.currentTimeMillis() - 86400000L));
        for (Entry<String, JsonElement> secao : json.getAsJsonObject("secoes").entrySet()) {
            List<JsonObject> linhas = new ArrayList<>();
            for (JsonElement e : secao.getValue().getAsJsonArray()) {
                JsonObject linha = e.getAsJsonObject();
                if (!linha.has("_alt")) linha.addProperty("_alt", altPadrao);
                if (linha.has("_img")) {
                    byte[] jpg = Files.readAllBytes(new File(pastaImagens, linha.remove("_img").getAsString()).toPath());
                    linha.addProperty("4", Base64.getEncoder().encodeToString(jpg));
                }
                linhas.add(linha);
            }
            secoes.put(secao.getKey(), linhas);
        }
    }

    JsonObject representante(String login) {
        for (JsonObject r : representantes) {
            if (r.get("login").getAsString().equalsIgnoreCase(login)) return r;
        }
        return null;
    }

    List<JsonObject> secao(String nome) {
        List<JsonObject> l = secoes.get(nome);
        if (l == null) secoes.put(nome, l = new ArrayList<>());
        return l;
    }

    /**
     * Rows of a section changed after the client's stamp that this login may see, without the
     * server's own keys. Rows stored from this same request (lote) are left out: the app learns of
     * them by the acknowledgement. politicas and subst_tribut are wiped by the app before it
     * stores them, so any change there sends the whole table.
     */
    List<JsonObject> linhasDesde(String nome, String carimbo, String login, String lote) {
        boolean inteira = nome.equals("politicas") || nome.equals("subst_tribut");
        List<JsonObject> todas = new ArrayList<>(), novas = new ArrayList<>();
        for (JsonObject l : secao(nome)) {
            if (l.has("_rep") && !l.get("_rep").getAsString().equalsIgnoreCase(login)) continue;
            if (lote != null && l.has("_lote") && l.get("_lote").getAsString().equals(lote)) continue;
            todas.add(semMeta(l));
            if (l.get("_alt").getAsString().compareTo(carimbo) > 0) novas.add(semMeta(l));
        }
        return inteira && !novas.isEmpty() ? todas : novas;
    }

    /** Stores a row (replacing the one with the same keys) dated alt; rep and lote may be null. */
    JsonObject gravar(String nome, JsonObject linha, String alt, String rep, String lote) {
        JsonObject nova = semMeta(linha);
        nova.addProperty("_alt", alt);
        if (rep != null) nova.addProperty("_rep", rep);
        if (lote != null) nova.addProperty("_lote", lote);
        List<JsonObject> l = secao(nome);
        for (int i = 0; i < l.size(); i++) {
            if (mesmaLinha(nome, l.get(i), nova)) {
                l.set(i, nova);
                return nova;
            }
        }
        l.add(nova);
        return nova;
    }

    /** Rows of the section whose key k holds v (compared as JSON text). */
    List<JsonObject> buscar(String nome, String k, String v) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject l : secao(nome)) {
            if (l.has(k) && texto(l.get(k)).equals(v)) r.add(l);
        }
        return r;
    }

    long maior(String nome, String k) {
        long m = 0;
        for (JsonObject l : secao(nome)) {
            if (l.has(k) && l.get(k).isJsonPrimitive()) m = Math.max(m, l.get(k).getAsLong());
        }
        return m;
    }

    private static boolean mesmaLinha(String nome, JsonObject a, JsonObject b) {
        String[] ks = CHAVES.containsKey(nome) ? CHAVES.get(nome) : new String[]{"1"};
        for (String k : ks) {
            JsonElement x = a.get(k), y = b.get(k);
            // A document ({"1":root,"2":branch,"3":digits}) is compared by its value, as the app does.
            boolean igual = x != null && x.isJsonObject() ? documento(x).equals(documento(y)) : texto(x).equals(texto(y));
            if (!igual) return false;
        }
        return true;
    }

    static String texto(JsonElement e) {
        return e == null ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** Copy without the server's keys ("_..."), and without JSON nulls, which the app can't read. */
    static JsonObject semMeta(JsonObject o) {
        JsonObject c = new JsonObject();
        for (Entry<String, JsonElement> e : o.entrySet()) {
            if (!e.getKey().startsWith("_") && !e.getValue().isJsonNull()) c.add(e.getKey(), e.getValue().deepCopy());
        }
        return c;
    }

    /** The document as the app stores it: %09d%04d%02d (CNPJ) or %09d%02d (CPF, branch 0). */
    static String documento(JsonElement doc) {
        if (doc == null || !doc.isJsonObject()) return "";
        JsonObject d = doc.getAsJsonObject();
        long raiz = d.has("1") ? d.get("1").getAsLong() : 0, filial = d.has("2") ? d.get("2").getAsLong() : 0;
        long dig = d.has("3") ? d.get("3").getAsLong() : 0;
        return filial > 0 ? String.format(Locale.ROOT, "%09d%04d%02d", raiz, filial, dig)
                : String.format(Locale.ROOT, "%09d%02d", raiz, dig);
    }

    static String formatar(String padrao, Date d) {
        return new SimpleDateFormat(padrao, Locale.ROOT).format(d);
    }

    /** Replaces the date tokens of the data files (see "_sobre" in empresa1.json). */
    private static JsonElement resolverDatas(JsonElement e, Date agora) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) o.add(x.getKey(), resolverDatas(x.getValue(), agora));
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(resolverDatas(x, agora));
            return a;
        }
        if (!e.isJsonPrimitive() || !e.getAsJsonPrimitive().isString()) return e;
        String s = e.getAsString();
        Matcher m = DATA.matcher(s);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            Calendar c = Calendar.getInstance();
            c.setTime(agora);
            int n = Integer.parseInt(m.group(3).replace("+", ""));
            String tipo = m.group(2);
            c.add(tipo.equals("M") ? Calendar.MONTH : Calendar.DAY_OF_MONTH, n);
            String padrao = tipo.equals("D") ? "yyyyMMdd" : tipo.equals("M") ? "yyyyMM" : tipo.equals("T") ? "yyyyMMddHHmmss" : "yyyyMMddHHmm";
            String valor = formatar(padrao, c.getTime());
            if (m.group(1).equals("#") && m.start() == 0 && m.end() == s.length()) return new JsonPrimitive(Long.parseLong(valor));
            m.appendReplacement(sb, valor);
        }
        m.appendTail(sb);
        return new JsonPrimitive(sb.toString());
    }
}
