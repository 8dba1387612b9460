/*
 * Stand-in for the company's sync server, written from the client's code (TaskSincroniza,
 * SincronizaUtils, GsonSincronizacao, ImgDownloader, DialogLogin, DialogConfirmaCNPJ and
 * DialogEnviarPDFIndeterminate), for tests and local runs.
 *
 * The app reaches it through the JVM proxy setting (http.proxyHost/http.proxyPort = 127.0.0.1 and
 * this port), so requests arrive in absolute form and are routed on the path alone. The JDK's
 * HttpURLConnection sends the app's connectivity probe as "GET http://sync1.example:80 HTTP/1.1",
 * with no path, which com.sun.net.httpserver answers 404 before any handler runs; so this server
 * reads HTTP/1.1 itself (request line, headers, Content-Length or chunked body) on a plain socket,
 * one request per connection. Its data are the files in stubs/server/data (empresa1.json,
 * empresa2.json, imagens/); what the app uploads is kept in memory only.
 */
package stubs.servidor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

public class ServidorSinc {

    /**
     * First path segment every sync route must carry; rotear answers 404 to any other.
     */
    private static final String APP = "SincSav_v330";

    /** Each section of the sync document and the request key with the client's stamp for it. */
    private static final String[][] SECOES = {
            {"ceps", "dt_ceps"}, {"tabelas_precos", "dt_tab_preco"}, {"produtos", "dt_produto"},
            {"transportadoras", "dt_transp"}, {"clientes", "dt_clientes"}, {"estat_prod", "dt_estat_prod"},
            {"estat_cli", "dt_estat_cli"}, {"cred_acu", "dt_cred_acu"}, {"cred_ind", "dt_cred_ind"},
            {"estatisticas", "dt_estatisticas"}, {"itens_gerais", "dt_item_geral"}, {"notas", "dt_nota"},
            {"notas_cor", "dt_nota_cor"}, {"notas_prod", "dt_nota_prod"}, {"vencimentos", "dt_vencimento"},
            {"titulos", "dt_titulo"}, {"politicas", "dt_politica"}, {"subst_tribut", "dt_subs_tribut"},
            {"prod_cores", "dt_produto_cor"}, {"expositores", "dt_expositores"}, {"expo_pedido", "dt_expo_pedido"},
            {"pedidos_dig", "dt_pedido_dig"}, {"dt_pedido_dig_prod", "dt_pedido_dig_prod"},
            {"dt_pedido_dig_cor", "dt_pedido_dig_cor"}, {"pedidos_singe", "dt_pedido_singe"},
            {"cliente_medias", "dt_cliente_medias"}, {"reclamacoes", "dt_reclamacao"}, {"reclama_prod", "dt_reclama_prod"},
            {"verbas", "dt_verba"}, {"promos", "data_promocoes"}, {"produtos_alertar", "data_prod_alertar"},
            {"coord_clientes", "data_coord_clientes"}, {"env_visitas", "env_dt_visitas"}, {"env_agendam", "env_dt_agen"},
            {"env_roteiros", "env_dt_roteiros"}, {"medias_por_cliente", "env_dt_medias_por_cliente"}};

    /** Keys the app's readers accept, per uploaded shape (anything else would break its reading). */
    private static final Set<String> PEDIDO = chaves("1,2,4,6-17,20-31,33,34"), PRODUTO = chaves("1-6,8-14"),
            COR = chaves("1-6"), RECLAMACAO = chaves("1-15"), RECLAMA_PROD = chaves("1-9"),
            VISITA = chaves("0-11"), AGENDA = chaves("0-10"), ROTEIRO = chaves("0-7,9");

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /**
     * Bound to the loopback address in the constructor, so only processes on the same machine can
     * connect.
     */
    private final ServerSocket socket;
    /**
     * One daemon thread per open connection, so requests in flight do not keep the JVM alive once
     * a test ends.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "ServidorSinc-pedido");
        t.setDaemon(true);
        return t;
    });
    private final File pastaImagens;
    /**
     * Companies 1 and 2, loaded from their data files when the server starts.
     */
    private final Map<Integer, Empresa> empresas = new HashMap<>();
    /**
     * Every upload, wrapped as {"empresa", "chave", "dados"} by guardar, in arrival order; read by
     * recebidos().
     */
    private final List<JsonObject> recebidos = new ArrayList<>();
    private final List<String> requisicoes = new ArrayList<>();
    /**
     * Image lists built by preparar, keyed by download id and read by arquivoImagens; entries are
     * never removed, so an id stays valid while the server runs.
     */
    private final Map<String, JsonObject> downloads = new HashMap<>();
    /**
     * Key "company/MAC in upper case" to the login that first initialised that device for that
     * company.
     */
    private final Map<String, String> aparelhos = new HashMap<>();
    /**
     * Lower-cased logins; documento removes one when it answers that login's next sync.
     */
    private final Set<String> desativar = new HashSet<>();
    /**
     * Last stamp given by tique, in milliseconds rounded down to a whole second.
     */
    private long ultimoTique;
    /**
     * Volatile because main sets it while request threads read it.
     */
    private volatile boolean verboso;

