package com.fenmeren.savmobile.controller;

import java.io.Serializable;
import java.util.Observable;

/**
 * Encapsula um valor boolean para que seja
 * criada uma classe observable a partir dele
 */
public class ObservableBoolean extends Observable implements Serializable {
	
	private boolean inValor;
	
	public ObservableBoolean(boolean inValor) {
		this.inValor = inValor;
	}
	
	public boolean isInValor() {
		return inValor;
	}
	
	public void setInValor(boolean inValor) {
		this.inValor = inValor;
		// setChanged must come first, or notifyObservers tells no observer. Observers hear every
		// set, even with an unchanged value.
		setChanged();
		notifyObservers(inValor);
	}
}
