/*
 * Streams sync payloads with Gson's JsonReader into the app's model objects and, for promotions,
 * into image files under internal storage. Each reader method expects the reader to sit just
 * before a JSON array of objects whose keys are numeric strings, and it consumes that array
 * through its closing bracket so the caller can go straight on to the next part of the same
 * stream. About half of the methods return the built list to the caller. The rest hand records to
 * CommonDao or PedidoRn in batches while reading, which keeps large arrays from being held in
 * memory at once. Object keys must match a branch of the method reading them: an unmatched key
 * leaves its value unread, so the next nextName or endObject call throws IllegalStateException.
 */
package com.fenmeren.savmobile.controller;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.Base64;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.stream.JsonReader;
import com.fenmeren.savmobile.model.Agendamento;
import com.fenmeren.savmobile.model.Cep;
import com.fenmeren.savmobile.model.Cliente;
import com.fenmeren.savmobile.model.Credito;
import com.fenmeren.savmobile.model.CreditoInd;
import com.fenmeren.savmobile.model.Endereco;
import com.fenmeren.savmobile.model.Estatistica;
import com.fenmeren.savmobile.model.EstatisticaCliente;
import com.fenmeren.savmobile.model.EstatisticaProduto;
import com.fenmeren.savmobile.model.Expositor;
import com.fenmeren.savmobile.model.ExpositorPedido;
import com.fenmeren.savmobile.model.InsertStatus;
import com.fenmeren.savmobile.model.ItemGeral;
import com.fenmeren.savmobile.model.MediaCliente;
import com.fenmeren.savmobile.model.MediaPorCliente;
import com.fenmeren.savmobile.model.Nota;
import com.fenmeren.savmobile.model.NotaCor;
import com.fenmeren.savmobile.model.NotaProduto;
import com.fenmeren.savmobile.model.PedidoCorDigitado;
import com.fenmeren.savmobile.model.PedidoCorSinge;
import com.fenmeren.savmobile.model.PedidoDigitado;
import com.fenmeren.savmobile.model.PedidoProdDigitado;
import com.fenmeren.savmobile.model.PedidoProdSinge;
import com.fenmeren.savmobile.model.PedidoSinge;
import com.fenmeren.savmobile.model.Politica;
import com.fenmeren.savmobile.model.Preco;
import com.fenmeren.savmobile.model.Produto;
import com.fenmeren.savmobile.model.ProdutoAlerta;
import com.fenmeren.savmobile.model.ProdutoCor;
import com.fenmeren.savmobile.model.Reclamacao;
import com.fenmeren.savmobile.model.ReclamacaoProduto;
import com.fenmeren.savmobile.model.Roteiro;
import com.fenmeren.savmobile.model.SubstTributaria;
import com.fenmeren.savmobile.model.TabelaPreco;
import com.fenmeren.savmobile.model.Titulo;
import com.fenmeren.savmobile.model.Transportadora;
import com.fenmeren.savmobile.model.Vencimento;
import com.fenmeren.savmobile.model.Verba;
import com.fenmeren.savmobile.model.Visita;
import com.fenmeren.savmobile.model.containers.CClienteMap;
import com.fenmeren.savmobile.model.dao.CommonDao;
import com.fenmeren.savmobile.model.rn.GeralRn;
import com.fenmeren.savmobile.model.rn.PedidoRn;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * All members are static and package-private or private, so the class is used through its static
 * calls from the same package without creating instances.
 */
abstract class SincronizaUtils {

    /**
     * Shared pt-BR locale for String.format and some SimpleDateFormat instances, so padding and
     * parsing do not depend on the device default. Methods that build new Locale("PT", "BR") get
     * the same language and country, because Locale lowercases the language code.
     */
    private final static Locale LOCALE = new Locale("pt", "BR");

