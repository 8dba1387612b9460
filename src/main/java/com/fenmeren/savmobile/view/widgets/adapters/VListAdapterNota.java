/*
 * Shows Nota records and filters them on the device by client name, client code, note number
 * prefix and an emission date range. listaOriginal holds every record, and listaItens holds the
 * filtered rows the adapter displays. executeFilter rebuilds listaItens from listaOriginal in
 * place and then redraws the list. The constructor stores the criteria and filters once. A tap on
 * a row's card is passed with its Nota to a weakly held OnClickListener.
 */
package com.fenmeren.savmobile.view.widgets.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.model.Nota;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class VListAdapterNota extends RecyclerView.Adapter<VListAdapterNota.ViewHolder>  {

    private List<Nota> listaItens;
    /**
     * A snapshot of all records, taken whenever the list is set. Filtering always reads from it,
     * so an earlier filter never narrows a later one.
     */
    private List<Nota> listaOriginal;
    private Date dtInicio;
    private Date dtFinal;
    private String razao;
    private String codigo;
    private String nota;
    /**
     * Read when a holder is created, so a listener set after rows exist reaches only holders
     * created afterwards.
     */
    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener{
        void click(Nota nota);
    }

    public VListAdapterNota(
            List<Nota> listaItens,
            String razao,
            String codigo,
            String nota,
            Date dtInicio,
            Date dtFinal){

        // The caller's list object is kept, and executeFilter later empties and refills it, so the
        // caller sees the filtered contents.
        this.listaItens = listaItens;
        listaOriginal = new ArrayList<>(listaItens);
        this.razao = razao;
        this.codigo = codigo;
        this.nota = nota;
        this.dtInicio = dtInicio;
        this.dtFinal = dtFinal;

        // Applies the given criteria at once, so the first display is already filtered.
        executeFilter(razao,codigo, nota,dtInicio,dtFinal);

    }

    /**
     * Replaces both lists and shows the new one unfiltered. The stored criteria apply again only
     * on the next executeFilter call.
     */
    public void setListaItens(List<Nota> listaItens){
        this.listaItens = listaItens;
        listaOriginal = new ArrayList<>(this.listaItens);
        notifyDataSetChanged();
    }

    /**
     * Returns the full unfiltered set, not the rows currently shown.
     */
    public List<Nota> getListaItens(){
        return listaOriginal;
    }

    public void executeFilter(String razao, String codigo, String nota, Date dtInicio, Date dtFinal){
        this.razao = razao;
        this.codigo = codigo;
        this.nota = nota;
        this.dtFinal = dtFinal;
        this.dtInicio = dtInicio;

        boolean textoRazao;
        boolean textoCodigo;
        boolean textoNota;
        boolean dataInicial;
        boolean dataFim;

        List<Nota> novaLista = new ArrayList<>();

        for(Nota item : listaOriginal){

            // Each test passes when its criterion is null or empty. Name and code match a
            // case-insensitive substring, so codigo "12" matches client code 3125. The number must
            // start with nota, so "12" matches 1234 but not 3125.
            textoRazao = (razao == null || razao.isEmpty() || (item.getClienteRazao() != null && item.getClienteRazao().toUpperCase().contains(razao.toUpperCase())));
            textoCodigo = (codigo == null || codigo.isEmpty() || String.valueOf(item.getCodigoCliente()).toUpperCase().contains(codigo.toUpperCase()));
            textoNota = (nota == null || nota.isEmpty() || String.valueOf(item.getNumero()).toUpperCase().startsWith(nota.toUpperCase()));
            // Both bounds are inclusive. Once either bound is set, a note with no emission date
            // fails. compareTo uses the full timestamp, so a dtFinal at midnight excludes notes
            // issued later that same day.
            dataInicial = (dtInicio == null || (item.getDtEmissao() != null && item.getDtEmissao().compareTo(dtInicio) >= 0));
            dataFim = (dtFinal == null || (item.getDtEmissao() != null && item.getDtEmissao().compareTo(dtFinal) <= 0));

            if (textoRazao && textoNota && dataInicial && dataFim && textoCodigo){
                novaLista.add(item);
            }
        }

        // The list is refilled in place rather than replaced, so the object shared with the caller
        // stays the same.
        listaItens.clear();
        listaItens.addAll(novaLista);
        notifyDataSetChanged();

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_notas,parent,false);

        return new ViewHolder(view, onClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        final Nota item  = listaItens.get(position);
        holder.setItem(item);

    }

    @Override
    public int getItemCount() {
        return listaItens.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{

        private final TextView tvNumero;
        private final TextView tvDtEmissao;
        private final TextView tvVlTotal;
        private final TextView tvCliente;
        private final TextView tvQtVolume;
        private final CardView cvRaiz;
        /**
         * Held weakly so a holder does not keep the listener's owner alive. If the listener has
         * been collected, a tap does nothing.
         */
        private final WeakReference<OnClickListener> onClickListener;
        private final Locale LOCALE = new Locale("pt","BR");
        private final DecimalFormat DMF = new DecimalFormat();
        private final SimpleDateFormat SDF = new SimpleDateFormat("dd/MM/yyyy",LOCALE);

        public ViewHolder(@NonNull View itemView, OnClickListener listener) {
            super(itemView);
            onClickListener = new WeakReference<>(listener);
            tvNumero = itemView.findViewById(R.id.nota_numero);
            tvDtEmissao = itemView.findViewById(R.id.nota_emissao);
            tvVlTotal = itemView.findViewById(R.id.nota_valor);
            tvCliente = itemView.findViewById(R.id.nota_cliente);
            tvQtVolume = itemView.findViewById(R.id.tv_qt_volume);
            cvRaiz = itemView.findViewById(R.id.cv_nota);
        }

        public void setItem(final Nota item){
            // Re-applied on every bind. It gives two decimals and thousands grouping, using the
            // default locale's separators.
            DMF.applyPattern("###,###,##0.00");
            tvNumero.setText(String.valueOf(item.getNumero()));
            tvVlTotal.setText(DMF.format(item.getValorBruto()));
            tvDtEmissao.setText(item.getDtEmissao() != null ? SDF.format(item.getDtEmissao()) : "");
            // The cast to int drops any fraction, so a volume of 2.9 shows as 2.
            tvQtVolume.setText(String.valueOf((int)item.getVolume()));
            // The code is right-aligned in six characters before the name, so code 42 is preceded
            // by four spaces. Codes longer than six digits are printed in full.
            tvCliente.setText(String.format(LOCALE,"%6d %s", item.getCodigoCliente(), item.getClienteRazao()));

            if (onClickListener != null){
                // A new listener is attached on each bind, capturing this item and replacing the
                // one left from the row's previous use.
                cvRaiz.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onClickListener.get() != null){
                            onClickListener.get().click(item);
                        }
                    }
                });

            }

        }

    }
}
