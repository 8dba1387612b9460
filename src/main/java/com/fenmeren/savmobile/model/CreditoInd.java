package com.fenmeren.savmobile.model;

import java.util.Date;

/**
 * Credito plus a last-sale date; the inherited writeToParcel and readFromParcel do not include
 * this field.
 */
public class CreditoInd extends Credito {
	
	private Date dataUltimaVenda;
	
	public Date getDataUltimaVenda() {
		return dataUltimaVenda;
	}
	
	public void setDataUltimaVenda(Date dataUltimaVenda) {
		this.dataUltimaVenda = dataUltimaVenda;
	}
}
