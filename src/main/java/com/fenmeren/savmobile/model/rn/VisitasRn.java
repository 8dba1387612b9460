/*
 * Applies the rules for recording customer visits: editing a stored visit, or turning a scheduled
 * appointment (or a walk-in, when none is given) into a new visit. Both paths persist through
 * VisitasDao, create a follow-up Agendamento when a reschedule date is set, and draw new codes
 * from the seller code stored in the default SharedPreferences under the key derived from
 * cdEmpresa. A failure returns false and leaves its text in dsErro, which the caller reads through
 * getDsErro.
 */
package com.fenmeren.savmobile.model.rn;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.model.Agendamento;
import com.fenmeren.savmobile.model.ItemGeral;
import com.fenmeren.savmobile.model.Visita;
import com.fenmeren.savmobile.model.containers.CVisita;
import com.fenmeren.savmobile.model.dao.VisitasDao;
import com.fenmeren.savmobile.view.ConfigGeral;

import java.util.ArrayList;
import java.util.Date;

public class VisitasRn {
    private final VisitasDao visitasDao;
    private final Context context;
    /**
     * Selects the preferences key that holds the seller code used to generate visit and
     * appointment codes.
     */
    private final int cdEmpresa;
    
    /*
     * Mensagem de erro para exibicao das razoes de uma validacao negativa
     */
    private StringBuilder dsErro;
    /*
     * Mensagem de informação após uma operacao bem sucedida
     */
    private StringBuilder dsMsg;
    
    
    public VisitasRn(VisitasDao visitasDao, Context context, int cdEmpresa) {
            this.visitasDao = visitasDao;
            this.context = context;
            this.cdEmpresa = cdEmpresa;
            
            this.dsErro = new StringBuilder();
            this.dsMsg = new StringBuilder();
    }
    
    /**
     * Returns the pending error text and resets both buffers, so a second call returns an empty
     * string until another failure occurs.
     */
    public String getDsErro() {
           String dsErro = this.dsErro.toString();
           this.dsErro = new StringBuilder();
           this.dsMsg = new StringBuilder();
           
           return dsErro;
    }
    
	/*
	 * Atualiza os dados relativos a uma visita já existente.
	 */
	public boolean editarVisita(CVisita cVisita, ArrayList<ItemGeral> listaOcorrencias, boolean reagendar) {
		
	    Visita visita = this.visitasDao.buscarVisita(cVisita.getCodigo());
	       
	    // Captured before setDtReagendamento overwrites it; it decides whether a new reschedule
	    // code is generated and whether the existing appointment is closed.
	    final Date oldDtReagendado = visita.getDtReagendamento();
	    final Date reagendamento = cVisita.getDtReagendado();
	        
	    visita.setCodigo(cVisita.getCodigo());
	    visita.setDtAtendimento(cVisita.getDtAtendido());
	    visita.setDtAgendado(cVisita.getDtAgendado());
	    visita.setObservacoes(cVisita.getDsObservacao());
	    visita.setDtReagendamento(cVisita.getDtReagendado());
	    visita.setNrDocumento(cVisita.getNrDocumento());
	    
	    // A null list keeps the occurrences already loaded with the stored visit.
	    if (listaOcorrencias != null) {
	            visita.setOcorrencias(listaOcorrencias);
	    }
	    
	    
	    // A new code is generated only on the first reschedule; when a reschedule date already
	    // existed, the visit keeps its cdReagendamento and the follow-up appointment reuses that
	    // code.
	    if (reagendar && oldDtReagendado == null && reagendamento != null) {
	            SharedPreferences preferencias = PreferenceManager.getDefaultSharedPreferences(this.context);
	            final int cdVendedor = preferencias.getInt(ConfigGeral.configuracaoEmissor(this.cdEmpresa), 0);
	            visita.setCdReagendamento(this.visitasDao.gerarCodigoAgendamento(cdVendedor));
	    }
	    
	    // Passes true here, while concluirAgendamento passes false when inserting a new visit.
	    boolean editou = this.visitasDao.inserirVisita(visita, true);
	    
	    if (editou) {
	            if (reagendar && reagendamento != null) {
	                    Agendamento novoAgendamento = new Agendamento();
	                    novoAgendamento.setCodigo(visita.getCdReagendamento());
	                    novoAgendamento.setDtAgendamento(reagendamento);
	                    novoAgendamento.setDescricao(visita.getDsAgendamento());
	                    novoAgendamento.setNrDocCliente(cVisita.getNrDocumento());
	                    
	                    // When the old and new reschedule dates are equal, the appointment under
	                    // that code is closed and then inserted again with the same code; when
	                    // they differ, it is only inserted.
	                    if (oldDtReagendado != null) {
	                            //Se já existia um agendamento e a data dele não mudou
	                            if (reagendamento.compareTo(oldDtReagendado) == 0) {
	                                    //efetua o encerramento do agendamento
	                                    visitasDao.encerrarAgendamento(visita.getCdReagendamento());
	                            }

	                            this.visitasDao.inserirAgendamento(novoAgendamento);

	                    } else {
	                            // Always true at this point, since the enclosing check already
	                            // requires a non-null reschedule date.
	                            if (reagendamento != null) {
	                                    this.visitasDao.inserirAgendamento(novoAgendamento);
	                            }
	                    }
	            }
	            
	    } else {
	            // Clearing first replaces any earlier message instead of appending to it.
	            this.dsErro.setLength(0);
	            this.dsErro.append(context.getString(R.string.visita_nao_salva));
	            return false;
	    }

	    return true;
	}
	
