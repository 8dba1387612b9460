package com.fenmeren.savmobile.view.widgets.adapters;

/**
 * interface callback para a seleção item dos recyclerview
 * T -> tipo de item que sera passado ao ser clicado
 * position -> posição que o item se encontra no Adapter.
 **/

public interface OnClickListener<T> {
    void click(T item, int position);
}