    /**
     * Both data files are read before the socket is bound, so a missing or malformed file makes
     * startup throw instead of serving a half-loaded company.
     */
    private ServidorSinc(int porta, File pastaDados) throws IOException {
        pastaImagens = new File(pastaDados, "imagens");
        for (int e = 1; e <= 2; e++) {
            empresas.put(e, new Empresa(e, new File(pastaDados, "empresa" + e + ".json"), pastaImagens));
        }
        socket = new ServerSocket();
        // Set before bind so that restarting on a fixed port succeeds while connections from the
        // previous run are still in TIME_WAIT.
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), porta));
        // The loop ends once parar closes the socket: accept throws, the exception is swallowed,
        // and isClosed() is then true.
        Thread t = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket s = socket.accept();
                    executor.execute(() -> atender(s));
                } catch (IOException fechado) {
                    // parar() closed the socket
                }
            }
        }, "ServidorSinc");
        t.setDaemon(true);
        t.start();
    }

    /** Starts a server on the port (0 = any free one) with the data in stubs/server/data. */
    public static ServidorSinc iniciar(int porta) throws IOException {
        return iniciar(porta, pastaDadosPadrao());
    }

    public static ServidorSinc iniciar(int porta, File pastaDados) throws IOException {
        return new ServidorSinc(porta, pastaDados);
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        ServidorSinc s = iniciar(args.length > 0 ? Integer.parseInt(args[0]) : 8086);
        s.verboso = true;
        System.out.println("ServidorSinc (stand-in) escutando em http://127.0.0.1:" + s.getPorta()
                + "/ — use -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + s.getPorta());
        // The accept and request threads are daemons, so main must stay blocked here to keep the
        // process serving.
        Thread.currentThread().join(); // serves until the process is stopped
    }

    /** The data folder: system property servidor.dados, else stubs/server/data under the working folder. */
    private static File pastaDadosPadrao() {
        String p = System.getProperty("servidor.dados");
        return new File(p != null ? p : "stubs/server/data");
    }

    public int getPorta() {
        // With port 0 this is the free port the system actually chose.
        return socket.getLocalPort();
    }

    public void parar() {
        try {
            socket.close();
        } catch (IOException ignored) {
            // already closed
        }
        executor.shutdownNow();
    }

    /**
     * What the app uploaded, oldest first, by request key: "clientes_rec", "pedidos_rec" (each
     * {"1": header, "2": products, "3": colours}), "reclamacoes_dados", "reclama_prod",
     * "env_visitas", "env_agendam", "env_roteiros"; also "sincronizar" (whole request bodies),
     * "preparar" (image lists) and "pdf" ({tipo, empresa, pedido, login, copia, emails, msg, corpo}).
     */
    public synchronized List<JsonObject> recebidos(String chave) {
        // Company 0 merges the uploads of both companies, still in arrival order.
        return recebidos(0, chave);
    }

    /** The same for one company (0 = all). */
    public synchronized List<JsonObject> recebidos(int empresa, String chave) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject o : recebidos) {
            if (o.get("chave").getAsString().equals(chave) && (empresa == 0 || o.get("empresa").getAsInt() == empresa)) {
                // A deep copy, so a test that edits the result cannot change what the server
                // recorded.
                r.add(o.get("dados").getAsJsonObject().deepCopy());
            }
        }
        return r;
    }

    /** The typed order the server holds, as {"1": header, "2": [products], "3": [colours]}, or null. */
    public synchronized JsonObject pedidoDigitado(int empresa, long numero) {
        Empresa emp = empresas.get(empresa);
        String n = String.valueOf(numero);
        // An unknown company gives no header, so null is returned.
        List<JsonObject> cab = emp == null ? Collections.<JsonObject>emptyList() : emp.buscar("pedidos_dig", "1", n);
        if (cab.isEmpty()) return null;
        JsonObject r = new JsonObject();
        // buscar compares key "1" as text, so a number stored as JSON number or string matches
        // String.valueOf(numero) either way.
        r.add("1", Empresa.semMeta(cab.get(0)));
        r.add("2", semMeta(emp.buscar("dt_pedido_dig_prod", "1", n)));
        r.add("3", semMeta(emp.buscar("dt_pedido_dig_cor", "1", n)));
        return r;
    }

    /** The rows the server now holds in a section of the sync document (e.g. "clientes", "env_visitas"). */
    public synchronized List<JsonObject> linhas(int empresa, String secao) {
        List<JsonObject> r = new ArrayList<>();
        // An unknown company gives an empty list; an unknown section is created empty by secao as
        // a side effect.
        if (empresas.containsKey(empresa)) for (JsonObject l : empresas.get(empresa).secao(secao)) r.add(Empresa.semMeta(l));
        return r;
    }

    /**
     * Adds or replaces a row of a section as changed now, so that the next sync sends it (for
     * tests of incremental syncs). Keys starting with "_" are the server's: "_rep" limits it to one login.
     */
    public synchronized void gravar(int empresa, String secao, JsonObject linha) {
        String rep = linha.has("_rep") ? linha.get("_rep").getAsString() : null;
        // The tique stamp is later than any stamp already sent, so linhasDesde finds this row on
        // the next sync; lote is null, so no sync hides it. An unknown company throws
        // NullPointerException.
        empresas.get(empresa).gravar(secao, linha, Empresa.formatar("yyyyMMddHHmmss", tique()), rep, null);
    }

    /** The next sync of this login answers "desativar": true (the app's remote wipe). */
    public synchronized void desativar(String login) {
        desativar.add(login.toLowerCase());
    }

    /** Every request received, as "METHOD path", oldest first. */
    public synchronized List<String> requisicoes() {
        // A copy, so the caller can iterate while other requests keep being recorded.
        return new ArrayList<>(requisicoes);
    }

    // ------------------------------------------------------------------ HTTP

    /** A request as read from the socket: method, raw path and query (host and port dropped), body. */
    private static final class Pedido {
        /**
         * caminho never includes the query and is at least "/"; consulta is null when there is no
         * '?'.
         */
        String metodo, caminho, consulta;
        /**
         * Left empty when the request has neither a chunked nor a Content-Length body.
         */
        byte[] corpo = new byte[0];
    }

    /** An answer: status, content type, extra headers and body. */
    private static final class Resposta {
        final int status;
        final String tipo;
        final byte[] corpo;
        /**
         * Extra headers such as Sinc-Size and Sinc-Count, written after Content-Type.
         */
        final Map<String, String> cabecalhos = new HashMap<>();

        Resposta(int status, String tipo, byte[] corpo) {
            this.status = status;
            this.tipo = tipo;
            this.corpo = corpo;
        }

        Resposta(int status) {
            this(status, null, new byte[0]);
        }
    }

    /**
     * One request per connection: read it, route it, write the answer with Connection: close;
     * try-with-resources then closes the socket.
     */
    private void atender(Socket s) {
        try (Socket sock = s) {
            InputStream in = new BufferedInputStream(sock.getInputStream());
            OutputStream out = sock.getOutputStream();
            Pedido p = ler(in, out);
            // Null means the client closed before sending a request line, or sent a blank one;
            // nothing is logged or answered.
            if (p == null) return;
            // Synchronized because requisicoes is shared with other request threads and with tests
            // calling requisicoes(); only method and path are kept, not the query.
            synchronized (this) {
                requisicoes.add(p.metodo + " " + p.caminho);
            }
            if (verboso) System.out.println(new Date() + " " + p.metodo + " " + p.caminho + (p.consulta != null ? "?" + p.consulta : ""));
            Resposta r;
            try {
                // RuntimeExceptions here become 400, e.g. NumberFormatException from a company
                // segment like "x" or a parse error from a body that is not JSON; IOException from
                // reading image files and any Error become 500.
                r = rotear(p);
            } catch (RuntimeException e) { // bad numbers or JSON in the request
                r = new Resposta(400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (IOException | Error e) {
                if (verboso) e.printStackTrace();
                r = new Resposta(500);
            }
            // 333 is a non-standard status used by pdf for "no e-mail address"; every status other
            // than 200, 404, 400 and 333 (in practice 500) gets the phrase "Erro".
            StringBuilder h = new StringBuilder("HTTP/1.1 ").append(r.status).append(' ').append(r.status == 200 ? "OK"
                    : r.status == 404 ? "Not Found" : r.status == 400 ? "Bad Request" : r.status == 333 ? "Sem e-mail" : "Erro").append("\r\n");
            if (r.tipo != null) h.append("Content-Type: ").append(r.tipo).append("\r\n");
            for (Map.Entry<String, String> c : r.cabecalhos.entrySet()) h.append(c.getKey()).append(": ").append(c.getValue()).append("\r\n");
            // Content-Length is always sent and the connection is closed afterwards, so the client
            // reads the body by length and never tries to reuse the socket for another request.
            h.append("Content-Length: ").append(r.corpo.length).append("\r\nConnection: close\r\n\r\n");
            // Header bytes are ISO-8859-1 as HTTP/1.1 defines them; the body goes out as the raw
            // bytes built by the route.
            out.write(h.toString().getBytes(StandardCharsets.ISO_8859_1));
            out.write(r.corpo);
            out.flush();
        } catch (IOException | RuntimeException e) {
            // Whatever went wrong, the socket is still closed by try-with-resources; the trace is
            // printed only in verbose mode.
            if (verboso) e.printStackTrace(); // the app went away, or sent something that isn't HTTP
        }
    }

    /** Reads one request: "GET http://host:port/path?query HTTP/1.1" (or origin form), headers, body. */
    private static Pedido ler(InputStream in, OutputStream out) throws IOException {
        String linha = linha(in);
        if (linha == null || linha.isEmpty()) return null;
        // Split on single spaces: "POST /a/b HTTP/1.1" gives ["POST", "/a/b", "HTTP/1.1"], so the
        // target must contain no literal spaces.
        String[] partes = linha.split(" ");
        Pedido p = new Pedido();
        p.metodo = partes[0];
        String alvo = partes.length > 1 ? partes[1] : "/";
        int i = alvo.indexOf("://");
        if (i >= 0) { // absolute form: drop scheme, host and port; "http://h:80" has no path at all
            int j = alvo.indexOf('/', i + 3), q = alvo.indexOf('?', i + 3);
            int fim = j >= 0 && (q < 0 || j < q) ? j : q >= 0 ? q : alvo.length();
            alvo = alvo.substring(fim);
        }
        int q = alvo.indexOf('?');
        p.caminho = q >= 0 ? alvo.substring(0, q) : alvo;
        p.consulta = q >= 0 ? alvo.substring(q + 1) : null;
        if (p.caminho.isEmpty()) p.caminho = "/";
        Map<String, String> cab = new HashMap<>();
        // Headers are read up to the blank line; names are lower-cased so lookups are
        // case-insensitive, a repeated header keeps its last value, and lines without a colon are
        // skipped.
        for (String l; (l = linha(in)) != null && !l.isEmpty(); ) {
            int d = l.indexOf(':');
            if (d > 0) cab.put(l.substring(0, d).trim().toLowerCase(), l.substring(d + 1).trim());
        }
        // A client that sent Expect: 100-continue holds back the body until it gets this interim
        // answer; without it the body read below would block.
        if ("100-continue".equalsIgnoreCase(cab.get("expect"))) {
            out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
        }
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        if (cab.getOrDefault("transfer-encoding", "").toLowerCase().contains("chunked")) {
            // Each chunk starts with its size in hex, any ";extension" dropped (e.g. "1a" is 26
            // bytes); the CRLF after the data is consumed by the linha call, and size 0 ends the
            // body. A stream that ends early throws NullPointerException or IOException, which
            // atender only logs.
            for (int n; (n = Integer.parseInt(linha(in).split(";")[0].trim(), 16)) > 0; ) {
                b.write(bytes(in, n));
                linha(in);
            }
            while (true) { // trailer, up to the empty line
                String l = linha(in);
                if (l == null || l.isEmpty()) break;
            }
        } else if (cab.containsKey("content-length")) {
            // With neither header the body stays empty, so data sent without a length is ignored.
            b.write(bytes(in, Integer.parseInt(cab.get("content-length"))));
        }
        p.corpo = b.toByteArray();
        return p;
    }

    /**
     * Reads byte by byte up to LF and drops every CR, even one inside the line; returns null only
     * when the stream ended before any byte, so a final line without LF is still returned.
     */
    private static String linha(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') if (c != '\r') b.write(c);
        // ISO-8859-1 maps each byte to one char, so no byte can be lost or rejected as malformed.
        return c == -1 && b.size() == 0 ? null : new String(b.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    private static byte[] bytes(InputStream in, int n) throws IOException {
        byte[] r = new byte[n];
        // read may return fewer bytes than asked for, so this loops until n bytes arrive; an early
        // end of stream throws.
        for (int lidos = 0, k; lidos < n; lidos += k) {
            if ((k = in.read(r, lidos, n - lidos)) < 0) throw new IOException("corpo incompleto");
        }
        return r;
    }

    private Resposta rotear(Pedido r) throws IOException {
        // "/SincSav_v330/sincroniza/valida/1/ana/x" splits into 7 segments, the first empty; each
        // segment is decoded after splitting, so an encoded "%2F" stays inside its segment and '+'
        // becomes a space.
        String[] p = r.caminho.split("/");
        for (int i = 0; i < p.length; i++) p[i] = URLDecoder.decode(p[i], "UTF-8");
        if (p.length <= 1) return new Resposta(200); // connectivity probe: GET / (any status but 404 will do)
        // At least app, "sincroniza", operation and one argument are needed; the exact count is
        // checked per operation below.
        if (p.length < 5 || !p[1].equals(APP) || !p[2].equals("sincroniza")) return new Resposta(404);
        String op = p[3], texto = new String(r.corpo, StandardCharsets.UTF_8);
        boolean post = r.metodo.equals("POST");
        if (op.equals("valida") && p.length == 7) {
            return json(valida(Integer.parseInt(p[4]), p[5], p[6]));
        } else if (op.equals("valida_cnpj") && p.length == 6) {
            return json(validaCnpj(p[4], p[5]));
        } else if (op.equals("sincronizar") && p.length == 8 && post) {
            // Segments are company, login, password and a flag; primeira is its negation, so any
            // value other than "true" (case-insensitive) marks a first sync and triggers the
            // device check.
            JsonObject doc = documento(Integer.parseInt(p[4]), p[5], p[6], !Boolean.parseBoolean(p[7]), JsonParser.parseString(texto).getAsJsonObject());
            Resposta res = json(doc);
            // Sinc-Size is the body length in bytes and Sinc-Count the number of top-level keys of
            // the answer.
            res.cabecalhos.put("Sinc-Size", String.valueOf(res.corpo.length));
            res.cabecalhos.put("Sinc-Count", String.valueOf(doc.size()));
            return res;
        } else if (op.equals("preparar") && p.length == 6 && post) {
            // Segments are company and image size code; the body must be a JSON array of products.
            return json(preparar(Integer.parseInt(p[4]), Integer.parseInt(p[5]), JsonParser.parseString(texto).getAsJsonArray()));
        } else if (op.equals("imagens") && p.length == 7 && p[4].equals("download")) {
            // Accepts any method; segments are company and the download id that preparar returned.
            return new Resposta(200, "application/gzip", arquivoImagens(Integer.parseInt(p[5]), p[6]));
        } else if (op.equals("pdf_pedido_dig") && p.length == 9 && post) {
            // Segments: company, order, login, copy flag, e-mail list; the answer is only a
            // status, with an empty body.
            return new Resposta(pdf(op, Integer.parseInt(p[4]), Long.parseLong(p[5]), p[6], p[7], p[8], r.consulta, texto));
        } else if (op.equals("pdf_saldo") && p.length == 9 && post) {
            // pdf_saldo puts the order number last: company, login, copy flag, e-mail list, order.
            return new Resposta(pdf(op, Integer.parseInt(p[4]), Long.parseLong(p[8]), p[5], p[6], p[7], r.consulta, texto));
        }
        // A known operation with the wrong segment count, or sent with GET where POST is required,
        // also ends here.
        return new Resposta(404);
    }

    private static Resposta json(JsonObject o) {
        return new Resposta(200, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    // ------------------------------------------------------------------ login and CNPJ

    /** {"valido": seller code} or {"erro": message}: the app reads exactly one key. */
    private synchronized JsonObject valida(int empresa, String login, String senha) {
        Empresa emp = empresas.get(empresa);
        JsonObject rep = emp == null ? null : emp.representante(login);
        JsonObject r = new JsonObject();
        // An unknown company, an unknown login (matched case-insensitively) and a wrong password
        // (compared case-sensitively) all give the same error.
        if (rep != null && rep.get("senha").getAsString().equals(senha)) {
            r.addProperty("valido", rep.get("vendedor").getAsInt());
        } else {
            r.addProperty("erro", "Usuário ou senha inválidos");
        }
        return r;
    }

    /** {"ok": true} when the typed CNPJ/CPF (digits only) is the representative's own. */
    private synchronized JsonObject validaCnpj(String login, String cnpj) {
        JsonObject r = new JsonObject();
        boolean ok = false;
        // ok is overwritten by each company that knows the login, so when both do, the one visited
        // last decides.
        for (Empresa emp : empresas.values()) {
            JsonObject rep = emp.representante(login);
            // Non-digits are removed from the typed value and leading zeros from both, so
            // "12.345.678/0001-90" equals a stored "012345678000190".
            if (rep != null) ok = semZeros(rep.get("documento").getAsString()).equals(semZeros(cnpj.replaceAll("\\D", "")));
        }
        r.addProperty("ok", ok);
        return r;
    }

    private static String semZeros(String s) {
        return s.replaceFirst("^0+", "");
    }

    // ------------------------------------------------------------------ sync

    /** A clock that never gives the same second twice, so each sync and each change has its own stamp. */
    private synchronized Date tique() {
        // Rounds down to a whole second, the resolution of the yyyyMMddHHmmss stamps; a call in
        // the same or an earlier second gets the last stamp plus one second. Example: three calls
        // within second S give S, S+1 and S+2, so stamps can run ahead of the clock.
        long t = System.currentTimeMillis() / 1000 * 1000;
        ultimoTique = t > ultimoTique ? t : ultimoTique + 1000;
        return new Date(ultimoTique);
    }

    /**
     * The failure shape of a sync answer: {"erro": message, "error_code": code}.
     */
    private static JsonObject erro(String msg, int codigo) {
        JsonObject o = new JsonObject();
        o.addProperty("erro", msg);
        o.addProperty("error_code", codigo);
        return o;
    }

    /**
     * Authenticates, records the request, takes a single stamp, handles a remote wipe and the
     * device check, stores the uploads, then adds every section changed since the client's stamps.
     */
    private synchronized JsonObject documento(int empresa, String login, String senha, boolean primeira, JsonObject req) {
        Empresa emp = empresas.get(empresa);
        JsonObject rep = emp == null ? null : emp.representante(login);
        if (rep == null || !rep.get("senha").getAsString().equals(senha)) return erro("Usuário ou senha inválidos", 1);
        String lg = rep.get("login").getAsString();
        // Recorded before the wipe and device checks, so even a refused request shows up under
        // "sincronizar".
        guardar(empresa, "sincronizar", req);
        Date agora = tique();
        // Stamps are fixed-width digits, so linhasDesde can compare them to the client's stamps as
        // plain text.
        String alt = Empresa.formatar("yyyyMMddHHmmss", agora);
        JsonObject out = new JsonObject();
        out.addProperty("data_sincroniza", Empresa.formatar("yyyy-MM-dd HH:mm:ss", agora));
        // The wipe is answered only once and the uploads in this request are not processed.
        if (desativar.remove(lg)) {
            out.addProperty("desativar", true);
            return out;
        }
        // A device (MAC) initialised for one representative can't be initialised for another.
        if (primeira && req.has("mac") && !req.get("mac").isJsonNull()) {
            // The MAC is upper-cased so case differences still match; the same representative may
            // initialise the device again.
            String chave = empresa + "/" + req.get("mac").getAsString().toUpperCase();
            if (aparelhos.containsKey(chave) && !aparelhos.get(chave).equals(lg)) {
                return erro("Base cadastrada para outro representante", 10);
            }
            aparelhos.put(chave, lg);
        }

        // Uploads are stored before the sections are read, and rows stored with lote alt are left
        // out of this same answer.
        JsonArray ackClientes = receberClientes(emp, lg, alt, req);
        JsonArray ackPedidos = receberPedidos(emp, lg, alt, req);
        JsonArray ackReclamacoes = receberReclamacoes(emp, lg, alt, req);
        for (JsonObject v : lista(req, "env_visitas")) {
            guardar(empresa, "env_visitas", v);
            // Keeps keys 0 to 11 only, so the uploaded "12" is dropped and replaced below.
            JsonObject l = so(v, VISITA);
            JsonArray oc = new JsonArray(); // one code each on upload, groups of four on download
            if (v.has("12") && v.get("12").isJsonArray()) {
                for (JsonElement c : v.getAsJsonArray("12")) {
                    // Each code c becomes [c, c, 0, c]: an upload of [7, 9] is stored as [7, 7, 0,
                    // 7, 9, 9, 0, 9]; a missing or non-array "12" gives [].
                    oc.add(c.getAsInt());
                    oc.add(c.getAsInt());
                    oc.add(0);
                    oc.add(c.getAsInt());
                }
            }
            l.add("12", oc);
            emp.gravar("env_visitas", l, alt, lg, null);
        }
        for (JsonObject a : lista(req, "env_agendam")) {
            guardar(empresa, "env_agendam", a);
            JsonObject l = so(a, AGENDA); // the app uploads 8 = estimated, 9 = obtained, and reads them the other way round
            // Example: an upload {"8": 3, "9": 5} is stored as {"8": 5, "9": 3}; a key that was
            // missing stays missing.
            JsonElement oito = l.remove("8"), nove = l.remove("9");
            if (nove != null) l.add("8", nove);
            if (oito != null) l.add("9", oito);
            emp.gravar("env_agendam", l, alt, lg, null);
        }
        for (JsonObject r : lista(req, "env_roteiros")) {
            guardar(empresa, "env_roteiros", r);
            JsonObject l = so(r, ROTEIRO);
            JsonArray docs = new JsonArray();
            if (r.has("8") && r.get("8").isJsonArray()) {
                for (JsonElement c : r.getAsJsonArray("8")) {
                    // An entry is either an object carrying "nrDocumento" or the document itself;
                    // each is stored as a string and nulls are skipped.
                    JsonElement d = c.isJsonObject() ? c.getAsJsonObject().get("nrDocumento") : c;
                    if (d != null && !d.isJsonNull()) docs.add(d.getAsString());
                }
            }
            l.add("8", docs);
            emp.gravar("env_roteiros", l, alt, lg, null);
        }

        JsonObject emissor = new JsonObject();
        // "1" is the emissor code, "4" the last order sequence used and "9" the seller code.
        emissor.addProperty("1", rep.get("emissor").getAsInt());
        emissor.addProperty("4", ultimoPedido(emp, rep));
        emissor.addProperty("9", rep.get("vendedor").getAsInt());
        out.add("emissor", emissor);
        if (ackClientes.size() > 0) out.add("clientes_rec", ackClientes);
        if (ackPedidos.size() > 0) out.add("pedidos_rec_dados", ackPedidos);
        // The complaint acknowledgement goes under "rec_dados_obj", the key the app uploaded the
        // complaints under.
        if (ackReclamacoes.size() > 0) out.add("rec_dados_obj", ackReclamacoes);
        for (String[] s : SECOES) {
            // A missing or null stamp becomes "00010101000000", lower than any real stamp, so the
            // whole section is sent.
            String carimbo = req.has(s[1]) && !req.get(s[1]).isJsonNull() ? req.get(s[1]).getAsString() : "00010101000000";
            List<JsonObject> linhas = emp.linhasDesde(s[0], carimbo, lg, alt);
            // Sections with nothing new are left out of the answer entirely.
            if (!linhas.isEmpty()) out.add(s[0], semMeta(linhas));
        }
        out.addProperty("versao", emp.versao);
        out.addProperty("concluido", true);
        return out;
    }

    /**
     * New or edited clients: stored in download shape (65 is the city on upload), acknowledged by
     * document, and dated one tick after this sync, whose stamp the app sends next time, so that
     * the next sync brings down the client with its code.
     */
    private JsonArray receberClientes(Empresa emp, String lg, String alt, JsonObject req) {
        JsonArray ack = new JsonArray();
        // Taken on the first accepted client only, so every client of one sync shares one stamp,
        // one tick after alt.
        String depois = null;
        for (JsonObject c : lista(req, "clientes_rec")) {
            guardar(emp.numero, "clientes_rec", c);
            String doc = Empresa.documento(c.get("12"));
            // Length 11 is a CPF (%09d%02d) and 15 a CNPJ (%09d%04d%02d); a missing "12" gives ""
            // and a missing name key "11" rejects the client.
            boolean ok = (doc.length() == 11 || doc.length() == 15) && c.has("11");
            if (ok) {
                JsonObject l = new JsonObject();
                for (Map.Entry<String, JsonElement> e : c.entrySet()) {
                    if (e.getKey().equals("65") || e.getValue().isJsonNull()) continue;
                    // Keys 6 and 7 are forced to strings; the upload-only key 65 and JSON nulls
                    // are dropped.
                    if (e.getKey().equals("6") || e.getKey().equals("7")) l.addProperty(e.getKey(), e.getValue().getAsString());
                    else l.add(e.getKey(), e.getValue());
                }
                JsonObject antigo = null;
                // The last stored client with the same document is taken as the one being edited.
                for (JsonObject x : emp.secao("clientes")) if (Empresa.documento(x.get("12")).equals(doc)) antigo = x;
                if (!l.has("1") || l.get("1").getAsLong() == 0) {
                    // Keeps a code the app sent, else the old client's code, else the highest code
                    // plus one: with codes 10 and 42 a new client gets 43, and the first client of
                    // an empty section gets 1.
                    l.addProperty("1", antigo != null && antigo.has("1") ? antigo.get("1").getAsLong() : emp.maior("clientes", "1") + 1);
                }
                // A new client belongs to the uploader; an existing one keeps its owner, or none
                // (visible to every login) if it had none.
                String dono = antigo == null ? lg : antigo.has("_rep") ? antigo.get("_rep").getAsString() : null;
                if (depois == null) depois = Empresa.formatar("yyyyMMddHHmmss", tique());
                // gravar replaces the stored row with the same document, since clientes rows are
                // matched by key 12 compared as a document.
                emp.gravar("clientes", l, depois, dono, alt);
            }
            // Rejected clients are acknowledged too, with status 0 and whatever document could be
            // built.
            ack.add(status(doc, ok));
        }
        return ack;
    }

    /** Typed orders: header, products and colours stored as sent (item_env 8), acknowledged by number. */
    private JsonArray receberPedidos(Empresa emp, String lg, String alt, JsonObject req) {
        JsonArray ack = new JsonArray();
        for (JsonObject it : lista(req, "pedidos_rec")) {
            guardar(emp.numero, "pedidos_rec", it);
            JsonObject cab = it.has("1") && it.get("1").isJsonObject() ? it.getAsJsonObject("1") : new JsonObject();
            long num = cab.has("1") ? cab.get("1").getAsLong() : 0;
            // Accepted only with a positive number, a header key "11" and a non-empty products
            // array.
            boolean ok = num > 0 && cab.has("11") && it.has("2") && it.get("2").isJsonArray() && it.getAsJsonArray("2").size() > 0;
            if (ok) {
                final String n = String.valueOf(num);
                // Old product and colour rows of the order are deleted first, because gravar
                // replaces rows only by key, so an edited order with fewer items would keep stale
                // rows.
                emp.secao("dt_pedido_dig_prod").removeIf(r -> Empresa.texto(r.get("1")).equals(n));
                emp.secao("dt_pedido_dig_cor").removeIf(r -> Empresa.texto(r.get("1")).equals(n));
                JsonObject h = so(cab, PEDIDO);
                h.addProperty("32", 8);
                // Stored with lote alt, so the order is not echoed back in this answer.
                emp.gravar("pedidos_dig", h, alt, lg, alt);
                for (JsonObject p : lista(it, "2")) emp.gravar("dt_pedido_dig_prod", so(p, PRODUTO), alt, lg, alt);
                for (JsonObject c : lista(it, "3")) emp.gravar("dt_pedido_dig_cor", so(c, COR), alt, lg, alt);
            }
            // Acknowledged by number, which is "0" when the header had none.
            ack.add(status(String.valueOf(num), ok));
        }
        return ack;
    }

    /** Complaints get a number if they have none; they and their products go back in this same answer. */
    private JsonArray receberReclamacoes(Empresa emp, String lg, String alt, JsonObject req) {
        JsonArray ack = new JsonArray();
        // Without a "rec_dados_obj" object nothing is read and no acknowledgement is sent.
        if (!req.has("rec_dados_obj") || !req.get("rec_dados_obj").isJsonObject()) return ack;
        JsonObject obj = req.getAsJsonObject("rec_dados_obj");
        Map<String, Long> numeros = new HashMap<>();
        for (JsonObject r : lista(obj, "reclamacoes_dados")) {
            guardar(emp.numero, "reclamacoes_dados", r);
            JsonObject l = so(r, RECLAMACAO);
            // Numbered like clients: highest stored number plus one when the app sent none or 0.
            if (!l.has("1") || l.get("1").getAsLong() == 0) l.addProperty("1", emp.maior("reclamacoes", "1") + 1);
            String id = Empresa.texto(l.get("15"));
            // "15" is the app's own id of the complaint; the map lets product rows of the same
            // request, which refer to it in "9", receive the assigned number.
            numeros.put(id, l.get("1").getAsLong());
            // lote is null, so the complaint is dated alt and not excluded, and it goes back in
            // this same answer.
            emp.gravar("reclamacoes", l, alt, lg, null);
            ack.add(status(id, true));
        }
        for (JsonObject p : lista(obj, "reclama_prod")) {
            guardar(emp.numero, "reclama_prod", p);
            JsonObject l = so(p, RECLAMA_PROD);
            Long nr = numeros.get(Empresa.texto(l.get("9")));
            // Products whose complaint was not in this request keep the "1" they were sent with.
            if (nr != null) l.addProperty("1", nr);
            emp.gravar("reclama_prod", l, alt, lg, null);
        }
        return ack;
    }

    /** Last sequence of this representative's typed and processed orders (number = emissor %03d + sequence %06d). */
    private static int ultimoPedido(Empresa emp, JsonObject rep) {
        // Starts from the representative's "ultimo_pedido", or 0 without one, so the sequence
        // never goes below that value.
        long ultimo = rep.has("ultimo_pedido") ? rep.get("ultimo_pedido").getAsLong() : 0;
        int emissor = rep.get("emissor").getAsInt();
        for (String secao : new String[]{"pedidos_dig", "pedidos_singe"}) {
            for (JsonObject p : emp.secao(secao)) {
                long n = p.get("1").getAsLong();
                // The emissor is the order number divided by one million: emissor 12 and order
                // 12000345 give sequence 345; orders of other emissors are ignored.
                if (n / 1000000L == emissor) ultimo = Math.max(ultimo, n % 1000000L);
            }
        }
        return (int) ultimo;
    }

    /**
     * Acknowledgement shape: {"1": id, "2": 1 when accepted, 0 when not}.
     */
    private static JsonObject status(String id, boolean ok) {
        JsonObject s = new JsonObject();
        s.addProperty("1", id);
        s.addProperty("2", ok ? 1 : 0);
        return s;
    }

    // ------------------------------------------------------------------ images

    /** The images newer than the app's (its "2"), among the products it lists; the archive is built on download. */
    private synchronized JsonObject preparar(int empresa, int tam, JsonArray produtos) {
        JsonObject guardado = new JsonObject();
        guardado.add("produtos", produtos);
        // Recorded under "preparar" as {"produtos": the array as sent}.
        guardar(empresa, "preparar", guardado);
        JsonArray imgs = new JsonArray();
        for (JsonElement x : produtos) {
            JsonObject p = x.getAsJsonObject();
            if (!p.has("1")) continue;
            // The product code, trimmed, with dots turned into underscores: "AB.12" looks for
            // imagens/<company>/AB_12/AB_12.jpg.
            String img = p.get("1").getAsString().trim().replace(".", "_");
            File jpg = new File(pastaImagens, empresa + "/" + img + "/" + img + ".jpg");
            if (img.isEmpty() || !jpg.isFile()) continue;
            // The file's modification time in the local time zone as a yyyyMMddHHmmss number; a
            // product whose "2" already equals it is skipped.
            long data = Long.parseLong(Empresa.formatar("yyyyMMddHHmmss", new Date(jpg.lastModified())));
            if (p.has("2") && p.get("2").getAsLong() == data) continue;
            JsonObject i = new JsonObject();
            i.addProperty("img", img);
            i.addProperty("data", data);
            JsonArray cores = new JsonArray();
            // Colour files are every entry of the "cores" folder, sorted by name; a missing folder
            // gives null and no colours.
            String[] nomes = new File(jpg.getParentFile(), "cores").list();
            if (nomes != null) {
                Arrays.sort(nomes);
                for (String n : nomes) {
                    JsonObject c = new JsonObject();
                    c.addProperty("img", n);
                    cores.add(c);
                }
            }
            i.add("cores", cores);
            imgs.add(i);
        }
        // tique never repeats a second, so two preparations never share an id.
        String id = "d" + empresa + "-" + tique().getTime() / 1000;
        JsonObject d = new JsonObject();
        d.addProperty("empresa", empresa);
        d.addProperty("tam", tam);
        d.add("imgs", imgs);
        downloads.put(id, d);
        JsonObject r = new JsonObject();
        r.addProperty("download_id", id);
        r.add("img_array", imgs);
        return r;
    }

    /** .tar.gz with SAV/<empresa>/<img>/<275x275|375x375>/<img>.jpg and SAV/<empresa>/<img>/cores/<file>; empty for an unknown id. */
    private synchronized byte[] arquivoImagens(int empresa, String id) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (OutputStream tar = new GZIPOutputStream(b)) {
            JsonObject d = downloads.get(id);
            // An unknown id, or one prepared for the other company, still gives a valid but empty
            // archive.
            if (d != null && d.get("empresa").getAsInt() == empresa) {
                // Size code 2 means 375x375 and any other 275x275; only the folder name differs,
                // as the same jpg is sent unresized.
                String tam = d.get("tam").getAsInt() == 2 ? "375x375" : "275x275";
                for (JsonElement x : d.getAsJsonArray("imgs")) {
                    JsonObject i = x.getAsJsonObject();
                    String img = i.get("img").getAsString();
                    File pasta = new File(pastaImagens, empresa + "/" + img);
                    adicionar(tar, "SAV/" + empresa + "/" + img + "/" + tam + "/" + img + ".jpg", new File(pasta, img + ".jpg"));
                    for (JsonElement c : i.getAsJsonArray("cores")) {
                        String n = c.getAsJsonObject().get("img").getAsString();
                        adicionar(tar, "SAV/" + empresa + "/" + img + "/cores/" + n, new File(pasta, "cores/" + n));
                    }
                }
            }
            tar.write(new byte[1024]); // end of archive: two empty blocks
        }
        return b.toByteArray();
    }

    /** One plain-file entry of a ustar archive: a 512-byte header, then the data padded to 512. */
    private static void adicionar(OutputStream tar, String nome, File arquivo) throws IOException {
        byte[] dados = Files.readAllBytes(arquivo.toPath()), h = new byte[512];
        // ustar fields: name at 0, mode at 100, owner and group ids at 108 and 116, size and mtime
        // in octal at 124 and 136, checksum at 148, type at 156, magic and version at 257 and 263.
        campo(h, 0, nome);
        campo(h, 100, "0000644");
        campo(h, 108, "0000000");
        campo(h, 116, "0000000");
        // The size in 11 octal digits: 1000 bytes gives "00000001750".
        campo(h, 124, String.format("%011o", dados.length));
        campo(h, 136, String.format("%011o", arquivo.lastModified() / 1000));
        // The checksum is computed with its own 8 bytes counted as spaces, so they are filled with
        // spaces before summing.
        campo(h, 148, "        ");
        // Type '0' is a regular file.
        h[156] = '0';
        campo(h, 257, "ustar");
        campo(h, 263, "00");
        int soma = 0;
        for (byte x : h) soma += x & 0xff;
        // Six octal digits followed by NUL and a space, the layout tar readers accept.
        campo(h, 148, String.format("%06o", soma));
        h[154] = 0;
        h[155] = ' ';
        tar.write(h);
        tar.write(dados);
        // Pads the data to a multiple of 512: 1000 bytes get 24 zero bytes, and an exact multiple
        // gets none because of the outer % 512.
        tar.write(new byte[(512 - dados.length % 512) % 512]);
    }

    private static void campo(byte[] h, int pos, String valor) {
        byte[] v = valor.getBytes(StandardCharsets.US_ASCII);
        // Copies the ASCII bytes at pos; the rest of the field keeps the zeros the new header
        // started with.
        System.arraycopy(v, 0, h, pos, v.length);
    }

    // ------------------------------------------------------------------ PDF

    /**
     * Checks the order and the addresses and "sends" the PDF (kept under "pdf"): 200, 333 when
     * neither the list nor the client has an e-mail, 500 for a missing order or a bad address.
     */
    private synchronized int pdf(String tipo, int empresa, long pedido, String login, String copia, String emails,
                                 String q, String texto) {
        Empresa emp = empresas.get(empresa);
        // A status returned as is, so an unknown company answers 404.
        if (emp == null) return 404;
        // A body that is not a JSON object throws here, and atender answers 400.
        JsonObject corpo = JsonParser.parseString(texto).getAsJsonObject();
        String msg = null;
        try {
            // Only a query that starts with "msg=" is read; the rest of it is decoded as the
            // message.
            if (q != null && q.startsWith("msg=")) msg = URLDecoder.decode(q.substring(4), "UTF-8");
        } catch (IOException ignored) {
            // UTF-8 is always there
        }
        List<String> lista = new ArrayList<>();
        if (!emails.equals("NADA")) Collections.addAll(lista, emails.split(","));
        JsonObject cliente = null;
        if (tipo.equals("pdf_pedido_dig")) {
            // The body's "1" must end with a space and the order number, e.g. "... 12000345" for
            // order 12000345; a body carrying "arquivo" is refused.
            if (corpo.has("arquivo") || !corpo.has("1") || !corpo.get("1").getAsString().endsWith(" " + pedido)) return 500;
            if (corpo.has("26")) cliente = primeiro(emp.buscar("clientes", "1", corpo.get("26").getAsString()));
        } else {
            // A processed order is looked up first and a typed one second; either can name the
            // client in "9".
            JsonObject p = primeiro(emp.buscar("pedidos_singe", "1", String.valueOf(pedido)));
            if (p == null) p = primeiro(emp.buscar("pedidos_dig", "1", String.valueOf(pedido)));
            if (p == null) return 500;
            if (p.has("9")) cliente = primeiro(emp.buscar("clientes", "1", p.get("9").getAsString()));
        }
        // Each typed address must be one '@' with no spaces or other '@' around it ("a@b" passes,
        // "a b@c" fails), and a single bad one refuses the whole request.
        for (String e : lista) if (!e.matches("[^@\\s]+@[^@\\s]+")) return 500;
        if (lista.isEmpty() && cliente != null) {
            // Only when nothing was typed: the client's addresses in keys 18, 19 and 59 are used
            // as stored, without the check above.
            for (String k : new String[]{"18", "19", "59"}) if (cliente.has(k)) lista.add(cliente.get(k).getAsString());
        }
        if (lista.isEmpty()) return 333;
        JsonObject envio = new JsonObject();
        envio.addProperty("tipo", tipo);
        envio.addProperty("empresa", empresa);
        envio.addProperty("pedido", pedido);
        envio.addProperty("login", login);
        envio.addProperty("copia", Boolean.parseBoolean(copia));
        envio.add("emails", GSON.toJsonTree(lista));
        if (msg != null) envio.addProperty("msg", msg);
        envio.add("corpo", corpo);
        guardar(empresa, "pdf", envio);
        return 200;
    }

    // ------------------------------------------------------------------ helpers

    private synchronized void guardar(int empresa, String chave, JsonObject dados) {
        JsonObject o = new JsonObject();
        o.addProperty("empresa", empresa);
        o.addProperty("chave", chave);
        // A deep copy, so later changes to the uploaded objects cannot alter the record.
        o.add("dados", dados.deepCopy());
        recebidos.add(o);
    }

    private static List<JsonObject> lista(JsonObject o, String chave) {
        List<JsonObject> r = new ArrayList<>();
        // A missing or non-array key gives an empty list, and elements that are not objects are
        // skipped.
        if (o.has(chave) && o.get(chave).isJsonArray()) {
            for (JsonElement e : o.getAsJsonArray(chave)) if (e.isJsonObject()) r.add(e.getAsJsonObject());
        }
        return r;
    }

    private static JsonArray semMeta(List<JsonObject> linhas) {
        JsonArray a = new JsonArray();
        for (JsonObject l : linhas) a.add(Empresa.semMeta(l));
        return a;
    }

    private static JsonObject primeiro(List<JsonObject> l) {
        return l.isEmpty() ? null : l.get(0);
    }

    /** Only the keys in the set, without nulls ("tipo" and unknown keys are dropped). */
    private static JsonObject so(JsonObject o, Set<String> chaves) {
        JsonObject r = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            // Values are deep-copied, so editing the result leaves the uploaded object unchanged.
            if (chaves.contains(e.getKey()) && !e.getValue().isJsonNull()) r.add(e.getKey(), e.getValue().deepCopy());
        }
        return r;
    }

    /** "1,2,4-6" gives {1,2,4,5,6}. */
    private static Set<String> chaves(String faixas) {
        Set<String> s = new HashSet<>();
        for (String f : faixas.split(",")) {
            String[] ab = f.split("-");
            // A single number is a range of one: in "33" both ends are 33.
            for (int i = Integer.parseInt(ab[0]); i <= Integer.parseInt(ab[ab.length - 1]); i++) s.add(String.valueOf(i));
        }
        return s;
    }
}
