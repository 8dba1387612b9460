/*
 * Reads and writes routes, client-to-route links, client coordinates, appointments, visits and
 * visit occurrences in the SQLite database obtained from a DaoController, mapping rows to model
 * and container objects. Each method builds its own SQL or query arguments, walks a cursor and
 * closes it before returning; the only shared state is the database handle and a pt-BR locale.
 * Code generators combine a counter row in tb_geral with the highest code already stored for a
 * prefix, and the atualizar methods write that counter back. Rows written locally get INSITREG 8
 * or 9, the sincronizar methods write 0, and the readers named for synchronization return only
 * rows whose INSITREG is not 0. Dates are stored as digit strings, yyyyMMddHHmm for appointments
 * and yyyyMMddHHmmss for visits, so day prefixes can be matched with GLOB and full values ordered
 * by casting to integer.
 */
package com.fenmeren.savmobile.model.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.gms.maps.model.LatLng;
import com.fenmeren.savmobile.model.Agendamento;
import com.fenmeren.savmobile.model.Cliente;
import com.fenmeren.savmobile.model.ClienteCoord;
import com.fenmeren.savmobile.model.Endereco;
import com.fenmeren.savmobile.model.ItemGeral;
import com.fenmeren.savmobile.model.Roteiro;
import com.fenmeren.savmobile.model.Visita;
import com.fenmeren.savmobile.model.containers.CAgendaEVisita;
import com.fenmeren.savmobile.model.containers.CClienteMap;
import com.fenmeren.savmobile.model.containers.CClienteParaExportar;
import com.fenmeren.savmobile.model.containers.CData;
import com.fenmeren.savmobile.model.containers.CVisita;
import com.fenmeren.savmobile.model.containers.VAgendaAdapterModel;
import com.fenmeren.savmobile.model.containers.VAgendaModelContent;
import com.fenmeren.savmobile.model.containers.VAgendaModelData;
import com.fenmeren.savmobile.model.rn.GeralRn;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class VisitasDao {

    /**
     * Keys in the codigo_item column of tb_geral for rows that hold the last-used sequence
     * numbers; the code generators read all three keys, and atualizarCodigoUltimoAgendamento and
     * atualizarCodigoUltimaVisita write the first two.
     */
    public final static String NR_ULTIMO_AGENDAMENTO = "nrultage";
    public final static String NR_ULTIMO_VISITA = "nrultvis";
    public final static String NR_ULTIMO_ROTEIRO = "nrultrot";

    /**
     * Fixed pt-BR locale passed to the date formatters and numeric String.format calls below, so
     * stored date strings and generated codes do not vary with the device locale.
     */
    private final Locale LOCALE = new Locale("pt", "BR");
    final DaoController daoController;
    /**
     * Captured once in the constructor; every query and write in this class goes through this same
     * handle.
     */
    final SQLiteDatabase database;

    public VisitasDao(final DaoController daoController) {
        this.daoController = daoController;
        this.database = daoController.getDatabase();
    }

    public DaoController getDaoController() {
        return daoController;
    }

    /**
     * Lists the clients linked to route cdRoteiro, one entry per client document because of GROUP
     * BY cnpj, ordered by city and then razao social; the city comes from tb_ceps matched on the
     * first five characters of the CEP. With comAgendados false only clients without an open
     * appointment are returned; with true every linked client is returned, and those with an open
     * appointment also get its date.
     */
    public List<CClienteParaExportar> buscarExportarClientes(long cdRoteiro, boolean comAgendados) {
        StringBuilder query;
        String[] selectionArgs;
        List<CClienteParaExportar> clientes = new ArrayList<>();

        // Correlated subquery: for the appointment row joined in the outer query, it takes the
        // DTCADAST of the newest appointment of the same client whose DTFINALX is NULL or empty.
        // Casting the yyyyMMddHHmm string to a number orders it by time, e.g. 202403151030 sorts
        // above 202403011800. When the client has no joined appointment, CDCLIENT is NULL and the
        // subquery yields NULL.
        String dtFinalSubQuery = String.format("(SELECT %s FROM %s %s WHERE %s.%s = %s.%s AND (%s.%s IS NULL OR  %s.%s = '')" +
                        " ORDER BY CAST(%s AS INTERGER) DESC LIMIT 1) AS %s",
                "DTCADAST", "tb_agendamento", "sub_agendamento",
                "sub_agendamento", "CDCLIENT", "tb_agendamento", "CDCLIENT",
                "sub_agendamento", "DTFINALX", "sub_agendamento", "DTFINALX", "DTCADAST", "DTCADAST_sub"
        );

        // The WHERE below keeps a client only when DTCADAST_sub is NULL or empty, meaning the
        // subquery found no open appointment for that client.
        if (!comAgendados) { //Listar somente clientes sem agendamento
            query = new StringBuilder();
            // The %s slots are filled strictly in argument order, so adding or moving a column
            // means moving its argument to the same position. Because of the LEFT JOIN to
            // tb_agendamento, a client can appear on several rows before GROUP BY cnpj collapses
            // them.
            query.append(String.format("SELECT %s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s.%s FROM %s INNER JOIN %s ON %s.%s = %s.%s " +
                            "LEFT JOIN %s ON %s.%s = %s.%s LEFT JOIN %s ON SUBSTR(%s.%s,1,5) = SUBSTR(%s.%s,1,5) WHERE %s.%s = ? " +
                            "AND ((%s IS NULL OR %s = '') OR ((%s IS NULL OR %s = '') AND (%s.%s IS NULL OR %s.%s = ''))) " +
                            "GROUP BY %s.%s ORDER BY %s.%s ASC, %s.%s ASC",
                    "NRCLIDOC",
                    "razao_social",
                    "contato_pessoa",
                    "endereco_rua",
                    "endereco_bairro",
                    "endereco_cep",
                    "endereco_numero",
                    "codigo",
                    "cidade",
                    dtFinalSubQuery,
                    "tb_cliente_por_roteiro", "CDROTAXX",
                    "tb_cliente_por_roteiro", "tb_clientes",
                    "tb_cliente_por_roteiro", "NRCLIDOC",
                    "tb_clientes", "cnpj",
                    "tb_agendamento",
                    "tb_cliente_por_roteiro", "NRCLIDOC",
                    "tb_agendamento", "CDCLIENT",
                    "tb_ceps",
                    "tb_clientes", "endereco_cep",
                    "tb_ceps", "numero",
                    "tb_cliente_por_roteiro", "CDROTAXX",
                    "DTCADAST_sub",
                    "DTCADAST_sub",
                    "DTCADAST_sub", "DTCADAST_sub",
                    "tb_agendamento", "DTFINALX",
                    "tb_agendamento", "DTFINALX",
                    "tb_clientes", "cnpj",
                    "tb_ceps", "cidade",
                    "tb_clientes", "razao_social")
            );

            // The route code is bound as a string argument for the single ? placeholder.
            selectionArgs = new String[]{String.valueOf(cdRoteiro)};
        } else { //Listar todos clientes
            query = new StringBuilder();
            // Same joins and ordering without the open-appointment filter. The select list puts
            // the subquery column in a different place than the other branch does, which doesn't
            // matter because the loop reads every column by name through getColumnIndex.
            query.append(String.format("SELECT %s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s.%s FROM %s INNER JOIN %s ON %s.%s = %s.%s " +
                            "LEFT JOIN %s ON %s.%s = %s.%s LEFT JOIN %s ON SUBSTR(%s.%s,1,5) = SUBSTR(%s.%s,1,5) WHERE %s.%s = ? " +
                            "GROUP BY %s.%s ORDER BY %s.%s ASC, %s.%s ASC ",
                    "NRCLIDOC",
                    "razao_social",
                    "contato_pessoa",
                    "endereco_rua",
                    "endereco_bairro",
                    "endereco_cep",
                    "endereco_numero",
                    dtFinalSubQuery,
                    "codigo",
                    "cidade",
                    "tb_cliente_por_roteiro", "CDROTAXX",
                    "tb_cliente_por_roteiro", "tb_clientes",
                    "tb_cliente_por_roteiro", "NRCLIDOC",
                    "tb_clientes", "cnpj",
                    "tb_agendamento",
                    "tb_cliente_por_roteiro", "NRCLIDOC",
                    "tb_agendamento", "CDCLIENT",
                    "tb_ceps",
                    "tb_clientes", "endereco_cep",
                    "tb_ceps", "numero",
                    "tb_cliente_por_roteiro", "CDROTAXX",
                    "tb_clientes", "cnpj",
                    "tb_ceps", "cidade",
                    "tb_clientes", "razao_social")
            );

            selectionArgs = new String[]{String.valueOf(cdRoteiro)};
        }

        Cursor cursor = database.rawQuery(query.toString(), selectionArgs);
        // On an empty result moveToFirst leaves the cursor after the last row, so the loop does
        // not run and an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            CClienteParaExportar clienteExportar = new CClienteParaExportar(
                    cursor.getString(cursor.getColumnIndex("NRCLIDOC")),
                    cursor.getString(cursor.getColumnIndex("razao_social")));
            clienteExportar.setDsCidade(cursor.getString(cursor.getColumnIndex("cidade")));
            // The address is built as "rua, numero", e.g. "Rua A, 120", with the number read as an
            // int.
            clienteExportar.setDsEndereco(String.format(LOCALE, "%s, %d",
                    cursor.getString(cursor.getColumnIndex("endereco_rua")),
                    cursor.getInt(cursor.getColumnIndex("endereco_numero"))));
            clienteExportar.setDsContato(cursor.getString(cursor.getColumnIndex("contato_pessoa")));
            // Only the comAgendados branch can produce a non-empty DTCADAST_sub, because the other
            // branch filters to rows where it is NULL or empty.
            if(comAgendados) {
                String dt = cursor.getString(cursor.getColumnIndex("DTCADAST_sub"));
                if (dt != null) {
                    if (!dt.isEmpty()) {
                        // Parsed with the same yyyyMMddHHmm pattern that inserirAgendamento uses
                        // to write DTCADAST.
                        clienteExportar.setDtAgendado(GeralRn.convertDate("yyyyMMddHHmm", dt));
                    }
                }
            }
            cursor.moveToNext();
            clientes.add(clienteExportar);
        }
        cursor.close();
        return clientes;
    }

    /**
     * Replaces a route and its client list in one transaction: it deletes the existing links,
     * upserts the route row and then inserts each link. It returns true only when every write
     * succeeded. On any failure the transaction ends without being marked successful, so SQLite
     * rolls back everything, including the delete.
     */
    public boolean insertRoteiro(Roteiro roteiro, List<CClienteMap> cClienteMapList) {
        boolean success = true;
        database.beginTransaction();
        //Apaga os clientes do roteiro para depois reinseri-los
        final String whereClauseRoteiro = String.format(Locale.getDefault(), "%s = ?", "CDROTAXX");
        final String[] whereArgsRoteiro = {String.valueOf(roteiro.getCdRoteiro())};
        // Runs before the inserts so clients dropped from the list do not keep their links.
        // Because it is inside the transaction, a later failure restores the deleted rows.
        database.delete("tb_cliente_por_roteiro", whereClauseRoteiro, whereArgsRoteiro);

        //Insere o roteiro no banco.
        if (insertRoteiroData(roteiro)) { //Realiza a inserção dos dados dos clientes
            for (CClienteMap cClienteMap : cClienteMapList) {
                ContentValues values = new ContentValues();
                values.put("CDROTAXX", roteiro.getCdRoteiro());
                values.put("CDCLIENT", cClienteMap.getCdCliente());
                values.put("NRCLIDOC", cClienteMap.getNrDocumento());
                values.put("NRCLIPAR", cClienteMap.getCdClienteParc());
                // insertWithOnConflict returns -1 on failure; the loop stops at the first failed
                // link and leaves success false.
                if (database.insertWithOnConflict("tb_cliente_por_roteiro", null, values, SQLiteDatabase.CONFLICT_REPLACE) < 0) {
                    success = false;
                    break;
                }
            }

            if (success) {
                // setTransactionSuccessful must come before endTransaction; otherwise
                // endTransaction rolls the work back.
                database.setTransactionSuccessful();
                database.endTransaction();
            } else {
                database.endTransaction();
                success = false;
            }
        } else {
            database.endTransaction();
            success = false;
        }


        return success;
    }

    /**
     * Upserts the route row with INSITREG 8; since that is not 0, getRoteirosSincronizar will pick
     * the route up. It returns true when the insert yields a row id of zero or more.
     */
    private boolean insertRoteiroData(Roteiro roteiro) {
        ContentValues values = new ContentValues();
        values.put("CDROTAXX", roteiro.getCdRoteiro());
        values.put("DSROTAXX", roteiro.getDsRoteiro());
        values.put("DSINICIO", roteiro.getDsRoteiroInicio());
        values.put("DSDESTIN", roteiro.getDsRoteiroDestino());
        values.put("NRDIRAIO", roteiro.getNrRaio());
        values.put("INSITREG", 8);
        LatLng cInicio = roteiro.getCoordInicio();
        LatLng cDestino = roteiro.getCoordDestino();

        // A missing start or destination is stored as -1 for both latitude and longitude, so
        // listarRoteiros later reads it back as LatLng(-1, -1), not null.
        if (cInicio != null) {
            values.put("NRLATINI", cInicio.latitude);
            values.put("NRLGNINI", cInicio.longitude);
        } else {
            values.put("NRLATINI", -1);
            values.put("NRLGNINI", -1);
        }
        if (cDestino != null) {
            values.put("NRLATDES", cDestino.latitude);
            values.put("NRLGNDES", cDestino.longitude);
        } else {
            values.put("NRLATDES", -1);
            values.put("NRLGNDES", -1);
        }
        return database.insertWithOnConflict("tb_roteiros", null, values, SQLiteDatabase.CONFLICT_REPLACE) >= 0;
    }

    /**
     * Computes the next route code from two sources: the nrultrot counter in tb_geral plus one,
     * and the highest stored route code that starts with the prefix digits. The larger sequence is
     * kept, formatted as three prefix digits and six sequence digits, and 1 is added. Example:
     * prefix 12, counter 41 gives 42; highest code 12000057 gives 57; 42 <= 57 so 58 is used, and
     * the result is 12000058 + 1 = 12000059.
     */
    public long getCdRoteiro(final int prefixo) {
        long cdRoteiro = 0;

        final String[] columnsSelect = new String[]{"valor_elemento"};
        final String selectionSelect = "codigo_item = ?";
        final String[] selectionArgsSelect = new String[]{NR_ULTIMO_ROTEIRO};

        Cursor cursor = database.query("tb_geral", columnsSelect, selectionSelect, selectionArgsSelect, null, null, null);
        // If the counter row does not exist, cdRoteiro stays 0.
        if (cursor.moveToFirst()) {
            cdRoteiro = cursor.getLong(0);
            ++cdRoteiro;
        }

        cursor.close();

        final String[] columns = new String[]{"CDROTAXX"};
        final String selection = "CAST(CDROTAXX AS TEXT) LIKE ?";
        // For prefix 12 this produces the LIKE pattern "12%", which matches any code whose decimal
        // text begins with those digits.
        final String[] selectionArgs = new String[]{String.format(LOCALE, "%d%%", prefixo)};

        cursor = database.query("tb_roteiros", columns, selection, selectionArgs, null, null, "CDROTAXX DESC", null);
        cursor.moveToFirst();

        //Pegando último número de roteiro
        long nrRoteiro = 0;
        // moveToFirst's result is not checked, so the count guards against reading from an empty
        // cursor.
        if (cursor.getCount() > 0) {
            // Dropping everything above the last six digits leaves the sequence part, e.g.
            // 12000057 % 1000000 = 57.
            nrRoteiro = cursor.getLong(0) % 1000000;
        }

        // Moving past the stored maximum keeps a code that already exists in the table from being
        // handed out again.
        if (nrRoteiro > 0) {
            if (cdRoteiro <= nrRoteiro) {
                cdRoteiro = nrRoteiro;
                ++cdRoteiro;
            }
        }
        cursor.close();

        // With no counter and no stored route for prefix 5, this yields "005000000" = 5000000,
        // plus 1 = 5000001.
        return Long.parseLong(String.format(LOCALE, "%03d%06d", prefixo, cdRoteiro)) + 1;
    }

    /**
     * Returns every route, ordered by code and then description, with coordinates exactly as
     * stored.
     */
    public List<Roteiro> listarRoteiros() {
        List<Roteiro> roteiros = new ArrayList<>();

        final String[] columns = new String[]{
                "DSROTAXX",
                "CDROTAXX",
                "NRLATINI",
                "NRLGNINI",
                "NRLATDES",
                "NRLGNDES",
                "DSINICIO",
                "DSDESTIN",
                "NRDIRAIO"
        };

        final String orderBy = "CDROTAXX ASC,DSROTAXX ASC";

        Cursor cursor = database.query("tb_roteiros", columns, null, null, null, null, orderBy, null);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            Roteiro r = new Roteiro();
            r.setDsRoteiro(cursor.getString(0));
            r.setCdRoteiro(cursor.getInt(1));
            r.setCoordInicio(new LatLng(cursor.getDouble(2), cursor.getDouble(3)));
            r.setCoordDestino(new LatLng(cursor.getDouble(4), cursor.getDouble(5)));
            r.setDsRoteiroInicio(cursor.getString(6));
            r.setDsRoteiroDestino(cursor.getString(7));
            r.setNrRaio(cursor.getInt(8));
            roteiros.add(r);
            cursor.moveToNext();
        }
        cursor.close();

        return roteiros;
    }

    /**
     * Removes the route row and then every client link with the same route code.
     */
    public void excluirRoteiro(final long cdRota) {
        final String whereClauseRoteiros = String.format(Locale.getDefault(), "%s = ?", "CDROTAXX");
        final String[] whereArgsRoteiros = new String[]{String.valueOf(cdRota)};

        database.delete("tb_roteiros", whereClauseRoteiros, whereArgsRoteiros);

        final String whereClauseClientes = String.format(Locale.getDefault(), "%s = ?", "CDROTAXX");
        final String[] whereArgsClientes = new String[]{String.valueOf(cdRota)};

        database.delete("tb_cliente_por_roteiro", whereClauseClientes, whereArgsClientes);
    }

    /**
     * Builds client entries with coordinates and the city taken from tb_ceps matched on the first
     * five CEP characters against base_cep, ordered by city and then razao social. A cdRoteiro of
     * 0 or more restricts the result to clients linked to that route and keeps those without a
     * usable coordinate, with a null coord. A negative value returns all clients but skips those
     * without one.
     */
    public ArrayList<CClienteMap> buscarCoords(long cdRoteiro) {
        Locale l = new Locale("pt", "BR");
        ArrayList<CClienteMap> lst = new ArrayList<>();

        String tables = String.format("%s LEFT OUTER JOIN %s ON %s.%s = %s.%s",
                "tb_clientes", "tb_coords", "tb_clientes", "cnpj",
                "tb_coords", "NRCLIDOC"
        );
        final String[] columns = new String[]{
                "endereco_rua",
                "endereco_cep",
                "contato_pessoa",
                "razao_social",
                "cnpj",
                "codigo",
                "endereco_numero",
                "tb_coords.NRLATINI",
                "tb_coords.NRLGNINI",
                "tb_coords.INCOOINV",
                "tb_ceps.cidade"
        };
        String selection = null;
        String[] selectionArgs = null;

        // The WHERE on tb_cliente_por_roteiro.CDROTAXX rejects rows where the LEFT JOIN found no
        // link, so only the route's clients remain.
        if (cdRoteiro >= 0) {
            selection = "tb_cliente_por_roteiro.CDROTAXX = ?";
            selectionArgs = new String[]{String.valueOf(cdRoteiro)};
            // The route code appears twice: embedded through %d in the join condition and bound to
            // the ? in the selection.
            tables += String.format(l, " LEFT JOIN %s ON %s.%s=%s.%s AND %s.%s = %d",
                    "tb_cliente_por_roteiro", "tb_clientes", "cnpj",
                    "tb_cliente_por_roteiro", "NRCLIDOC",
                    "tb_cliente_por_roteiro", "CDROTAXX", cdRoteiro
            );
        }

        tables += String.format(" LEFT JOIN %s ON SUBSTR(%s.%s,1,5) = %s.%s",
                "tb_ceps", "tb_clientes", "endereco_cep",
                "tb_ceps", "base_cep"
        );

        final String orderBy = String.format("%s.%s ASC, %s.%s ASC",
                "tb_ceps", "cidade",
                "tb_clientes", "razao_social"
        );

        Cursor cursor = database.query(tables, columns, selection, selectionArgs, null, null, orderBy);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            CClienteMap cClienteMap = new CClienteMap();
            boolean isCoordValida = true;
            final String latStr, longStr;
            latStr = cursor.getString(7);
            longStr = cursor.getString(8);

            // A coordinate counts as missing when either column is SQL NULL, the text "null",
            // empty, or exactly "0". A value such as "0.0" passes this test and is used.
            if (latStr == null || longStr == null || latStr.equalsIgnoreCase("null") || longStr.equalsIgnoreCase("null")
                    || longStr.isEmpty() || latStr.isEmpty() || longStr.equalsIgnoreCase("0") || latStr.equalsIgnoreCase("0")) {
                // In route mode the client is kept with a null coordinate so the full route list
                // comes back; without a route it is skipped and the cursor advanced before
                // continue.
                if (cdRoteiro >= 0) {
                    isCoordValida = false;
                    cClienteMap.setCoord(null);
                } else {
                    cursor.moveToNext();
                    continue;
                }
            }
            cClienteMap.setRua(cursor.getString(0));
            // Index 10 is tb_ceps.cidade, which is NULL when no CEP base matched.
            cClienteMap.setCidade(cursor.getString(10));
            cClienteMap.setContato(cursor.getString(2));
            cClienteMap.setRazaoSocial(cursor.getString(3));
            cClienteMap.setNrDocumento(cursor.getString(4));
            cClienteMap.setCdCliente(cursor.getInt(5));
            cClienteMap.setNumero(cursor.getInt(6));
            if (isCoordValida) {
                cClienteMap.setCoord(new LatLng(cursor.getDouble(7), cursor.getDouble(8)));
            }
            lst.add(cClienteMap);
            cursor.moveToNext();
        }
        cursor.close();

        return lst;
    }

    /**
     * Builds a client entry from a Cliente and its stored coordinate. The coordinate and client
     * code are set from tb_coords only when a row exists for the client's cnpj. City falls back
     * from the address city, to the client's city, to a lookup by CEP. Without an address, street,
     * number and city stay unset.
     */
    public CClienteMap buscarCoordCliente(Cliente cliente) {
        CClienteMap cClienteMap = new CClienteMap();
        CommonDao commonDao = new CommonDao(daoController);

        final String columns[] = new String[]{
                "NRLATINI",
                "NRLGNINI"
        };

        final String selection = String.format("%s.%s = ?", "tb_coords", "NRCLIDOC");
        final String[] selectionArgs = new String[]{
                cliente.getCnpj()
        };

        Cursor cursor = database.query("tb_coords", columns, selection, selectionArgs, null, null, null);
        cursor.moveToFirst();

        // Only the first matching coordinate row is used.
        if (!cursor.isAfterLast()) {
            cClienteMap.setCdCliente(cliente.getCodigo());
            cClienteMap.setCoord(new LatLng(cursor.getDouble(0), cursor.getDouble(1)));
            cursor.moveToNext();
        }
        cursor.close();

        cClienteMap.setNrDocumento(cliente.getCnpj());
        cClienteMap.setContato(cliente.getContatoPessoa());
        cClienteMap.setRazaoSocial(cliente.getRazao());

        Endereco end = cliente.getEndereco();
        if (end != null) {
            cClienteMap.setCdCliente(cliente.getCodigo());
            cClienteMap.setRua(end.getRua());
            cClienteMap.setNumero(end.getNumero());
            if(end.getCidade() != null) {
                cClienteMap.setCidade(end.getCidade());
            } else {
                cClienteMap.setCidade(cliente.getCidade());
            }

            // Third fallback, reached when neither the address nor the client carried a city.
            if(cClienteMap.getCidade() == null) {
                cClienteMap.setCidade(commonDao.buscaCidadePorCep(end.getCep()));
            }
        }

        return cClienteMap;
    }

    /**
     * Upserts each coordinate into tb_coords, reusing one ContentValues that is cleared per item.
     * Every ClienteCoord must carry a non-null coordinate, since latitude and longitude are read
     * without a check. INCOOINV is written as 1 for invalid coordinates, and
     * getAgendamentosPorData reads that flag.
     */
    public void sincronizarCoordenadas(List<ClienteCoord> coordList) {
        final ContentValues values = new ContentValues();
        for (ClienteCoord clienteCoord : coordList) {
            values.clear();
            values.put("CDCLIENT", clienteCoord.getCdCliente());
            values.put("NRCLIDOC", clienteCoord.getNrDocumento());
            values.put("NRLATINI", clienteCoord.getCoordenada().latitude);
            values.put("NRLGNINI", clienteCoord.getCoordenada().longitude);
            values.put("INCOOINV", clienteCoord.isInInvalido() ? 1 : 0);
            database.insertWithOnConflict("tb_coords", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /**
     * Upserts an appointment with INSITREG 8 and dates formatted as yyyyMMddHHmm. With SQLite's
     * REPLACE the conflicting row is deleted and a new one inserted, so a column left out, such as
     * DTCADAST when the date is null, does not keep its old value.
     */
    public void inserirAgendamento(Agendamento agendamento) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm", LOCALE);
        ContentValues values = new ContentValues();

        values.put("CDAGENDA", agendamento.getCodigo());
        // CDCLIENT holds the client's document number; the agenda queries join it to
        // tb_clientes.cnpj.
        values.put("CDCLIENT", agendamento.getNrDocCliente());
        values.put("CDROTAXX", agendamento.getCdRota());
        values.put("VLESTIMA", agendamento.getVlEstimado());
        values.put("DSAGENDA", agendamento.getDescricao());
        values.put("INSITREG", 8);

        if (agendamento.getDtAgendamento() != null) {
            values.put("DTCADAST", sdf.format(agendamento.getDtAgendamento()));
        }

        if (agendamento.getDtFinalizado() != null) {
            values.put("DTFINALX", sdf.format(agendamento.getDtFinalizado()));
        } else {
            // An unfinished appointment gets an empty string, which is exactly what getAgenda and
            // getAgendamentosPorData test with DTFINALX = ''.
            values.put("DTFINALX", "");
        }

        database.insertWithOnConflict("tb_agendamento", null, values, SQLiteDatabase.CONFLICT_REPLACE);

    }

    /**
     * Returns null when the database is closed. Otherwise it builds a flat list in ascending date
     * order: for each day that has open appointments, a VAgendaModelData header followed by that
     * day's appointment entries from getAgendamentosPorData.
     */
    public List<VAgendaAdapterModel> getAgenda() {
        if (!database.isOpen()) {
            return null;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm", LOCALE);
        List<VAgendaAdapterModel> list = new ArrayList<>();
        String selection = String.format("%s = ''", "DTFINALX");

        final String[] columns = new String[]{
                "DTCADAST",
                "SUBSTR(DTCADAST,1 ,8) AS " + "red_data"
        };

        String groupBy;
        String orderBy = String.format("%s ASC", "DTCADAST");
        // Grouping on the first eight characters of DTCADAST yields one row per day. SQLite
        // returns the DTCADAST of one row in each group; only its first eight characters matter
        // for the per-day lookup.
        groupBy = String.format("%s", "red_data");

        Cursor cursor = this.database.query(true, "tb_agendamento", columns, selection, null, groupBy, null, orderBy, null);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            try {
                // The header date is parsed as yyyyMMddHHmm. If that throws, the next block
                // retries with yyyyMMddHHmmss, and if both fail the day is left out.
                list.add(new VAgendaModelData(sdf.parse(cursor.getString(0))));
                list.addAll(getAgendamentosPorData(cursor.getString(0)));
            } catch (ParseException e) {
                e.printStackTrace();

                try {
                    VAgendaModelData dataModel = new VAgendaModelData(new SimpleDateFormat("yyyyMMddHHmmss", LOCALE).parse(cursor.getString(0)));
                    list.add(dataModel);
                    list.addAll(getAgendamentosPorData(cursor.getString(0)));
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
            }

            cursor.moveToNext();
        }
        cursor.close();

        return list;
    }

    /**
     * Lists open appointments for the day given by the first eight characters of data; data
     * shorter than eight characters makes substring throw. Appointments are joined to their client
     * by cnpj, so those whose client is missing from tb_clientes are omitted, and left-joined to
     * tb_coords for an optional map position.
     */
    private List<VAgendaModelContent> getAgendamentosPorData(String data) {
        SimpleDateFormat sdfComplete = new SimpleDateFormat("yyyyMMddHHmm", LOCALE);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", LOCALE);
        List<VAgendaModelContent> list = new ArrayList<>();

        String tables = String.format("%s INNER JOIN %s ON %s.%s = %s.%s LEFT JOIN %s ON %s.%s = %s.%s",
                "tb_agendamento",
                "tb_clientes", "tb_clientes", "cnpj", "tb_agendamento", "CDCLIENT",
                "tb_coords", "tb_coords", "NRCLIDOC", "tb_clientes", "cnpj"
        );

        // GLOB matches a case-sensitive prefix: data "202403151030" becomes the pattern
        // "20240315*". DTFINALX = '' leaves out finished appointments and rows whose DTFINALX is
        // NULL.
        String selection = String.format("%s.%s GLOB ? AND %s.%s = ''",
                "tb_agendamento", "DTCADAST",
                "tb_agendamento", "DTFINALX"
        );

        String orderBy = String.format("%s.%s ASC",
                "tb_agendamento", "DTCADAST"
        );

        final String[] columns = new String[]{
                "tb_agendamento.DTCADAST",
                "tb_agendamento.CDAGENDA",
                "tb_agendamento.CDCLIENT",
                "tb_agendamento.CDROTAXX",
                "tb_agendamento.DTFINALX",
                "tb_clientes.razao_social",
                "tb_clientes.endereco_bairro",
                "tb_clientes.endereco_rua",
                "tb_clientes.endereco_numero",
                "tb_coords.INCOOINV",
                "tb_coords.NRLATINI",
                "tb_coords.NRLGNINI",
                "tb_agendamento.DSAGENDA",

        };

        String[] selectionArgs = new String[]{
                data.substring(0, 8) + "*"
        };

        Cursor cursor = database.query(tables, columns, selection, selectionArgs, null, null, orderBy);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            Agendamento agendamento = new Agendamento();

            String rua = cursor.getString(7);
            String bairro = cursor.getString(6);
            String razao = cursor.getString(5);
            String dtFinal = cursor.getString(4);
            String dtCadast = cursor.getString(0);
            int numero = cursor.getInt(8);

            agendamento.setNrDocCliente(cursor.getString(2));
            agendamento.setCdRota(cursor.getInt(3));
            agendamento.setCodigo(cursor.getInt(1));
            agendamento.setDescricao(cursor.getString(12));

            // If DTCADAST can't be parsed, the appointment is still listed without a scheduled
            // date.
            try {
                agendamento.setDtAgendamento(sdfComplete.parse(dtCadast));
            } catch (ParseException e) {
                try {
                    sdfComplete = new SimpleDateFormat("yyyyMMddHHmm", LOCALE);
                    agendamento.setDtAgendamento(sdfComplete.parse(dtCadast));
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
            }

            if (dtFinal != null) {
                if (!dtFinal.isEmpty()) {
                    try {
                        agendamento.setDtFinalizado(sdf.parse(dtFinal));
                    } catch (ParseException e) {
                        e.printStackTrace();

                        try {
                            agendamento.setDtFinalizado(sdfComplete.parse(dtFinal));

                        } catch (ParseException e1) {
                            e1.printStackTrace();
                        }

                    }
                }
            }

            // A client with no tb_coords row gets NULL in all three coordinate columns from the
            // left join, so coord stays null.
            LatLng coord = null;
            // INCOOINV = 1 marca a coordenada como inválida
            boolean coordValida = !cursor.isNull(10) && !cursor.isNull(11) && cursor.getInt(9) != 1;
            if (coordValida) {
                coord = new LatLng(cursor.getDouble(10), cursor.getDouble(11));
            }
            // The address line has the form "rua numero, bairro", e.g. "Rua A 120, Centro".
            VAgendaModelContent content = new VAgendaModelContent(agendamento, coord, razao, String.format(LOCALE, "%s %d, %s", rua, numero, bairro));
            list.add(content);
            cursor.moveToNext();
        }
        cursor.close();

        return list;
    }

    /**
     * Returns the stored coordinate for a document, or null when tb_coords has no row. The query
     * is limited to one row, so the loop runs at most once; the INCOOINV flag is not consulted.
     */
    public LatLng buscarCoordCliente(final String nrDoc) {
        final String[] columns = new String[]{
                "NRLATINI",
                "NRLGNINI"
        };

        final String selection = String.format("%s = ?", "NRCLIDOC");
        final String[] selectionArgs = new String[]{nrDoc};

        Cursor cursor = database.query(false, "tb_coords", columns, selection, selectionArgs, null, null, null, "1");
        cursor.moveToFirst();

        LatLng coord = null;
        while (!cursor.isAfterLast()) {
            coord = new LatLng(cursor.getDouble(0), cursor.getDouble(1));
            cursor.moveToNext();
        }
        cursor.close();

        return coord;

    }

    /**
     * Closes an appointment by stamping DTFINALX with the current time in yyyyMMddHHmm and setting
     * INSITREG to 9. A non-empty DTFINALX removes it from the agenda queries and from the
     * open-appointment subquery in buscarExportarClientes.
     */
    public void encerrarAgendamento(final long cdAgenda) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm", LOCALE);
        String selection = String.format("%s = ?", "CDAGENDA");
        String[] selectionArgs = new String[]{String.valueOf(cdAgenda)};
        final ContentValues values = new ContentValues();
        values.put("INSITREG", 9);
        values.put("DTFINALX", sdf.format(new Date()));
        database.update("tb_agendamento", values, selection, selectionArgs);
    }

    public void excluirAgendamento(final long cdAgenda) {
        final String selection = String.format("%s = ?", "CDAGENDA");
        final String[] selectionArgs = new String[]{String.valueOf(cdAgenda)};
        database.delete("tb_agendamento", selection, selectionArgs);
    }

    public void excluirVisita(final long cdVisita) {
        final String selection = String.format("%s = ?", "cdvisita");
        final String[] selectionArgs = new String[]{String.valueOf(cdVisita)};
        database.delete("tb_visitas", selection, selectionArgs);
    }

    /**
     * Same algorithm as getCdRoteiro, using the nrultage counter and tb_agendamento.CDAGENDA.
     * Example: prefix 7, counter 100 gives 101; highest code 7000090 gives 90; 101 > 90 keeps 101,
     * so the result is 7000101 + 1 = 7000102.
     */
    public long gerarCodigoAgendamento(int prefixo) {
        long cdAgendamento = 0;

        final String[] columnsSelect = new String[]{"valor_elemento"};
        final String selectionSelect = "codigo_item = ?";
        final String[] selectionArgsSelect = new String[]{NR_ULTIMO_AGENDAMENTO};

        Cursor cursor = database.query("tb_geral", columnsSelect, selectionSelect, selectionArgsSelect, null, null, null);
        if (cursor.moveToFirst()) {
            cdAgendamento = cursor.getLong(0);
            ++cdAgendamento;
        }
        cursor.close();

        final String[] columns = new String[]{"CDAGENDA"};
        final String selection = "CAST(CDAGENDA AS TEXT) LIKE ?";
        final String[] selectionArgs = new String[]{String.format(LOCALE, "%d%%", prefixo)};

        cursor = database.query("tb_agendamento", columns, selection, selectionArgs, null, null, "CDAGENDA DESC", null);
        cursor.moveToFirst();

        //Pegando último número de agendamento.
        long nrAgenda = 0;
        if (cursor.getCount() > 0) {
            // Keeps only the six-digit sequence part of the highest matching code.
            nrAgenda = cursor.getLong(0) % 1000000;
        }

        if (nrAgenda > 0) {
            if (cdAgendamento <= nrAgenda) {
                cdAgendamento = nrAgenda;
                ++cdAgendamento;
            }
        }
        cursor.close();

        return Long.parseLong(String.format(LOCALE, "%03d%06d", prefixo, cdAgendamento)) + 1;


    }

    /**
     * Same algorithm as getCdRoteiro, using the nrultvis counter and tb_visitas.cdvisita;
     * inserirVisita stores the visit's code back through atualizarCodigoUltimaVisita.
     */
    public long gerarCodigoVisita(int prefixo) {
        long cdVisita = 0;

        final String[] columnsSelect = new String[]{"valor_elemento"};
        final String selectionSelect = "codigo_item = ?";
        final String[] selectionArgsSelect = new String[]{NR_ULTIMO_VISITA};

        Cursor cursor = database.query("tb_geral", columnsSelect, selectionSelect, selectionArgsSelect, null, null, null);
        if (cursor.moveToFirst()) {
            cdVisita = cursor.getLong(0);
            ++cdVisita;
        }
        cursor.close();

        final String[] columns = new String[]{"cdvisita"};
        final String selection = "CAST(cdvisita AS TEXT) LIKE ?";
        final String[] selectionArgs = new String[]{String.format(LOCALE, "%d%%", prefixo)};

        cursor = database.query("tb_visitas", columns, selection, selectionArgs, null, null, "cdvisita DESC", null);
        cursor.moveToFirst();

        //Pegando último número de visita.
        long nrAgenda = 0;
        if (cursor.getCount() > 0) {
            nrAgenda = cursor.getLong(0) % 1000000;
        }

        if (nrAgenda > 0) {
            if (cdVisita <= nrAgenda) {
                cdVisita = nrAgenda;
                ++cdVisita;
            }
        }
        cursor.close();

        return Long.parseLong(String.format(LOCALE, "%03d%06d", prefixo, cdVisita)) + 1;

    }

    /**
     * Stores the trailing digits of an appointment code as the nrultage counter read by
     * gerarCodigoAgendamento. The code is zero-padded to nine characters and the first four are
     * dropped: 7000102 becomes "007000102", then "00102", stored as 102. Conflict mode REPLACE
     * overwrites an existing counter row.
     */
    public void atualizarCodigoUltimoAgendamento(long cdAgendamento) {
        long valor = Integer.parseInt(String.format(LOCALE, "%09d", cdAgendamento).substring(4));

        ContentValues contentValues = new ContentValues();
        database.beginTransaction();
        contentValues.put("codigo_item", NR_ULTIMO_AGENDAMENTO);
        contentValues.put("codigo_elemento", NR_ULTIMO_AGENDAMENTO);
        contentValues.put("descricao_elemento", "Ult.Visita");
        contentValues.put("valor_elemento", valor);
        database.insertWithOnConflict("tb_geral", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
        database.setTransactionSuccessful();
        database.endTransaction();
    }


    /**
     * Same storage as atualizarCodigoUltimoAgendamento under the nrultvis key. inserirVisita calls
     * it after a successful visit insert, and gerarCodigoVisita reads the value back.
     */
    public void atualizarCodigoUltimaVisita(long cdVisita) {
        long valor = Integer.parseInt(String.format(LOCALE, "%09d", cdVisita).substring(4));

        ContentValues contentValues = new ContentValues();
        database.beginTransaction();
        contentValues.put("codigo_item", NR_ULTIMO_VISITA);
        contentValues.put("codigo_elemento", NR_ULTIMO_VISITA);
        contentValues.put("descricao_elemento", "Ult.Visita");
        contentValues.put("valor_elemento", valor);
        database.insertWithOnConflict("tb_geral", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Saves a visit and then its occurrences in two separate transactions, with dates as
     * yyyyMMddHHmmss and INSITREG 9 when finalized or 8 otherwise. It returns false when the visit
     * insert throws; otherwise it returns whether the visit insert produced a row, whatever
     * happens to the occurrences.
     */
    public boolean inserirVisita(Visita visita, boolean isFinalizado) {
        final String whereClauseOcorrencia = String.format("%s = ?", "CDVISITA");
        final String[] whereArgsOcorrencia = new String[]{String.valueOf(visita.getCodigo())};

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", LOCALE);

        database.beginTransaction();
        ContentValues valuesVisita = new ContentValues();
        valuesVisita.put("cdvisita", visita.getCodigo());
        valuesVisita.put("DSAGENDA", visita.getDsAgendamento());
        valuesVisita.put("dsobsvis", visita.getObservacoes());
        valuesVisita.put("nrdoccli", visita.getNrDocumento());
        valuesVisita.put("cdclipar", visita.getCdClienteParc());
        valuesVisita.put("CDREAGEN", visita.getCdReagendamento());

        // Null dates are left out of the row instead of being written as empty strings.
        if (visita.getDtAgendado() != null) {
            valuesVisita.put("dtagenda", sdf.format(visita.getDtAgendado()));
        }

        if (visita.getDtAtendimento() != null) {
            valuesVisita.put("dtatendx", sdf.format(visita.getDtAtendimento()));
        }

        if (visita.getDtReagendamento() != null) {
            valuesVisita.put("dtreagen", sdf.format(visita.getDtReagendamento()));
        }

        if (visita.getDtCheckIn() != null) {
            valuesVisita.put("dtchekin", sdf.format(visita.getDtCheckIn()));
        }

        if (visita.getDtCheckOut() != null) {
            valuesVisita.put("dtchekou", sdf.format(visita.getDtCheckOut()));
        }
        valuesVisita.put("INSITREG", isFinalizado ? 9 : 8);

        long result;
        try {
            // Without isFinalizado, ROLLBACK conflict mode makes a duplicate visit key fail with
            // an SQLException, caught below, so an existing visit is not overwritten. With
            // isFinalizado, REPLACE overwrites it.
            result = database.insertWithOnConflict("tb_visitas", null, valuesVisita, !isFinalizado ? SQLiteDatabase.CONFLICT_ROLLBACK : SQLiteDatabase.CONFLICT_REPLACE);
            database.setTransactionSuccessful();
            database.endTransaction();
            // The counter is updated after the visit transaction has ended, because
            // atualizarCodigoUltimaVisita runs its own transaction.
            if(result != -1){
                atualizarCodigoUltimaVisita(visita.getCodigo());
            }
        } catch (SQLException ex) {
            // The transaction may already be over depending on where the exception was raised, so
            // it is checked before ending it.
            if (database.inTransaction()) {
                database.endTransaction();
            }
            return false;
        }

        // Occurrences are replaced only when the list has items; a null or empty list leaves
        // existing occurrence rows as they are.
        if (visita.getOcorrencias() != null) {
            if (!visita.getOcorrencias().isEmpty()) {
                database.beginTransaction();
                database.delete("tb_ocorrencias_por_visita", whereClauseOcorrencia, whereArgsOcorrencia);
                long resultOcorrencia = 0;
                for (ItemGeral item : visita.getOcorrencias()) {
                    ContentValues values = new ContentValues();
                    // Stores getCodigoElementoInt; getOcorrenciasDaVisita later joins this value
                    // to the integer form of tb_geral.codigo_elemento.
                    values.put("CDOCORRE", item.getCodigoElementoInt());
                    values.put("CDVISITA", visita.getCodigo());
                    resultOcorrencia = database.insertWithOnConflict("tb_ocorrencias_por_visita", null, values, SQLiteDatabase.CONFLICT_ROLLBACK);
                    if(resultOcorrencia == -1){
                        // Stopping at the first -1 leaves the transaction unmarked, so
                        // endTransaction also undoes the delete of the old occurrences.
                        break;
                    }
                }

                if(resultOcorrencia != -1){
                    database.setTransactionSuccessful();
                    database.endTransaction();
                }else{
                    if (database.inTransaction()) {
                        database.endTransaction();
                    }
                }
            }
        }

        return result != -1;
    }

    /**
     * Returns every visit for one client document, joined to tb_clientes for the razao social, so
     * visits whose document is missing there are omitted. Newest attendance comes first, because
     * casting the yyyyMMddHHmmss string to an integer orders it by time, e.g. 20240315103000
     * before 20240301090000.
     */
    public List<CVisita> getHistoricoVisitas(final String documento) {
        List<CVisita> visitas = new ArrayList<>();
        String tables = String.format("%s INNER JOIN %s ON %s.%s = %s.%s",
                "tb_visitas", "tb_clientes", "tb_visitas", "nrdoccli", "tb_clientes", "cnpj");

        final String selection = String.format("%s.%s = ?", "tb_visitas", "nrdoccli");

        final String[] columns = new String[]{
                "cdvisita",
                "dsobsvis",
                "dtagenda",
                "dtatendx",
                "dtreagen",
                "nrdoccli",
                "cdclipar",
                "razao_social",
                "CDREAGEN",
                "DSAGENDA"
        };

        final String orderBy = String.format("CAST (%s AS INTEGER) DESC",
                "dtatendx");

        final String[] selectionArgs = new String[]{
                documento
        };

        final Cursor cursor = database.query(tables, columns, selection, selectionArgs, null, null, orderBy);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            CVisita visita = new CVisita();
            visita.setCodigo(cursor.getInt(0));
            visita.setDsObservacao(cursor.getString(1));
            visita.setDtAgendado(GeralRn.convertDate("yyyyMMddHHmmss", cursor.getString(2)));
            visita.setDtAtendido(GeralRn.convertDate("yyyyMMddHHmmss", cursor.getString(3)));
            visita.setDtReagendado(GeralRn.convertDate("yyyyMMddHHmmss", cursor.getString(4)));
            visita.setNrDocumento(cursor.getString(5));
            visita.setCdClienteParcial(cursor.getInt(6));
            visita.setDsRazaoCliente(cursor.getString(7));
            visita.setCdReagendamento(cursor.getInt(8));
            visita.setDsAgendamento(cursor.getString(9));
            visitas.add(visita);
            cursor.moveToNext();
        }

        cursor.close();
        return visitas;
    }

    /**
     * Returns one entry per client document for the most recent visit, filtered by optional
     * prefixes of document, client code and razao social joined with OR, and paged with LIMIT.
     * getCountVisitas builds the same filter, so a change to one must be copied to the other.
     */
    public List<CVisita> getHistoricoVisitaGeral(int startIndex, int pageSize, final String documento, final String codigo, final String razao) {
        List<CVisita> visitas = new ArrayList<>();
        String tables = String.format("%s INNER JOIN %s ON %s.%s = %s.%s",
                "tb_visitas", "tb_clientes", "tb_visitas", "nrdoccli", "tb_clientes", "cnpj");

        final String groupBy = String.format("%s ", "nrdoccli");

        String selection;
        String[] selectionArgs;
        String limit;

        // A null or empty filter counts as absent; with all three absent there is no WHERE clause
        // and every client with visits is returned.
        boolean hasDocumento = (documento != null && !documento.isEmpty());
        boolean hasCodigo = (codigo != null && !codigo.isEmpty());
        boolean hasRazao = (razao != null && !razao.isEmpty());

        if (hasDocumento) {
            //Pesquisar com Código de cliente e Razão
            if (hasCodigo && hasRazao) {
                selectionArgs = new String[]{documento, codigo, razao};
                selection = String.format("%s LIKE ? OR %s LIKE ? OR %s LIKE ?",
                        "nrdoccli", "codigo", "razao_social");
                //Pesquisar com Código de cliente apenas
            } else if (hasCodigo) {
                selectionArgs = new String[]{documento, codigo};
                selection = String.format("%s LIKE ? OR %s LIKE ?",
                        "nrdoccli", "codigo");
                //Pesquisar com Razão apenas
            } else if (hasRazao) {
                selectionArgs = new String[]{documento, razao};
                selection = String.format("%s LIKE ? OR %s LIKE ?",
                        "nrdoccli", "razao_social");
                //Pesquisar apenas com documento
            } else {
                selection = String.format("%s LIKE ?",
                        "nrdoccli");
                selectionArgs = new String[]{documento};
            }
        } else {
            //Pesquisar com código e razão
            if (hasCodigo && hasRazao) {
                selectionArgs = new String[]{codigo, razao};
                selection = String.format("%s LIKE ? OR %s LIKE ?",
                        "codigo", "razao_social");
                //Pesquisar apenas com código
            } else if (hasCodigo) {
                selectionArgs = new String[]{codigo};
                selection = String.format("%s LIKE ?",
                        "codigo");
                //Pesquisar apenas com razão
            } else if (hasRazao) {
                selectionArgs = new String[]{razao};
                selection = String.format("%s LIKE ? ",
                        "razao_social");
                //Buscar todos os clientes, sem documento, código e razão
            } else {
                selection = null;
                selectionArgs = null;
            }
        }

        // Turns each argument into a prefix pattern, e.g. "123" becomes "123%". SQLite LIKE
        // ignores ASCII case by default.
        if (selectionArgs != null) {
            for (int i = 0; i < selectionArgs.length; i++) {
                selectionArgs[i] += "%";
            }
        }

        // With a single MAX aggregate, SQLite takes the other bare columns from the row holding
        // the maximum dtatendx, so each group describes that client's latest visit.
        final String[] columns = new String[]{
                "cdvisita",
                "dsobsvis",
                "dtagenda",
                "MAX (dtatendx)",
                "dtreagen",
                "nrdoccli",
                "cdclipar",
                "razao_social",
                "CDREAGEN",
                "DSAGENDA"
        };

        final String orderBy = String.format("CAST (%s AS INTEGER) DESC, %s ASC",
                "dtatendx", "razao_social");

        // "20, 10" skips 20 groups and returns the next 10. A negative start or a page size of
        // zero or less disables paging.
        if (startIndex >= 0 && pageSize > 0) {
            limit = String.format(LOCALE, "%d, %d", startIndex, pageSize);
        } else {
            limit = null;
        }

        final Cursor cursor = database.query(tables, columns, selection, selectionArgs, groupBy, null, orderBy, limit);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            CVisita visita = new CVisita();
            visita.setCodigo(cursor.getInt(0));
            visita.setDsObservacao(cursor.getString(1));
            visita.setDtAgendado(GeralRn.convertDate("yyyyMMddHHmmss", cursor.getString(2)));
            visita.setDtAtendido(GeralRn.convertDate("yyyyMMddHHmmss", cursor.getString(3)));
            visita.setDtReagendado(GeralRn.convertDate("yyyyMMddHHmmss", cursor.getString(4)));
            visita.setNrDocumento(cursor.getString(5));
            visita.setCdClienteParcial(cursor.getInt(6));
            visita.setDsRazaoCliente(cursor.getString(7));
            visita.setCdReagendamento(cursor.getInt(8));
            visita.setDsAgendamento(cursor.getString(9));
            visitas.add(visita);
            cursor.moveToNext();
        }

        cursor.close();
        return visitas;
    }

    /**
     * Counts the clients that getHistoricoVisitaGeral would return for the same filters. The query
     * groups by nrdoccli, so the cursor has one row per matching document and its row count is the
     * result.
     */
    public int getCountVisitas(final String documento, final String codigo, final String razao) {
        int count;
        String tables = String.format("%s INNER JOIN %s ON %s.%s = %s.%s",
                "tb_visitas", "tb_clientes", "tb_visitas", "nrdoccli", "tb_clientes", "cnpj");

        final String selection;
        String[] selectionArgs;

        final String[] columns = new String[]{
                "1 AS VALOR0"
        };

        boolean hasDocumento = (documento != null && !documento.isEmpty());
        boolean hasCodigo = (codigo != null && !codigo.isEmpty());
        boolean hasRazao = (razao != null && !razao.isEmpty());
        if (hasDocumento) {
            //Pesquisar com Código de cliente e Razão
            if (hasCodigo && hasRazao) {
                selectionArgs = new String[]{documento, codigo, razao};
                selection = String.format("%s LIKE ? OR %s LIKE ? OR %s LIKE ?",
                        "nrdoccli", "codigo", "razao_social");
                //Pesquisar com Código de cliente apenas
            } else if (hasCodigo) {
                selectionArgs = new String[]{documento, codigo};
                selection = String.format("%s LIKE ? OR %s LIKE ?",
                        "nrdoccli", "codigo");
                //Pesquisar com Razão apenas
            } else if (hasRazao) {
                selectionArgs = new String[]{documento, razao};
                selection = String.format("%s LIKE ? OR %s LIKE ?",
                        "nrdoccli", "razao_social");
            } else {
                selection = String.format("%s LIKE ?",
                        "nrdoccli");
                selectionArgs = new String[]{documento};
            }
        } else {
            //Pesquisar com código e razão
            if (hasCodigo && hasRazao) {
                selectionArgs = new String[]{codigo, razao};
                selection = String.format("%s LIKE ? OR %s LIKE ?",
                        "codigo", "razao_social");
                //Pesquisar apenas com código
            } else if (hasCodigo) {
                selectionArgs = new String[]{codigo};
                selection = String.format("%s LIKE ?",
                        "codigo");
                //Pesquisar apenas com razão
            } else if (hasRazao) {
                selectionArgs = new String[]{razao};
                selection = String.format("%s LIKE ? ",
                        "razao_social");
            } else {
                selection = null;
                selectionArgs = null;
            }
        }
        //Adiciona % para buscar pelo início do valor
        if (selectionArgs != null) {
            for (int i = 0; i < selectionArgs.length; i++) {
                selectionArgs[i] += "%";
            }
        }

        Cursor cursor = database.query(tables, columns, selection, selectionArgs, "nrdoccli", null, null);
        cursor.moveToFirst();
        count = cursor.getCount();
        cursor.close();

        return count;
    }

    /**
     * Lists a visit's occurrences by joining its occurrence codes to the tb_geral rows whose
     * codigo_item is 'CDOCOVIS' and whose codigo_elemento, cast to integer, equals the stored
     * code.
     */
    public ArrayList<ItemGeral> getOcorrenciasDaVisita(long cdVisita) {
        ArrayList<ItemGeral> ocorrencias = new ArrayList<>();

        String tables = String.format("%s INNER JOIN %s ON %s = '%s' AND CAST(%s AS INTEGER) = %s",
                "tb_geral", "tb_ocorrencias_por_visita",
                "codigo_item", "CDOCOVIS",
                "codigo_elemento", "CDOCORRE");

        final String[] columns = new String[]{
                "codigo_item",
                "codigo_elemento",
                "descricao_elemento",
                "valor_elemento"
        };

        final String selection = String.format("%s = ?", "CDVISITA");
        final String[] selectionArgs = new String[]{String.valueOf(cdVisita)};

        final Cursor cursor = database.query(tables, columns, selection, selectionArgs, null, null, null, null);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            final ItemGeral literal = new ItemGeral();
            literal.setCodigoItem(cursor.getString(0));
            literal.setCodigoElemento(cursor.getString(1));
            literal.setDescricaoElemento(cursor.getString(2));
            // The value is taken from codigo_elemento parsed as an int, not from the
            // valor_elemento column. getVisitasSincronizar and sincronizarVisitas pass this value
            // around, so it round-trips to CDOCORRE.
            literal.setValorElemento(Integer.parseInt(cursor.getString(1)));
            ocorrencias.add(literal);

            cursor.moveToNext();
        }

        cursor.close();

        return ocorrencias;
    }

    /**
     * Loads one visit by code, or returns null when no row exists. Each date field is set only
     * when its stored string is non-null and non-empty.
     */
    public Visita buscarVisita(final long cdVisita) {
        Visita visita = null;

        final String[] columns = new String[]{
                "cdvisita",
                "DSAGENDA",
                "dsobsvis",
                "nrdoccli",
                "cdclipar",
                "dtagenda",
                "dtatendx",
                "dtreagen",
                "dtchekin",
                "dtchekou",
                "CDREAGEN"
        };
        final String selection = String.format("%s = ?", "cdvisita");
        final String[] selectionArgs = new String[]{String.valueOf(cdVisita)};

        final Cursor cursor = database.query("tb_visitas", columns, selection, selectionArgs, null, null, null, null);
        if (cursor.moveToFirst()) {
            visita = new Visita();

            visita.setCodigo(cursor.getLong(0));
            visita.setDsAgendamento(cursor.getString(1));
            visita.setObservacoes(cursor.getString(2));
            visita.setNrDocumento(cursor.getString(3));
            visita.setCdClienteParc(cursor.getInt(4));

            String data = cursor.getString(5);
            if (data != null) {
                if (!data.isEmpty()) {
                    visita.setDtAgendado(GeralRn.convertDate("yyyyMMddHHmmss", data));
                }
            }

            data = cursor.getString(6);
            if (data != null) {
                if (!data.isEmpty()) {
                    visita.setDtAtendimento(GeralRn.convertDate("yyyyMMddHHmmss", data));
                }
            }

            data = cursor.getString(7);
            if (data != null) {
                if (!data.isEmpty()) {
                    visita.setDtReagendamento(GeralRn.convertDate("yyyyMMddHHmmss", data));
                }
            }

            data = cursor.getString(8);
            if (data != null) {
                if (!data.isEmpty()) {
                    visita.setDtCheckIn(GeralRn.convertDate("yyyyMMddHHmmss", data));
                }
            }

            data = cursor.getString(9);
            if (data != null) {
                if (!data.isEmpty()) {
                    visita.setDtCheckOut(GeralRn.convertDate("yyyyMMddHHmmss", data));
                }
            }
        }

        cursor.close();

        return visita;
    }

    /**
     * Concatenates the per-day lists for the given dates, keeping their input order.
     */
    public List<CAgendaEVisita> getListaVisitasOuAgendamentos(List<CData> datas) {
        List<CAgendaEVisita> list = new ArrayList<>();
        for (CData data : datas) {
            list.addAll(getVisitasOuAgendamentos(data));
        }
        return list;
    }

    /**
     * Builds one day's list: a CAgendaEVisita marker with 2 followed by that day's open
     * appointments, then a marker with 6 followed by the day's visits. Each marker is added only
     * when its list is non-empty.
     */
    private List<CAgendaEVisita> getVisitasOuAgendamentos(CData data) {
        List<CAgendaEVisita> list = new ArrayList<>();
        Calendar calendar = new GregorianCalendar(LOCALE);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", LOCALE);

        // Calendar.set takes a zero-based month, so CData's month is expected in that form.
        // Time-of-day fields keep the current time, which the yyyyMMdd format ignores.
        calendar.set(data.getYear(), data.getMonth(), data.getDay());
        // The resulting eight-character string meets getAgendamentosPorData's need for at least
        // eight characters.
        String strData = sdf.format(calendar.getTime());


        List<VAgendaModelContent> agendamentos = getAgendamentosPorData(strData);
        if (!agendamentos.isEmpty()) {
            list.add(new CAgendaEVisita(calendar.getTime(), 2));
            for (VAgendaModelContent agendamento : agendamentos) {
                list.add(new CAgendaEVisita(calendar.getTime(), agendamento));
            }
        }

        List<CVisita> visitas = getHistoricoVisitasPorData(data);
        if (!visitas.isEmpty()) {
            list.add(new CAgendaEVisita(calendar.getTime(), 6));
            for (CVisita visita : visitas) {
                list.add(new CAgendaEVisita(calendar.getTime(), visita));
            }
        }
        return list;
    }

    /**
     * Lists the visits attended on the given day, newest first, joined to tb_clients by document
     * for the razao social.
     */
    private List<CVisita> getHistoricoVisitasPorData(CData data) {
        Calendar calendar = new GregorianCalendar(LOCALE);

        List<CVisita> visitas = new ArrayList<>();
        String tables = String.format("%s INNER JOIN %s ON %s.%s = %s.%s",
                "tb_visitas",
                "tb_clientes",
                "tb_visitas", "nrdoccli",
                "tb_clientes", "cnpj");

        calendar.set(data.getYear(), data.getMonth(), data.getDay());

        final String selection = String.format("%s.%s GLOB ?",
                "tb_visitas", "dtatendx");

        final String[] columns = new String[]{
                "cdvisita",
                "dsobsvis",
                "dtagenda",
                "dtatendx",
                "dtreagen",
                "nrdoccli",
                "cdclipar",
                "razao_social",
                "CDREAGEN",
                "DSAGENDA"
        };

        final String[] selectionArgs = new String[]{
                new SimpleDateFormat("yyyyMMdd*", LOCALE).format(calendar.getTime())
        };

        final String orderBy = String.format("CAST (%s AS INTEGER) DESC",
                "dtatendx");

        final Cursor cursor = database.query(tables, columns, selection, selectionArgs, null, null, orderBy, null);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            CVisita visita = new CVisita();
            visita.setCodigo(cursor.getInt(0));
            visita.setDsObservacao(cursor.getString(1));
            visita.setDtAgendado(GeralRn.convertDate("yyyyMMddHHmmss", cursor.getString(2)));
            visita.setDtAtendido(GeralRn.convertDate("yyyyMMddHHmmss", cursor.getString(3)));
            visita.setDtReagendado(GeralRn.convertDate("yyyyMMddHHmmss", cursor.getString(4)));
            visita.setNrDocumento(cursor.getString(5));
            visita.setCdClienteParcial(cursor.getInt(6));
            visita.setDsRazaoCliente(cursor.getString(7));
            visita.setCdReagendamento(cursor.getInt(8));
            visita.setDsAgendamento(cursor.getString(9));
            visitas.add(visita);
            cursor.moveToNext();
        }

        cursor.close();
        return visitas;
    }

    /**
     * Returns visits whose INSITREG is not 0, each with its occurrence codes loaded through
     * getOcorrenciasDaVisita. Rows with a NULL INSITREG are also left out, since a comparison with
     * NULL is not true.
     */
    public List<Visita> getVisitasSincronizar() {
        final List<Visita> visitas = new ArrayList<>();

        final String selection = String.format("%s != ?", "INSITREG");

        final String[] selectionArgs = new String[]{
                "0"
        };

        final String[] columns = new String[]{
                "cdvisita",
                "dsobsvis",
                "dtatendx",
                "dtagenda",
                "dtreagen",
                "dtchekin",
                "dtchekou",
                "nrdoccli",
                "DSAGENDA",
                "CDREAGEN",
                "cdclipar",
                "INSITREG"
        };

        final Cursor cursor = database.query("tb_visitas", columns, selection, selectionArgs, null, null, null);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            final Visita visita = new Visita();
            visita.setCodigo(cursor.getInt(0));
            visita.setObservacoes(cursor.getString(1));
            visita.setDtAtendimento(GeralRn.convertDate("yyyyMMddHHmmss", cursor.getString(2)));
            visita.setDtAgendado(GeralRn.convertDate("yyyyMMddHHmmss", cursor.getString(3)));
            visita.setDtReagendamento(GeralRn.convertDate("yyyyMMddHHmmss", cursor.getString(4)));
            visita.setDtCheckIn(GeralRn.convertDate("yyyyMMddHHmmss", cursor.getString(5)));
            visita.setDtCheckOut(GeralRn.convertDate("yyyyMMddHHmmss", cursor.getString(6)));
            visita.setNrDocumento(cursor.getString(7));
            visita.setDsAgendamento(cursor.getString(8));
            visita.setCdReagendamento(cursor.getInt(9));
            visita.setCdClienteParc(cursor.getInt(10));
            visita.setCdSituacao(cursor.getInt(11));
            visitas.add(visita);
            cursor.moveToNext();
        }

        // Occurrence loading runs one extra query per visit and uses its own cursor, separate from
        // the one closed below.
        for (Visita v : visitas) {
            for (ItemGeral i : getOcorrenciasDaVisita(v.getCodigo())) {
                v.addOcorrencia(i.getValorElemento());
            }
        }

        cursor.close();

        return visitas;
    }

    /**
     * Returns appointments whose INSITREG is not 0, with dates parsed as yyyyMMddHHmm; the
     * situação of each returned appointment is set to 8.
     */
    public List<Agendamento> getAgendamentosSincronizar() {
        List<Agendamento> agendamentos = new ArrayList<>();

        final String selection = String.format("%s != ? ", "INSITREG");

        final String[] selectionArgs = new String[]{
                "0"
        };

        final String[] columns = new String[]{
                "CDAGENDA",
                "CDCLIENT",
                "DSAGENDA",
                "CDROTAXX",
                "VLESTIMA",
                "VLOBTIDO",
                "DTCADAST",
                "DTFINALX",
                "INSITREG",
        };
        final Cursor cursor = database.query("tb_agendamento", columns, selection, selectionArgs, null, null, null);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            final Agendamento agendamento = new Agendamento();
            agendamento.setCodigo(cursor.getInt(0));
            agendamento.setNrDocCliente(cursor.getString(1));
            agendamento.setDescricao(cursor.getString(2));
            agendamento.setCdRota(cursor.getInt(3));
            agendamento.setVlEstimado(cursor.getFloat(4));
            agendamento.setVlObtido(cursor.getFloat(5));
            agendamento.setDtAgendamento(GeralRn.convertDate("yyyyMMddHHmm", cursor.getString(6)));
            agendamento.setDtFinalizado(GeralRn.convertDate("yyyyMMddHHmm", cursor.getString(7)));
            agendamento.setCdSituacao(8);
            agendamentos.add(agendamento);
            cursor.moveToNext();
        }
        cursor.close();

        return agendamentos;
    }

    /**
     * Writes visits in one transaction with INSITREG 0, so getVisitasSincronizar stops returning
     * them. Null dates are stored as empty strings. Each visit's occurrence rows are deleted and
     * rewritten from getValorElemento, so a null or empty list clears them.
     */
    public void sincronizarVisitas(final List<Visita> visitas) {
        final ContentValues values = new ContentValues();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", LOCALE);
        database.beginTransaction();

        for (Visita visita : visitas) {
            values.clear();
            values.put("cdvisita", visita.getCodigo());
            values.put("dsobsvis", visita.getObservacoes());
            if (visita.getDtAtendimento() != null) {
                values.put("dtatendx", sdf.format(visita.getDtAtendimento()));
            } else {
                values.put("dtatendx", "");
            }

            if (visita.getDtAgendado() != null) {
                values.put("dtagenda", sdf.format(visita.getDtAgendado()));
            } else {
                values.put("dtagenda", "");
            }

            if (visita.getDtReagendamento() != null) {
                values.put("dtreagen", sdf.format(visita.getDtReagendamento()));
            } else {
                values.put("dtreagen", "");
            }

            if (visita.getDtCheckIn() != null) {
                values.put("dtchekin", sdf.format(visita.getDtCheckIn()));
            } else {
                values.put("dtchekin", "");
            }

            if (visita.getDtCheckOut() != null) {
                values.put("dtchekou", sdf.format(visita.getDtCheckOut()));
            } else {
                values.put("dtchekou", "");
            }

            values.put("nrdoccli", visita.getNrDocumento());
            values.put("DSAGENDA", visita.getDsAgendamento());
            values.put("CDREAGEN", visita.getCdReagendamento());
            values.put("cdclipar", visita.getCdClienteParc());
            values.put("INSITREG", 0);

            database.insertWithOnConflict("tb_visitas", null, values, SQLiteDatabase.CONFLICT_REPLACE);

            String selection = String.format("%s = ?", "CDVISITA");

            String[] selectionArgs = new String[]{
                    String.valueOf(visita.getCodigo())
            };

            database.delete("tb_ocorrencias_por_visita", selection, selectionArgs);

            if (visita.getOcorrencias() != null) {

                if(!visita.getOcorrencias().isEmpty()){
                    for (ItemGeral item : visita.getOcorrencias()) {
                        values.clear();
                        values.put("CDVISITA", visita.getCodigo());
                        values.put("CDOCORRE", item.getValorElemento());
                        database.insertWithOnConflict("tb_ocorrencias_por_visita", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                    }
                }
            }
        }

        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Upserts appointments in one transaction with INSITREG 0 and yyyyMMddHHmm dates. A null
     * DTFINALX becomes '', which the agenda queries treat as open. An empty DTCADAST matches no
     * day pattern.
     */
    public void sincronizarAgendamentos(final List<Agendamento> agendamentos) {
        final ContentValues values = new ContentValues();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm", LOCALE);
        database.beginTransaction();

        for (Agendamento agendamento : agendamentos) {
            values.clear();
            values.put("CDAGENDA", agendamento.getCodigo());
            values.put("CDCLIENT", agendamento.getNrDocCliente());
            values.put("DSAGENDA", agendamento.getDescricao());
            values.put("CDROTAXX", agendamento.getCdRota());
            values.put("VLESTIMA", agendamento.getVlEstimado());
            values.put("VLOBTIDO", agendamento.getVlObtido());
            if (agendamento.getDtAgendamento() != null) {
                values.put("DTCADAST", sdf.format(agendamento.getDtAgendamento()));
            } else {
                values.put("DTCADAST", "");
            }

            if (agendamento.getDtFinalizado() != null) {
                values.put("DTFINALX", sdf.format(agendamento.getDtFinalizado()));
            } else {
                values.put("DTFINALX", "");
            }

            values.put("INSITREG", 0);


            database.insertWithOnConflict("tb_agendamento", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }

        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Returns routes whose INSITREG is not 0, each with its client list from buscarCoords in route
     * mode, so clients without a usable coordinate are included with a null coord.
     */
    public List<Roteiro> getRoteirosSincronizar() {
        List<Roteiro> roteiros = new ArrayList<>();

        final String[] columns = new String[]{
                "CDROTAXX",
                "DSROTAXX",
                "NRLATINI",
                "NRLGNINI",
                "NRLATDES",
                "NRLGNDES",
                "DSINICIO",
                "DSDESTIN",
                "INSITREG",
                "NRDIRAIO"
        };

        final String selection = String.format("%s != ?", "INSITREG");

        final String[] selectionArgs = new String[]{
                "0"
        };

        final Cursor cursor = database.query("tb_roteiros", columns, selection, selectionArgs, null, null, null);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            final Roteiro roteiro = new Roteiro();
            roteiro.setCdRoteiro(cursor.getInt(0));
            roteiro.setDsRoteiro(cursor.getString(1));
            roteiro.setCoordInicio(new LatLng(cursor.getDouble(2), cursor.getDouble(3)));
            roteiro.setCoordDestino(new LatLng(cursor.getDouble(4), cursor.getDouble(5)));
            roteiro.setDsRoteiroInicio(cursor.getString(6));
            roteiro.setDsRoteiroDestino(cursor.getString(7));
            roteiro.setNrRaio(cursor.getInt(9));
            cursor.moveToNext();
            roteiros.add(roteiro);
        }
        cursor.close();

        for (Roteiro roteiro : roteiros) {
            roteiro.setClientes(buscarCoords(roteiro.getCdRoteiro()));
        }

        return roteiros;
    }

    /**
     * Upserts routes in one transaction with INSITREG 0 and rewrites each route's client links.
     * Missing coordinates are stored as empty strings, whereas insertRoteiroData uses -1. The
     * links written here carry only the route code and client document.
     */
    public void sincronizarRoteiros(final List<Roteiro> roteiros) {
        final ContentValues values = new ContentValues();

        database.beginTransaction();

        for (Roteiro roteiro : roteiros) {
            values.clear();
            values.put("CDROTAXX", roteiro.getCdRoteiro());
            values.put("DSROTAXX", roteiro.getDsRoteiro());
            values.put("NRDIRAIO", roteiro.getNrRaio());
            if (roteiro.getCoordInicio() != null) {
                values.put("NRLATINI", roteiro.getCoordInicio().latitude);
                values.put("NRLGNINI", roteiro.getCoordInicio().longitude);
            } else {
                values.put("NRLATINI", "");
                values.put("NRLGNINI", "");
            }

            if (roteiro.getCoordDestino() != null) {
                values.put("NRLATDES", roteiro.getCoordDestino().latitude);
                values.put("NRLGNDES", roteiro.getCoordDestino().longitude);
            } else {
                values.put("NRLATDES", "");
                values.put("NRLGNDES", "");
            }

            values.put("DSINICIO", roteiro.getDsRoteiroInicio());
            values.put("DSDESTIN", roteiro.getDsRoteiroDestino());
            values.put("INSITREG", 0);

            database.insertWithOnConflict("tb_roteiros", null, values, SQLiteDatabase.CONFLICT_REPLACE);

            String whereClauseOcorrencia = String.format("%s = ?", "CDROTAXX");

            String[] whereArgsOcorrencia = new String[]{
                    String.valueOf(roteiro.getCdRoteiro())
            };

            // Existing links are removed before the list is reinserted, so a route whose client
            // list is null ends up with no links.
            database.delete("tb_cliente_por_roteiro", whereClauseOcorrencia, whereArgsOcorrencia);

            if (roteiro.getClientes() != null) {
                for (CClienteMap cClienteMap : roteiro.getClientes()) {
                    values.clear();
                    values.put("CDROTAXX", roteiro.getCdRoteiro());
                    values.put("NRCLIDOC", cClienteMap.getNrDocumento());

                    database.insertWithOnConflict("tb_cliente_por_roteiro", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }
            }
        }

        database.setTransactionSuccessful();
        database.endTransaction();
    }
}
