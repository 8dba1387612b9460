/*
 * Lists a product's price for each table and payment term, pushing the adapter's tax and discount
 * settings into every CPrecosProduto and having each item recompute its values. Each setter stores
 * one setting, then atualizarValores reapplies all settings to every item, calls calcularValores
 * and redraws the whole list, so settings can arrive in any order and the latest values are used.
 * The ItemGeral sources are fixed at construction and may be null, which counts as 0. The
 * ViewHolder only displays values already calculated.
 */
package com.fenmeren.savmobile.view.widgets.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.model.ItemGeral;
import com.fenmeren.savmobile.model.SubstTributaria;
import com.fenmeren.savmobile.model.containers.CPrecosProduto;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Adaptador para preencher a lista de preço/prazo de um produtos no orçamento.<br/>
 */
public class VListAdapterPrecoPrazo extends RecyclerView.Adapter<VListAdapterPrecoPrazo.ViewHolder>{

    /**
     * Replaced by reference in setPrecoList; null shows an empty list.
     */
    private List<CPrecosProduto> precoList;
    private float pcDesconto = 0.0F;
    private boolean inSimplesNacional;

    private final ItemGeral itemInIpi;
    private final ItemGeral itemPCIcmsZona;
    private final ItemGeral itemIcmsZona;
    private final ItemGeral itemPisZona;


    private SubstTributaria substTributaria;
    private int zonaFranca;
    private boolean consumidorFinal;
    private boolean inCobrarPisCofins;

    public VListAdapterPrecoPrazo(List<CPrecosProduto> list, ItemGeral itemInIpi,
                                  ItemGeral itemPCIcmsZona, ItemGeral itemIcmsZona,
                                  ItemGeral itemPisZona) {
        this.precoList = list;
        this.itemInIpi = itemInIpi;
        this.itemPCIcmsZona = itemPCIcmsZona;
        this.itemIcmsZona = itemIcmsZona;
        this.itemPisZona = itemPisZona;
        // Runs at once, so items are first computed with defaults: no discount, every flag false,
        // zona franca 0 and no substitution object.
        atualizarValores();
    }

    public void setConsumidorFinal(boolean consumidorFinal) {
        this.consumidorFinal = consumidorFinal;
        atualizarValores();
    }

    public void setInCobrarPisCofins(boolean inCobrarPisCofins) {
        this.inCobrarPisCofins = inCobrarPisCofins;
        atualizarValores();
    }

    public void setZonaFranca(int zonaFranca) {
        this.zonaFranca = zonaFranca;
        atualizarValores();
    }

    public void setSubstTributaria(SubstTributaria substTributaria) {
        this.substTributaria = substTributaria;
        atualizarValores();
    }

    public void setPrecoList(List<CPrecosProduto> precoList) {
        this.precoList = precoList;
        atualizarValores();
    }

    public void setPcDesconto(float pcDesconto){
        this.pcDesconto = pcDesconto;
        atualizarValores();
    }

    public void setInSimplesNacional(boolean inSimplesNacional){
        this.inSimplesNacional = inSimplesNacional;
        atualizarValores();
    }

    /**
     * Settings are pushed before calcularValores so each item computes from the full current set;
     * consumer-final is passed as 1 or 0. Notifies even when the list is null.
     */
    private void atualizarValores(){
        if (precoList != null) {
            for (CPrecosProduto item : precoList) {
                item.setPcDesconto(pcDesconto);
                item.setInSimplesNacional(inSimplesNacional);
                item.setSubstTributaria(substTributaria);
                item.setInConsumidorFinal(consumidorFinal ? 1 : 0);
                item.setInClienteZonaFranca(zonaFranca);
                item.setInCobrarPisCofins(inCobrarPisCofins);
                item.setInCalculoIPI(itemInIpi != null ? itemInIpi.getValorElemento() : 0);
                item.setPcICMSZona(itemPCIcmsZona != null ? itemPCIcmsZona.getValorElemento() : 0F);
                item.setInZonaICMS(itemIcmsZona != null ? itemIcmsZona.getValorElemento() : 0);
                item.setPcPISZonaFranca(itemPisZona != null ? itemPisZona.getValorElemento() : 0F);

                item.calcularValores();
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_preco_prazo, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Re-applies discount and regime on bind without recalculating; the amounts shown still
        // come from the last atualizarValores.
        precoList.get(position).setPcDesconto(pcDesconto);
        precoList.get(position).setInSimplesNacional(inSimplesNacional);
        holder.setPrecoHolder(precoList.get(position));
    }

    @Override
    public int getItemCount() {
        return precoList != null ? precoList.size() : 0;
    }




    protected static class ViewHolder extends RecyclerView.ViewHolder {
        private final DecimalFormat dmf = new DecimalFormat();

        private final TextView tabela, prazo, preco,tvIPI,tvST;
        private final TextView tvTotal;

        public ViewHolder(View itemView) {
            super(itemView);

            tabela = (TextView) itemView.findViewById(R.id.show_tabela_preco);
            prazo = (TextView) itemView.findViewById(R.id.show_prazo);
            preco = (TextView) itemView.findViewById(R.id.show_preco);
            tvIPI = (TextView) itemView.findViewById(R.id.tv_ipi);
            tvST = (TextView) itemView.findViewById(R.id.tv_st);
            tvTotal = (TextView) itemView.findViewById(R.id.tv_total);

            // All amounts share one pattern, so it is set once per holder.
            dmf.applyPattern("###,###,##0.00");
        }

        /**
         * Table and term codes print as plain numbers, the amounts with two decimals and grouping.
         */
        public void setPrecoHolder(CPrecosProduto preco) {
            tabela.setText(String.valueOf(preco.getCdTabela()));
            prazo.setText(String.valueOf(preco.getCdPrazo()));
            this.preco.setText(dmf.format(preco.getVlLiquido()));
            tvIPI.setText(dmf.format(preco.getVlIpi()));
            tvST.setText(dmf.format(preco.getVlSt()));
            tvTotal.setText(dmf.format(preco.getVlTotal()));
        }
    }
}
