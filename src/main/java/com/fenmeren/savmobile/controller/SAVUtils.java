/*
 * Static helpers used across the app: recursive file deletion, string checks and capitalization,
 * reading the theme accent color, comparing the month and year of two dates, and mapping a numeric
 * company code to its display name.
 */
package com.fenmeren.savmobile.controller;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.TypedValue;

import com.fenmeren.savmobile.R;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class SAVUtils {
	
	/**
	 * Company codes accepted by getEmpresaNome; each maps to one of the STR_ names below.
	 */
	public static final int FENMEREN = 99;
    public static final int CIRCULO = 1;
    public static final int PLASVALE = 2;
	
	private static final String STR_FENMEREN = "Fenmeren";
	private static final String STR_CIRCULO = "Circulo";
	private static final String STR_PLASVALE = "Plasvale";
	
	/**
	 * Deletes children depth first and then the directory itself, since a non-empty directory
	 * cannot be removed; a path that does not exist counts as success. Because of the
	 * short-circuit &&, once one child fails, the remaining children are not attempted and false
	 * is returned.
	 */
	public static boolean deleteRecursive(File fileOrDirectory) {
		boolean sucesso = true;
		if (fileOrDirectory.exists()) {
			if (fileOrDirectory.isDirectory()) {
				for (File child : fileOrDirectory.listFiles()) {
					sucesso = sucesso && deleteRecursive(child);
				}
			}
			return sucesso && fileOrDirectory.delete();
		}
		return true;
	}
	
	/**
	 * Only the first character is uppercased and the rest is kept as is, so "pedido" becomes
	 * "Pedido"; null and strings shorter than two characters, such as "a", come back unchanged.
	 */
	public static String capitalizeWord(String str) {
		if (str == null || str.length() < 2) {
			return str;
		} else {
			return str.substring(0, 1).toUpperCase() + str.substring(1);
		}
	}
	
	public static int getAccentColor(Context context) {
        int accent;
        TypedValue typedValue = new TypedValue();
        int[] attr = new int[] { R.attr.colorAccent };
        TypedArray ta = context.obtainStyledAttributes(typedValue.data, attr);
        accent = ta.getColor(0, 0);
        // Recycling hands the TypedArray back to the framework pool; getColor yields 0 when
        // colorAccent cannot be resolved.
        ta.recycle();
        return accent;
    }
	
	/*
     * Método que compara mes e ano de duas datas 
     * retorna true apenas quando o mes e o ano das duas datas forem iguais
     * retorna false quando forem diferentes.
     */
    public static boolean comparaMesAno(Date date01, Date date02) {
        Calendar calendar01 = new GregorianCalendar();
        Calendar calendar02 = new GregorianCalendar();
        calendar01.setTime(date01);
        calendar02.setTime(date02);
        int mes01 = calendar01.get(Calendar.MONTH);
        int mes02 = calendar02.get(Calendar.MONTH);
        int ano01 = calendar01.get(Calendar.YEAR);
        int ano02 = calendar02.get(Calendar.YEAR);
        // Both fields must match, so March of one year and March of the next give false.
        return mes01 == mes02 && ano01 == ano02;
    }
	
	public static boolean isBlank(String value) {
		// Null and whitespace-only strings such as "   " both count as blank.
		return value == null || value.trim().isEmpty();
	}

    public static String getEmpresaNome(int cdEmpresa) {
        switch (cdEmpresa){
            case CIRCULO:
                return STR_CIRCULO;

            case PLASVALE:
                return STR_PLASVALE;

            case FENMEREN:
                return STR_FENMEREN;

            // Any code other than 1, 2 or 99, for example 3, yields an empty string.
            default:
                return "";
        }
    }
}