    /**
     * Reads an array of promotion entries and applies each one to a per-representative folder: key
     * 1 is the version code, 2 the situation, 3 the version number and 4 the Base64 image. Older
     * files of the same promotion are removed first, then the new image is written, or nothing is
     * written when the situation is "D". After the whole array is read, expired images are purged.
     * Parsing problems in the cleanup surface as ParseException, and JSON or file problems as
     * IOException.
     */
    static void tratamentoPromocoes(Context context, int codigoRepresent, JsonReader reader) throws ParseException, IOException {
        ContextWrapper cw = new ContextWrapper(context);
        // The representative code is zero-padded to at least two digits: 7 gives
        // ".../SAVmobile/imagens/07/promo/", while 123 stays "123". The cleanup method builds the
        // same path, and the two must stay in step.
        File directory = new File(cw.getFilesDir().toString() + String.format(LOCALE, "/SAVmobile/imagens/%02d/promo/", codigoRepresent));

        reader.beginArray();

        while (reader.hasNext()) {
            reader.beginObject();

            // Defaults for keys that do not arrive. An empty codVersao reaches Integer.parseInt
            // below and throws NumberFormatException, so key 1 has to be present with a leading
            // number.
            String codVersao = "";
            String blob = "";
            String situacao = "";
            int numVersao = 0;
            // Unlike the switch-based readers, this chain uses equalsIgnoreCase. For digit-only
            // names that is the same as equals.
            while (reader.hasNext()) {
                String name = reader.nextName();
                if (name.equalsIgnoreCase("1")) {
                    codVersao = reader.nextString();
                } else if (name.equalsIgnoreCase("2")) {
                    situacao = reader.nextString();
                } else if (name.equalsIgnoreCase("3")) {
                    numVersao = reader.nextInt();
                } else if (name.equalsIgnoreCase("4")) {
                    blob = reader.nextString();
                }
            }

            // Checked on every entry but only creates the folders the first time. mkdirs also
            // creates the missing parent folders, such as the representative folder.
            if (!directory.exists()) {
                directory.mkdirs();
            }

            // The promotion id is the part of codVersao before its first underscore, so "12_x"
            // gives 12. The variable is final because the anonymous FileFilter below captures it.
            final int cdPromo = Integer.parseInt(codVersao.split("_")[0]);

            // Selects every file whose name starts with the same promotion id, which means all
            // earlier versions of this promotion, and deletes them before the new version is
            // written. Every name in the folder must begin with an integer before its first
            // underscore, or parseInt throws inside the filter.
            for (File file : directory.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    int cdPromoArq = Integer.parseInt(pathname.getName().split("_")[0]);
                    return cdPromo == cdPromoArq;
                }
            })) {
                // If the immediate delete fails, deleteOnExit queues the file for removal when the
                // process exits instead of aborting the sync.
                if (!file.delete()) {
                    file.deleteOnExit();
                }
            }

            // The file name is codVersao, an underscore, the version number and ".jpg". For
            // codVersao "12_yyyyMMdd" and version 3 this gives "12_yyyyMMdd_3.jpg". The cleanup
            // later reads the second underscore part as a date, so codVersao is expected to carry
            // a yyyyMMdd date after the id.
            File image = new File(directory.getPath() + String.format(LOCALE, "/%s_%d.jpg", codVersao, numVersao));
            // Skips any entry whose name would resolve outside the promo folder, for example
            // through ".." segments in codVersao. endObject is called here because the continue
            // jumps past the one at the bottom of the loop, and without it the reader would be
            // left inside the object. The deletions above run before this check, so they still
            // happen for a skipped entry.
            if (!estaDentroDoDiretorio(directory, image)) {
                reader.endObject();
                continue;
            }
            // A situation of "D", in any case, means the image is removed. Any other value,
            // including an empty one, writes the decoded image, which replaces an existing file of
            // the same name.
            if (situacao.equalsIgnoreCase("D")) {
                image.delete();
            } else {
                // The finally block closes the stream even when decoding or writing throws. A
                // decode flag of 0 is Base64.DEFAULT.
                OutputStream os = new FileOutputStream(image);
                try {
                    os.write(Base64.decode(blob, 0));
                } finally {
                    os.close();
                }
            }

            reader.endObject();
        }
        reader.endArray();
        // Runs only after the whole array has been read without an exception, so a failure part
        // way through skips the date purge for this sync.
        limparImagensDePromocoes(context, codigoRepresent);
    }

    /**
     * Resolves both paths to canonical form, which removes "." and ".." and follows links, then
     * checks that the file lies under the folder. The separator is appended so that a sibling
     * folder sharing the prefix, such as ".../promoX/a.jpg" against ".../promo", is not accepted.
     * getCanonicalPath can throw IOException, which propagates to the caller.
     */
    private static boolean estaDentroDoDiretorio(File diretorio, File arquivo) throws IOException {
        String base = diretorio.getCanonicalPath() + File.separator;
        return arquivo.getCanonicalPath().startsWith(base);
    }

    /**
     * Deletes promotion images whose embedded date has passed and records the name of every jpg it
     * saw, with the outcome of each deletion, to Logcat and to the Crashlytics log.
     */
    private static void limparImagensDePromocoes(Context context, final int codigoRepresent) throws ParseException {
        ContextWrapper cw = new ContextWrapper(context);
        // Must resolve to the same folder that tratamentoPromocoes writes into. The trailing slash
        // is dropped when File normalizes the path.
        String diretorioPromos = String.format(LOCALE, "%s/SAVmobile/imagens/%02d/promo/", cw.getFilesDir().toString(), codigoRepresent);

        final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", LOCALE);
        final Date hoje = new Date();

        File dir = new File(diretorioPromos);
        StringBuilder listaImagens = new StringBuilder();

        listaImagens.append("Lista de imagens: ");

        // Every entry in the folder is visited, but only names containing ".jpg" are examined or
        // logged.
        for (File arquivo : dir.listFiles()) {
            if (arquivo.getName().contains(".jpg")) {
                listaImagens.append(" - ").append(arquivo.getAbsolutePath());
                // The second underscore part of the name is parsed as yyyyMMdd. For
                // "12_yyyyMMdd_3.jpg" that is the date segment. A name without an underscore
                // throws ArrayIndexOutOfBoundsException, and one that does not start with a date
                // throws ParseException; either one ends the cleanup and propagates through
                // tratamentoPromocoes.
                Date dtCadastro = sdf.parse(arquivo.getName().split("_")[1]);
                // The parsed date is midnight at the start of that day and is compared with the
                // current moment, so a file is kept only when its date is later than now.
                if (dtCadastro.compareTo(hoje) < 0) {
                    // A failed deletion is only logged as "false" and is not retried; the file is
                    // examined again on the next sync.
                    boolean excluiu = arquivo.delete();
                    listaImagens.append(" -> excluir -> ").append(excluiu);
                }
                listaImagens.append("\n");
            }
        }

        // The full list goes both to Logcat under the tag "SAV/D" and to Crashlytics, so the
        // folder contents appear with later crash reports.
        Log.d("SAV/D", "limparImagensDePromocoes: " + listaImagens.toString());

        Crashlytics.log(listaImagens.toString());
    }

    /**
     * Builds one Visita per object, using keys "0" to "12". Keys 7 to 11 are timestamps in
     * yyyyMMddHHmmss form passed to GeralRn.convertDate. Key 12 holds the visit's occurrences as a
     * flat integer array. Nothing is persisted here; the list goes back to the caller in array
     * order.
     */
    static List<Visita> leituraListaVisitas(JsonReader reader) throws IOException {
        List<Visita> listaRetorno = new ArrayList<Visita>();
        Visita visita;
        reader.beginArray();
        while (reader.hasNext()) {
            reader.beginObject();
            visita = new Visita();
            while (reader.hasNext()) {
                String name = reader.nextName();
                switch (name) {
                    case "0":
                        visita.setNrDocumento(reader.nextString());
                        break;
                    case "1":
                        visita.setObservacoes(reader.nextString());
                        break;
                    case "2":
                        visita.setDsAgendamento(reader.nextString());
                        break;
                    case "3":
                        visita.setCodigo(reader.nextLong());
                        break;
                    case "4":
                        visita.setCdClienteParc(reader.nextInt());
                        break;
                    case "5":
                        visita.setCdReagendamento(reader.nextLong());
                        break;
                    case "6":
                        visita.setCdSituacao(reader.nextInt());
                        break;
                    case "7":
                        visita.setDtCheckIn(GeralRn.convertDate("yyyyMMddHHmmss", reader.nextString()));
                        break;
                    case "8":
                        visita.setDtCheckOut(GeralRn.convertDate("yyyyMMddHHmmss", reader.nextString()));
                        break;
                    case "9":
                        visita.setDtAtendimento(GeralRn.convertDate("yyyyMMddHHmmss", reader.nextString()));
                        break;
                    case "10":
                        visita.setDtReagendamento(GeralRn.convertDate("yyyyMMddHHmmss", reader.nextString()));
                        break;
                    case "11":
                        visita.setDtAgendado(GeralRn.convertDate("yyyyMMddHHmmss", reader.nextString()));
                        break;
                    case "12":
                        // The occurrence array is flat and is read four integers at a time:
                        // description, element code, item code and value. For [3, 7, 1, 10] the
                        // item gets description "3", element "7", item "1" and value 10. A length
                        // that is not a multiple of four makes nextInt hit the closing bracket and
                        // throw IllegalStateException.
                        reader.beginArray();
                        ArrayList<ItemGeral> ocorrencias = new ArrayList<>();

                        while (reader.hasNext()) {
                            ItemGeral item = new ItemGeral();
                            // The first three integers are stored as strings because those
                            // ItemGeral fields are text. leituraItensGerais fills them from JSON
                            // strings instead.
                            item.setDescricaoElemento(String.valueOf(reader.nextInt()));
                            item.setCodigoElemento(String.valueOf(reader.nextInt()));
                            item.setCodigoItem(String.valueOf(reader.nextInt()));
                            item.setValorElemento(reader.nextInt());
                            ocorrencias.add(item);
                        }
                        reader.endArray();

                        visita.setOcorrencias(ocorrencias);
                        break;
                }
            }
            // The visit is added before endObject, which is harmless because every key of the
            // object has already been consumed.
            listaRetorno.add(visita);
            reader.endObject();
        }

        reader.endArray();

        return listaRetorno;
    }

    /**
     * Builds one Roteiro per object with keys "0" to "9". The start and destination coordinates
     * arrive as separate latitude and longitude keys and are combined into LatLng objects. Key 8
     * is an array of client document numbers.
     */
    static List<Roteiro> leituraRoteiros(JsonReader reader) throws IOException {
        List<Roteiro> listaRetorno = new ArrayList<Roteiro>();
        Roteiro roteiro;
        reader.beginArray();
        while (reader.hasNext()) {
            reader.beginObject();
            roteiro = new Roteiro();

            // Coordinate parts are reset for each route, so a latitude from one route never pairs
            // with a longitude from the next.
            double latitudeI = 0;
            double longitude = 0;
            double latitudeD = 0;
            double longitudeD = 0;

            while (reader.hasNext()) {
                String name = reader.nextName();
                switch (name) {
                    case "0":
                        roteiro.setCdRoteiro(reader.nextInt());
                        break;
                    case "1":
                        roteiro.setDsRoteiro(reader.nextString());
                        break;
                    case "2":
                        roteiro.setDsRoteiroInicio(reader.nextString());
                        break;
                    case "3":
                        roteiro.setDsRoteiroDestino(reader.nextString());
                        break;
                    case "4":
                        // A LatLng is built by whichever half of the pair arrives second, so the
                        // key order within the object does not matter. For latitude -23.5 then
                        // longitude -46.6, the check on key 5 finds latitudeI non-zero and sets
                        // the start to (-23.5, -46.6). A coordinate that is exactly zero counts as
                        // absent, so a pair with a zero half leaves the coordinate unset.
                        latitudeI = reader.nextDouble();
                        if (longitude != 0) {
                            roteiro.setCoordInicio(new LatLng(latitudeI, longitude));
                        }
                        break;
                    case "5":
                        longitude = reader.nextDouble();
                        if (latitudeI != 0) {
                            roteiro.setCoordInicio(new LatLng(latitudeI, longitude));
                        }
                        break;
                    case "6":
                        // The same pairing as the start coordinate, applied to the destination
                        // keys 6 and 7.
                        latitudeD = reader.nextDouble();
                        if (longitudeD != 0) {
                            roteiro.setCoordDestino(new LatLng(latitudeD, longitudeD));
                        }
                        break;
                    case "7":
                        longitudeD = reader.nextDouble();
                        if (latitudeD != 0) {
                            roteiro.setCoordDestino(new LatLng(latitudeD, longitudeD));
                        }
                        break;
                    case "8":
                        // Each string in the array becomes a CClienteMap that carries only the
                        // document number.
                        List<CClienteMap> deveriaEstarNoMapa = new ArrayList<>();
                        reader.beginArray();
                        while (reader.hasNext()) {
                            CClienteMap mapa = new CClienteMap();
                            mapa.setNrDocumento(reader.nextString());
                            deveriaEstarNoMapa.add(mapa);
                            // Called after every add with the same list object, so the route ends
                            // up with the full list. An empty array never reaches this call and
                            // leaves the route's clients as they were.
                            roteiro.setClientes(deveriaEstarNoMapa);
                        }
                        reader.endArray();
                        break;
                    case "9":
                        roteiro.setNrRaio(reader.nextInt());
                        break;
                }
            }
            listaRetorno.add(roteiro);
            reader.endObject();
        }

        reader.endArray();

        return listaRetorno;
    }

    /**
     * Builds one Agendamento per object with keys "0" to "10". The two dates use minute precision
     * (yyyyMMddHHmm). The two amounts arrive as strings and are parsed leniently, and key 10 must
     * be a JSON boolean.
     */
    static List<Agendamento> leituraListaAgendamentos(JsonReader reader) throws IOException {
        List<Agendamento> listaRetorno = new ArrayList<Agendamento>();
        Agendamento agendamento;
        reader.beginArray();
        while (reader.hasNext()) {
            reader.beginObject();
            agendamento = new Agendamento();
            while (reader.hasNext()) {
                String name = reader.nextName();
                switch (name) {
                    case "0":
                        // This pattern has no seconds, unlike the visit timestamps, which use
                        // yyyyMMddHHmmss.
                        agendamento.setDtAgendamento(GeralRn.convertDate("yyyyMMddHHmm", reader.nextString()));

                        break;
                    case "1":
                        agendamento.setDtFinalizado(GeralRn.convertDate("yyyyMMddHHmm", reader.nextString()));
                        break;
                    case "2":
                        agendamento.setDescricao(reader.nextString());
                        break;
                    case "3":
                        agendamento.setNrDocCliente(reader.nextString());
                        break;
                    case "4":
                        agendamento.setNrAgendamento(reader.nextInt());
                        break;
                    case "5":
                        agendamento.setCodigo(reader.nextLong());
                        break;
                    case "6":
                        agendamento.setCdRota(reader.nextInt());
                        break;
                    case "7":
                        agendamento.setCdSituacao(reader.nextInt());
                        break;
                    case "8":
                        // The string is consumed before parsing, so a value that is not a number
                        // only leaves vlObtido unset and the reader stays in step with the object.
                        try {
                            agendamento.setVlObtido(Float.parseFloat(reader.nextString()));
                        } catch (NumberFormatException e) {
                            //continuar...
                        }
                        break;
                    case "9":
                        try {
                            agendamento.setVlEstimado(Float.parseFloat(reader.nextString()));
                        } catch (NumberFormatException e) {
                            //continuar...
                        }
                        break;
                    case "10":
                        // nextBoolean accepts only the literals true and false; a quoted "true" or
                        // a 0 or 1 throws IllegalStateException.
                        agendamento.setInAtivarAlarme(reader.nextBoolean());
                        break;
                }
            }
            listaRetorno.add(agendamento);
            reader.endObject();
        }

        reader.endArray();

        return listaRetorno;
    }

    /**
     * Builds one ProdutoAlerta per object from keys "1" to "3": product code, client type and
     * situation. The list is returned in array order without being persisted here.
     */
    static List<ProdutoAlerta> leituraProdutosAlerta(JsonReader reader) throws IOException {
        List<ProdutoAlerta> listaRetorno = new ArrayList<>();
        ProdutoAlerta alert;
        reader.beginArray();

        while (reader.hasNext()) {
            alert = new ProdutoAlerta();
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                switch (name) {
                    case "1":
                        alert.setCdProduto(reader.nextString());
                        break;
                    case "2":
                        alert.setTpCliente(reader.nextInt());
                        break;
                    case "3":
                        alert.setCdSituacao(reader.nextString());
                        break;
                }
            }

            listaRetorno.add(alert);
            reader.endObject();
        }

        reader.endArray();
        return listaRetorno;
    }

    /**
     * Reads postal codes and persists them through commonDao in batches instead of returning them.
     * Each object carries the code, the city name and the state abbreviation under keys "1" to
     * "3".
     */
    static void leituraCeps(JsonReader reader, CommonDao commonDao) throws IOException, IllegalStateException {
        List<Cep> listaRetorno = new ArrayList<Cep>();
        Cep cep;
        reader.beginArray();
        while (reader.hasNext()) {
            cep = new Cep();
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if (name.equalsIgnoreCase("1")) {
                    cep.setCepNumero(reader.nextString());
                } else if (name.equalsIgnoreCase("2")) {
                    cep.setCepCidadeNome(reader.nextString());
                } else if (name.equalsIgnoreCase("3")) {
                    cep.setCepUfSigla(reader.nextString());
                }
            }
            listaRetorno.add(cep);
            reader.endObject();

            // The batch is flushed once it passes 2000 items, so at 2001. With 4500 records the
            // calls receive 2001, 2001 and then 498 at the end. The list is replaced rather than
            // cleared, so the DAO can keep the list it was given.
            if (listaRetorno.size() > 2000) {
                commonDao.sincronizaCeps(listaRetorno);
                listaRetorno = new ArrayList<Cep>();
            }
        }

        reader.endArray();
        // Always called, even with an empty list, for example when the array was empty or the last
        // flush took every record.
        commonDao.sincronizaCeps(listaRetorno);
    }

    /**
     * Reads price tables and returns them. Each table's nested price list under key "99" is
     * written straight through commonDao while the table is being read. The key order within the
     * object matters here: key "1" (the table code) must come before "99", because the delete and
     * the nested read use the code read so far.
     */
    static List<TabelaPreco> leituraTabelaPrecos(JsonReader reader, CommonDao commonDao) throws IOException, IllegalStateException {
        List<TabelaPreco> listaRetorno = new ArrayList<TabelaPreco>();
        TabelaPreco tabelaPreco;
        reader.beginArray();
        while (reader.hasNext()) {
            tabelaPreco = new TabelaPreco();
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if (name.equalsIgnoreCase("1")) {
                    tabelaPreco.setCodigo(reader.nextInt());
                } else if (name.equalsIgnoreCase("2")) {
                    tabelaPreco.setTipoMoeda(reader.nextInt());
                } else if (name.equalsIgnoreCase("3")) {
                    tabelaPreco.setTabelaDescricao(reader.nextString());
                } else if (name.equalsIgnoreCase("4")) {
                    tabelaPreco.setSituacao(reader.nextString());
                } else if (name.equalsIgnoreCase("99")) {
                    // All stored prices for this table are deleted before the new ones are
                    // streamed in, so the table ends up with exactly the prices in this payload.
                    commonDao.apagaPrecosDeTabela(tabelaPreco.getCodigo());
                    leituraPrecos(reader, commonDao, tabelaPreco.getCodigo());
                }
            }
            reader.endObject();
            listaRetorno.add(tabelaPreco);
        }
        reader.endArray();

        return listaRetorno;
    }

    /**
     * Builds one Transportadora per object from keys "1" to "4": code, description, phone and area
     * code. The list is returned in array order.
     */
    static List<Transportadora> leituraTransportadoras(JsonReader reader) throws IOException, IllegalStateException {
        List<Transportadora> listaRetorno = new ArrayList<Transportadora>();
        Transportadora transportadora;
        reader.beginArray();
        while (reader.hasNext()) {
            reader.beginObject();
            transportadora = new Transportadora();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if (name.equalsIgnoreCase("1")) {
                    transportadora.setCodigo(reader.nextInt());
                } else if (name.equalsIgnoreCase("2")) {
                    transportadora.setDescricao(reader.nextString());
                } else if (name.equalsIgnoreCase("3")) {
                    transportadora.setTelefone(reader.nextString());
                } else if (name.equalsIgnoreCase("4")) {
                    transportadora.setDdd(reader.nextString());
                }
            }
            listaRetorno.add(transportadora);
            reader.endObject();
        }
        reader.endArray();
        return listaRetorno;
    }

    /**
     * Builds one Cliente per object with keys "1" to "65". Three Endereco objects collect the
     * main, delivery and billing addresses. Key 12 is a nested CNPJ object, and keys 61 and 62 are
     * zero-padded into fixed-width strings. Date parse failures are printed and leave the date
     * unset, but a malformed key 8 throws NumberFormatException out of the method.
     */
    static List<Cliente> leituraClientes(JsonReader reader) throws IOException, IllegalStateException {
        List<Cliente> listaRetorno = new ArrayList<Cliente>();
        Cliente cli;
        // Built once per call and reused for every client. The instance is local, so it is not
        // shared with other threads.
        SimpleDateFormat sdfDataCadastro = new SimpleDateFormat("yyyyMMdd", new Locale("PT", "BR"));
        reader.beginArray();

        while (reader.hasNext()) {

            // New address holders for each client. Keys 31 to 35 fill the main address, 37 to 41
            // the delivery address and 43 to 47 the billing address.
            Endereco endereco = new Endereco();
            Endereco entrega = new Endereco();
            Endereco pagamento = new Endereco();

            cli = new Cliente();
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                switch (name) {
                    case "1":
                        cli.setCodigo(reader.nextInt());
                        break;
                    case "2":
                        cli.setVip(reader.nextString());
                        break;
                    case "3":
                        cli.setRegiao(reader.nextInt());
                        break;
                    case "4":
                        cli.setInscricaoEstadual(reader.nextString());
                        break;
                    case "5":
                        cli.setSuframa(reader.nextString());
                        break;
                    case "6":
                        try {
                            // The date string is consumed before parsing, so a bad date only
                            // leaves the field unset and the object stays readable.
                            cli.setDataCadastro(sdfDataCadastro.parse(reader.nextString()));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        break;
                    case "7":
                        try {
                            cli.setDataFundacao(sdfDataCadastro.parse(reader.nextString()));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        break;
                    case "8":
                        // The value arrives as a string; a string that is not a number throws
                        // NumberFormatException and aborts the whole read.
                        cli.setValorPotencia(Double.parseDouble(reader.nextString()));
                        break;
                    case "9":
                        cli.setSociosDiretores(reader.nextString());
                        break;
                    case "10":
                        cli.setParecerRepresentante(reader.nextString());
                        break;
                    case "11":
                        cli.setRazao(reader.nextString());
                        break;
                    case "12":
                        // The CNPJ arrives as a nested object with root, branch and check-digit
                        // parts under "1", "2" and "3". A missing part stays 0L when passed to
                        // setCnpj.
                        reader.beginObject();
                        long raiz = 0L;
                        long file = 0L;
                        long control = 0L;
                        while (reader.hasNext()) {
                            switch (reader.nextName()) {
                                case "1":
                                    raiz = reader.nextLong();
                                    break;
                                case "2":
                                    file = reader.nextLong();
                                    break;
                                case "3":
                                    control = reader.nextLong();
                                    break;
                            }
                        }
                        reader.endObject();
                        cli.setCnpj(raiz, file, control);
                        break;
                    case "13":
                        cli.setContatoPessoa(reader.nextString());
                        break;
                    case "14":
                        cli.setContatoCargo(reader.nextString());
                        break;
                    case "15":
                        cli.setContatoTelefone(reader.nextLong());
                        break;
                    case "16":
                        cli.setContatoFax(reader.nextLong());
                        break;
                    case "17":
                        cli.setContatoCelular(reader.nextLong());
                        break;
                    case "18":
                        cli.setContatoEmail(reader.nextString());
                        break;
                    case "19":
                        cli.setContatoNfe(reader.nextString());
                        break;
                    case "20":
                        cli.setContatoSite(reader.nextString());
                        break;
                    case "21":
                        cli.setCodigoBloqueio(reader.nextInt());
                        break;
                    case "22":
                        cli.setRefNomeA(reader.nextString());
                        break;
                    case "23":
                        cli.setRefNomeB(reader.nextString());
                        break;
                    case "24":
                        cli.setRefNomeC(reader.nextString());
                        break;
                    case "25":
                        cli.setRefFoneA(reader.nextLong());
                        break;
                    case "26":
                        cli.setRefFoneB(reader.nextLong());
                        break;
                    case "27":
                        cli.setRefFoneC(reader.nextLong());
                        break;
                    case "28":
                        cli.setRefBancoA(reader.nextString());
                        break;
                    case "29":
                        cli.setRefBancoB(reader.nextString());
                        break;
                    case "30":
                        cli.setRefBancoC(reader.nextString());
                        break;
                    case "31":
                        endereco.setRua(reader.nextString());
                        break;
                    case "32":
                        endereco.setNumero(reader.nextInt());
                        break;
                    case "33":
                        endereco.setBairro(reader.nextString());
                        break;
                    case "34":
                        endereco.setCep(reader.nextString());
                        break;
                    case "35":
                        endereco.setComplemento(reader.nextString());
                        break;
                    case "36":
                        cli.setTipoCliente(reader.nextInt());
                        break;
                    case "37":
                        entrega.setRua(reader.nextString());
                        break;
                    case "38":
                        entrega.setNumero(reader.nextInt());
                        break;
                    case "39":
                        entrega.setBairro(reader.nextString());
                        break;
                    case "40":
                        entrega.setCep(reader.nextString());
                        break;
                    case "41":
                        entrega.setComplemento(reader.nextString());
                        break;
                    case "42":
                        cli.setEntregaObservacao(reader.nextString());
                        break;
                    case "43":
                        pagamento.setRua(reader.nextString());
                        break;
                    case "44":
                        pagamento.setNumero(reader.nextInt());
                        break;
                    case "45":
                        pagamento.setBairro(reader.nextString());
                        break;
                    case "46":
                        pagamento.setCep(reader.nextString());
                        break;
                    case "47":
                        pagamento.setComplemento(reader.nextString());
                        break;
                    case "48":
                        cli.setCdVendedor(reader.nextInt());
                        break;
                    case "49":
                        cli.setClientePreferencial(reader.nextInt());
                        break;
                    case "50":
                        cli.setPredioProprio(reader.nextInt());
                        break;
                    case "51":
                        cli.setConsumidorFinal(reader.nextInt());
                        break;
                    case "52":
                        cli.setContatoTelefoneDDD(reader.nextInt());
                        break;
                    case "53":
                        cli.setContatoFaxDDD(reader.nextInt());
                        break;
                    case "54":
                        cli.setContatoCelularDDD(reader.nextInt());
                        break;
                    case "55":
                        cli.setRefFoneADDD(reader.nextInt());
                        break;
                    case "56":
                        cli.setRefFoneBDDD(reader.nextInt());
                        break;
                    case "57":
                        cli.setRefFoneCDDD(reader.nextInt());
                        break;
                    case "58":
                        cli.setInSimplesNacional(reader.nextInt());
                        break;
                    case "59":
                        cli.setContatoEmailB(reader.nextString());
                        break;
                    case "60":
                        cli.setInRede(reader.nextInt());
                        break;
                    case "61":
                        // Left-padded to nine digits: 12345 becomes "000012345".
                        cli.setNrRedeCgcNre(String.format(LOCALE, "%09d", reader.nextLong()));
                        break;
                    case "62":
                        // Left-padded to four digits: 1 becomes "0001".
                        cli.setNrRedeCgcFre(String.format(LOCALE, "%04d", reader.nextInt()));
                        break;
                    case "63":
                        cli.setZonaFranca(reader.nextInt());
                        break;
                    case "64":
                        cli.setSituacao(reader.nextString());
                        break;
                    case "65":
                        cli.setInCobrarPisCofins(reader.nextBoolean());
                        break;
                }
            }
            // The three addresses are attached even when none of their keys arrived, so the client
            // gets empty Endereco objects rather than nothing.
            cli.setEndereco(endereco);
            cli.setEntrega(entrega);
            cli.setPagamento(pagamento);
            listaRetorno.add(cli);
            reader.endObject();
        }

        reader.endArray();

        return listaRetorno;
    }

    /**
     * Builds one EstatisticaProduto per object: counts come from JSON numbers, and amounts come
     * from strings parsed with Float.parseFloat, where a string that is not a number throws
     * NumberFormatException. The reference date under key "8" is kept as the raw string.
     */
    static List<EstatisticaProduto> leituraEstatisticaProdutos(JsonReader reader) throws IOException, IllegalStateException {
        List<EstatisticaProduto> listaRetorno = new ArrayList<EstatisticaProduto>();
        EstatisticaProduto es;
        reader.beginArray();

        while (reader.hasNext()) {
            es = new EstatisticaProduto();
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if (name.equalsIgnoreCase("1")) {
                    es.setCodigoProduto(reader.nextString());
                } else if (name.equalsIgnoreCase("2")) {
                    es.setQtdCotas(reader.nextInt());
                } else if (name.equalsIgnoreCase("3")) {
                    es.setQtdVendas(reader.nextInt());
                } else if (name.equalsIgnoreCase("4")) {
                    es.setQtdReprovados(reader.nextInt());
                } else if (name.equalsIgnoreCase("5")) {
                    es.setValorCotas(Float.parseFloat(reader.nextString()));
                } else if (name.equalsIgnoreCase("6")) {
                    es.setValorVendas(Float.parseFloat(reader.nextString()));
                } else if (name.equalsIgnoreCase("7")) {
                    es.setValorReprovados(Float.parseFloat(reader.nextString()));
                } else if (name.equalsIgnoreCase("8")) {
                    es.setDataReferente(reader.nextString());
                }
            }
            listaRetorno.add(es);
            reader.endObject();
        }

        reader.endArray();

        return listaRetorno;
    }

    /**
     * Reads per-client product statistics and persists them through commonDao in batches instead
     * of returning them. Amounts under keys "8" and "9" are parsed from strings, and the last
     * purchase date is kept as text.
     */
    static void leituraEstatisticaClientes(JsonReader reader, CommonDao commonDao) throws IOException, IllegalStateException {
        List<EstatisticaCliente> listaRetorno = new ArrayList<EstatisticaCliente>();
        EstatisticaCliente ec;
        reader.beginArray();

        while (reader.hasNext()) {
            reader.beginObject();
            ec = new EstatisticaCliente();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if (name.equalsIgnoreCase("1")) {
                    ec.setProdutoCodigo(reader.nextString());
                } else if (name.equalsIgnoreCase("2")) {
                    ec.setClienteCnpj(reader.nextString());
                } else if (name.equalsIgnoreCase("3")) {
                    ec.setProdCorCodigo(reader.nextInt());
                } else if (name.equalsIgnoreCase("4")) {
                    ec.setQtdPedidaAnterior(reader.nextInt());
                } else if (name.equalsIgnoreCase("5")) {
                    ec.setQtdPedidaUltima(reader.nextInt());
                } else if (name.equalsIgnoreCase("6")) {
                    ec.setQtdPedidaPenultima(reader.nextInt());
                } else if (name.equalsIgnoreCase("7")) {
                    ec.setDtUltimaCompra(reader.nextString());
                } else if (name.equalsIgnoreCase("8")) {
                    ec.setPercentDesconto(Float.parseFloat(reader.nextString()));
                } else if (name.equalsIgnoreCase("9")) {
                    ec.setValorUnitario(Float.parseFloat(reader.nextString()));
                } else if (name.equalsIgnoreCase("10")) {
                    ec.setDsParcelas(reader.nextString());
                }
            }
            listaRetorno.add(ec);
            reader.endObject();

            // The flush happens at 1001 items. With 2500 records the calls receive 1001, 1001 and
            // then 498 from the final call below.
            if (listaRetorno.size() > 1000) {
                commonDao.sincronizarEstatisticasCliente(listaRetorno);
                listaRetorno = new ArrayList<EstatisticaCliente>();
            }
        }

        reader.endArray();
        // Always runs once more, with whatever remains, which can be an empty list.
        commonDao.sincronizarEstatisticasCliente(listaRetorno);
    }

    /**
     * Builds one Credito per object. Keys 2 to 7 are integer counts, keys 8 to 10 and 13 are
     * amounts parsed from strings, and keys 11 and 12 are yyyyMMdd dates. An unparsable date is
     * printed and skipped, while an amount that is not a number throws out of the method.
     */
    static List<Credito> leituraCreditoAcu(JsonReader reader) throws IOException, IllegalStateException {
        List<Credito> listaRetorno = new ArrayList<Credito>();
        Credito cd;
        SimpleDateFormat sdfDataCadastro = new SimpleDateFormat("yyyyMMdd", new Locale("PT", "BR"));
        reader.beginArray();

        while (reader.hasNext()) {
            reader.beginObject();
            cd = new Credito();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if (name.equalsIgnoreCase("1")) {
                    cd.setClienteCnpj(reader.nextString());
                } else if (name.equalsIgnoreCase("2")) {
                    cd.setMediaAtraso(reader.nextInt());
                } else if (name.equalsIgnoreCase("3")) {
                    cd.setChequesSemFundo(reader.nextInt());
                } else if (name.equalsIgnoreCase("4")) {
                    cd.setTitulosAdvogado(reader.nextInt());
                } else if (name.equalsIgnoreCase("5")) {
                    cd.setTitulosCartorio(reader.nextInt());
                } else if (name.equalsIgnoreCase("6")) {
                    cd.setTitulosDebitados(reader.nextInt());
                } else if (name.equalsIgnoreCase("7")) {
                    cd.setTitulosLancados(reader.nextInt());
                } else if (name.equalsIgnoreCase("8")) {
                    cd.setJurosNaoPago(Float.parseFloat(reader.nextString()));
                } else if (name.equalsIgnoreCase("9")) {
                    cd.setTitulosPendentes(Float.parseFloat(reader.nextString()));
                } else if (name.equalsIgnoreCase("10")) {
                    cd.setTitulosVencidos(Float.parseFloat(reader.nextString()));
                } else if (name.equalsIgnoreCase("11")) {
                    // The date string is consumed before parsing, so a parse failure leaves the
                    // last update date unset without desynchronising the reader.
                    String data = reader.nextString();
                    if (data != null) {
                        try {
                            cd.setDataUltimaAtualizacao(sdfDataCadastro.parse(data));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (name.equalsIgnoreCase("12")) {
                    String data = reader.nextString();
                    if (data != null) {
                        try {
                            cd.setDataUltimoPedido(sdfDataCadastro.parse(data));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (name.equalsIgnoreCase("13")) {
                    cd.setLimiteCredito(Float.parseFloat(reader.nextString()));
                }
            }
            listaRetorno.add(cd);
            reader.endObject();
        }

        reader.endArray();

        return listaRetorno;
    }

    /**
     * Builds one CreditoInd per object with the same layout as leituraCreditoAcu for keys 1 to 10.
     * Here key 11 is the credit limit, and keys 12 to 14 carry three dates: last update, last sale
     * and last order.
     */
    static List<CreditoInd> leituraCreditoInd(JsonReader reader) throws IOException, IllegalStateException {
        List<CreditoInd> listaRetorno = new ArrayList<CreditoInd>();
        CreditoInd cd;
        SimpleDateFormat sdfDataCadastro = new SimpleDateFormat("yyyyMMdd", new Locale("PT", "BR"));
        reader.beginArray();

        while (reader.hasNext()) {
            reader.beginObject();
            cd = new CreditoInd();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if (name.equalsIgnoreCase("1")) {
                    cd.setClienteCnpj(reader.nextString());
                } else if (name.equalsIgnoreCase("2")) {
                    cd.setMediaAtraso(reader.nextInt());
                } else if (name.equalsIgnoreCase("3")) {
                    cd.setChequesSemFundo(reader.nextInt());
                } else if (name.equalsIgnoreCase("4")) {
                    cd.setTitulosAdvogado(reader.nextInt());
                } else if (name.equalsIgnoreCase("5")) {
                    cd.setTitulosCartorio(reader.nextInt());
                } else if (name.equalsIgnoreCase("6")) {
                    cd.setTitulosDebitados(reader.nextInt());
                } else if (name.equalsIgnoreCase("7")) {
                    cd.setTitulosLancados(reader.nextInt());
                } else if (name.equalsIgnoreCase("8")) {
                    cd.setJurosNaoPago(Float.parseFloat(reader.nextString()));
                } else if (name.equalsIgnoreCase("9")) {
                    cd.setTitulosPendentes(Float.parseFloat(reader.nextString()));
                } else if (name.equalsIgnoreCase("10")) {
                    cd.setTitulosVencidos(Float.parseFloat(reader.nextString()));
                } else if (name.equalsIgnoreCase("11")) {
                    cd.setLimiteCredito(Float.parseFloat(reader.nextString()));
                } else if (name.equalsIgnoreCase("12")) {
                    // The date is parsed with yyyyMMdd; a failure is printed and the field stays
                    // unset, while the reader has already moved past the value.
                    String data = reader.nextString();
                    if (data != null) {
                        try {
                            cd.setDataUltimaAtualizacao(sdfDataCadastro.parse(data));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (name.equalsIgnoreCase("13")) {
                    String data = reader.nextString();
                    if (data != null) {
                        try {
                            cd.setDataUltimaVenda(sdfDataCadastro.parse(data));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (name.equalsIgnoreCase("14")) {
                    String data = reader.nextString();
                    if (data != null) {
                        try {
                            cd.setDataUltimoPedido(sdfDataCadastro.parse(data));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            listaRetorno.add(cd);
            reader.endObject();
        }

        reader.endArray();

        return listaRetorno;
    }

    /**
     * Builds one Estatistica per object with keys "1" to "24": weights and values are parsed from
     * strings with Float.parseFloat, quantities come from JSON integers, and key 20 is a
     * year-month period.
     */
    static List<Estatistica> leituraEstatisticas(JsonReader reader) throws IOException, IllegalStateException {
        List<Estatistica> listaRetorno = new ArrayList<Estatistica>();
        Estatistica est;
        reader.beginArray();

        while (reader.hasNext()) {
            est = new Estatistica();
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if (name.equalsIgnoreCase("1")) {
                    est.setKgCancelado(Float.parseFloat(reader.nextString()));
                } else if (name.equalsIgnoreCase("2")) {
                    est.setKgCota(Float.parseFloat(reader.nextString()));
                } else if (name.equalsIgnoreCase("3")) {
                    est.setKgDevolucao(Float.parseFloat(reader.nextString()));
                } else if (name.equalsIgnoreCase("4")) {
                    est.setKgFaturamento(Float.parseFloat(reader.nextString()));
                } else if (name.equalsIgnoreCase("5")) {
                    est.setKgManutAnterior(Float.parseFloat(reader.nextString()));
                } else if (name.equalsIgnoreCase("6")) {
                    est.setKgReprovados(Float.parseFloat(reader.nextString()));
                } else if (name.equalsIgnoreCase("7")) {
                    est.setKgVenda(Float.parseFloat(reader.nextString()));
                } else if (name.equalsIgnoreCase("8")) {
                    est.setQtdCancelado(reader.nextInt());
                } else if (name.equalsIgnoreCase("9")) {
                    est.setQtdCota(reader.nextInt());
                } else if (name.equalsIgnoreCase("10")) {
                    est.setQtdDevolucao(reader.nextInt());
                } else if (name.equalsIgnoreCase("11")) {
                    est.setQtdFaturamento(reader.nextInt());
                } else if (name.equalsIgnoreCase("12")) {
                    est.setQtdManutAnterior(reader.nextInt());
                } else if (name.equalsIgnoreCase("13")) {
                    est.setQtdReprovados(reader.nextInt());
                } else if (name.equalsIgnoreCase("14")) {
                    est.setQtdVenda(reader.nextInt());
                } else if (name.equalsIgnoreCase("15")) {
                    est.setValCancelado(Float.parseFloat(reader.nextString()));
                } else if (name.equalsIgnoreCase("16")) {
                    est.setValFaturamento(Float.parseFloat(reader.nextString()));
                } else if (name.equalsIgnoreCase("17")) {
                    est.setValManutAnterior(Float.parseFloat(reader.nextString()));
                } else if (name.equalsIgnoreCase("18")) {
                    est.setValReprovados(Float.parseFloat(reader.nextString()));
                } else if (name.equalsIgnoreCase("19")) {
                    est.setValVenda(Float.parseFloat(reader.nextString()));
                } else if (name.equalsIgnoreCase("20")) {
                    // Only year and month are sent, so the pattern passed to GeralRn.convertDate
                    // is yyyyMM.
                    est.setData(GeralRn.convertDate("yyyyMM", reader.nextString()));
                } else if (name.equalsIgnoreCase("21")) {
                    est.setPzMedFaturamento(Float.parseFloat(reader.nextString()));
                } else if (name.equalsIgnoreCase("22")) {
                    est.setPzMVenda(Float.parseFloat(reader.nextString()));
                } else if (name.equalsIgnoreCase("23")) {
                    est.setValCota(Float.parseFloat(reader.nextString()));
                } else if (name.equalsIgnoreCase("24")) {
                    est.setValDevolucao(Float.parseFloat(reader.nextString()));
                }
            }

            listaRetorno.add(est);
            reader.endObject();
        }

        reader.endArray();

        return listaRetorno;
    }

    /**
     * Builds one ItemGeral per object with keys "1" to "5". Codes and descriptions arrive as JSON
     * strings here, unlike the positional integer groups inside the visit occurrences.
     */
    static List<ItemGeral> leituraItensGerais(JsonReader reader) throws IOException, IllegalStateException {
        List<ItemGeral> listaRetorno = new ArrayList<>();
        ItemGeral item;
        reader.beginArray();

        while (reader.hasNext()) {
            item = new ItemGeral();
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if (name.equalsIgnoreCase("1")) {
                    item.setValorElemento(reader.nextInt());
                } else if (name.equalsIgnoreCase("2")) {
                    item.setCodigoItem(reader.nextString());
                } else if (name.equalsIgnoreCase("3")) {
                    item.setCodigoElemento(reader.nextString());
                } else if (name.equalsIgnoreCase("4")) {
                    item.setDescricaoElemento(reader.nextString());
                } else if (name.equalsIgnoreCase("5")) {
                    item.setSituacao(reader.nextString());
                }
            }
            reader.endObject();
            listaRetorno.add(item);
        }

        reader.endArray();

        return listaRetorno;
    }

    /**
     * Builds one Nota per object with keys "1" to "17". Four yyyyMMdd dates are parsed only when
     * non-empty. Volume and gross value may use a comma as decimal separator, and they are
     * normalised before parsing.
     */
    static List<Nota> leituraNotas(JsonReader reader) throws IOException, IllegalStateException {
        List<Nota> listaRetorno = new ArrayList<>();
        Nota nota;
        SimpleDateFormat sdfDataNota = new SimpleDateFormat("yyyyMMdd", new Locale("PT", "BR"));
        reader.beginArray();

        while (reader.hasNext()) {
            nota = new Nota();
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if (name.equalsIgnoreCase("1")) {
                    nota.setNumeroPedido(reader.nextLong());
                } else if (name.equalsIgnoreCase("2")) {
                    String data = reader.nextString();
                    // An empty string means the date is absent and is skipped without trying to
                    // parse. A non-empty but malformed date is printed and also left unset.
                    if (data.length() > 0) {
                        try {
                            nota.setDtEmissao(sdfDataNota.parse(data));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (name.equalsIgnoreCase("3")) {
                    String data = reader.nextString();
                    if (data.length() > 0) {
                        try {
                            nota.setDtEntregaRedesp(sdfDataNota.parse(data));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (name.equalsIgnoreCase("4")) {
                    String data = reader.nextString();
                    if (data.length() > 0) {
                        try {
                            nota.setDtEntregaTransp(sdfDataNota.parse(data));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (name.equalsIgnoreCase("5")) {
                    String data = reader.nextString();
                    if (data.length() > 0) {
                        try {
                            nota.setDtSaida(sdfDataNota.parse(data));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (name.equalsIgnoreCase("6")) {
                    nota.setRuaPedido(reader.nextString());
                } else if (name.equalsIgnoreCase("7")) {
                    // Float.parseFloat does not accept a comma, so "12,75" is rewritten to "12.75"
                    // before parsing.
                    nota.setVolume(Float.parseFloat(reader.nextString().replace(",", ".")));
                } else if (name.equalsIgnoreCase("8")) {
                    nota.setValorBruto(Float.parseFloat(reader.nextString().replace(",", ".")));
                } else if (name.equalsIgnoreCase("9")) {
                    nota.setCodigoFilial(reader.nextInt());
                } else if (name.equalsIgnoreCase("10")) {
                    nota.setCodigoDespacho(reader.nextInt());
                } else if (name.equalsIgnoreCase("11")) {
                    nota.setInBonific(reader.nextInt());
                } else if (name.equalsIgnoreCase("12")) {
                    nota.setModeloNotaFiscal(reader.nextInt());
                } else if (name.equalsIgnoreCase("13")) {
                    nota.setNumero(reader.nextInt());
                } else if (name.equalsIgnoreCase("14")) {
                    nota.setCodigoTransp(reader.nextInt());
                } else if (name.equalsIgnoreCase("15")) {
                    nota.setDiasEntrega(reader.nextInt());
                } else if (name.equalsIgnoreCase("16")) {
                    nota.setDiasEntregaRedesp(reader.nextInt());
                } else if (name.equalsIgnoreCase("17")) {
                    nota.setCep(reader.nextString());
                }
            }

            listaRetorno.add(nota);
            reader.endObject();
        }

        reader.endArray();

        return listaRetorno;
    }

    /**
     * Reads invoice item colours and persists them through commonDao in batches of more than 2000,
     * so the flush comes at 2001, followed by a final call with the remainder. Nothing is
     * returned.
     */
    static void leituraNotaCor(JsonReader reader, CommonDao commonDao) throws IOException, IllegalStateException {
        List<NotaCor> listaRetorno = new ArrayList<NotaCor>();

        reader.beginArray();
        while (reader.hasNext()) {
            reader.beginObject();
            NotaCor nota = new NotaCor();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if (name.equalsIgnoreCase("1")) {
                    nota.setNotaNumero(reader.nextInt());
                } else if (name.equalsIgnoreCase("2")) {
                    nota.setProdutoCodigo(reader.nextString());
                } else if (name.equalsIgnoreCase("3")) {
                    nota.setQtdFatPedido(reader.nextInt());
                } else if (name.equalsIgnoreCase("4")) {
                    nota.setCodigoItem(reader.nextInt());
                } else if (name.equalsIgnoreCase("5")) {
                    nota.setModelo(reader.nextInt());
                } else if (name.equalsIgnoreCase("6")) {
                    nota.setFilial(reader.nextInt());
                } else if (name.equalsIgnoreCase("7")) {
                    nota.setBrinde(reader.nextInt());
                } else if (name.equalsIgnoreCase("8")) {
                    nota.setVlFaturado(Float.parseFloat(reader.nextString()));
                }
            }
            listaRetorno.add(nota);
            reader.endObject();

            if (listaRetorno.size() > 2000) {
                commonDao.sincronizarNotasCores(listaRetorno);
                listaRetorno = new ArrayList<NotaCor>();
            }
        }
        reader.endArray();

        commonDao.sincronizarNotasCores(listaRetorno);
    }

    /**
     * Builds one NotaProduto per object with keys "1" to "8". Gross and invoiced values are parsed
     * from strings with a dot decimal separator; unlike leituraNotas, no comma is converted.
     */
    static List<NotaProduto> leituraNotaProd(JsonReader reader) throws IOException, IllegalStateException {
        List<NotaProduto> listaRetorno = new ArrayList<>();
        NotaProduto produto;

        reader.beginArray();
        while (reader.hasNext()) {
            reader.beginObject();
            produto = new NotaProduto();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if (name.equalsIgnoreCase("1")) {
                    produto.setCodigoProduto(reader.nextString());
                } else if (name.equalsIgnoreCase("2")) {
                    produto.setNumeroNota(reader.nextInt());
                } else if (name.equalsIgnoreCase("3")) {
                    produto.setIndicadorBrinde(reader.nextInt());
                } else if (name.equalsIgnoreCase("4")) {
                    produto.setValorBruto(Float.parseFloat(reader.nextString()));
                } else if (name.equalsIgnoreCase("5")) {
                    produto.setValorFaturado(Float.parseFloat(reader.nextString()));
                } else if (name.equalsIgnoreCase("6")) {
                    produto.setQtdFaturada(reader.nextInt());
                } else if (name.equalsIgnoreCase("7")) {
                    produto.setModelo(reader.nextInt());
                } else if (name.equalsIgnoreCase("8")) {
                    produto.setFilial(reader.nextInt());
                }
            }

            listaRetorno.add(produto);
            reader.endObject();
        }

        reader.endArray();

        return listaRetorno;
    }

    /**
     * Builds one Verba per object. The validity dates under keys 2 and 3 are stored as the raw
     * long numbers received, not parsed into Date, and the three percentages are parsed from
     * strings.
     */
    static List<Verba> leituraVerbas(JsonReader reader) throws IOException, IllegalStateException {
        List<Verba> listaRetorno = new ArrayList<>();
        Verba verba;

        reader.beginArray();
        while (reader.hasNext()) {
            reader.beginObject();
            verba = new Verba();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if (name.equalsIgnoreCase("1")) {
                    verba.setCodigoCliente(reader.nextInt());
                } else if (name.equalsIgnoreCase("2")) {
                    verba.setDtInicioVigencia(reader.nextLong());
                } else if (name.equalsIgnoreCase("3")) {
                    verba.setDtFimVegencia(reader.nextLong());
                } else if (name.equalsIgnoreCase("4")) {
                    verba.setIndiceBaseCalcVerba(reader.nextInt());
                } else if (name.equalsIgnoreCase("5")) {
                    verba.setPercentDescDuplic(Float.parseFloat(reader.nextString()));
                } else if (name.equalsIgnoreCase("6")) {
                    verba.setPercentVerbasEvent(Float.parseFloat(reader.nextString()));
                } else if (name.equalsIgnoreCase("7")) {
                    verba.setPercentVerbasFixas(Float.parseFloat(reader.nextString()));
                } else if (name.equalsIgnoreCase("8")) {
                    verba.setCnpj(reader.nextString());
                } else if (name.equalsIgnoreCase("9")) {
                    verba.setSituacao(reader.nextString());
                }
            }

            listaRetorno.add(verba);
            reader.endObject();
        }

        reader.endArray();

        return listaRetorno;
    }

    /**
     * Builds one Vencimento per object with keys "1" to "7". The minimum value and maximum
     * discount are parsed from strings, and the instalment description is kept as text.
     */
    static List<Vencimento> leituraVencimentos(JsonReader reader) throws IOException, IllegalStateException {
        List<Vencimento> listaRetorno = new ArrayList<>();
        Vencimento vendcimento;

        reader.beginArray();
        while (reader.hasNext()) {
            vendcimento = new Vencimento();
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if (name.equalsIgnoreCase("1")) {
                    vendcimento.setCdVencimento(reader.nextInt());
                } else if (name.equalsIgnoreCase("2")) {
                    vendcimento.setCodigoPrazo(reader.nextInt());
                } else if (name.equalsIgnoreCase("3")) {
                    vendcimento.setValorMinimo(Float.parseFloat(reader.nextString()));
                } else if (name.equalsIgnoreCase("4")) {
                    vendcimento.setPercentMaxDesct(Float.parseFloat(reader.nextString()));
                } else if (name.equalsIgnoreCase("5")) {
                    vendcimento.setDescricaoParcelas(reader.nextString());
                } else if (name.equalsIgnoreCase("6")) {
                    vendcimento.setPrazoMedio(reader.nextInt());
                } else if (name.equalsIgnoreCase("7")) {
                    vendcimento.setIndiceAtivo(reader.nextInt());
                }
            }
            reader.endObject();
            listaRetorno.add(vendcimento);
        }

        reader.endArray();

        return listaRetorno;
    }

    /**
     * Builds one Produto per object with keys "1" to "16". The suspension start and end dates are
     * yyyyMMdd strings; a parse failure is printed and leaves the date unset, while a float string
     * that is not a number throws.
     */
    static List<Produto> leituraProdutos(JsonReader reader) throws IOException, IllegalStateException {
        SimpleDateFormat sdfDataProd = new SimpleDateFormat("yyyyMMdd", new Locale("PT", "BR"));
        List<Produto> listaRetorno = new ArrayList<>();
        Produto produto;

        reader.beginArray();

        while (reader.hasNext()) {
            produto = new Produto();
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if (name.equalsIgnoreCase("1")) {
                    produto.setCodigoProduto(reader.nextString());
                } else if (name.equalsIgnoreCase("2")) {
                    produto.setMultiploVenda(reader.nextInt());
                } else if (name.equalsIgnoreCase("3")) {
                    produto.setSegmentoMercado(reader.nextInt());
                } else if (name.equalsIgnoreCase("4")) {
                    produto.setQtdEmissaoEtiquetas(reader.nextInt());
                } else if (name.equalsIgnoreCase("5")) {
                    produto.setClassifcFiscal(reader.nextInt());
                } else if (name.equalsIgnoreCase("6")) {
                    produto.setIndiceIcms(reader.nextInt());
                } else if (name.equalsIgnoreCase("7")) {
                    produto.setPercentIpi(Float.parseFloat(reader.nextString()));
                } else if (name.equalsIgnoreCase("8")) {
                    produto.setPesoLiquido(Float.parseFloat(reader.nextString()));
                } else if (name.equalsIgnoreCase("9")) {
                    produto.setQtdMetroCubico(Float.parseFloat(reader.nextString()));
                } else if (name.equalsIgnoreCase("10")) {
                    produto.setDescricaoProduto(reader.nextString());
                } else if (name.equalsIgnoreCase("11")) {
                    produto.setUnidadeMedida(reader.nextString());
                } else if (name.equalsIgnoreCase("12")) {
                    // The string is consumed before parse is attempted, so a bad date does not
                    // leave the reader positioned on the value.
                    try {
                        produto.setDataIniSuspencao(sdfDataProd.parse(reader.nextString()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else if (name.equalsIgnoreCase("13")) {
                    try {
                        produto.setDataFimSuspencao(sdfDataProd.parse(reader.nextString()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else if (name.equalsIgnoreCase("14")) {
                    produto.setSituacao(reader.nextString());
                } else if (name.equalsIgnoreCase("15")) {
                    produto.setInBlocoK(reader.nextInt());
                } else if (name.equalsIgnoreCase("16")) {
                    produto.setCodigoPais(reader.nextInt());
                }
            }

            listaRetorno.add(produto);
            reader.endObject();
        }
        reader.endArray();

        return listaRetorno;
    }

    /**
     * Builds one Titulo per object with keys "1" to "16". The three dates are optional: an empty
     * string skips the field, and a string that does not parse is printed and skipped. The bank
     * name and situation are kept as text.
     */
    static List<Titulo> leituraTitulos(JsonReader reader) throws IOException, IllegalStateException {
        List<Titulo> listaRetorno = new ArrayList<>();
        Titulo titulo;
        SimpleDateFormat sdfDataTitulo = new SimpleDateFormat("yyyyMMdd", new Locale("PT", "BR"));

        reader.beginArray();
        while (reader.hasNext()) {
            titulo = new Titulo();
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                switch (name) {
                    case "1":
                        titulo.setNrPedido(reader.nextLong());
                        break;
                    case "2":
                        titulo.setNrDocumentoCliente(reader.nextString());
                        break;
                    case "3":
                        titulo.setNumeroNota(reader.nextInt());
                        break;
                    case "4":
                        titulo.setCdTransportadora(reader.nextInt());
                        break;
                    case "5":
                        titulo.setNrParcelaUm(reader.nextInt());
                        break;
                    case "6":
                        titulo.setNrParcelaDois(reader.nextInt());
                        break;
                    case "7":
                        titulo.setCdBanco(reader.nextInt());
                        break;
                    case "8":
                        titulo.setVlBruto(Float.parseFloat(reader.nextString()));
                        break;
                    case "9":
                        titulo.setVlJurosDiario(Float.parseFloat(reader.nextString()));
                        break;
                    case "10":
                        titulo.setVlComissao(Float.parseFloat(reader.nextString()));
                        break;
                    case "11":
                        titulo.setNmBanco(reader.nextString());
                        break;
                    case "12":
                        try {
                            // The read sits inside the try, but only ParseException is caught, so
                            // reader errors still propagate as IOException or
                            // IllegalStateException.
                            String data = reader.nextString();
                            if (data.length() > 0) {
                                titulo.setDtEmissao(sdfDataTitulo.parse(data));
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        break;
                    case "13":
                        try {
                            String data = reader.nextString();
                            if (data.length() > 0) {
                                titulo.setDtPagamento(sdfDataTitulo.parse(data));
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        break;
                    case "14":
                        try {
                            String data = reader.nextString();
                            if (data.length() > 0) {
                                titulo.setDtVencimento(sdfDataTitulo.parse(data));
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        break;
                    case "15":
                        titulo.setCdFormaPagamento(reader.nextInt());
                        break;
                    case "16":
                        titulo.setCdSituacao(reader.nextString());
                        break;
                }
            }

            listaRetorno.add(titulo);
            reader.endObject();
        }

        reader.endArray();

        return listaRetorno;
    }

    /**
     * Builds one Politica per object with keys "1" to "10". Discount percentages and the order
     * value are parsed from strings. The region is kept as the UF and city string, and the VIP
     * code as text.
     */
    static List<Politica> leituraPoliticas(JsonReader reader) throws IOException, IllegalStateException {
        List<Politica> listaRetorno = new ArrayList<>();
        Politica politica;

        reader.beginArray();
        while (reader.hasNext()) {
            reader.beginObject();
            politica = new Politica();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if (name.equalsIgnoreCase("1")) {
                    politica.setCodigoProduto(reader.nextString());
                } else if (name.equalsIgnoreCase("2")) {
                    politica.setCodigoTabPreco(reader.nextInt());
                } else if (name.equalsIgnoreCase("3")) {
                    politica.setQtdProdutos(reader.nextInt());
                } else if (name.equalsIgnoreCase("4")) {
                    politica.setTipoRegistro(reader.nextInt());
                } else if (name.equalsIgnoreCase("5")) {
                    politica.setCodigoVip(reader.nextString());
                } else if (name.equalsIgnoreCase("6")) {
                    politica.setUfCidade(reader.nextString());
                } else if (name.equalsIgnoreCase("7")) {
                    politica.setPercentDesconto(Float.parseFloat(reader.nextString()));
                } else if (name.equalsIgnoreCase("8")) {
                    politica.setPercentPedidoDesconto(Float.parseFloat(reader.nextString()));
                } else if (name.equalsIgnoreCase("9")) {
                    politica.setValorPedido(Float.parseFloat(reader.nextString()));
                } else if (name.equalsIgnoreCase("10")) {
                    politica.setCodigo(reader.nextInt());
                }
            }

            listaRetorno.add(politica);
            reader.endObject();
        }

        reader.endArray();

        return listaRetorno;
    }

    /**
     * Builds one SubstTributaria per object with keys "1" to "8": integer fiscal indicators, a UF
     * and city string, and three amounts parsed from strings.
     */
    static List<SubstTributaria> leituraSubsTrib(JsonReader reader) throws IOException, IllegalStateException {
        List<SubstTributaria> listaRetorno = new ArrayList<>();
        SubstTributaria st;

        reader.beginArray();
        while (reader.hasNext()) {
            reader.beginObject();
            st = new SubstTributaria();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if (name.equalsIgnoreCase("1")) {
                    st.setSituacaoFiscal(reader.nextInt());
                } else if (name.equalsIgnoreCase("2")) {
                    st.setSimplesNacional(reader.nextInt());
                } else if (name.equalsIgnoreCase("3")) {
                    st.setIndiceIcms(reader.nextInt());
                } else if (name.equalsIgnoreCase("4")) {
                    st.setUfCidade(reader.nextString());
                } else if (name.equalsIgnoreCase("5")) {
                    st.setValorIcms(Float.parseFloat(reader.nextString()));
                } else if (name.equalsIgnoreCase("6")) {
                    st.setValorMargemCliente(Float.parseFloat(reader.nextString()));
                } else if (name.equalsIgnoreCase("7")) {
                    st.setPercentIcmsSubstrib(Float.parseFloat(reader.nextString()));
                } else if (name.equalsIgnoreCase("8")) {
                    st.setSituacao(reader.nextString());
                }
            }

            listaRetorno.add(st);
            reader.endObject();
        }
        reader.endArray();

        return listaRetorno;
    }

    /**
     * Builds one Reclamacao per object with keys "1" to "15". The complaint and resolution dates
     * under keys 13 and 14 are parsed as yyyyMMdd, and a failure is printed and leaves the date
     * unset. Amounts come from strings.
     */
    static List<Reclamacao> leituraReclamacoes(JsonReader reader) throws IOException, IllegalStateException {
        SimpleDateFormat sdfReclamacao = new SimpleDateFormat("yyyyMMdd", new Locale("PT", "BR"));
        List<Reclamacao> listaRetorno = new ArrayList<>();
        Reclamacao reclamacao;

        reader.beginArray();
        while (reader.hasNext()) {
            reader.beginObject();
            reclamacao = new Reclamacao();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if (name.equalsIgnoreCase("1")) {
                    reclamacao.setNrReclamacao(reader.nextInt());
                } else if (name.equalsIgnoreCase("2")) {
                    reclamacao.setCdCliente(reader.nextInt());
                } else if (name.equalsIgnoreCase("3")) {
                    reclamacao.setInAmostra(reader.nextInt());
                } else if (name.equalsIgnoreCase("4")) {
                    reclamacao.setInReclamacao(reader.nextInt());
                } else if (name.equalsIgnoreCase("5")) {
                    reclamacao.setInEnviado(reader.nextInt());
                } else if (name.equalsIgnoreCase("6")) {
                    reclamacao.setNrSituacaoCliente(reader.nextInt());
                } else if (name.equalsIgnoreCase("7")) {
                    reclamacao.setVlFrete(Float.parseFloat(reader.nextString()));
                } else if (name.equalsIgnoreCase("8")) {
                    reclamacao.setVlRessarcimento(Float.parseFloat(reader.nextString()));
                } else if (name.equalsIgnoreCase("9")) {
                    reclamacao.setVlTotal(Float.parseFloat(reader.nextString()));
                } else if (name.equalsIgnoreCase("10")) {
                    reclamacao.setDsReclamacao(reader.nextString());
                } else if (name.equalsIgnoreCase("11")) {
                    reclamacao.setDsMarketing(reader.nextString());
                } else if (name.equalsIgnoreCase("12")) {
                    reclamacao.setDsConclusao(reader.nextString());
                } else if (name.equalsIgnoreCase("13")) {
                    String data = reader.nextString();
                    if (data != null) {
                        try {
                            reclamacao.setDtReclamacao(sdfReclamacao.parse(data));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (name.equalsIgnoreCase("14")) {
                    String data = reader.nextString();
                    if (data != null) {
                        try {
                            reclamacao.setDtResolucao(sdfReclamacao.parse(data));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (name.equalsIgnoreCase("15")) {
                    reclamacao.setNrReclamacaoInterno(reader.nextInt());
                }
            }
            reader.endObject();
            listaRetorno.add(reclamacao);
        }

        reader.endArray();

        return listaRetorno;
    }

    /**
     * Builds one ReclamacaoProduto per object with keys "1" to "9". Every field except the product
     * code (a string) is read as an integer, so a fractional value would throw.
     */
    static List<ReclamacaoProduto> leituraReclamaProd(JsonReader reader) throws IOException, IllegalStateException {
        List<ReclamacaoProduto> listaRetorno = new ArrayList<>();
        ReclamacaoProduto produto;
        reader.beginArray();

        while (reader.hasNext()) {
            reader.beginObject();
            produto = new ReclamacaoProduto();

            while (reader.hasNext()) {
                String name = reader.nextName();
                if (name.equalsIgnoreCase("1")) {
                    produto.setNumero(reader.nextInt());
                } else if (name.equalsIgnoreCase("2")) {
                    produto.setProdutoCodigo(reader.nextString());
                } else if (name.equalsIgnoreCase("3")) {
                    produto.setProdutoCorCodigo(reader.nextInt());
                } else if (name.equalsIgnoreCase("4")) {
                    produto.setLote(reader.nextInt());
                } else if (name.equalsIgnoreCase("5")) {
                    produto.setMotivoReclamacao(reader.nextInt());
                } else if (name.equalsIgnoreCase("6")) {
                    produto.setQtdProdutos(reader.nextInt());
                } else if (name.equalsIgnoreCase("7")) {
                    produto.setQtdRessarcida(reader.nextInt());
                } else if (name.equalsIgnoreCase("8")) {
                    produto.setTipoProduto(reader.nextInt());
                } else if (name.equalsIgnoreCase("9")) {
                    produto.setNumeroInterno(reader.nextInt());
                }
            }

            reader.endObject();
            listaRetorno.add(produto);
        }

        reader.endArray();

        return listaRetorno;
    }

    /**
     * Builds one ProdutoCor per object with keys "1" to "8". Unlike the other date readers,
     * ParseException is not caught here: one malformed date under keys 6 to 8 aborts the whole
     * read and propagates out, leaving the reader inside the array.
     */
    static List<ProdutoCor> leituraProdutoCores(JsonReader reader) throws IOException, ParseException, IllegalStateException {
        List<ProdutoCor> listaRetorno = new ArrayList<>();
        ProdutoCor produtoCor;
        reader.beginArray();

        SimpleDateFormat dtSdf = new SimpleDateFormat("yyyyMMdd", new Locale("PT", "BR"));

        while (reader.hasNext()) {
            reader.beginObject();
            produtoCor = new ProdutoCor();

            while (reader.hasNext()) {
                String name = reader.nextName();
                if (name.equalsIgnoreCase("1")) {
                    produtoCor.setCodigo(reader.nextInt());
                } else if (name.equalsIgnoreCase("2")) {
                    produtoCor.setProdutoCodigo(reader.nextString());
                } else if (name.equalsIgnoreCase("3")) {
                    produtoCor.setDescricao(reader.nextString());
                } else if (name.equalsIgnoreCase("4")) {
                    produtoCor.setCodBarras(reader.nextString());
                } else if (name.equalsIgnoreCase("5")) {
                    produtoCor.setSituacao(reader.nextString());
                } else if (name.equalsIgnoreCase("6")) {
                    produtoCor.setDataCadastro(dtSdf.parse(reader.nextString()));
                } else if (name.equalsIgnoreCase("7")) {
                    produtoCor.setDataLiberacao(dtSdf.parse(reader.nextString()));
                } else if (name.equalsIgnoreCase("8")) {
                    produtoCor.setDtLancamento(dtSdf.parse(reader.nextString()));
                }
            }

            listaRetorno.add(produtoCor);
            reader.endObject();
        }

        reader.endArray();

        return listaRetorno;
    }

    /**
     * Reads orders together with their nested products (key "98") and colours (key "99"). The
     * children of each order are rewritten through pedidoRn as soon as its object closes, while
     * the order headers are collected and handed over in batches of more than 1000. The "tipo" key
     * is read and ignored.
     */
    static void leituraPedidosSinge(JsonReader reader, final PedidoRn pedidoRn) throws IOException, IllegalStateException {
        List<PedidoSinge> listaRetorno = new ArrayList<>();
        PedidoSinge pedidoSinge;
        SimpleDateFormat sdfPedidoSinge = new SimpleDateFormat("yyyyMMdd", new Locale("PT", "BR"));

        reader.beginArray();
        while (reader.hasNext()) {
            reader.beginObject();
            pedidoSinge = new PedidoSinge();
            // null means "no child array in this order". That differs from an empty array, which
            // still clears the order's stored children below.
            List<PedidoProdSinge> listaProdutos = null;
            List<PedidoCorSinge> listaCores = null;
            while (reader.hasNext()) {
                String name = reader.nextName();
                if (name.equalsIgnoreCase("1")) {
                    pedidoSinge.setNumeroPedido(reader.nextLong());
                } else if (name.equalsIgnoreCase("2")) {
                    pedidoSinge.setCdVended(reader.nextInt());
                } else if (name.equalsIgnoreCase("4")) {
                    pedidoSinge.setTabelaPreco(reader.nextInt());
                } else if (name.equalsIgnoreCase("6")) {
                    pedidoSinge.setCodigoVencimento(reader.nextInt());
                } else if (name.equalsIgnoreCase("7")) {
                    pedidoSinge.setCodigoPrazo(reader.nextInt());
                } else if (name.equalsIgnoreCase("8")) {
                    pedidoSinge.setCodigoFrete(reader.nextInt());
                } else if (name.equalsIgnoreCase("9")) {
                    pedidoSinge.setCodigoCliente(reader.nextInt());
                } else if (name.equalsIgnoreCase("10")) {
                    // The balance may use a comma decimal separator: "150,5" becomes 150.5f.
                    pedidoSinge.setValorSaldo(Float.parseFloat(reader.nextString().replace(",", ".")));
                } else if (name.equalsIgnoreCase("11")) {
                    pedidoSinge.setClienteCnpj(reader.nextString());
                } else if (name.equalsIgnoreCase("12")) {
                    pedidoSinge.setNumeroPedidoCliente(reader.nextString());
                } else if (name.equalsIgnoreCase("13")) {
                    pedidoSinge.setDescricaoParcelas(reader.nextString());
                } else if (name.equalsIgnoreCase("14")) {
                    pedidoSinge.setNumeroBonificacao(reader.nextString());
                } else if (name.equalsIgnoreCase("15")) {
                    try {
                        pedidoSinge.setDataLimite(sdfPedidoSinge.parse(reader.nextString()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else if (name.equalsIgnoreCase("16")) {
                    try {
                        pedidoSinge.setDataDigitacao(sdfPedidoSinge.parse(reader.nextString()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else if (name.equalsIgnoreCase("17")) {
                    try {
                        pedidoSinge.setDataEmbarque(sdfPedidoSinge.parse(reader.nextString()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else if (name.equalsIgnoreCase("18")) {
                    pedidoSinge.setCodigoAprovacao(reader.nextInt());
                } else if (name.equalsIgnoreCase("19")) {
                    pedidoSinge.setCodigoCancelamento(reader.nextInt());
                } else if (name.equalsIgnoreCase("20")) {
                    pedidoSinge.setMotivoSugestao(reader.nextInt());
                } else if (name.equalsIgnoreCase("21")) {
                    pedidoSinge.setCodigoRedespacho(reader.nextInt());
                } else if (name.equalsIgnoreCase("22")) {
                    pedidoSinge.setCodigoRegiao(reader.nextInt());
                } else if (name.equalsIgnoreCase("23")) {
                    pedidoSinge.setCodigoReprovado(reader.nextInt());
                } else if (name.equalsIgnoreCase("24")) {
                    pedidoSinge.setCodigoTransportadora(reader.nextInt());
                } else if (name.equalsIgnoreCase("25")) {
                    try {
                        pedidoSinge.setDataUltimaFatura(sdfPedidoSinge.parse(reader.nextString()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else if (name.equalsIgnoreCase("26")) {
                    pedidoSinge.setValorLiquido(Float.parseFloat(reader.nextString().replace(",", ".")));
                } else if (name.equalsIgnoreCase("27")) {
                    pedidoSinge.setObservacao(reader.nextString());
                } else if (name.equalsIgnoreCase("28")) {
                    pedidoSinge.setCepEntrega(reader.nextString());
                } else if (name.equalsIgnoreCase("29")) {
                    pedidoSinge.setNumeroEndereco(reader.nextString());
                } else if (name.equalsIgnoreCase("30")) {
                    pedidoSinge.setCodigoCondicao(reader.nextInt());
                } else if (name.equalsIgnoreCase("31")) {
                    pedidoSinge.setDsEntregaPedido(reader.nextString());
                } else if (name.equalsIgnoreCase("32")) {
                    try {
                        pedidoSinge.setDataEncerramento(sdfPedidoSinge.parse(reader.nextString()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else if (name.equalsIgnoreCase("98")) {
                    // The nested arrays hold no order number; it is filled in once the whole
                    // object has been read.
                    listaProdutos = leituraPedidosSingeProd(reader);
                } else if (name.equalsIgnoreCase("99")) {
                    listaCores = leituraPedidoSingeCor(reader);
                } else if (name.equalsIgnoreCase("tipo")) {
                    // The value is consumed only to keep the reader aligned.
                    reader.nextString();
                }
            }

            reader.endObject();
            listaRetorno.add(pedidoSinge);

            // Runs after endObject, so the order number is known wherever key "1" appeared in the
            // object. Every child is stamped with it before being stored.
            if (listaProdutos != null) {
                for (PedidoProdSinge produto : listaProdutos) {
                    produto.setNumeroPedido(pedidoSinge.getNumeroPedido());
                }

                // The stored products of this order are cleared before the new list is synced, so
                // the result matches the payload exactly. An order without key "98" keeps its
                // stored products unchanged.
                pedidoRn.limparPedidoSingeProd(pedidoSinge.getNumeroPedido());
                pedidoRn.sincronizarPedidosSingeProd(listaProdutos);
            }

            if (listaCores != null) {
                for (PedidoCorSinge pedidoCorSinge : listaCores) {
                    pedidoCorSinge.setNumeroPedido(pedidoSinge.getNumeroPedido());
                }

                pedidoRn.limparPedidoSingeCor(pedidoSinge.getNumeroPedido());
                pedidoRn.sincronizarPedidosSingeCor(listaCores);
            }

            // Headers flush at 1001, unlike the children, which are written for each order. The
            // headers of the last partial batch go through the final call after the loop.
            if (listaRetorno.size() > 1000) {
                pedidoRn.sincronizarPedidosSinge(listaRetorno);
                listaRetorno = new ArrayList<>();
            }
        }

        reader.endArray();

        pedidoRn.sincronizarPedidosSinge(listaRetorno);
    }

    /**
     * Reads typed-order colour lines and syncs them through pedidoRn in batches that flush at
     * 2001, plus a final call with the remainder, which can be empty. Each line carries its own
     * order number under key "1".
     */
    static void leituraPedidoCorDig(JsonReader reader, PedidoRn pedidoRn) throws IOException, IllegalStateException {
        List<PedidoCorDigitado> listaRetorno = new ArrayList<>();
        PedidoCorDigitado corDigitado;
        reader.beginArray();

        while (reader.hasNext()) {
            reader.beginObject();
            corDigitado = new PedidoCorDigitado();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if (name.equalsIgnoreCase("1")) {
                    corDigitado.setNumeroPedido(reader.nextLong());
                } else if (name.equalsIgnoreCase("2")) {
                    corDigitado.setIndicadorBrinde(reader.nextInt());
                } else if (name.equalsIgnoreCase("3")) {
                    corDigitado.setQtdPedida(reader.nextInt());
                } else if (name.equalsIgnoreCase("4")) {
                    corDigitado.setCodigoProduto(reader.nextString());
                } else if (name.equalsIgnoreCase("5")) {
                    corDigitado.setCodigoCorProduto(reader.nextInt());
                } else if (name.equalsIgnoreCase("6")) {
                    corDigitado.setValorUnitario(Float.parseFloat(reader.nextString()));
                } else if (name.equalsIgnoreCase("tipo")) {
                    reader.nextString();
                }
            }

            listaRetorno.add(corDigitado);
            reader.endObject();

            if (listaRetorno.size() > 2000) {
                pedidoRn.sincronizaPedidoCorDig(listaRetorno);
                listaRetorno = new ArrayList<>();
            }
        }

        reader.endArray();
        pedidoRn.sincronizaPedidoCorDig(listaRetorno);
    }

    /**
     * Reads typed-order product lines and syncs them through pedidoRn in batches that flush at
     * 1001, plus a final call with the rest. Key 14 must be a JSON boolean.
     */
    static void leituraPedidoProdDig(JsonReader reader, PedidoRn pedidoRn) throws IOException, IllegalStateException {
        List<PedidoProdDigitado> listaRetorno = new ArrayList<>();
        PedidoProdDigitado prodDigitado;
        reader.beginArray();

        while (reader.hasNext()) {
            reader.beginObject();
            prodDigitado = new PedidoProdDigitado();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if (name.equalsIgnoreCase("1")) {
                    prodDigitado.setNumeroPedido(reader.nextLong());
                } else if (name.equalsIgnoreCase("2")) {
                    prodDigitado.setCodigoProduto(reader.nextString());
                } else if (name.equalsIgnoreCase("3")) {
                    prodDigitado.setInBonifica(reader.nextInt());
                } else if (name.equalsIgnoreCase("4")) {
                    prodDigitado.setQtdPedida(reader.nextInt());
                } else if (name.equalsIgnoreCase("5")) {
                    prodDigitado.setPercentDesconto(Float.parseFloat(reader.nextString()));
                } else if (name.equalsIgnoreCase("6")) {
                    prodDigitado.setValorUnitario(Float.parseFloat(reader.nextString()));
                } else if (name.equalsIgnoreCase("8")) {
                    prodDigitado.setTabelaPreco(reader.nextInt());
                } else if (name.equalsIgnoreCase("9")) {
                    prodDigitado.setValorLiquido(Float.parseFloat(reader.nextString()));
                } else if (name.equalsIgnoreCase("10")) {
                    prodDigitado.setValorBruto(Float.parseFloat(reader.nextString()));
                } else if (name.equalsIgnoreCase("11")) {
                    prodDigitado.setPercentIpi(Float.parseFloat(reader.nextString()));
                } else if (name.equalsIgnoreCase("12")) {
                    prodDigitado.setDescricaoDesconto(reader.nextString());
                } else if (name.equalsIgnoreCase("13")) {
                    prodDigitado.setValorTotalSt(Float.parseFloat(reader.nextString()));
                } else if (name.equalsIgnoreCase("14")) {
                    prodDigitado.setInProdutoRecomendado(reader.nextBoolean());
                } else if (name.equalsIgnoreCase("tipo")) {
                    reader.nextString();
                }
            }

            listaRetorno.add(prodDigitado);
            reader.endObject();

            if (listaRetorno.size() > 1000) {
                pedidoRn.sincronizaPedidoProdDig(listaRetorno);
                listaRetorno = new ArrayList<>();
            }
        }

        reader.endArray();
        pedidoRn.sincronizaPedidoProdDig(listaRetorno);
    }

    /**
     * Builds one PedidoDigitado per object from the numeric keys shown. The four dates use
     * yyyyMMdd, and a bad date is printed and left unset. Key 34 must be a JSON boolean, and
     * "tipo" is read and dropped. The list is returned rather than persisted.
     */
    static List<PedidoDigitado> leituraPedidoDigitado(JsonReader reader) throws IOException, IllegalStateException {
        List<PedidoDigitado> listaRetorno = new ArrayList<PedidoDigitado>();
        PedidoDigitado pedidoDigitado;
        SimpleDateFormat sdfPedidoDigitado = new SimpleDateFormat("yyyyMMdd", LOCALE);
        reader.beginArray();

        while (reader.hasNext()) {
            reader.beginObject();
            pedidoDigitado = new PedidoDigitado();
            while (reader.hasNext()) {
                String name = reader.nextName();
                switch (name) {
                    case "1":
                        pedidoDigitado.setNumeroPedido(reader.nextLong());
                        break;
                    case "2":
                        pedidoDigitado.setCdVended(reader.nextInt());
                        break;
                    case "4":
                        pedidoDigitado.setTabelaPreco(reader.nextInt());
                        break;
                    case "6":
                        pedidoDigitado.setCodigoVencimento(reader.nextInt());
                        break;
                    case "7":
                        pedidoDigitado.setCodigoPrazo(reader.nextInt());
                        break;
                    case "8":
                        pedidoDigitado.setCodigoFrete(reader.nextInt());
                        break;
                    case "9":
                        pedidoDigitado.setCodigoCliente(reader.nextInt());
                        break;
                    case "10":
                        pedidoDigitado.setValorSaldo(Float.parseFloat(reader.nextString()));
                        break;
                    case "11":
                        pedidoDigitado.setClienteCnpj(reader.nextString());
                        break;
                    case "12":
                        pedidoDigitado.setNumeroPedidoCliente(reader.nextString());
                        break;
                    case "13":
                        pedidoDigitado.setDescricaoParcelas(reader.nextString());
                        break;
                    case "14":
                        pedidoDigitado.setNumeroBonificacao(reader.nextString());
                        break;
                    case "15":
                        try {
                            pedidoDigitado.setDataLimite(sdfPedidoDigitado.parse(reader.nextString()));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        break;
                    case "16":
                        try {
                            pedidoDigitado.setDataDigitacao(sdfPedidoDigitado.parse(reader.nextString()));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        break;
                    case "17":
                        try {
                            pedidoDigitado.setDataEmbarque(sdfPedidoDigitado.parse(reader.nextString()));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        break;
                    case "20":
                        pedidoDigitado.setVencDesctDias(reader.nextInt());
                        break;
                    case "21":
                        pedidoDigitado.setPrecoCorresp(reader.nextInt());
                        break;
                    case "22":
                        pedidoDigitado.setQtdPedida(reader.nextInt());
                        break;
                    case "23":
                        pedidoDigitado.setTabelaFeirinha(reader.nextInt());
                        break;
                    case "24":
                        pedidoDigitado.setPcDesconto(Float.parseFloat(reader.nextString()));
                        break;
                    case "25":
                        pedidoDigitado.setPercentualBonificacao(Float.parseFloat(reader.nextString()));
                        break;
                    case "26":
                        pedidoDigitado.setValorPedido(Float.parseFloat(reader.nextString()));
                        break;
                    case "27":
                        pedidoDigitado.setNomePessoaContato(reader.nextString());
                        break;
                    case "28":
                        pedidoDigitado.setObsFaturamento(reader.nextString());
                        break;
                    case "29":
                        pedidoDigitado.setObsPedido(reader.nextString());
                        break;
                    case "30":
                        pedidoDigitado.setDescricaoBonif(reader.nextString());
                        break;
                    case "31":
                        try {
                            pedidoDigitado.setDataUltimaFatura(sdfPedidoDigitado.parse(reader.nextString()));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        break;
                    case "32":
                        pedidoDigitado.setSituacaoEnviado(reader.nextInt());
                        break;
                    case "33":
                        pedidoDigitado.setVlBrutoSt(Float.parseFloat(reader.nextString()));
                        break;
                    case "34":
                        pedidoDigitado.setInDigitadoMultiplo(reader.nextBoolean());
                        break;
                    // As the last case, it needs no break; the value is consumed so the next
                    // nextName sees a name.
                    case "tipo":
                        reader.nextString();
                }
            }

            listaRetorno.add(pedidoDigitado);
            reader.endObject();
        }

        reader.endArray();

        return listaRetorno;
    }

    /**
     * Builds one MediaCliente per object. The five averages are read with nextDouble, which takes
     * JSON numbers directly, so no separator rewriting is done here.
     */
    static List<MediaCliente> leituraMediasCliente(JsonReader reader) throws IOException, IllegalStateException {
        List<MediaCliente> listaRetorno = new ArrayList<MediaCliente>();
        MediaCliente media;
        reader.beginArray();

        while (reader.hasNext()) {
            reader.beginObject();
            media = new MediaCliente();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if (name.equalsIgnoreCase("1")) {
                    media.setClienteCnpj(reader.nextString());
                } else if (name.equalsIgnoreCase("2")) {
                    media.setVlMediaPolitica(reader.nextDouble());
                } else if (name.equalsIgnoreCase("3")) {
                    media.setVlPedidoMediaAnterior(reader.nextDouble());
                } else if (name.equalsIgnoreCase("4")) {
                    media.setVlPedidoMediaAtual(reader.nextDouble());
                } else if (name.equalsIgnoreCase("5")) {
                    media.setVlComMedAtual(reader.nextDouble());
                } else if (name.equalsIgnoreCase("6")) {
                    media.setVlComMedAnterior(reader.nextDouble());
                }
            }
            listaRetorno.add(media);
            reader.endObject();
        }

        reader.endArray();

        return listaRetorno;
    }

    /**
     * Builds one InsertStatus per object, pairing an identifier with a result code.
     */
    static List<InsertStatus> leituraSituacaoDadosEnviados(JsonReader reader) throws IOException, IllegalStateException {
        List<InsertStatus> listaRetorno = new ArrayList<InsertStatus>();
        InsertStatus status;
        reader.beginArray();

        while (reader.hasNext()) {
            reader.beginObject();
            status = new InsertStatus();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if (name.equalsIgnoreCase("1")) {
                    status.setIdentificador(reader.nextString());
                } else if (name.equalsIgnoreCase("2")) {
                    // Only 1 counts as success. 0, 2 or -1 all set ok to false, and a missing key
                    // "2" leaves ok as the object was built.
                    int resultado = reader.nextInt();
                    if (resultado == 1) {
                        status.setOk(true);
                    } else {
                        status.setOk(false);
                    }
                }
            }
            listaRetorno.add(status);
            reader.endObject();
        }

        reader.endArray();

        return listaRetorno;
    }

    /**
     * Builds one Expositor per object with keys "1" to "7". Colour and product colour are
     * integers, the display number is a long, and the codes are kept as strings.
     */
    static List<Expositor> leituraExpositores(JsonReader reader) throws IOException, IllegalStateException {
        List<Expositor> listaRetorno = new ArrayList<Expositor>();
        Expositor expositor;
        reader.beginArray();

        while (reader.hasNext()) {
            expositor = new Expositor();
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                switch (name) {
                    case "1":
                        expositor.setCor(reader.nextInt());
                        break;
                    case "2":
                        expositor.setProdutoCor(reader.nextInt());
                        break;
                    case "3":
                        expositor.setDescricao(reader.nextString());
                        break;
                    case "4":
                        expositor.setSituacao(reader.nextString());
                        break;
                    case "5":
                        expositor.setCodigoProdExp(reader.nextString());
                        break;
                    case "6":
                        expositor.setCdProduto(reader.nextString());
                        break;
                    case "7":
                        expositor.setNumero(reader.nextLong());
                        break;
                }
            }
            reader.endObject();
            listaRetorno.add(expositor);
        }

        reader.endArray();

        return listaRetorno;
    }

    /**
     * Reads display orders into plain locals first, because ExpositorPedido needs its number in
     * the constructor. The object is built after the loop. Dates arrive as digit-only longs in
     * yyyyMMdd form, or yyyyMM for the year-month, and are converted through their decimal text.
     */
    static List<ExpositorPedido> leituraExpositoresPedido(JsonReader reader) throws IOException, IllegalStateException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", LOCALE);
        SimpleDateFormat sdfAnoMes = new SimpleDateFormat("yyyyMM", LOCALE);
        List<ExpositorPedido> listaRetorno = new ArrayList<ExpositorPedido>();
        reader.beginArray();

        while (reader.hasNext()) {
            reader.beginObject();

            // Defaults for keys that do not arrive. A zero date keeps the matching setter from
            // being called.
            long number = 0L;
            long nrPedido = 0L;
            int cdCliente = 0;
            int qtd = 0;
            int fatBonif = 0;
            int cdProduto = 0;
            long dtInc = 0L;
            long dtSolic = 0L;
            long anoMes = 0L;
            long dtEnvio = 0L;
            long nrExpositar = 0L;
            String situacao = "";
            while (reader.hasNext()) {
                String name = reader.nextName();
                switch (name) {
                    case "0":
                        number = reader.nextLong();
                        break;
                    case "1":
                        nrPedido = reader.nextLong();
                        break;
                    case "2":
                        cdCliente = reader.nextInt();
                        break;
                    case "3":
                        qtd = reader.nextInt();
                        break;
                    case "4":
                        fatBonif = reader.nextInt();
                        break;
                    case "5":
                        cdProduto = reader.nextInt();
                        break;
                    case "6":
                        dtInc = reader.nextLong();
                        break;
                    case "7":
                        dtSolic = reader.nextLong();
                        break;
                    case "8":
                        dtEnvio = reader.nextLong();
                        break;
                    case "9":
                        anoMes = reader.nextLong();
                        break;
                    case "10":
                        nrExpositar = reader.nextLong();
                        break;
                    case "11":
                        situacao = reader.nextString();
                        break;
                }
            }

            // Built only after every key has been read, so key "0" may appear anywhere in the
            // object.
            ExpositorPedido expositorPedido = new ExpositorPedido(number);
            expositorPedido.setNrPedido(nrPedido);
            expositorPedido.setCdCliente(cdCliente);
            expositorPedido.setQuantidade(qtd);
            expositorPedido.setFatBonifica(fatBonif);
            expositorPedido.setCodigo(cdProduto);

            // A long whose digits read yyyyMMdd is turned back into text and parsed. Zero or a
            // negative value means no date, and a parse failure silently leaves the date unset.
            if (dtInc > 0) {
                try {
                    expositorPedido.setDtIncluido(sdf.parse(String.valueOf(dtInc)));
                } catch (ParseException ignored) {
                }
            }

            if (dtSolic > 0) {
                try {
                    expositorPedido.setDtSolicitado(sdf.parse(String.valueOf(dtSolic)));
                } catch (ParseException ignored) {
                }
            }

            // Uses the year-month pattern, so a six-digit value such as one of the form yyyyMM
            // maps to the first day of that month.
            if (anoMes > 0) {
                try {
                    expositorPedido.setAnoMes(sdfAnoMes.parse(String.valueOf(anoMes)));
                } catch (ParseException ignored) {
                }
            }

            if (dtEnvio > 0) {
                try {
                    expositorPedido.setDtEnvio(sdf.parse(String.valueOf(dtEnvio)));
                } catch (ParseException ignored) {
                }
            }

            expositorPedido.setNrExpositor(nrExpositar);
            expositorPedido.setSituacao(situacao);

            reader.endObject();
            listaRetorno.add(expositorPedido);
        }

        reader.endArray();

        return listaRetorno;
    }

    /**
     * Streams the prices nested under one price table into commonDao in batches. Only
     * leituraTabelaPrecos calls it, after clearing that table's stored prices.
     */
    private static void leituraPrecos(JsonReader reader, CommonDao commonDao, int codTabela) throws IOException, IllegalStateException {
        List<Preco> listaRetorno = new ArrayList<Preco>();
        Preco preco;
        reader.beginArray();
        while (reader.hasNext()) {
            preco = new Preco();
            // Each price carries the table code from its parent, because the price objects do not
            // repeat it.
            preco.setTabPrecoCodigo(codTabela);
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if (name.equalsIgnoreCase("1")) {
                    preco.setProdutoPrazo(reader.nextInt());
                } else if (name.equalsIgnoreCase("2")) {
                    preco.setProdutoCodigo(reader.nextString());
                } else if (name.equalsIgnoreCase("4")) {
                    preco.setCodigoRegiao(reader.nextInt());
                } else if (name.equalsIgnoreCase("5")) {
                    preco.setPrecoUnitario(reader.nextDouble());
                } else if (name.equalsIgnoreCase("6")) {
                    preco.setCdCor(reader.nextInt());
                }
            }
            reader.endObject();
            listaRetorno.add(preco);

            // Flushes at 1001 prices; a table with 2500 prices goes over as 1001, 1001 and 498,
            // the last one after the array ends.
            if (listaRetorno.size() > 1000) {
                commonDao.sincronizaPrecos(listaRetorno);
                listaRetorno = new ArrayList<Preco>();
            }
        }

        reader.endArray();

        commonDao.sincronizaPrecos(listaRetorno);
    }

    /**
     * Reads the product array nested in a synced order. There is no key "1", because the caller
     * stamps each product with the parent order number after the order object closes.
     */
    private static List<PedidoProdSinge> leituraPedidosSingeProd(JsonReader reader) throws IOException, IllegalStateException {
        List<PedidoProdSinge> listaRetorno = new ArrayList<>();
        PedidoProdSinge produto;
        reader.beginArray();

        while (reader.hasNext()) {
            produto = new PedidoProdSinge();
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if (name.equalsIgnoreCase("2")) {
                    produto.setCodigoProduto(reader.nextString());
                } else if (name.equalsIgnoreCase("3")) {
                    produto.setInBonifica(reader.nextInt());
                } else if (name.equalsIgnoreCase("4")) {
                    produto.setQtdPedida(reader.nextInt());
                } else if (name.equalsIgnoreCase("5")) {
                    produto.setPercentDesconto(Float.parseFloat(reader.nextString()));
                } else if (name.equalsIgnoreCase("6")) {
                    produto.setValorUnitario(Float.parseFloat(reader.nextString()));
                } else if (name.equalsIgnoreCase("8")) {
                    produto.setQtdFaturada(reader.nextInt());
                } else if (name.equalsIgnoreCase("9")) {
                    produto.setQtdCancelada(reader.nextInt());
                } else if (name.equalsIgnoreCase("10")) {
                    produto.setQtdSaldo(reader.nextInt());
                } else if (name.equalsIgnoreCase("11")) {
                    produto.setValorBruto(Float.parseFloat(reader.nextString()));
                } else if (name.equalsIgnoreCase("tipo")) {
                    reader.nextString();
                }
            }

            reader.endObject();
            listaRetorno.add(produto);
        }
        reader.endArray();

        return listaRetorno;
    }

    /**
     * Reads the colour array nested in a synced order, like leituraPedidosSingeProd. The caller
     * sets the order number on each entry.
     */
    private static List<PedidoCorSinge> leituraPedidoSingeCor(JsonReader reader) throws IOException, IllegalStateException {
        List<PedidoCorSinge> listaRetorno = new ArrayList<PedidoCorSinge>();
        PedidoCorSinge pedidoCorSinge;
        reader.beginArray();

        while (reader.hasNext()) {
            pedidoCorSinge = new PedidoCorSinge();
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if (name.equalsIgnoreCase("2")) {
                    pedidoCorSinge.setIndicadorBrinde(reader.nextInt());
                } else if (name.equalsIgnoreCase("3")) {
                    pedidoCorSinge.setQtdPedida(reader.nextInt());
                } else if (name.equalsIgnoreCase("4")) {
                    pedidoCorSinge.setCodigoProduto(reader.nextString());
                } else if (name.equalsIgnoreCase("5")) {
                    pedidoCorSinge.setCodigoItemProduto(reader.nextInt());
                } else if (name.equalsIgnoreCase("6")) {
                    pedidoCorSinge.setQtdFaturada(reader.nextInt());
                } else if (name.equalsIgnoreCase("7")) {
                    pedidoCorSinge.setQtdCancelada(reader.nextInt());
                } else if (name.equalsIgnoreCase("8")) {
                    pedidoCorSinge.setQtdSaldo(reader.nextInt());
                } else if (name.equalsIgnoreCase("9")) {
                    pedidoCorSinge.setVlCorTotal(Float.parseFloat(reader.nextString()));
                } else if (name.equalsIgnoreCase("10")) {
                    pedidoCorSinge.setVlCorUnitario(Float.parseFloat(reader.nextString()));
                } else if (name.equalsIgnoreCase("tipo")) {
                    reader.nextString();
                }
            }

            reader.endObject();
            listaRetorno.add(pedidoCorSinge);
        }
        reader.endArray();

        return listaRetorno;
    }

    /**
     * Builds one MediaPorCliente per object. The date arrives as a digit-only long in
     * yyyyMMddHHmmss form, and the five amounts as JSON numbers. The values are gathered in locals
     * because the object is created through its constructor.
     */
    static List<MediaPorCliente> leituraMediasPorCliente(JsonReader reader) throws IOException, IllegalStateException {
        List<MediaPorCliente> listaRetorno = new ArrayList<>();
        reader.beginArray();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", LOCALE);
        while (reader.hasNext()) {
            reader.beginObject();

            Date data = null;
            int cdCliente = 0;
            double vlCancelamento = 0;
            double vlComissao = 0;
            double vlDevolucao = 0;
            double vlVenda = 0;
            double vlMedia = 0;

            while (reader.hasNext()) {
                String name = reader.nextName();
                switch (name) {
                    case "1":
                        try {
                            // Zero or a negative value leaves data null. A positive number is
                            // parsed from its decimal text, and a parse failure is printed with
                            // data staying null.
                            long nextLong = reader.nextLong();
                            if (nextLong > 0) {
                                data = sdf.parse(String.valueOf(nextLong));
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        break;
                    case "2":
                        cdCliente = reader.nextInt();
                        break;
                    case "3":
                        vlCancelamento = reader.nextDouble();
                        break;
                    case "4":
                        vlComissao = reader.nextDouble();
                        break;
                    case "5":
                        vlDevolucao = reader.nextDouble();
                        break;
                    case "6":
                        vlVenda = reader.nextDouble();
                        break;
                    case "7":
                        vlMedia = reader.nextDouble();
                        break;
                }
            }

            // The constructor takes the values in the order date, client, cancellations,
            // commission, returns, sales, average.
            MediaPorCliente medias = new MediaPorCliente(data, cdCliente, vlCancelamento, vlComissao, vlDevolucao, vlVenda, vlMedia);
            // The object is built before endObject because every key has already been read. The
            // order only matters for the reader, which must close the object before the next one
            // begins.
            reader.endObject();
            listaRetorno.add(medias);
        }

        reader.endArray();

        return listaRetorno;
    }
}
