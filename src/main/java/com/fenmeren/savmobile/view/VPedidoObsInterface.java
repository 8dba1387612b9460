/*
 * Contract for a screen that holds an order's two notes texts, for the order and for the invoice,
 * says whether they are editable, opens order confirmation and supplies the keyboard service.
 */
package com.fenmeren.savmobile.view;

import android.view.inputmethod.InputMethodManager;

import com.fenmeren.savmobile.controller.DaoControllerInterface;

public interface VPedidoObsInterface extends DaoControllerInterface {
    void setObservacoes(String obsPedido, String obsFatura);

    String getObsPedido();

    boolean isObsEditavel();

    String getObsFatura();

    void chamaDialogConfirmaPedido();

    InputMethodManager getInputMethodManager();
}
