/*
 * Stores and reads per-customer monthly figures in tb_medias_por_cliente.
 * sincronizarMediasPorCliente writes a batch of MediaPorCliente records, with the period formatted
 * as yyyyMM. getMediasPorCliente reads one customer's rows back in ascending period order and
 * parses the same pattern into a Date. Both methods use the database handle taken from the
 * controller.
 */
package com.fenmeren.savmobile.model.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeren.savmobile.model.MediaPorCliente;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MediaPorClienteDao {

	private final SQLiteDatabase database;
	private static final Locale LOCALE = new Locale("pt", "BR");

	public MediaPorClienteDao(DaoController daoController) {
		this.database = daoController.getDatabase();
	}

	public void sincronizarMediasPorCliente(final List<MediaPorCliente> listaRelatorios) {
		final ContentValues values = new ContentValues();
		final SimpleDateFormat format = new SimpleDateFormat("yyyyMM", LOCALE);

		// All inserts run in one transaction. If any of them throws, endTransaction runs without
		// setTransactionSuccessful and the whole batch is rolled back.
		database.beginTransaction();
		try {

		for (MediaPorCliente relatorio : listaRelatorios) {

			// The same ContentValues is reused, so it is cleared so that no column carries over
			// from the previous record.
			values.clear();
			values.put("CDCLIENT", relatorio.getCdCliente());
			values.put("AMREFSEC", format.format(relatorio.getPeriodo()));
			values.put("VLCANCEL", relatorio.getVlCancelamento());
			values.put("VLCOMISS", relatorio.getVlComissao());
			values.put("VLDEVOLU", relatorio.getVlDevolucao());
			values.put("VLVENDAS", relatorio.getVlVenda());
			values.put("VLMEDVEN", relatorio.getVlMedia());

			// CONFLICT_REPLACE removes an existing row that collides on a unique constraint and
			// inserts this one instead of failing.
			database.insertWithOnConflict("tb_medias_por_cliente", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		}

		database.setTransactionSuccessful();
		} finally {
		database.endTransaction();
		}
	}

	public List<MediaPorCliente> getMediasPorCliente(int cdCliente) {
		final List<MediaPorCliente> listaRelatorios = new ArrayList<MediaPorCliente>();
		// yyyyMM text of fixed width sorts chronologically as plain text.
		final String orderBY = String.format("%s ASC", "AMREFSEC");
		final String columns[] = new String[] {
				"AMREFSEC",
				"VLCANCEL",
				"VLCOMISS",
				"VLDEVOLU",
				"VLVENDAS",
				"VLMEDVEN" };

		final String where = String.format("%s.%s = ? ",
				"tb_medias_por_cliente", "CDCLIENT");

		final String getArray [] = new String[] {String.valueOf(cdCliente) };

		Cursor cursor = database.query("tb_medias_por_cliente", columns,
				where, getArray, null, null, orderBY);
		cursor.moveToFirst();
		// a row whose period fails to parse keeps the previous row's period
		Date periodo = null;
		while (!cursor.isAfterLast()) {
			double vlCancelamento = 0;
			double vlComissao = 0;
			double vlDevolucao = 0;
			double vlVenda = 0;
			double vlMedia = 0;

			final SimpleDateFormat format = new SimpleDateFormat("yyyyMM", LOCALE);

			try {
				periodo = format.parse(cursor.getString(cursor
						.getColumnIndex("AMREFSEC")));
			} catch (ParseException e) {
				e.printStackTrace();
			}

			vlCancelamento = cursor.getDouble(cursor
					.getColumnIndex("VLCANCEL"));
			vlComissao = cursor.getDouble(cursor
					.getColumnIndex("VLCOMISS"));
			vlDevolucao = cursor.getDouble(cursor
					.getColumnIndex("VLDEVOLU"));
			vlVenda = cursor.getDouble(cursor
					.getColumnIndex("VLVENDAS"));
			vlMedia = cursor.getDouble(cursor
					.getColumnIndex("VLMEDVEN"));

			// The customer code comes from the argument rather than the row. If the first row's
			// period fails to parse, its period is null.
			listaRelatorios.add(new MediaPorCliente(periodo, cdCliente, vlCancelamento, vlComissao, vlDevolucao, vlVenda, vlMedia));
			cursor.moveToNext();
		}
		cursor.close();
		return listaRelatorios;
	}

}
