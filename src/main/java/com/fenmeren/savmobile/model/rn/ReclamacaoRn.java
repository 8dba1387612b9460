/*
 * Validates, numbers, saves, lists and deletes product complaints through CommonDao, reporting
 * outcomes as int codes instead of exceptions. buscarIdInterno derives the next internal id from
 * the stored sequence, salvarReclamacao checks client, items and description before saving, and
 * apagarReclamacao refuses complaints already sent. No state is kept beyond the DAO.
 */
package com.fenmeren.savmobile.model.rn;

import com.fenmeren.savmobile.model.Reclamacao;
import com.fenmeren.savmobile.model.ReclamacaoProduto;
import com.fenmeren.savmobile.model.dao.CommonDao;
import com.fenmeren.savmobile.model.dao.DaoController;

import java.util.ArrayList;
import java.util.List;

public class ReclamacaoRn {
    //FIXME REVISAR ESSES CODIGOS USADOS NA MANUTENCAO
    public static final int SUCESSO = 0;
    public static final int REC_NULL = 5;
    public static final int REC_NENHUM_CLIENTE = 6;
    public static final int ERRO_NENHUM_ITEM = 7;
    public static final int ERRO_OBSERVACAO = 8;
    public static final int ERRO_JA_SINCRONIZADO = 9;

    private final CommonDao commonDao;


    public ReclamacaoRn(DaoController daoController) {
        this.commonDao = new CommonDao(daoController);
    }

    /**
     * Busca a sequência corrente de reclamações e incrementa 1; sem sequência, gera a partir da mobilidade.
     *
     * @param nrMobilidade mobildade do vendedor
     * @return <code>nrReclamacaoInterno</code> com ID gerado
     */
    public int buscarIdInterno(int nrMobilidade) {
        int sequenciaCorrente = commonDao.buscarReclamacaoIdInterno();

        if (sequenciaCorrente == 0) {
            // Without a stored sequence, ids start in a block derived from the mobility number, so
            // mobility 12 yields 12001. Afterwards each call returns the last id plus one.
            return (nrMobilidade * 1000) + 1;
        } else {
            return sequenciaCorrente + 1;
        }
    }

    public int salvarReclamacao(Reclamacao reclamacao, List<ReclamacaoProduto> listaProdutos) {

        // The missing-client check runs first but only for a non-null complaint. An empty product
        // list therefore still wins over a null complaint.
        if(reclamacao != null && reclamacao.getCdCliente() == -1){
            return REC_NENHUM_CLIENTE;
        }

        if ((listaProdutos != null) && !listaProdutos.isEmpty()) {
            if (reclamacao != null) {
                // A description of at least one character is required, and only then is the
                // complaint saved with its products.
                if ((reclamacao.getDsReclamacao() != null)
                        && (reclamacao.getDsReclamacao().length() >= 1)) {
                    commonDao.salvarReclamacao(reclamacao, listaProdutos);
                    return SUCESSO;
                } else {
                    return ERRO_OBSERVACAO;
                }
            } else {
                return REC_NULL;
            }
        } else {
            return ERRO_NENHUM_ITEM;
        }

    }

    public ArrayList<ReclamacaoProduto> listarReclamacoesProduto(int nrReclamacaoInterno) {
        return (commonDao.listarReclamacoesProduto(nrReclamacaoInterno));
    }

    /**
     * Retorna as reclamações já feitas
     */
    public List<Reclamacao> listarReclamacoes() {
        return commonDao.listarReclamacoes();
    }

    /**
     * Metodo para apagar a reclamacao
     *
     * @param reclamacao reclamacao a ser apagada
     * @return codigo do resultado da operacao
     */
    public int apagarReclamacao(Reclamacao reclamacao) {
        if (reclamacao != null) {
            // An inEnviado value of 1 blocks deletion, so only unsent complaints are removed
            // locally.
            if (reclamacao.getInEnviado() == 1) {
                return ERRO_JA_SINCRONIZADO;
            } else {
                commonDao.apagarReclamacao(reclamacao.getNrReclamacaoInterno());
                return SUCESSO;
            }
        } else {
            return REC_NULL;
        }
    }

    public List<ReclamacaoProduto> listarReclamaProd() {
        return commonDao.listarReclamaProd();
    }
}