	/*
	 * Insere uma nova visita
	 */
	public boolean concluirAgendamento(Agendamento agendamento, ArrayList<ItemGeral> listaOcorrencias, String observacoes, Date dtAtendido, Date dtCheckIn, Date dtCheckOut, Date dtReagendado, String nrDocCliente) {
		
		// The seller code falls back to 0 when the key has no stored value.
		SharedPreferences preferencias = PreferenceManager.getDefaultSharedPreferences(this.context);
		String chave = ConfigGeral.configuracaoEmissor(this.cdEmpresa);
		final int cdVendedor = preferencias.getInt(chave, 0);
		
		final long cdVisita = this.visitasDao.gerarCodigoVisita(cdVendedor);
		// Stays -1 on the visit when no reschedule date is given.
		long cdReagendamento = -1;
		
		if (dtReagendado != null) {
		    cdReagendamento = this.visitasDao.gerarCodigoAgendamento(cdVendedor);
		}
		
		final Visita visita = new Visita();
		visita.setCodigo(cdVisita);
		visita.setDtAtendimento(dtAtendido);
		
		// Without a source appointment the visit is unscheduled, so its scheduled date equals the
		// attended date.
		if (agendamento != null) {
			visita.setDtAgendado(agendamento.getDtAgendamento());
			visita.setDsAgendamento(agendamento.getDescricao());
		} else {
			visita.setDtAgendado(dtAtendido);
		}
		
		// A check-in without a check-out closes at the current time.
		if (dtCheckIn != null && dtCheckOut == null) {
			dtCheckOut = new Date();
		}
		
		visita.setNrDocumento(nrDocCliente);
		visita.setDtCheckIn(dtCheckIn);
		visita.setDtCheckOut(dtCheckOut);
		visita.setDtReagendamento(dtReagendado);
		visita.setObservacoes(observacoes);
		visita.setOcorrencias(listaOcorrencias);
		visita.setCdReagendamento(cdReagendamento);
		
		// The only failure path reports a duplicate visit code.
		boolean atendimentoInserido = this.visitasDao.inserirVisita(visita, false);
		
		if (atendimentoInserido) {
		    this.visitasDao.atualizarCodigoUltimoAgendamento(cdVisita);
		    
	        // se um novo agendamento for informado
	        if (dtReagendado != null) {
	                // gera um agendamento com a data informada
	                final Agendamento novoAgendamento = new Agendamento();
	                novoAgendamento.setNrDocCliente(nrDocCliente);
	                novoAgendamento.setDescricao(observacoes);
	                novoAgendamento.setDtAgendamento(dtReagendado);
	                novoAgendamento.setCodigo(cdReagendamento);
	                // The alarm flag is carried over only from a source appointment; otherwise the
	                // new appointment keeps its default.
	                if (agendamento != null) {
	                    novoAgendamento.setInAtivarAlarme(agendamento.isInAtivarAlarme());
	                }
	                this.visitasDao.inserirAgendamento(novoAgendamento);
	        }
		    
			// The source appointment is closed only after the visit has been saved.
			if (agendamento != null) {
				this.visitasDao.encerrarAgendamento(agendamento.getCodigo());
			}
		} else {
		    this.dsErro.setLength(0);
		    this.dsErro.append(context.getString(R.string.codigo_visita_duplicado));
		    return false;
		}
		
		// A success leaves no info message pending.
		this.dsMsg.setLength(0);
		return true;
		
	}
}
