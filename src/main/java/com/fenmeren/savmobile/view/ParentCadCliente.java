/*
 * Contract for a host of paged screens: page focus by index, a load-done flag, two status flags
 * and the current Cliente.
 */
package com.fenmeren.savmobile.view;

import com.fenmeren.savmobile.controller.DaoControllerInterface;
import com.fenmeren.savmobile.model.Cliente;

public interface ParentCadCliente extends DaoControllerInterface {

    void requestPageFocus(int pagina);

    boolean isPagesLoadDone();

    boolean isAtivo();

    boolean isNovoCadastro();

    Cliente getCliente();
}
