package com.fenmeren.savmobile.view;

import com.fenmeren.savmobile.model.Vencimento;
import com.fenmeren.savmobile.model.dao.CommonDao;

import java.util.Date;

/**
 * Contract between the order entry screen and its pages (header and products): the header's
 * choices go to the host, which keeps the order's state and reprices the products.
 */
public interface VDigitacaoPedidoInterface extends VPedidoObsInterface {

    CommonDao getCommonDao();

    int getCdEmpresa();

    boolean isEditavel();

    void showErro(String mensagem);

    void onFragmentLoaded();

    void carregaDadosBasicosIniciais();

    void setPcDesconto(float pcDesconto);

    void setCdTabela(int cdTabela);

    void setCdFeirinha(int cdTabelaFeirinha, int cdFeirinhaAnterior);

    void setVencimento(Vencimento vencimento);

    Vencimento getVencimento();

    void setDtEmbarque(Date dtEmbarque);

    void setPrecoCorrespondente(int precoCorrespondente, int cdPrazo);

    void setModoMultiplo(boolean inModoMultiplo);

    void abrirSelecaoCliente();

    void atualizarDadosCliente();

    void abrirDigitacaoProdutos();

    void abrirDigitacaoRapida();

    void setObsPedido(String obsPedido);

    String limpaObservacoes(String obs);
}
