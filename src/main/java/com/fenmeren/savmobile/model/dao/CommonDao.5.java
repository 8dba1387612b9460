package com.fenmeren.savmobile.model.dao;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.fenmeren.savmobile.model.Cliente;
import com.fenmeren.savmobile.model.EstatisticaProduto;
import com.fenmeren.savmobile.model.Nota;
import com.fenmeren.savmobile.model.PedidoProdSinge;
import com.fenmeren.savmobile.model.Titulo;
import com.fenmeren.savmobile.model.containers.CTitulo;
import com.fenmeren.savmobile.model.rn.GeralRn;
import com.fenmeren.savmobile.view.CPedidoSingeProduto;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class CommonDao {

	final SQLiteDatabase database;

	public ArrayList<CTitulo> listarTitulos(int i, Cliente cliente) {
	    // The same pattern formats today's date for comparisons and parses the stored date
	    // columns.
	    final String HOJE = "yyyyMMdd";
	    SimpleDateFormat sf = new SimpleDateFormat(HOJE, new Locale("PT", "BR"));

		ArrayList<CTitulo> titulos = new ArrayList<CTitulo>();
		String sql = "";
        String[] args = null;
		String[] colunas = {
				"VLBRUTOX", "NRDOCCLI", "tb_clientes.codigo", "NRNOTAFI",
				"razao_social", "DIEMIDUP", "DIPAGDUP", "DIVENDUP",
				"NRPARCE1", "NRPARCE2", "VLCOMREP" };
		
		// With no client, titles from all clients are listed.
		if(cliente == null) {
			switch(i) {
				case 1:
					// Em aberto
					args = new String[] { "0", "5", "8" };
					// A title is open when DIPAGDUP is '0', empty or a single space. Payment forms
					// 5 and 8 are left out in every case of both branches.
					sql =  "DIPAGDUP IN (?, '', ' ') AND tb_titulos.CDFORPAG NOT IN (?, ?)";
					break;
				case 2:
					// Vencidos
					args = new String[] { "0", sf.format(new Date()), "5", "8" };
					sql = "DIPAGDUP IN (?, '', ' ') AND DIVENDUP < ? AND tb_titulos.CDFORPAG NOT IN (?, ?)";
					break;
				case 3:
					// Pagos
					args = new String[] { "0", "5", "8" };
					// This is a text comparison, so any payment date above '0' counts as paid.
					sql = "DIPAGDUP > ? AND tb_titulos.CDFORPAG NOT IN (?, ?)";
					break;
				// Any other value of i lists every title except payment forms 5 and 8.
				default:
                    args = new String[] { "5", "8" };
                    sql = "tb_titulos.CDFORPAG NOT IN (?, ?)";
                    break;
			}			
		} else {
			String cnpj;
			int length = 13;
			
			// Cut to 13 characters to match NRDOCCLI and the SUBSTR join. A shorter CNPJ is passed
			// unchanged.
			if(cliente.getCnpj() != null && cliente.getCnpj().length() >= length)
				cnpj = cliente.getCnpj().substring(0, length);	
			else
				cnpj = cliente.getCnpj();
				
			switch(i) {
				case 1:
					// Em aberto
					args = new String[] {"0", cnpj, "5", "8"};
					sql =  "DIPAGDUP IN (? , '', ' ') AND NRDOCCLI = ?  AND tb_titulos.CDFORPAG NOT IN (?, ?)";
					break;
				case 2:
					// Vencidos
					args = new String[] {"0", sf.format(new Date()),cnpj, "5", "8"};
					sql = "DIPAGDUP IN (?, '', ' ') AND DIVENDUP < ? AND NRDOCCLI = ? AND tb_titulos.CDFORPAG NOT IN (?, ?)";
					break;
				case 3:
					// Pagos
					args = new String[] {cnpj, "0", "5", "8"};
					sql = "NRDOCCLI = ? AND DIPAGDUP > ? AND tb_titulos.CDFORPAG NOT IN (?, ?)";
					break;
				default:
                    args = new String[] {cnpj, "5", "8"};
                    sql = "NRDOCCLI = ? AND tb_titulos.CDFORPAG NOT IN (?, ?)";
                    break;
			}		
		}
		
		
		// NRDOCCLI holds only the first 13 characters of the client's CNPJ, so the join compares
		// against the same 13-character prefix of tb_clientes.cnpj.
		Cursor c = database.query("tb_titulos INNER JOIN tb_clientes ON SUBSTR(tb_clientes.cnpj, 1, 13) = tb_titulos.NRDOCCLI", colunas, sql, args, null, null,
				"tb_clientes.razao_social ASC, DIVENDUP ASC,NRPARCE1 ASC, NRPARCE2 ASC");
		
		// On an empty cursor isAfterLast is already true, so the loop is skipped and an empty list
		// is returned.
		c.moveToFirst();
		while(!c.isAfterLast()) {
			Titulo t = new Titulo();
			t.setVlBruto(c.getFloat(0));
			t.setNrDocumentoCliente(c.getString(1));
			t.setCdCliente(c.getInt(2));
			t.setNumeroNota(c.getInt(3));
			t.setDsRazaoSocialCliente(c.getString(4));
			t.setVlComissao(c.getFloat(10));
			
			// A parse failure skips the remaining dates of this row, but the row is still added.
			try {
                String date = c.getString(5);
                if(date != null && date.length()>0)
                    t.setDtEmissao(sf.parse(date));

                date = c.getString(6);
                if(date != null && date.length()>0)
                    t.setDtPagamento(sf.parse(date));

                date = c.getString(7);
                if(date != null && date.length()>0)
                    t.setDtVencimento(sf.parse(date));
            } catch(ParseException e) {
                e.printStackTrace();
            }
			t.setNrParcelaUm(c.getInt(8));
			t.setNrParcelaDois(c.getInt(9));
			// Runs after every field is set, so it receives the fully filled title.
			t.setNrDiasAtraso(GeralRn.verificarTitulo(t));
			
			titulos.add(new CTitulo(t, false));
			c.moveToNext();
		}		
		
		c.close();
		
		return titulos;
	}
	
	public CTitulo getTitulosDetalhes(Titulo titulo) {
		CTitulo ct;
		Titulo t = null;
		final String HOJE = "yyyyMMdd";
	    SimpleDateFormat sf = new SimpleDateFormat(HOJE, new Locale("PT", "BR"));
		
		// Becomes "NRNOTAFI = ? AND NRPARCE1 = ? AND NRPARCE2 = ?".
		String sql =  "%s = ? AND ";
		sql += "%s = ? AND ";
		sql += "%s = ?";
		sql = String.format(sql, "NRNOTAFI", "NRPARCE1", "NRPARCE2");

		String[] args = new String[] { 
		    String.valueOf(titulo.getNumeroNota()), 
		    String.valueOf(titulo.getNrParcelaUm()), 
		    String.valueOf(titulo.getNrParcelaDois()) };
		
		// The two subqueries add up VLBRUTOX over every installment of the same note where
		// DIPAGDUP is exactly ''. The first sums those due before today (overdue), the second
		// those due today or later. A '0' or ' ' value does not count as unpaid here, unlike in
		// listarTitulos.
		String[] colunas = {"NRPEDIDO", "NRDOCCLI","tb_clientes.codigo","NRNOTAFI","CDTRANSP",
							"DIEMIDUP", "DIPAGDUP","DIVENDUP","NRPARCE1","NRPARCE2",
							"VLBRUTOX","VLJURPDD","CDBANCOX","NMBANCOX","VLCOMREP",
							"razao_social", "endereco_rua", "endereco_bairro", "endereco_numero", "(SELECT cidade FROM tb_ceps WHERE numero = tb_clientes.endereco_cep)",
							"tb_transportadoras.descricao", "(SELECT SUM(VLBRUTOX) FROM tb_titulos SUBTITULOS WHERE SUBTITULOS.NRNOTAFI = tb_titulos.NRNOTAFI AND SUBTITULOS.DIPAGDUP = ''  AND SUBTITULOS.DIVENDUP < '"+sf.format(new Date())+"')",
							"(SELECT SUM(VLBRUTOX) FROM tb_titulos SUBTITULOS WHERE SUBTITULOS.NRNOTAFI = tb_titulos.NRNOTAFI AND SUBTITULOS.DIPAGDUP = ''  AND SUBTITULOS.DIVENDUP >= '"+sf.format(new Date())+"')",
							};
		
		String order = "tb_clientes.razao_social ASC, DIVENDUP ASC,NRPARCE1 ASC, NRPARCE2 ASC";
		// With the LEFT JOIN, a title with no carrier still returns, with a null description. Only
		// the first row is read.
		Cursor c = database.query("tb_titulos INNER JOIN tb_clientes ON SUBSTR(tb_clientes.cnpj, 1, 13) = tb_titulos.NRDOCCLI LEFT JOIN tb_transportadoras ON tb_transportadoras.codigo = tb_titulos.CDTRANSP", 
								  colunas, sql, args, null, null, order, "1");
		if(c.moveToFirst()) {
			t = new Titulo();
			t.setNrPedido(c.getLong(0));					//NRPEDIDO
			t.setNrDocumentoCliente(c.getString(1)); 		//NRDOCCLI
			t.setCdCliente(c.getInt(2)); 					//tb_clientes.codigo
			t.setNumeroNota(c.getInt(3));					//NRNOTAFI
			t.setCdTransportadora(c.getInt(4)); 			//CDTRANSP
			try {
                String date = c.getString(5);
                if(date != null && date.length()>0)
                    t.setDtEmissao(sf.parse(date)); 				//DIEMIDUP

                date = c.getString(6);
                if(date != null && date.length()>0)
                    t.setDtPagamento(sf.parse(date)); 			    //DIPAGDUP

                date = c.getString(7);
                if(date != null && date.length()>0)
                    t.setDtVencimento(sf.parse(date)); 			    //DIVENDUP
            } catch(ParseException e) {
                e.printStackTrace();
            }
			t.setNrParcelaUm(c.getInt(8));					//NRPARCE1
			t.setNrParcelaDois(c.getInt(9));				//NRPARCE2
			t.setVlBruto(c.getFloat(10));					//VLBRUTOX
			t.setVlJurosDiario(c.getFloat(11));				//VLJURPDD
			t.setCdBanco(c.getInt(12));						//CDBANCOX
			t.setNmBanco(c.getString(13));					//NMBANCOX
			t.setVlComissao(c.getFloat(14));				//VLCOMREP
			t.setDsRazaoSocialCliente(c.getString(15)); 	//razao_social
			t.setDsLocal(c.getString(16)); 					//endereco_rua
			t.setDsBairro(c.getString(17));					//endereco_bairro
			t.setSdNumero(c.getInt(18));					//endereco_numero
			t.setDsCidade(c.getString(19)); 				//cidade (select)
			t.setDsTransportadora(c.getString(20)); 	    //tb_transportadoras.descricao
			t.setNrDiasAtraso(GeralRn.verificarTitulo(t));
			// SUM is NULL when no installment matches, and getFloat then reads 0.
			t.setVlVencido(c.getFloat(21));
			t.setVlAVencer(c.getFloat(22));
	        c.moveToNext();
		}
		
		c.close();
		
		// Returns null when no title matches the note and installments.
		ct = (t != null) ? new CTitulo(t, true) : null;
		return ct;
	}
	
	public String buscaCidadePorCep(String endereco_cep) {
		String cidade = null;
		String sql = String.format("%s GLOB ?", "numero");
		// GLOB does a case-sensitive prefix match. Any *, ? or [ inside the CEP also act as
		// wildcards.
		String[] args = { endereco_cep + "*" };
        String[] colunas = {"cidade"};
		
		Cursor c = database.query("tb_ceps", colunas, sql, args, null, null, null);
		
		// When several CEPs share the prefix, the city comes from whichever row the query returns
		// first.
		if(c.getCount() > 0) {
		    c.moveToFirst();
		    cidade = c.getString(0);
		}
		
		c.close();
		
		return cidade;
	}

	public ArrayList<Nota> listarNotasPorPedido(long numeroPedido) {
		ArrayList<Nota> notasPorPedido;
        String[] selectionArgs;

		notasPorPedido = new ArrayList<Nota>();
		selectionArgs = new String[] { String.valueOf(numeroPedido) };
        final String HOJE = "yyyyMMdd";
        SimpleDateFormat sf = new SimpleDateFormat(HOJE, new Locale("PT", "BR"));

		String colunas[] = { "numero",
								"tb_pedido_singe_numero",
								"tb_transportadoras_codigo",
								"data_emissao",
								"data_ent_redesp",
								"data_ent_transp",
								"data_saida",
								"rua_pedido",
								"volume",
								"valor_bruto",
								"codigo_filial",
								"in_bonifica",
								"modelo_nota_fiscal",
								"tb_notas.codigo_redespacho",
								"razao_social",
								"cnpj",
								"dias_entrega",
								"dias_entrega_redespacho",
								"tb_transportadoras.descricao",
								"tb_clientes.codigo"
		};
		
		// The INNER JOIN on tb_transportadoras drops notes whose carrier code has no row.
		String sql = "tb_notas INNER JOIN tb_pedidos_singe ON tb_pedidos_singe.numero_pedido = tb_notas.tb_pedido_singe_numero"+
		             " INNER JOIN tb_clientes ON cnpj = tb_pedidos_singe.tb_clientes_cnpj"+
					 " INNER JOIN tb_transportadoras ON tb_transportadoras.codigo = tb_notas.tb_transportadoras_codigo";
		
		Cursor c = database.query(sql, colunas, "tb_pedido_singe_numero = ?", selectionArgs, null, null,
				"data_emissao DESC,numero, codigo_filial,modelo_nota_fiscal", null);
				
		c.moveToFirst();
		while(!c.isAfterLast()) {
			Nota nota = new Nota();
			nota.setNumero(c.getInt(0));
			nota.setNumeroPedido(c.getLong(1));
			nota.setCodigoTransp(c.getInt(2));
			nota.setRuaPedido(c.getString(7));
			nota.setVolume(c.getFloat(8));
			nota.setValorBruto(c.getFloat(9));
			nota.setCodigoFilial(c.getInt(10));
			nota.setInBonific(c.getInt(11));
			nota.setModeloNotaFiscal(c.getInt(12));
			nota.setCodigoDespacho(c.getInt(13));
			// The client fields below sit inside the try. A bad date leaves them unset for this
			// note.
			try {
                String date = c.getString(3);
                if(date != null && date.length()>0)
                    nota.setDtEmissao(sf.parse(date));

                date = c.getString(4);
                if(date != null && date.length()>0)
                    nota.setDtEntregaRedesp(sf.parse(date));

                date = c.getString(5);
                if(date != null && date.length()>0)
                    nota.setDtEntregaTransp(sf.parse(date));

                date = c.getString(6);
                if(date != null && date.length()>0)
                    nota.setDtSaida(sf.parse(date));

                nota.setClienteRazao(c.getString(14));
                nota.setClienteCnpj(c.getString(15));
                nota.setDiasEntrega(c.getInt(16));
                nota.setDiasEntregaRedesp(c.getInt(17));
                nota.setSdDsTransp(c.getString(18));
                nota.setCodigoCliente(c.getInt(19));
            } catch(ParseException e) {
                e.printStackTrace();
            }
			notasPorPedido.add(nota);
			c.moveToNext();
		}
		
		c.close();
		
		return notasPorPedido;
	}

	public ArrayList<CPedidoSingeProduto> listarProdutosSinge(long numeroPedido) {
		ArrayList<CPedidoSingeProduto> ar = new ArrayList<CPedidoSingeProduto>();
		PedidoProdSinge singe;
		
		// Builds "tb_pedido_singe_prod INNER JOIN tb_produtos ON tb_pedprod_produto = CDPRODUT
		// LEFT JOIN tb_geral ON tb_geral.codigo_item = 'CDBONIFI' AND CAST(...codigo_elemento AS
		// INTEGER) = CAST(...indicador_brinde AS INTEGER)". The casts let text and numeric forms
		// match, such as '01' and 1. With the LEFT JOIN, items with no match are kept and
		// descricao_elemento is null.
		String sql = String.format("%s  INNER JOIN %s ON %s = %s  LEFT JOIN %s ON %s.%s = '%s' AND CAST(%s.%s AS INTEGER) = CAST(%s.%s AS INTEGER)", 
									"tb_pedido_singe_prod", 
									"tb_produtos", 
									"tb_pedprod_produto", 
									"CDPRODUT",
									"tb_geral",
									"tb_geral",
									"codigo_item",
									"CDBONIFI",
									"tb_geral",
									"codigo_elemento",
									"tb_pedido_singe_prod",
									"indicador_brinde");
		
		String[] args = new String[] { String.valueOf(numeroPedido) };
		
		String[] colunas = {
				"tb_pedprod_pedido", "tb_pedprod_produto", "indicador_brinde", 
				"qtd_pedida", "percent_desconto", "valor_unitario","qtd_faturada", 
				"qtd_cancelada", "qtd_saldo", "valor_total", "DSPRODUT", "QTMCEMBA", 
				"QTEMIETI", "CDUNIMED", "descricao_elemento" };
		
		Cursor c = database.query(sql, colunas, "tb_pedprod_pedido = ?", args, null, null, null, null);

		c.moveToFirst();
		while(!c.isAfterLast()) {
			singe = new PedidoProdSinge();
			
			singe.setNumeroPedido(c.getLong(0));
			singe.setCodigoProduto(c.getString(1));
			singe.setInBonifica(c.getInt(2));
			singe.setQtdPedida(c.getInt(3));
			singe.setPercentDesconto(c.getFloat(4));
			singe.setValorUnitario(c.getFloat(5));
			singe.setQtdFaturada(c.getInt(6));
			singe.setQtdCancelada(c.getInt(7));
			singe.setQtdSaldo(c.getInt(8));
			singe.setValorBruto(c.getFloat(9));
			singe.setDescricaoProduto(c.getString(10));
			float qtmembal = c.getFloat(11);
			int qtemieti = c.getInt(12);
			singe.setDescricaoUm(c.getString(13));
			singe.setDsTipo(c.getString(14));

			// Cancelled units are excluded. For example, 10 billed plus 5 in balance gives 15.
			int qtTotal = (singe.getQtdFaturada()+singe.getQtdSaldo());

			// Volume is computed only when both packaging values are positive. Otherwise it stays
			// unset.
			if(qtmembal > 0 && qtemieti > 0)
	            singe.setNrMetroCubico(GeralRn.calculaMetroCubico(qtmembal, qtTotal, qtemieti));
			
			ar.add(new CPedidoSingeProduto(singe));
			c.moveToNext();
		}
		
		c.close();
		return ar;
	}

    public ArrayList<EstatisticaProduto> buscarEstatProd(String dataReferente) {
        EstatisticaProduto ep;
        ArrayList<EstatisticaProduto> lista;

        lista = new ArrayList<EstatisticaProduto>();

        String[] colunas = {
                "tb_produtos_codigo",
                "dt_referente",
                "qt_reprovados",
                "qd_vendas",
                "qd_cota",
                "qt_saldo",
                "vl_reprovados",
                "vl_vendas",
                "vl_cotas",
                "vl_saldo",
                "DSPRODUT"
        };

        String sql = "dt_referente = ?";

        String[] selectionArgs = new String[]{dataReferente};
        String tabelas = "tb_estatistica_produto INNER JOIN tb_produtos ON CDPRODUT = tb_produtos_codigo";

        // dataReferente is matched exactly as stored text.
        Cursor c = database.query(tabelas, colunas, sql, selectionArgs, null, null, "tb_produtos_codigo");

        c.moveToFirst();
        while (!c.isAfterLast()) {

            ep = new EstatisticaProduto();
            ep.setCodigoProduto(c.getString(0));
            ep.setDataReferente(c.getString(1));
            ep.setQtdReprovados(c.getInt(2));
            ep.setQtdVendas(c.getInt(3));
            ep.setQtdCotas(c.getInt(4));
            ep.setValorReprovados(c.getFloat(6));
            ep.setValorVendas(c.getFloat(7));
            ep.setValorCotas(c.getFloat(8));
            ep.setDsProduto(c.getString(10));
            // Saldo is recalculated here, and the stored qt_saldo and vl_saldo columns are not
            // read. For example, quota 100 minus sales 60 minus rejected 5 gives 35.
            ep.setQtdSaldo(ep.getQtdCotas() - ep.getQtdVendas() - ep.getQtdReprovados());
            ep.setValorSaldo(ep.getValorCotas() - ep.getValorVendas() - ep.getValorReprovados());
            lista.add(ep);

            c.moveToNext();
        }
        c.close();

        return lista;
    }
	    
}
