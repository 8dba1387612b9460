/*
 * Keeps the client records of the local SQLite table tb_clientes and answers lookups against
 * tb_ceps (postal codes with city and state), tb_credito_ind, tb_titulos, tb_pedidos_digitados and
 * tb_coords. Clients enter either by synchronization, which replaces whole rows and stamps
 * inaltera with 5, or by local creation and editing, which stamp inaltera with 1. Rows still at 1
 * are gathered by buscarClientesNovos, and atualizaClientesEnviados then sets inaltera to 0 for
 * each one whose InsertStatus reports ok. Every method uses the one SQLiteDatabase taken from the
 * DaoController, and the full-record readers depend on the exact order of the columns array.
 * Registration and foundation dates are kept as eight-character day-month-year text, while
 * last-order and due dates are read as year-month-day text.
 */
package com.fenmeren.savmobile.model.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.gms.maps.model.LatLng;
import com.fenmeren.savmobile.model.Cliente;
import com.fenmeren.savmobile.model.Documento;
import com.fenmeren.savmobile.model.DocumentoInvalidoException;
import com.fenmeren.savmobile.model.Endereco;
import com.fenmeren.savmobile.model.InsertStatus;
import com.fenmeren.savmobile.model.containers.CCliente;
import com.fenmeren.savmobile.model.rn.GeralRn;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class ClienteDao {
    /**
     * Shared handle used by every method. Transactions begun in one method are committed and ended
     * in that same method, so no transaction is left open between calls.
     */
    final SQLiteDatabase database;
    /**
     * Correlated subquery used as a result column: it yields the city of the tb_ceps row whose
     * numero equals endereco_cep exactly, or null when no row matches. It sits at index 40 of
     * columns.
     */
    private final String columnEndCidade= "(SELECT cidade FROM tb_ceps WHERE numero = endereco_cep)";
    /**
     * Same subquery for the delivery postal code, read at index 46; readers take its result as the
     * delivery city with no prefix fallback.
     */
    private final String columnEntCidade= "(SELECT cidade FROM tb_ceps WHERE numero = entrega_cep)";
    /**
     * Same subquery for the payment postal code, read at index 52; readers take its result as the
     * payment city with no prefix fallback.
     */
    private final String columnPagCidade= "(SELECT cidade FROM tb_ceps WHERE numero = pagamento_cep)";

    /**
     * Index order is a contract with buscarCliente (both overloads) and buscarClientesNovos, which
     * read cursor positions 0 to 67 by number. The three unnumbered entries are the city
     * subqueries at 40, 46 and 52. Adding or removing an entry shifts every later getX call, so
     * all three readers must change with this array. insitreg and id_whatsapp are written by
     * sincronizaClientes but are not listed here, so the full-record readers do not return them.
     */
    private final String[] columns = {
            "codigo",                    //0
            "razao_social",              //1
            "vip",                       //2
            "regiao",                    //3
            "inscricao_estadual",        //4
            "suframa",                   //5
            "data_cadastro",             //6
            "data_fundacao",             //7
            "valor_potencia",            //8
            "socios_diretores",          //9
            "parecer_representante",     //10
            "cnpj",                      //11
            "contato_pessoa",            //12
            "contato_cargo",             //13
            "contato_telefone",          //14
            "contato_fax",               //15
            "contato_celular",           //16
            "contato_email",              //17
            "contato_email_nfe",         //18
            "contato_site",              //19
            "codigo_bloqueio",           //20
            "tipo_cliente",              //21
            "referencia_nome_a",         //22
            "referencia_fone_a",         //23
            "referencia_nome_b",         //24
            "referencia_fone_b",         //25
            "referencia_nome_c",         //26
            "referencia_fone_c",         //27
            "referencia_banco_a",        //28
            "referencia_banco_b",        //29
            "referencia_banco_c",        //30
            "zona_franca",               //31
            "indice_preferencial",       //32
            "consumidor_final",          //33
            "predio_proprio",            //34
            "endereco_rua",              //35
            "endereco_numero",           //36
            "endereco_bairro",           //37
            "endereco_complemento",      //38
            "endereco_cep",              //39
            columnEndCidade,
            "entrega_rua",               //41
            "entrega_numero",            //42
            "entrega_bairro",            //43
            "entrega_complemento",       //44
            "entrega_cep",               //45
            columnEntCidade,
            "pagamento_rua",             //47
            "pagamento_numero",          //48
            "pagamento_bairro",          //49
            "pagamento_complemento",     //50
            "pagamento_cep",             //51
            columnPagCidade,
            "contato_telefone_ddd", //53
            "contato_fax_ddd", //54
            "contato_celular_ddd", //55
            "referencia_ddd_a", //56
            "referencia_ddd_b", //57
            "referencia_ddd_c", //58
            "contato_email_b", //59
            "simples_nacional", //60
            "ds_ent_obs", //61
            "in_rede", //62
            "nr_rede_cgcnre", //63
            "nr_rede_cgcfre", //64
            "cd_vendedor",//65
            "inaltera", //66
            "INDESPIS" //67
    };

    /**
     * The database is fetched once; this class never opens or closes it and relies on the
     * controller keeping it open.
     */
    public ClienteDao(DaoController controller) {
        this.database = controller.getDatabase();
    }

    //Atualiza o id do WhatsApp dos clientes, localizados pelo cnpj.
    public void atualizacontatoWhatsAppClientes(List<Cliente> clientes){
        // A single ContentValues is reused for all clients; clearing it each time leaves
        // id_whatsapp as the only column updated.
        ContentValues valores = new ContentValues();
        // All updates run in one transaction, so the whole list is written in one commit at the
        // end.
        database.beginTransaction();

        String where = String.format("%s = ?", "cnpj");
        for (Cliente c : clientes) {
            valores.clear();
            valores.put("id_whatsapp", c.getWhatsAppId());
            // Every row carrying this cnpj gets the new id. A cnpj with no matching row changes
            // nothing, and no row is inserted.
            database.update("tb_clientes", valores,where, new String[] {c.getCnpj()});
        }
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    //Insere ou substitui os clientes recebidos na tabela local
    public void sincronizaClientes(List<Cliente> clientes){

        ContentValues valores = new ContentValues();
        database.beginTransaction();

        // Each client becomes one full-row insert; because the insert replaces on conflict,
        // columns left out of valores are not kept from the old row.
        for (Cliente c : clientes) {
            // Clearing is required because the address, entrega and pagamento groups and the two
            // dates are put only when present; without it a previous client's values would leak
            // into the next row.
            valores.clear();
            // Writes dates as day, month and four-digit year with no separators, eight characters,
            // which is the format the buscarCliente methods parse back.
            SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy", new Locale("PT", "BR"));

            valores.put("codigo", c.getCodigo());
            valores.put("razao_social", c.getRazao());
            valores.put("vip", c.getVip());
            valores.put("regiao", c.getRegiao());
            valores.put("inscricao_estadual", c.getInscricaoEstadual());
            valores.put("suframa", c.getSuframa());
            // A null date leaves data_cadastro out of valores; under the replace below the stored
            // row then gets the column default rather than its former value.
            if (c.getDataCadastro() != null) {
                valores.put("data_cadastro", sdf.format(c.getDataCadastro()));
            }
            if (c.getDataFundacao() != null) {
                valores.put("data_fundacao", sdf.format(c.getDataFundacao()));
            }
            valores.put("valor_potencia", c.getValorPotencia());
            valores.put("socios_diretores", c.getSociosDiretores());
            valores.put("parecer_representante", c.getParecerRepresentante());
            valores.put("cnpj", c.getCnpj());
            valores.put("contato_pessoa", c.getContatoPessoa());
            valores.put("contato_cargo", c.getContatoCargo());
            valores.put("contato_telefone", c.getContatoTelefone());
            valores.put("contato_fax", c.getContatoFax());
            valores.put("contato_celular", c.getContatoCelular());
            valores.put("contato_email", c.getContatoEmail());
            valores.put("contato_email_nfe", c.getContatoNfe());
            valores.put("contato_site", c.getContatoSite());
            valores.put("codigo_bloqueio", c.getCodigoBloqueio());
            valores.put("tipo_cliente", c.getTipoCliente());
            valores.put("referencia_nome_a", c.getRefNomeA());
            valores.put("referencia_fone_a", c.getRefFoneA());
            valores.put("referencia_nome_b", c.getRefNomeB());
            valores.put("referencia_fone_b", c.getRefFoneB());
            valores.put("referencia_nome_c", c.getRefNomeC());
            valores.put("referencia_fone_c", c.getRefFoneC());
            valores.put("referencia_banco_a", c.getRefBancoA());
            valores.put("referencia_banco_b", c.getRefBancoB());
            valores.put("referencia_banco_c", c.getRefBancoC());
            valores.put("zona_franca", c.getZonaFranca());
            valores.put("indice_preferencial", c.getClientePreferencial());
            valores.put("consumidor_final", c.getConsumidorFinal());
            valores.put("predio_proprio", c.getPredioProprio());
            // When a nested address is null the whole group of five columns is omitted and takes
            // its default in the replaced row.
            if (c.getEndereco() != null) {
                valores.put("endereco_rua", c.getEndereco().getRua());
                valores.put("endereco_numero", c.getEndereco().getNumero());
                valores.put("endereco_bairro", c.getEndereco().getBairro());
                valores.put("endereco_cep", c.getEndereco().getCep());
                valores.put("endereco_complemento", c.getEndereco().getComplemento());
            }
            if (c.getEntrega() != null) {
                valores.put("entrega_rua", c.getEntrega().getRua());
                valores.put("entrega_numero", c.getEntrega().getNumero());
                valores.put("entrega_bairro", c.getEntrega().getBairro());
                valores.put("entrega_cep", c.getEntrega().getCep());
                valores.put("entrega_complemento", c.getEntrega().getComplemento());
            }
            valores.put("ds_ent_obs", c.getEntregaObservacao());
            if (c.getPagamento() != null) {
                valores.put("pagamento_rua", c.getPagamento().getRua());
                valores.put("pagamento_numero", c.getPagamento().getNumero());
                valores.put("pagamento_bairro", c.getPagamento().getBairro());
                valores.put("pagamento_cep", c.getPagamento().getCep());
                valores.put("pagamento_complemento", c.getPagamento().getComplemento());
            }
            valores.put("contato_telefone_ddd", c.getContatoTelefoneDDD());
            valores.put("contato_fax_ddd", c.getContatoFaxDDD());
            valores.put("contato_celular_ddd", c.getContatoCelularDDD());
            valores.put("referencia_ddd_a", c.getRefFoneADDD());
            valores.put("referencia_ddd_b", c.getRefFoneBDDD());
            valores.put("referencia_ddd_c", c.getRefFoneCDDD());
            valores.put("contato_email_b", c.getContatoEmailB());
            valores.put("simples_nacional", c.getInSimplesNacional());
            valores.put("in_rede", c.getInRede());
            valores.put("nr_rede_cgcnre", c.getNrRedeCgcNre());
            valores.put("nr_rede_cgcfre", c.getNrRedeCgcFre());
            valores.put("cd_vendedor", c.getCdVendedor());
            // Situation code stored here drives limparClientes, which deletes rows equal to 'D',
            // and the state and city queries, which skip them.
            valores.put("insitreg", c.getSituacao());
            // The boolean is stored as 1 or 0; readers rebuild it by testing the stored value
            // against 1.
            valores.put("INDESPIS", c.isInCobrarPisCofins() ? 1 : 0);
            valores.put("id_whatsapp", c.getWhatsAppId());
            // Value 5 marks a row as received by synchronization. It differs from 1, the
            // pending-send mark, so buscarClientesNovos does not send these rows back.
            valores.put("inaltera", 5);

            // When the new row collides with an existing one on a unique or primary key, SQLite
            // removes the old row and inserts this one in its place.
            database.insertWithOnConflict("tb_clientes", null, valores, SQLiteDatabase.CONFLICT_REPLACE);
        }
        // Committing after the loop makes the whole batch visible at once.
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Builds the short client list used for listing, sorted by company name, with city and state
     * completed from the postal-code table when the join gives none.
     */
    public List<Cliente> listarClientes(){
        List<Cliente> listaCliente = new ArrayList<>();
        // Last-order dates are read as year, month and day with no separators, a different layout
        // from the registration dates.
        SimpleDateFormat metodoData = new SimpleDateFormat("yyyyMMdd",new Locale("pt","BR"));
        // Produces tb_clientes LEFT JOIN tb_ceps ON endereco_cep = numero LEFT JOIN tb_credito_ind
        // ON SUBSTR(cnpj, 1, 13) = cliente_cnpj. Left joins keep clients that have no matching
        // postal code or credit row. The postal code must match exactly here, and the credit row
        // is matched on the first 13 characters of the cnpj.
        String select = String.format("%s LEFT JOIN %s ON %s = %s LEFT JOIN %s ON SUBSTR(%s, 1, 13) = %s",
                "tb_clientes", "tb_ceps", "endereco_cep", "numero","tb_credito_ind","cnpj","cliente_cnpj");//Faz uma left join entre cliente, cep e crédito

        // Local array that shadows the class field; its indices 0 to 13 are the ones read in the
        // loop below, not the field's.
        String[] columns = {
                "codigo", //0
                "razao_social", //1
                "cnpj", //2
                "cidade", //3
                "endereco_cep", //4
                "data_ultimo_pedido",//5
                "contato_celular_ddd",//6
                "contato_celular",//7
                "contato_telefone_ddd",//8
                "contato_telefone",//9
                "contato_email",//10
                "endereco_rua",//11
                "endereco_numero",//12
                "uf",//13
        };

        Cursor cursor;

        // The read runs inside a transaction that is committed after the cursor is closed.
        database.beginTransaction();
        cursor = database.query(select, //Tabela
                columns, //Colunas
                null, //Where
                null, //Cláusula WHERE. Selecionar argumentos
                null, //GROUP BY
                null, //HAVING
                "razao_social ASC", //ORDER BY
                null); //LIMIT

        // On an empty result moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and an empty list is returned.
        cursor.moveToFirst();
        while(!cursor.isAfterLast()){
            Cliente cliente = new Cliente();
            cliente.setCodigo(cursor.getInt(0));
            cliente.setRazao(cursor.getString(1));
            // An invalid document string makes Documento throw; the exception is swallowed and the
            // client is kept without a document.
            try {
                cliente.setDocumento(new Documento(cursor.getString(2)));
            } catch (DocumentoInvalidoException e) {
                e.getLocalizedMessage();
            }
            String cidade = null;
            String cep = cursor.getString(4);

            // The city comes from the joined tb_ceps row when it is non-empty. Otherwise the first
            // five digits of the postal code are matched as a prefix: for a stored code 12345678
            // with no exact row, buscaCidadePorCep receives 12345. Codes shorter than five
            // characters leave the city unset.
            if(cursor.getString(3) != null && cursor.getString(3).length() > 0){
                cidade = cursor.getString(3);
                cliente.setCidade(cidade);
            }else if(cep != null && cep.length() >= 5){
                cidade = buscaCidadePorCep(cep.substring(0,5));
                cliente.setCidade(cidade);
            }

            //busca uf
            String uf = null;
            // The state follows the same rule as the city: joined value first, then a lookup by
            // the five-digit prefix of the postal code.
            if(cursor.getString(13) != null && cursor.getString(13).length() > 0){
                uf = cursor.getString(13);
                cliente.setUf(uf);
            }else if(cep != null && cep.length() >= 5){
                uf = buscaUfPorCep(cep.substring(0,5));
                cliente.setUf(uf);
            }

            String cursorDataUltimoPedido =  cursor.getString(5);
            Date data = null;
            // Only values of at least eight characters are parsed; a parse failure is logged and
            // the last-order date stays unset.
            if (cursorDataUltimoPedido != null && cursorDataUltimoPedido.length() >= 8){
                try {
                    data = metodoData.parse(cursorDataUltimoPedido);
                    cliente.setDtUltimoPedido(data);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            cliente.setContatoCelularDDD(cursor.getInt(6));
            cliente.setContatoCelular(cursor.getLong(7));
            cliente.setContatoTelefoneDDD(cursor.getInt(8));
            cliente.setContatoTelefone(cursor.getLong(9));
            cliente.setContatoEmail(cursor.getString(10));
            String rua = cursor.getString(11);
            int numero = cursor.getInt(12);
            // An Endereco is attached only when a street exists; its number is whatever the cursor
            // gives for endereco_numero.
            if (rua != null){
                Endereco endereco = new Endereco();
                endereco.setRua(rua);
                endereco.setNumero(numero);
                cliente.setEndereco(endereco);
            }

            listaCliente.add(cliente);
            cursor.moveToNext();
        }

        // The cursor is closed before the transaction is committed and ended.
        cursor.close();
        database.setTransactionSuccessful();
        database.endTransaction();
        return listaCliente;
    }

    /**
     * Builds the CCliente list, sorted by company name. Unlike listarClientes, tb_ceps is joined
     * on the first five characters of the postal code against base_cep, and no transaction wraps
     * the read.
     */
    public List<CCliente> listarCClientes(){
        SimpleDateFormat metodoData = new SimpleDateFormat("yyyyMMdd",new Locale("pt","BR"));

        // Produces tb_clientes LEFT JOIN tb_ceps ON SUBSTR(endereco_cep,1,5) = base_cep LEFT JOIN
        // tb_credito_ind ON SUBSTR(cnpj, 1, 13) = cliente_cnpj, so a client with no match still
        // appears with null city and state.
        String select = String.format("%s LEFT JOIN %s ON SUBSTR(%s,1,5) = %s LEFT JOIN %s ON SUBSTR(%s, 1, 13) = %s ",
                "tb_clientes", "tb_ceps", "endereco_cep","base_cep","tb_credito_ind","cnpj","cliente_cnpj");//Faz uma left join entre cliente, cep e crédito

        // Local index list read below; positions 0 to 16 feed the CCliente built for each row.
        String[] columns = {
                "codigo",                    //0
                "razao_social",              //1
                "cnpj",                      //2
                "data_ultimo_pedido",        //3
                "contato_celular_ddd",       //4
                "contato_celular",           //5
                "contato_telefone_ddd",      //6
                "contato_telefone",          //7
                "contato_email",             //8
                "endereco_rua",              //9
                "endereco_numero",           //10
                "endereco_cep",              //11
                "endereco_bairro",           //12
                "cidade",                    //13
                "id_whatsapp",               //14
                "uf",                         //15
                "vip",                        //16
                "insitreg",                   //17
        };

        Cursor cursor;
        List<CCliente> listaCliente = new ArrayList<>();
        cursor = database.query(select, //Tabela
                columns, //Colunas
                null, //Where
                null, //Cláusula WHERE. Selecionar argumentos
                null, //GROUP BY
                null, //HAVING
                "razao_social ASC", //ORDER BY
                null); //LIMIT

        cursor.moveToFirst();

        while(!cursor.isAfterLast()){

            String cursorDataUltimoPedido =  cursor.getString(3);
            Date data = null;

            // Here the value must be exactly eight characters; any other length or a parse failure
            // leaves the date null.
            if (cursorDataUltimoPedido != null && cursorDataUltimoPedido.length() == 8){
                try {
                    data = metodoData.parse(cursorDataUltimoPedido);
                } catch (ParseException e) {
                    data = null;
                }
            }

            String cep = cursor.getString(11);
            String cidade = cursor.getString(13);
            // An Endereco is always created, even when every address column is null, so each
            // CCliente carries a non-null address object.
            Endereco endereco = new Endereco();
            endereco.setCidade(cidade);
            endereco.setCep(cep);
            endereco.setBairro(cursor.getString(12));
            endereco.setRua(cursor.getString(9));
            endereco.setNumero(cursor.getInt(10));
            // Street and number are joined with one space; for street Alfa and number 10 the text
            // is "Alfa 10".
            String ruaNumero = cursor.getString(9) + " " + endereco.getNumero();
            // Arguments in order: codigo, cnpj, razao_social, street-and-number text, last-order
            // date, address, mobile number, mobile area code, phone number, phone area code,
            // email, WhatsApp id, state and vip.
            CCliente cliente = new CCliente(
                    cursor.getInt(0),
                    cursor.getString(2),
                    cursor.getString(1),
                    ruaNumero,
                    data,
                    endereco,
                    cursor.getLong(5),
                    cursor.getInt(4),
                    cursor.getLong(7),
                    cursor.getInt(6),
                    cursor.getString(8),
                    cursor.getLong(14),
                    cursor.getString(15),
                    cursor.getString(16));
            listaCliente.add(cliente);
            cursor.moveToNext();
        }
        cursor.close();

        return listaCliente;
    }

    /**
     * Busca um cliente pelo cnpj
     * @param cnpj cnpj do cliente
     * @return cliente
     */
    public Cliente buscarCliente(String cnpj) {

        // The cnpj is bound as a parameter, so it must equal the stored text exactly.
        String[] whereArgs = new String[]{cnpj};

        // Uses the class-wide columns array, whose index order the reads below follow.
        Cursor cursor = database.query("tb_clientes",
                columns,
                "tb_clientes.cnpj = ? ",
                whereArgs,
                null,
                null,
                null);

        cursor.moveToFirst();
        Cliente cliente = null;

        // Only the first matching row is read; when none matches the method returns null.
        if(cursor.getCount() > 0) {
            Endereco endereco = new Endereco();
            Endereco entrega = new Endereco();
            Endereco pagamento = new Endereco();
            // Same eight-character day-month-year format that sincronizaClientes and
            // cadastrarCliente write.
            SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy", new Locale("PT", "BR"));
            cliente = new Cliente();
            cliente.setCodigo(cursor.getInt(0));
            cliente.setRazao(cursor.getString(1));
            cliente.setVip(cursor.getString(2));
            cliente.setRegiao(cursor.getInt(3));
            cliente.setInscricaoEstadual(cursor.getString(4));
            cliente.setSuframa(cursor.getString(5));
            // A stored registration date that fails to parse is logged and left unset on the
            // client.
            if(cursor.getString(6) != null){
                try {
                    cliente.setDataCadastro(sdf.parse(cursor.getString(6)));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            if(cursor.getString(7) != null){
                try {
                    cliente.setDataFundacao(sdf.parse(cursor.getString(7)));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            cliente.setValorPotencia(cursor.getDouble(8));
            cliente.setSociosDiretores(cursor.getString(9));
            cliente.setParecerRepresentante(cursor.getString(10));
            // As in listarClientes, an invalid document is dropped silently and the client is
            // returned without one.
            try {
                cliente.setDocumento(new Documento(cursor.getString(11)));
            } catch (DocumentoInvalidoException e) {
                e.getLocalizedMessage();
            }
            cliente.setContatoPessoa(cursor.getString(12));
            cliente.setContatoCargo(cursor.getString(13));
            cliente.setContatoTelefone(cursor.getLong(14));
            cliente.setContatoFax(cursor.getLong(15));
            cliente.setContatoCelular(cursor.getLong(16));
            cliente.setContatoEmail(cursor.getString(17));
            cliente.setContatoNfe(cursor.getString(18));
            cliente.setContatoSite(cursor.getString(19));
            cliente.setCodigoBloqueio(cursor.getInt(20));
            cliente.setTipoCliente(cursor.getInt(21));
            cliente.setRefNomeA(cursor.getString(22));
            cliente.setRefFoneA(cursor.getLong(23));
            cliente.setRefNomeB(cursor.getString(24));
            cliente.setRefFoneB(cursor.getLong(25));
            cliente.setRefNomeC(cursor.getString(26));
            cliente.setRefFoneC(cursor.getLong(27));
            cliente.setRefBancoA(cursor.getString(28));
            cliente.setRefBancoB(cursor.getString(29));
            cliente.setRefBancoC(cursor.getString(30));
            cliente.setZonaFranca(cursor.getInt(31));
            cliente.setClientePreferencial(cursor.getInt(32));
            cliente.setConsumidorFinal(cursor.getInt(33));
            cliente.setPredioProprio(cursor.getInt(34));
            endereco.setRua(cursor.getString(35));
            endereco.setNumero(cursor.getInt(36));
            endereco.setBairro(cursor.getString(37));
            endereco.setComplemento(cursor.getString(38));
            // When the postal code is non-empty, the city comes from the exact-match subquery at
            // index 40 if it has more than one character. Otherwise it falls back to the
            // five-digit prefix lookup, which runs only when the code has at least five
            // characters.
            if (cursor.getString(39).length() > 0) {
                endereco.setCep(cursor.getString(39));
                if(cursor.getString(40) != null && cursor.getString(40).length() > 1) {
                    endereco.setCidade(cursor.getString(40));
                }
                else if (endereco.getCep().length() >= 5) {
                    endereco.setCidade(buscaCidadePorCep(endereco.getCep().substring(0,5)));
                }
            }
            // Delivery and payment cities are taken straight from their subqueries, so they are
            // null when the postal code has no exact tb_ceps match.
            entrega.setRua(cursor.getString(41));
            entrega.setNumero(cursor.getInt(42));
            entrega.setBairro(cursor.getString(43));
            entrega.setComplemento(cursor.getString(44));
            entrega.setCep(cursor.getString(45));
            entrega.setCidade(cursor.getString(46));
            pagamento.setRua(cursor.getString(47));
            pagamento.setNumero(cursor.getInt(48));
            pagamento.setBairro(cursor.getString(49));
            pagamento.setComplemento(cursor.getString(50));
            pagamento.setCep(cursor.getString(51));
            pagamento.setCidade(cursor.getString(52));
            cliente.setContatoTelefoneDDD(cursor.getInt(53));
            cliente.setContatoFaxDDD(cursor.getInt(54));
            cliente.setContatoCelularDDD(cursor.getInt(55));
            cliente.setRefFoneADDD(cursor.getInt(56));
            cliente.setRefFoneBDDD(cursor.getInt(57));
            cliente.setRefFoneCDDD(cursor.getInt(58));
            cliente.setContatoEmailB(cursor.getString(59));
            cliente.setInSimplesNacional(cursor.getInt(60));
            cliente.setEntregaObservacao(cursor.getString(61));
            cliente.setInRede(cursor.getInt(62));
            cliente.setNrRedeCgcNre(cursor.getString(63));
            cliente.setNrRedeCgcFre(cursor.getString(64));
            cliente.setCdVendedor(cursor.getInt(65));
            // The change mark is read back as stored: 0 once sent, 1 when pending send, and 5
            // after synchronization.
            cliente.setInAltera(cursor.getInt(66));
            // Any stored value other than 1 reads as false.
            cliente.setInCobrarPisCofins(cursor.getInt(67) == 1);
            cliente.setEndereco(endereco);
            cliente.setEntrega(entrega);
            cliente.setPagamento(pagamento);
        }
        // The cursor is closed on both paths, and the result is null when no row matched.
        cursor.close();
        return cliente;
    }

    /**
     * Busca a situação do cliente
     * @param cnpj cnpj cliente
     * @return situação
     */
    public String buscarSituacaoCliente(String cnpj) {
        // Reads only the situation column for one cnpj.
        String[] whereArgs = new String[]{cnpj};
        String[] columns = new String[]{"insitreg"};
        // The value "1" is passed in the ORDER BY slot, so rows are sorted by the first selected
        // column, insitreg, and the first of them is read.
        Cursor cursor = database.query("tb_clientes", //Tabela
                columns,
                "cnpj = ? ",  //Where
                whereArgs, //Cláusula WHERE
                null, //GROUP BY
                null, //HAVING
                "1"); //ORDER BY
        cursor.moveToFirst();
        String insitreg = "";
        // With no matching row the initial empty string is kept.
        if (!cursor.isAfterLast()) {
            insitreg = cursor.getString(cursor.getColumnIndex("insitreg"));
        }
        cursor.close();
        // A stored null is turned into an empty string too, so callers never receive null.
        return insitreg == null ? "" : insitreg;
    }

    /**
     * busca a cidade através do cep
     * @param cep cep
     * @return cidade
     */
    public String buscaCidadePorCep(String cep){
        // GLOB matches case-sensitively with * as the wildcard, so the appended * turns the
        // argument into a prefix: 12345 matches every numero beginning with 12345. No order is
        // given, so when several codes match, which city is returned is not fixed. Any GLOB
        // wildcard characters inside cep also act as wildcards.
        String where = String.format("%s GLOB ?", "numero");
        String[] whereArgs = {cep + "*"};
        String orderBy = null;
        String[] columns = {"cidade"};
        Cursor cursor = database.query("tb_ceps", //Tabela
                columns,
                where,  //Where
                whereArgs, //Cláusula WHERE
                null, //GROUP BY
                null, //HAVING
                orderBy); //ORDER BY
        String cidade = null;

        // Returns the first row's city, or null when no postal code starts with the prefix.
        if(cursor.getCount() > 0) {
            cursor.moveToFirst();
            cidade = cursor.getString(0);
        }
        cursor.close();
        return cidade;
    }

    /**
     * Buscas as ufs distintas dos clientes
     * @return Hashmap contendo cidades dos clientes por uf
     */
    public HashMap<String, List<String>> buscaUfs() {
        // Builds a map from each state that has active clients to the sorted list of their
        // distinct cities, running one city query per state.
        List<String> cidades;
        HashMap<String, List<String>> dados = new HashMap<>();
        String[] columns = {"uf"};
        // An inner join on the five-digit prefix, so clients whose postal code has no base_cep
        // match are left out entirely.
        String select = String.format(" %s INNER JOIN %s on SUBSTR(%s.%s, 1, 5) = %s.%s",
                "tb_clientes","tb_ceps","tb_clientes","endereco_cep","tb_ceps","base_cep");
        // In SQL, a null insitreg makes != 'D' unknown rather than true, so the IS NULL branch is
        // what keeps clients with no situation.
        String where = String.format(" %s.%s != 'D' OR %s.%s IS NULL ",
                "tb_clientes","insitreg","tb_clientes","insitreg");
        String orderBy = String.format(" %s.%s  ASC","tb_ceps","uf");
        String uf;

        Cursor cursor;
        // Grouping by uf yields one row per state, in ascending order.
        cursor = database.query(select,
                columns,
                where,
                null,
                "uf",null,
                orderBy);

        //Monta o mapa de cidades por uf
        cursor.moveToFirst();
        while(!cursor.isAfterLast()){
            uf = cursor.getString(0);
            // Each state triggers its own query through buscaCidadesClientes.
            cidades = buscaCidadesClientes(uf);

            // HashMap does not keep insertion order, so the state order from the query is lost in
            // the map; the city lists themselves stay sorted.
            dados.put(uf,cidades);

            cursor.moveToNext();
        }

        cursor.close();
        return dados;
    }

    /**
     * Lists the distinct cities of active clients in one state, using the same join and situation
     * filter as buscaUfs.
     */
    public List<String> buscaCidadesClientes(String uf) {

        List<String> cidades = new ArrayList<>();
        String[] columns = {"cidade"};
        String select = String.format(" %s INNER JOIN %s on SUBSTR(%s.%s, 1, 5) = %s.%s",
                "tb_clientes","tb_ceps","tb_clientes","endereco_cep","tb_ceps","base_cep");
        // The parentheses keep the OR of the situation test from swallowing the AND on uf; without
        // them every client without situation 'D' would pass regardless of state.
        String where = String.format(" (%s.%s != 'D' OR %s.%s IS NULL)  AND %s.%s = ?",
                "tb_clientes","insitreg","tb_clientes","insitreg","tb_ceps","uf");
        String[] whereargs = new String[]{uf};
        String orderBy = String.format(" %s.%s  ASC","tb_ceps","cidade");
        String cid = "";

        Cursor cursor;
        // Grouping by cidade removes duplicates, and the ordering sorts the names ascending; an
        // unknown uf gives an empty list.
        cursor = database.query(select,
                columns,
                where,
                whereargs,
                "cidade",
                null,
                orderBy);

        //Monta lista de cidades
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            cid = cursor.getString(0);
            cidades.add(cid);
            cursor.moveToNext();
        }

        cursor.close();

        return cidades;
    }

    /**
     * busca a uf através do cep
     * @param cep cep
     * @return uf
     */
    public String buscaUfPorCep(String cep){
        // Same prefix matching as buscaCidadePorCep but returns the state; several matches give an
        // unspecified one, and no match gives null.
        String where = String.format("%s GLOB ?", "numero");
        String[] whereArgs = {cep + "*"};
        String orderBy = null;
        String[] columns = {"uf"};
        Cursor cursor = database.query("tb_ceps", //Tabela
                columns,
                where,  //Where
                whereArgs, //Cláusula WHERE
                null, //GROUP BY
                null, //HAVING
                orderBy); //ORDER BY
        String uf = null;

        if(cursor.getCount() > 0) {
            cursor.moveToFirst();
            uf = cursor.getString(0);
        }
        cursor.close();
        return uf;
    }

    /**
     * Busca um cliente com o código
     * @param codigo código do cliente
     * @return cliente encontrado
     */
    public Cliente buscarCliente(int codigo) {

        // The integer code is bound as text; the filter compares it with tb_clientes.codigo.
        String[] whereArgs = new String[]{String.valueOf(codigo)};

        Cursor cursor = database.query("tb_clientes",
                columns,
                "tb_clientes.codigo = ? ",
                whereArgs,
                null,
                null,
                null);

        // Reads the same 68 columns in the same order as the cnpj overload and returns null when
        // no row has this code.
        cursor.moveToFirst();
        Cliente cliente = null;

        if(cursor.getCount() > 0) {
            Endereco endereco = new Endereco();
            Endereco entrega = new Endereco();
            Endereco pagamento = new Endereco();
            // Dates stored as eight-character day-month-year text are parsed with this format.
            SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy", new Locale("PT", "BR"));
            cliente = new Cliente();
            cliente.setCodigo(cursor.getInt(0));
            cliente.setRazao(cursor.getString(1));
            cliente.setVip(cursor.getString(2));
            cliente.setRegiao(cursor.getInt(3));
            cliente.setInscricaoEstadual(cursor.getString(4));
            cliente.setSuframa(cursor.getString(5));
            if(cursor.getString(6) != null){
                try {
                    cliente.setDataCadastro(sdf.parse(cursor.getString(6)));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            if(cursor.getString(7) != null){
                try {
                    cliente.setDataFundacao(sdf.parse(cursor.getString(7)));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            cliente.setValorPotencia(cursor.getDouble(8));
            cliente.setSociosDiretores(cursor.getString(9));
            cliente.setParecerRepresentante(cursor.getString(10));
            try {
                cliente.setDocumento(new Documento(cursor.getString(11)));
            } catch (DocumentoInvalidoException e) {
                e.getLocalizedMessage();
            }
            cliente.setContatoPessoa(cursor.getString(12));
            cliente.setContatoCargo(cursor.getString(13));
            cliente.setContatoTelefone(cursor.getLong(14));
            cliente.setContatoFax(cursor.getLong(15));
            cliente.setContatoCelular(cursor.getLong(16));
            cliente.setContatoEmail(cursor.getString(17));
            cliente.setContatoNfe(cursor.getString(18));
            cliente.setContatoSite(cursor.getString(19));
            cliente.setCodigoBloqueio(cursor.getInt(20));
            cliente.setTipoCliente(cursor.getInt(21));
            cliente.setRefNomeA(cursor.getString(22));
            cliente.setRefFoneA(cursor.getLong(23));
            cliente.setRefNomeB(cursor.getString(24));
            cliente.setRefFoneB(cursor.getLong(25));
            cliente.setRefNomeC(cursor.getString(26));
            cliente.setRefFoneC(cursor.getLong(27));
            cliente.setRefBancoA(cursor.getString(28));
            cliente.setRefBancoB(cursor.getString(29));
            cliente.setRefBancoC(cursor.getString(30));
            cliente.setZonaFranca(cursor.getInt(31));
            cliente.setClientePreferencial(cursor.getInt(32));
            cliente.setConsumidorFinal(cursor.getInt(33));
            cliente.setPredioProprio(cursor.getInt(34));
            endereco.setRua(cursor.getString(35));
            endereco.setNumero(cursor.getInt(36));
            endereco.setBairro(cursor.getString(37));
            endereco.setComplemento(cursor.getString(38));
            endereco.setCep(cursor.getString(39));

            // Same city rule as the cnpj overload: exact subquery result if longer than one
            // character, else the five-digit prefix lookup.
            if (cursor.getString(39).length() > 0) {
                endereco.setCep(cursor.getString(39));
                if(cursor.getString(40) != null && cursor.getString(40).length() > 1) {
                    endereco.setCidade(cursor.getString(40));
                }
                else if (endereco.getCep().length() >= 5) {
                    endereco.setCidade(buscaCidadePorCep(endereco.getCep().substring(0,5)));
                }
            }
            // Delivery and payment cities come from their subqueries with no fallback.
            entrega.setRua(cursor.getString(41));
            entrega.setNumero(cursor.getInt(42));
            entrega.setBairro(cursor.getString(43));
            entrega.setComplemento(cursor.getString(44));
            entrega.setCep(cursor.getString(45));
            entrega.setCidade(cursor.getString(46));
            pagamento.setRua(cursor.getString(47));
            pagamento.setNumero(cursor.getInt(48));
            pagamento.setBairro(cursor.getString(49));
            pagamento.setComplemento(cursor.getString(50));
            pagamento.setCep(cursor.getString(51));
            pagamento.setCidade(cursor.getString(52));
            cliente.setContatoTelefoneDDD(cursor.getInt(53));
            cliente.setContatoFaxDDD(cursor.getInt(54));
            cliente.setContatoCelularDDD(cursor.getInt(55));
            cliente.setRefFoneADDD(cursor.getInt(56));
            cliente.setRefFoneBDDD(cursor.getInt(57));
            cliente.setRefFoneCDDD(cursor.getInt(58));
            cliente.setContatoEmailB(cursor.getString(59));
            cliente.setInSimplesNacional(cursor.getInt(60));
            cliente.setEntregaObservacao(cursor.getString(61));
            cliente.setInRede(cursor.getInt(62));
            cliente.setNrRedeCgcNre(cursor.getString(63));
            cliente.setNrRedeCgcFre(cursor.getString(64));
            cliente.setCdVendedor(cursor.getInt(65));
            cliente.setInAltera(cursor.getInt(66));
            // Only a stored 1 marks the client as charged for PIS/COFINS.
            cliente.setInCobrarPisCofins(cursor.getInt(67) == 1);
            cliente.setEndereco(endereco);
            cliente.setEntrega(entrega);
            cliente.setPagamento(pagamento);
        }
        cursor.close();
        return cliente;
    }

    /**
     * cadastra o cliente
     * @param cliente cliente a ser cadastrado
     * @return boolean se o cadastrado foi bem sucedido
     */
    public boolean cadastrarCliente(Cliente cliente) {

        // Inserts a new client row marked pending send and reports whether SQLite accepted it.
        ContentValues values = new ContentValues();
        DecimalFormat df = new DecimalFormat();
        // Dates are written in the eight-character day-month-year form that the readers parse.
        SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy", new Locale("PT", "BR"));

        // Only SQLException is caught; endereco, entrega and pagamento must be non-null, otherwise
        // their getters throw a NullPointerException that escapes this method.
        try {

            values.put("codigo", cliente.getCodigo());
            values.put("razao_social", cliente.getRazao());
            values.put("vip", cliente.getVip());
            values.put("regiao", cliente.getRegiao());
            values.put("inscricao_estadual", cliente.getInscricaoEstadual());
            values.put("suframa", cliente.getSuframa());
            if (cliente.getDataCadastro() != null) {
                values.put("data_cadastro", sdf.format(cliente.getDataCadastro()));
            }
            if (cliente.getDataFundacao() != null) {
                values.put("data_fundacao", sdf.format(cliente.getDataFundacao()));
            }

            // The pattern always gives two decimals with no grouping, and US symbols force a dot
            // as separator on any device locale: 1234.5 becomes "1234.50".
            df.applyPattern("#0.00");
            df.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));

            String vl_pot1 = df.format(cliente.getValorPotencia());
            // The potential value is stored as formatted text here, while sincronizaClientes puts
            // the raw number.
            values.put("valor_potencia", vl_pot1);
            values.put("socios_diretores", cliente.getSociosDiretores());
            values.put("parecer_representante", cliente.getParecerRepresentante());
            values.put("cnpj", cliente.getCnpj());
            values.put("contato_pessoa", cliente.getContatoPessoa());
            values.put("contato_cargo", cliente.getContatoCargo());
            values.put("contato_telefone", cliente.getContatoTelefone());
            values.put("contato_fax", cliente.getContatoFax());
            values.put("contato_celular", cliente.getContatoCelular());
            values.put("contato_email", cliente.getContatoEmail());
            values.put("contato_email_b", cliente.getContatoEmailB());
            values.put("contato_email_nfe", cliente.getContatoNfe());
            values.put("contato_site", cliente.getContatoSite());
            values.put("codigo_bloqueio", cliente.getCodigoBloqueio());
            values.put("tipo_cliente", cliente.getTipoCliente());
            values.put("simples_nacional", cliente.getInSimplesNacional());
            values.put("referencia_nome_a", cliente.getRefNomeA());
            values.put("referencia_fone_a", cliente.getRefFoneA());
            values.put("referencia_nome_b", cliente.getRefNomeB());
            values.put("referencia_fone_b", cliente.getRefFoneB());
            values.put("referencia_nome_c", cliente.getRefNomeC());
            values.put("referencia_fone_c", cliente.getRefFoneC());
            values.put("referencia_banco_a", cliente.getRefBancoA());
            values.put("referencia_banco_b", cliente.getRefBancoB());
            values.put("referencia_banco_c", cliente.getRefBancoC());
            values.put("zona_franca", cliente.getZonaFranca());
            values.put("indice_preferencial", cliente.getClientePreferencial());
            values.put("consumidor_final", cliente.getConsumidorFinal());
            values.put("predio_proprio", cliente.getPredioProprio());
            values.put("endereco_rua", cliente.getEndereco().getRua());
            values.put("endereco_numero", cliente.getEndereco().getNumero());
            values.put("endereco_bairro", cliente.getEndereco().getBairro());
            values.put("endereco_cep", cliente.getEndereco().getCep());
            values.put("endereco_complemento", cliente.getEndereco().getComplemento());
            values.put("entrega_rua", cliente.getEntrega().getRua());
            values.put("entrega_numero", cliente.getEntrega().getNumero());
            values.put("entrega_bairro", cliente.getEntrega().getBairro());
            values.put("entrega_cep", cliente.getEntrega().getCep());
            values.put("entrega_complemento", cliente.getEntrega().getComplemento());
            values.put("ds_ent_obs", cliente.getEntregaObservacao());
            values.put("pagamento_rua", cliente.getPagamento().getRua());
            values.put("pagamento_numero", cliente.getPagamento().getNumero());
            values.put("pagamento_bairro", cliente.getPagamento().getBairro());
            values.put("pagamento_cep", cliente.getPagamento().getCep());
            values.put("pagamento_complemento", cliente.getPagamento().getComplemento());
            values.put("contato_telefone_ddd", cliente.getContatoTelefoneDDD());
            values.put("contato_fax_ddd", cliente.getContatoFaxDDD());
            values.put("contato_celular_ddd", cliente.getContatoCelularDDD());
            values.put("referencia_ddd_a", cliente.getRefFoneADDD());
            values.put("referencia_ddd_b", cliente.getRefFoneBDDD());
            values.put("referencia_ddd_c", cliente.getRefFoneCDDD());
            values.put("in_rede", cliente.getInRede());
            values.put("nr_rede_cgcnre", cliente.getNrRedeCgcNre());
            values.put("nr_rede_cgcfre", cliente.getNrRedeCgcFre());
            values.put("cd_vendedor", cliente.getCdVendedor());
            values.put("inaltera", 1); //Marca o cliente como novo/alterado, pendente de envio.
            // insertOrThrow raises an SQLException on a constraint violation such as a duplicate
            // key; the catch turns that into a false result.
            database.insertOrThrow("tb_clientes", null, values);
            return true;
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return false;

    }

    /**
     * atualiza o cliente
     * @param cliente cliente a ser atualizado
     */
    public void atualizarCliente(Cliente cliente) {

        // Rewrites an existing client located by cnpj and marks it pending send. codigo, vip and
        // data_cadastro are not part of the update, so they keep their stored values.
        ContentValues values = new ContentValues();
        DecimalFormat df = new DecimalFormat();
        SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy", new Locale("PT", "BR"));

        values.put("razao_social", cliente.getRazao());
        values.put("regiao", cliente.getRegiao());
        values.put("inscricao_estadual", cliente.getInscricaoEstadual());
        values.put("suframa", cliente.getSuframa());
        // Unlike the replace in sincronizaClientes, an update leaves an omitted column untouched,
        // so a null foundation date keeps the stored one.
        if (cliente.getDataFundacao() != null) {
            values.put("data_fundacao", sdf.format(cliente.getDataFundacao()));
        }

        // Same two-decimal, dot-separated text as cadastrarCliente, for example 0.5 becomes
        // "0.50".
        df.applyPattern("#0.00");
        df.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
        String vl_pot = df.format(cliente.getValorPotencia());
        values.put("valor_potencia", vl_pot);
        values.put("socios_diretores", cliente.getSociosDiretores());
        values.put("parecer_representante", cliente.getParecerRepresentante());
        // The same cnpj serves as both the new value and the row key, so this method cannot move a
        // client to another cnpj.
        values.put("cnpj", cliente.getCnpj());
        values.put("contato_pessoa", cliente.getContatoPessoa());
        values.put("contato_cargo", cliente.getContatoCargo());
        values.put("contato_telefone", cliente.getContatoTelefone());
        values.put("contato_fax", cliente.getContatoFax());
        values.put("contato_celular", cliente.getContatoCelular());
        values.put("contato_email", cliente.getContatoEmail());
        values.put("contato_email_nfe", cliente.getContatoNfe());
        values.put("contato_site", cliente.getContatoSite());
        values.put("codigo_bloqueio", cliente.getCodigoBloqueio());
        values.put("tipo_cliente", cliente.getTipoCliente());
        values.put("referencia_nome_a", cliente.getRefNomeA());
        values.put("referencia_fone_a", cliente.getRefFoneA());
        values.put("referencia_nome_b", cliente.getRefNomeB());
        values.put("referencia_fone_b", cliente.getRefFoneB());
        values.put("referencia_nome_c", cliente.getRefNomeC());
        values.put("referencia_fone_c", cliente.getRefFoneC());
        values.put("referencia_banco_a", cliente.getRefBancoA());
        values.put("referencia_banco_b", cliente.getRefBancoB());
        values.put("referencia_banco_c", cliente.getRefBancoC());
        values.put("zona_franca", cliente.getZonaFranca());
        values.put("indice_preferencial", cliente.getClientePreferencial());
        values.put("consumidor_final", cliente.getConsumidorFinal());
        values.put("predio_proprio", cliente.getPredioProprio());
        // endereco, entrega and pagamento must be non-null, or the getters throw before any update
        // runs.
        values.put("endereco_rua", cliente.getEndereco().getRua());
        values.put("endereco_numero", cliente.getEndereco().getNumero());
        values.put("endereco_bairro", cliente.getEndereco().getBairro());
        values.put("endereco_cep", cliente.getEndereco().getCep());
        values.put("endereco_complemento", cliente.getEndereco().getComplemento());
        values.put("entrega_rua", cliente.getEntrega().getRua());
        values.put("entrega_numero", cliente.getEntrega().getNumero());
        values.put("entrega_bairro", cliente.getEntrega().getBairro());
        values.put("entrega_cep", cliente.getEntrega().getCep());
        values.put("entrega_complemento", cliente.getEntrega().getComplemento());
        values.put("ds_ent_obs", cliente.getEntregaObservacao());
        values.put("pagamento_rua", cliente.getPagamento().getRua());
        values.put("pagamento_numero", cliente.getPagamento().getNumero());
        values.put("pagamento_bairro", cliente.getPagamento().getBairro());
        values.put("pagamento_cep", cliente.getPagamento().getCep());
        values.put("pagamento_complemento", cliente.getPagamento().getComplemento());
        values.put("contato_telefone_ddd", cliente.getContatoTelefoneDDD());
        values.put("contato_fax_ddd", cliente.getContatoFaxDDD());
        values.put("contato_celular_ddd", cliente.getContatoCelularDDD());
        values.put("referencia_ddd_a", cliente.getRefFoneADDD());
        values.put("referencia_ddd_b", cliente.getRefFoneBDDD());
        values.put("referencia_ddd_c", cliente.getRefFoneCDDD());
        values.put("in_rede", cliente.getInRede());
        values.put("nr_rede_cgcnre", cliente.getNrRedeCgcNre());
        values.put("nr_rede_cgcfre", cliente.getNrRedeCgcFre());
        values.put("contato_email_b", cliente.getContatoEmailB());
        values.put("inaltera", 1); //Marca o cliente como novo/alterado, pendente de envio.
        values.put("cd_vendedor", cliente.getCdVendedor());

        // Which row to update, based on the cnpj
        String selection = "tb_clientes.cnpj = ?";
        String[] selectionArgs = {cliente.getCnpj()};

        // When no row has the cnpj nothing changes and nothing is inserted; the row count returned
        // by update is not used.
        database.update("tb_clientes", values, selection, selectionArgs);

    }

    /**
     * exclui cliente
     * @param cliente cliente a ser excluido
     */
    public void excluirCliente(Cliente cliente) {
        // Deletes every row with this cnpj, whatever its change mark.
        String selection = "cnpj = ?";
        String[] selectionArgs = {cliente.getCnpj()};

        database.delete("tb_clientes", selection, selectionArgs);
    }

    /**
     * Busca todos os clientes alterados
     * @return lista de clientes alterados
     */
    public List<Cliente> buscarClientesNovos() {
        // Collects the rows marked inaltera = 1, which are the ones created or edited locally and
        // not yet confirmed as sent.
        List<Cliente> clientes = new ArrayList<>();
        String[] whereArgs = new String[]{"1"};

        // The read runs inside a transaction that is committed after the cursor is closed.
        database.beginTransaction();
        Cursor cursor = database.query("tb_clientes", columns, "inaltera = ?", whereArgs, null, null, null);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            Endereco endereco = new Endereco();
            Endereco entrega = new Endereco();
            Endereco pagamento = new Endereco();
            // A new formatter is made for each row and parses the eight-character day-month-year
            // dates.
            SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy", new Locale("PT", "BR"));
            Cliente cliente = new Cliente();

            cliente.setCodigo(cursor.getInt(0));
            cliente.setRazao(cursor.getString(1));
            cliente.setVip(cursor.getString(2));
            cliente.setRegiao(cursor.getInt(3));
            cliente.setInscricaoEstadual(cursor.getString(4));
            cliente.setSuframa(cursor.getString(5));
            if(cursor.getString(6) != null){
                try {
                    cliente.setDataCadastro(sdf.parse(cursor.getString(6)));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            if(cursor.getString(7) != null){
                try {
                    cliente.setDataFundacao(sdf.parse(cursor.getString(7)));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            cliente.setValorPotencia(cursor.getDouble(8));
            cliente.setSociosDiretores(cursor.getString(9));
            cliente.setParecerRepresentante(cursor.getString(10));
            try {
                cliente.setDocumento(new Documento(cursor.getString(11)));
            } catch (DocumentoInvalidoException e) {
                e.getLocalizedMessage();
            }
            cliente.setContatoPessoa(cursor.getString(12));
            cliente.setContatoCargo(cursor.getString(13));
            cliente.setContatoTelefone(cursor.getLong(14));
            cliente.setContatoFax(cursor.getLong(15));
            cliente.setContatoCelular(cursor.getLong(16));
            cliente.setContatoEmail(cursor.getString(17));
            cliente.setContatoNfe(cursor.getString(18));
            cliente.setContatoSite(cursor.getString(19));
            cliente.setCodigoBloqueio(cursor.getInt(20));
            cliente.setTipoCliente(cursor.getInt(21));
            cliente.setRefNomeA(cursor.getString(22));
            cliente.setRefFoneA(cursor.getLong(23));
            cliente.setRefNomeB(cursor.getString(24));
            cliente.setRefFoneB(cursor.getLong(25));
            cliente.setRefNomeC(cursor.getString(26));
            cliente.setRefFoneC(cursor.getLong(27));
            cliente.setRefBancoA(cursor.getString(28));
            cliente.setRefBancoB(cursor.getString(29));
            cliente.setRefBancoC(cursor.getString(30));
            cliente.setZonaFranca(cursor.getInt(31));
            cliente.setClientePreferencial(cursor.getInt(32));
            cliente.setConsumidorFinal(cursor.getInt(33));
            cliente.setPredioProprio(cursor.getInt(34));
            endereco.setRua(cursor.getString(35));
            endereco.setNumero(cursor.getInt(36));
            endereco.setBairro(cursor.getString(37));
            endereco.setComplemento(cursor.getString(38));
            endereco.setCep(cursor.getString(39));
            // The city is taken straight from the exact-match subquery, with no five-digit prefix
            // fallback as in buscarCliente.
            endereco.setCidade(cursor.getString(40));
            entrega.setRua(cursor.getString(41));
            entrega.setNumero(cursor.getInt(42));
            entrega.setBairro(cursor.getString(43));
            entrega.setComplemento(cursor.getString(44));
            entrega.setCep(cursor.getString(45));
            entrega.setCidade(cursor.getString(46));
            pagamento.setRua(cursor.getString(47));
            pagamento.setNumero(cursor.getInt(48));
            pagamento.setBairro(cursor.getString(49));
            pagamento.setComplemento(cursor.getString(50));
            pagamento.setCep(cursor.getString(51));
            pagamento.setCidade(cursor.getString(52));
            cliente.setContatoTelefoneDDD(cursor.getInt(53));
            cliente.setContatoFaxDDD(cursor.getInt(54));
            cliente.setContatoCelularDDD(cursor.getInt(55));
            cliente.setRefFoneADDD(cursor.getInt(56));
            cliente.setRefFoneBDDD(cursor.getInt(57));
            cliente.setRefFoneCDDD(cursor.getInt(58));
            cliente.setContatoEmailB(cursor.getString(59));
            cliente.setInSimplesNacional(cursor.getInt(60));
            cliente.setEntregaObservacao(cursor.getString(61));
            cliente.setInRede(cursor.getInt(62));
            cliente.setNrRedeCgcNre(cursor.getString(63));
            cliente.setNrRedeCgcFre(cursor.getString(64));
            cliente.setCdVendedor(cursor.getInt(65));
            cliente.setEndereco(endereco);
            cliente.setEntrega(entrega);
            cliente.setPagamento(pagamento);
            // Each row becomes one Cliente, so an empty result gives an empty list.
            clientes.add(cliente);
            cursor.moveToNext();
        }
        cursor.close();

        database.setTransactionSuccessful();
        database.endTransaction();
        return clientes;
    }

    /**
     * @param clientes Clientes enviados.
     *                 Recebe clientes com suas situações e atualiza no banco.
     */
    public void atualizaClientesEnviados(List<InsertStatus> clientes){
        // One where-argument array is reused and overwritten for each item, so its initial "0" is
        // never bound.
        String where = "cnpj = ? ";
        String[] whereArgs = {"0"};
        ContentValues contentValues = new ContentValues();
        contentValues.put("inaltera", 0); //Cliente enviado com sucesso deixa de estar pendente de envio.

        for (InsertStatus cliente : clientes) {
            // The identifier is compared against cnpj, so it must hold the client's cnpj exactly
            // as stored.
            whereArgs[0] = cliente.getIdentificador();
            // Items not reported ok are skipped and stay at inaltera 1, so buscarClientesNovos
            // returns them again on the next send.
            if (cliente.isOk()) {
                // Each update commits on its own, since no transaction wraps the loop; an
                // exception midway leaves earlier rows already cleared.
                database.update("tb_clientes", contentValues, where, whereArgs);
            }
        }
    }

    /**
     * Verifica se o cliente não possui pedidos digitados.
     */
    public boolean verificarPediosCliente(String cnpj) {

        // An aggregate with no GROUP BY always returns exactly one row, so the count is always
        // available.
        String select = String.format(" COUNT(*) AS nr_pedidos_cliente");
        String[] whereArgs = new String[]{cnpj};
        String where = "tb_clientes_cnpj = ?";
        Cursor cursor = database.query("tb_pedidos_digitados", new String[]{select}, where, whereArgs, null, null, null, "1");
        cursor.moveToFirst();
        // Returns true only when the count of typed orders for this cnpj is zero, meaning the
        // client has none.
        if (cursor.getCount() > 0) {
            int resp = cursor.getInt(0);
            if (resp == 0) {
                cursor.close();
                return true;
            }
            cursor.close();
        }
        return false;
    }

    /**
     * Remove todos os clientes que estiverem com situação 'D'
     */
    public void limparClientes(){
        // Only rows whose situation is exactly 'D' are removed; rows with a null situation stay.
        String where = "insitreg = ?";
        String[] whereArgs = {"D"};
        database.delete("tb_clientes", where, whereArgs);
    }

    /**
     * @param cnpj_cliente Cnpj do Cliente para ser verificado se o mesmo até o momento não efetuou o pagamento dos juros
     * @return Booleano. True caso o cliente em questão possua juros não pagos.
     */
    public boolean clienteComJurosNaoPago(String cnpj_cliente){
        /*
        Método responsável por localizar se um cliente possui títulos pertencentes a ele que não tiveram os juros pagos.
         */

        if (cnpj_cliente.length() < 13)
            cnpj_cliente = cnpj_cliente.substring(0,9);
        else
            cnpj_cliente = cnpj_cliente.substring(0,13);
        // The cnpj was cut above to its first 13 characters, or to its first 9 when shorter than
        // 13: 12345678000199 becomes 1234567800019 and 12345678901 becomes 123456789. Input under
        // nine characters makes substring throw.
        String where = "cliente_cnpj = ? AND valor_juros_nao_pago > 0";
        String[] whereArg = {cnpj_cliente};

        Cursor cursor = database.query("tb_credito_ind", new String[] {"valor_juros_nao_pago"}, where, whereArg, null, null, null);

        // Any credit row with a positive unpaid interest amount for the cut cnpj gives true.
        if (cursor.getCount() > 0) {
            cursor.close();
            return true;
        }
        cursor.close();

        return false;
    }

    /**
     * Verifica se o cliente possui algum título vencido e retorna os dias de atraso.
     */
    public int clienteComTitulosVencidos(String nr_doc) {

        // Due and payment dates in tb_titulos are compared as eight-character year-month-day text.
        SimpleDateFormat formatterBanco = new SimpleDateFormat("yyyyMMdd", new Locale("PT", "BR"));

        Date dataAtual = new Date();

        // The document is cut the same way as in clienteComJurosNaoPago: first 13 characters, or
        // first 9 when shorter than 13; fewer than nine characters makes substring throw.
        if (nr_doc.length() < 13)
            nr_doc = nr_doc.substring(0,9);
        else
            nr_doc = nr_doc.substring(0,13);

        // Casting both sides to integer ignores leading zeros, so 0012 and 12 compare equal. A
        // title counts as unpaid when its payment date is null, empty, '0' or a single space.
        // Because the year leads the fixed-width text, DIVENDUP < today's date is a correct
        // chronological test.
        String where = "CAST(NRDOCCLI AS INTEGER) = CAST(? AS INTEGER) AND (DIPAGDUP IS NULL OR DIPAGDUP = '' OR DIPAGDUP = ? OR DIPAGDUP = ' ') AND DIVENDUP < ?";
        String[] whereArg = {nr_doc, "0", formatterBanco.format(dataAtual)};

        // Sorting by emission date descending with limit 1 picks the most recently issued overdue
        // title, not necessarily the one due earliest.
        String orderBy = "DIEMIDUP DESC";
        String limit = "1";
        Cursor cursor = database.query("tb_titulos", new String[] {"DIVENDUP"}, where, whereArg, null, null, orderBy,limit);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();

            Date vencimento;
            try {
                // A due date that fails to parse is logged and the method falls through to return
                // 0.
                vencimento = formatterBanco.parse(cursor.getString(0));
                if (vencimento.before(dataAtual)) {
                    // The day difference between the due date and now comes from GeralRn and is
                    // truncated to int.
                    int diasAtraso = (int)GeralRn.getDiferencaEmDias(vencimento, dataAtual);

                    cursor.close();
                    return diasAtraso;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        cursor.close();

        // Zero means no overdue unpaid title was found, or its due date could not be read.
        return 0;
    }

    /**
     * Grava as coordenadas cadastrais do cliente.
     * @param ll Coordenadas cadastradas.
     * @param nrClidoc Número do documento do cliente.
     * @param cdClient Código do cliente cadastrado.
     */

    public void atualizarCoordCliente(LatLng ll, String nrClidoc, int cdClient) {
        // Records the client's coordinates, keyed by document and code, in tb_coords.
        ContentValues contentValues = new ContentValues();
        contentValues.put("NRLATINI", ll.latitude);
        contentValues.put("NRLGNINI", ll.longitude);
        contentValues.put("NRCLIDOC", nrClidoc);
        // INCOOINV is always written as 0 for coordinates saved here.
        contentValues.put("INCOOINV", 0);
        contentValues.put("CDCLIENT", cdClient);
        // A row that collides on a unique or primary key of tb_coords is replaced, so saving again
        // for the same client overwrites the earlier coordinates.
        database.insertWithOnConflict("tb_coords", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);

    }
}
