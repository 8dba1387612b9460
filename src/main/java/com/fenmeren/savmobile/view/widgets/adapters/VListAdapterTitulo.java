/*
 * Lists CTitulo entries in two layouts: summary rows, and detail rows inserted under a summary
 * when it is tapped. listaOriginal holds the full data and listaItens what is shown. Each filter
 * setter stores its criterion and calls filtar, which rebuilds listaItens from listaOriginal and
 * sends the value and commission totals of non-detail rows to OnValueChangedListener. Detail rows
 * come from OnClickListener.clickGetDetalhes and are added to listaItens only, so a refilter drops
 * any open detail. The constructors run calcularTotais before any listener can be set, so totals
 * first reach the listener from a later filtar or setter call.
 */
package com.fenmeren.savmobile.view.widgets.adapters;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.model.containers.CTitulo;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class VListAdapterTitulo extends RecyclerView.Adapter<VListAdapterTitulo.ViewHolder> {

    private static final int TIPO_DETALHES = 0;
    private static final int TIPO_RESUMO = 1;
    /**
     * pt-BR uses a comma for decimals and a dot for grouping, so "%,.2f" turns 1234.5 into
     * "1.234,50".
     */
    private final Locale locale = new Locale("pt", "BR");
    private final List<CTitulo> listaOriginal;
    /**
     * Filter output plus any detail rows inserted by taps on summary rows.
     */
    private final List<CTitulo> listaItens;
    private String razao;
    private String duplicata;
    private String codigo;
    /**
     * 0 filters dates by emission date, 1 by due date and 2 by payment date. The default 0 means
     * emission date.
     */
    private int tipoFiltro;
    private Date dtFinal;
    private Date dtInicio;
    private OnValueChangedListener valueChangedListener;
    private OnClickListener onClickListener;

    public VListAdapterTitulo(List<CTitulo> list) {
        listaOriginal = new ArrayList<>(list);
        listaItens = new ArrayList<>(list);
        calcularTotais();
    }

    /**
     * With a null filtered list, the displayed list starts as a full copy of the original.
     */
    public VListAdapterTitulo(List<CTitulo> list, List<CTitulo> listFiltrada) {
        listaOriginal = new ArrayList<>(list);
        if (listFiltrada == null) {
            listaItens = new ArrayList<>(listaOriginal);
        } else {
            listaItens = new ArrayList<>(listFiltrada);
        }
        calcularTotais();
    }

    public void setValueChangedListener(OnValueChangedListener valueChangedListener) {
        this.valueChangedListener = valueChangedListener;
    }

    public void setOnClickListener(OnClickListener listener) {
        onClickListener = listener;
    }

    /**
     * Detail rows are skipped so an expanded title is not counted twice. Sums are float.
     */
    private void calcularTotais() {
        if (valueChangedListener == null) return;
        float vlComissao = 0f;
        float vlTotal = 0f;
        for (CTitulo c : listaItens) {
            if (!c.isInDetalhe()) {
                vlTotal += c.getVlTitulo();
                vlComissao += c.getVlComissao();
            }
        }
        valueChangedListener.onChanged(vlTotal, vlComissao);
    }

    public void setTipoFiltro(int tipoFiltro) {
        this.tipoFiltro = tipoFiltro;
        filtar();
    }

    public List<CTitulo> getListaOriginal() {
        return listaOriginal;
    }

    public List<CTitulo> getListaItens() {
        return listaItens;
    }

    /**
     * Replaces both lists and then calls filtar, so the current criteria are applied to the new
     * data right away.
     */
    public void setListaItens(List<CTitulo> listaTitulos) {
        listaOriginal.clear();
        listaOriginal.addAll(listaTitulos);
        listaItens.clear();
        listaItens.addAll(listaTitulos);
        notifyDataSetChanged();
        filtar();
    }

    public void setDtInicio(Date dtInicio) {
        this.dtInicio = dtInicio;
        filtar();
    }

    public void setDtFinal(Date dtFinal) {
        this.dtFinal = dtFinal;
        filtar();
    }

    public void setRazao(String razao) {
        this.razao = razao;
        filtar();
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
        filtar();
    }

    public void setDuplicata(String duplicata) {
        this.duplicata = duplicata;
        filtar();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type follows only the item's isInDetalhe flag, including for items returned by
        // clickGetDetalhes.
        return listaItens.get(position).isInDetalhe() ? TIPO_DETALHES : TIPO_RESUMO;
    }

    /**
     * getItemViewType only produces the two constants handled here.
     */
    @Override
    public VListAdapterTitulo.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        switch (viewType) {
            case TIPO_DETALHES: {
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adapter_titulo_datalhes, parent, false);
                break;
            }
            case TIPO_RESUMO: {
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adapter_titulo_resumo, parent, false);
                break;
            }
        }
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.setItem(listaItens.get(position));

    }

    @Override
    public int getItemCount() {
        return listaItens.size();
    }

    /**
     * Each item must pass all five tests. Razao is a case-insensitive substring match on the
     * client name. Codigo is a substring match on the client number as text, so "12" matches
     * client 3125. Duplicata is a prefix match on the formatted duplicate. The date bounds are
     * inclusive, and Date.compareTo compares the time of day too.
     */
    public void filtar() {
        boolean razaoOk;
        boolean duplicataOk;
        boolean codigoOk;
        boolean dtInicioOk;
        boolean dtFinalOk;
        List<CTitulo> listResultados = new ArrayList<>();
        float vlTotal = 0f;
        float vlComissao = 0f;
        Date dtVerificar = null;
        for (CTitulo c : listaOriginal) {
            razaoOk = razao == null || razao.isEmpty() || (c.getDsRazaoCliente() != null && c.getDsRazaoCliente().toUpperCase().contains(razao.toUpperCase()));
            codigoOk = codigo == null || codigo.isEmpty() || String.valueOf(c.getCdCliente()).toUpperCase().contains(codigo.toUpperCase());
            duplicataOk = duplicata == null || duplicata.isEmpty() || (c.getDsDuplicataFormatada() != null && c.getDsDuplicataFormatada().toUpperCase().startsWith(duplicata.toUpperCase()));
            // dtVerificar takes the date that tipoFiltro selects for this item.
            switch (tipoFiltro) {
                case 0: {
                    dtVerificar = c.getDtEmissao();
                    break;
                }
                case 1: {
                    dtVerificar = c.getDtVencimento();
                    break;
                }
                case 2: {
                    dtVerificar = c.getDtPagamento();
                    break;
                }
            }
            // With dtInicio set to 01/03, a date of 01/03 passes and 28/02 fails. An item with no
            // date fails whenever either bound is set.
            dtInicioOk = dtInicio == null || !(dtVerificar == null || dtVerificar.compareTo(dtInicio) < 0);
            dtFinalOk = dtFinal == null || (dtVerificar != null && dtVerificar.compareTo(dtFinal) <= 0);
            if (razaoOk && duplicataOk && dtInicioOk && dtFinalOk && codigoOk) {
                listResultados.add(c);
                // Only summary rows add to the totals, the same rule calcularTotais uses.
                if (!c.isInDetalhe()) {
                    vlTotal += c.getVlTitulo();
                    vlComissao += c.getVlComissao();
                }
            }
        }
        // Totals are reported before the displayed list is replaced and notified.
        if (valueChangedListener != null) {
            valueChangedListener.onChanged(vlTotal, vlComissao);
        }
        //Substitui a lista de titulos.
        listaItens.clear();
        listaItens.addAll(listResultados);
        notifyDataSetChanged();
    }

    /**
     * The returned item is inserted under the tapped row, and it gets the detail layout only if
     * its isInDetalhe is true.
     */
    public interface OnClickListener {

        CTitulo clickGetDetalhes(CTitulo titulo);

    }

    public interface OnValueChangedListener {

        public void onChanged(float vlTitulos, float vlComissao);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", locale);
        /**
         * DecimalFormat() takes its symbols from the device's default locale, not the pt-BR field
         * used elsewhere.
         */
        private final DecimalFormat DMF = new DecimalFormat();

        {
            // Always two decimals with grouping, so 1234.5 prints as 1,234.50 or 1.234,50
            // depending on the device locale.
            DMF.applyPattern("###,###,##0.00");
        }

        private final CardView cvRoot;
        private final TextView tvDtEmissao;
        private final TextView tvDtPagamento;
        private final TextView tvDtVencimento;
        private final TextView tvDuplicata;
        private final TextView tvValor;
        private final TextView tvCliente;
        private final TextView tvNrPedido;
        private final TextView tvPcJuroDiario;
        private final TextView tvDsBanco;
        private final TextView tvDsTransportadora;
        private final TextView tvDsRua;
        private final TextView tvNrEndereco;
        private final TextView tvDsBairro;
        private final TextView tvDsCidade;
        private final TextView tvVlVencidas;
        private final TextView tvVlAVencer;
        private final TextView tvLbPagamento;

        public ViewHolder(View v) {
            super(v);
            cvRoot = (CardView) v.findViewById(R.id.cv_root);
            tvDtEmissao = (TextView) v.findViewById(R.id.tv_dt_emissao);
            tvDtVencimento = (TextView) v.findViewById(R.id.tv_dt_vencimento);
            tvDtPagamento = (TextView) v.findViewById(R.id.tv_dt_pagamento);
            tvDuplicata = (TextView) v.findViewById(R.id.tv_nr_duplicata);
            tvValor = (TextView) v.findViewById(R.id.tb_titulo_valor);
            tvCliente = (TextView) v.findViewById(R.id.tv_ds_cliente);
            tvNrPedido = (TextView) v.findViewById(R.id.tv_nr_pedido);
            tvPcJuroDiario = (TextView) v.findViewById(R.id.tv_vl_juro_diario);
            tvDsBanco = (TextView) v.findViewById(R.id.tv_ds_banco);
            tvDsTransportadora = (TextView) v.findViewById(R.id.tv_ds_transportadora);
            tvDsRua = (TextView) v.findViewById(R.id.tv_ds_endereco);
            tvNrEndereco = (TextView) v.findViewById(R.id.tv_nr_endereco);
            tvDsBairro = (TextView) v.findViewById(R.id.tv_ds_bairro);
            tvDsCidade = (TextView) v.findViewById(R.id.tv_ds_cidade);
            tvVlVencidas = (TextView) v.findViewById(R.id.tv_vl_duplicatas_vencidas);
            tvVlAVencer = (TextView) v.findViewById(R.id.tv_vl_duplicatas_a_vencer);
            tvLbPagamento = (TextView) v.findViewById(R.id.tv_lb_pagamento_atraso);
        }

        /**
         * Summary rows toggle a detail row right below them, and detail rows collapse themselves.
         * Every label is set in both branches because recycled holders keep the text from their
         * previous item.
         */
        public void setItem(final CTitulo titulo) {
            if (!titulo.isInDetalhe()) {
                cvRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Taken at click time because expansions above this row may have shifted
                        // it since the bind.
                        int posicao = getAdapterPosition();
                        // Collapse only when the flag is set and a detail row really follows.
                        // After filtar rebuilds listaItens from listaOriginal, the flag can stay
                        // true with no detail row, and then the tap expands again.
                        if (titulo.isInExpanded() && posicao + 1 < listaItens.size()
                                && listaItens.get(posicao + 1).isInDetalhe()) {
                            listaItens.get(posicao).setInExpanded(false);
                            listaItens.remove(posicao + 1);
                            notifyItemRemoved(posicao + 1);
                        } else {
                            CTitulo t = onClickListener.clickGetDetalhes(titulo);
                            listaItens.get(posicao).setInExpanded(true);
                            listaItens.add(posicao + 1, t);
                            notifyItemInserted(posicao + 1);
                        }
                    }
                });
                // "%6d" pads the client code with spaces to six characters, so 42 shows as "
                // 42" before the name.
                tvCliente.setText(String.format(locale, "%6d %s", titulo.getCdCliente(), titulo.getDsRazaoCliente()));
                // Nota 1234, parcelas 1 and 2 render as "001234.01.2".
                tvDuplicata.setText(String.format(locale, "%06d.%02d.%01d", titulo.getNrNota(), titulo.getNrParcela0(), titulo.getNrParcela1()));
                tvValor.setText(String.format(locale, "%,.2f", titulo.getVlTitulo()));

                if (titulo.getDtEmissao() != null) {
                    tvDtEmissao.setText(sdf.format(titulo.getDtEmissao()));
                } else {
                    tvDtEmissao.setText(R.string.data_vazia);
                }
                if (titulo.getDtVencimento() != null) {
                    tvDtVencimento.setText(sdf.format(titulo.getDtVencimento()));
                } else {
                    tvDtVencimento.setText(R.string.data_vazia);
                }
                // A payment date takes precedence. Without one, a positive delay shows "N dias"
                // under the late label, and otherwise the payment label shows with the empty-date
                // text.
                if (titulo.getDtPagamento() != null) {
                    tvLbPagamento.setText(R.string.pagamento);
                    tvDtPagamento.setText(sdf.format(titulo.getDtPagamento()));
                } else {
                    if (titulo.getNrDiasAtraso() > 0) {
                        tvLbPagamento.setText(R.string.em_atraso);
                        tvDtPagamento.setText(String.format(locale, "%d dias", titulo.getNrDiasAtraso()));
                    } else {
                        tvLbPagamento.setText(R.string.pagamento);
                        tvDtPagamento.setText(R.string.data_vazia);
                    }
                }
            } else {
                cvRoot.invalidate();
                // Relies on a detail row always sitting right below its summary, since the summary
                // click inserts it at posicao + 1. Clearing and refreshing the summary first lets
                // it expand again on its next tap.
                cvRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int posicao = getAdapterPosition();
                        listaItens.get(posicao - 1).setInExpanded(false);
                        notifyItemChanged(posicao - 1);
                        listaItens.remove(posicao);
                        notifyItemRemoved(posicao);
                    }
                });
                tvNrPedido.setText(String.valueOf(titulo.getNrPedido()));
                // The percent sign is appended after formatting, so a rate of 1.5 shows as 1.50%
                // with the locale's decimal separator.
                tvPcJuroDiario.setText(DMF.format(titulo.getPcJuro()));
                tvPcJuroDiario.append("%");
                tvDsBanco.setText(titulo.getDsBanco());
                tvDsTransportadora.setText(titulo.getDsTransportadora());
                tvDsRua.setText(titulo.getDsRua());
                tvNrEndereco.setText(String.valueOf(titulo.getNrEndereco()));
                tvDsBairro.setText(titulo.getDsBairro());
                tvDsCidade.setText(titulo.getDsCidade());
                tvVlVencidas.setText(DMF.format(titulo.getVlVencido()));
                tvVlAVencer.setText(DMF.format(titulo.getVlAVencer()));
            }
        }

    }
}
