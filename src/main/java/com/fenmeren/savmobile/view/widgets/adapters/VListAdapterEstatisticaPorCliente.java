/*
 * Shows per-client purchase statistics for products and narrows the rows by a description text and
 * a code prefix. The adapter keeps a full copy in listaOriginal and shows listaEstatisticas, the
 * list the caller passed in. The filter rebuilds that list in place from the copy. Any change to
 * the data or to the criteria calls filter(""). Android's Filter does the matching on a worker
 * thread and publishes on the UI thread, so the rows update asynchronously after each setter
 * returns. The text passed to filter is ignored; only the descricao and codigo fields decide the
 * result.
 */
package com.fenmeren.savmobile.view.widgets.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.model.EstatisticaCliente;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VListAdapterEstatisticaPorCliente extends RecyclerView.Adapter<VListAdapterEstatisticaPorCliente.ViewHolder> implements Filterable {

    private List<EstatisticaCliente> listaOriginal, listaEstatisticas;
    private final EstatisticasPorClienteFilter filter;
    private String descricao, codigo;

    public VListAdapterEstatisticaPorCliente(List<EstatisticaCliente> listaEstatisticas, String descricao, String codigo) {
        this.listaEstatisticas = listaEstatisticas;
        // The snapshot is needed because publishResults clears and refills listaEstatisticas,
        // which is the caller's list object.
        this.listaOriginal = new ArrayList<>(this.listaEstatisticas);
        this.descricao = descricao;
        this.codigo = codigo;
        this.filter = new EstatisticasPorClienteFilter();
        // Runs the filter once with the initial criteria so the shown list matches them from the
        // start.
        filter.filter("");
    }

    public List<EstatisticaCliente> getListaEstatisticas() {
        return listaEstatisticas;
    }

    public void setListaEstatisticas(List<EstatisticaCliente> listaEstatisticas) {
        this.listaEstatisticas = listaEstatisticas;
        // A new snapshot is taken before filtering, so later filters work from this data and not
        // from the previous list.
        this.listaOriginal = new ArrayList<>(this.listaEstatisticas);
        notifyDataSetChanged();
        filter.filter("");
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
        // Changing either criterion re-runs the filter with both current values.
        getFilter().filter("");
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
        getFilter().filter("");
    }

    @Override
    public Filter getFilter() {
        return this.filter;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_estat_cliente, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.setItem(listaEstatisticas.get(position));
    }

    @Override
    public int getItemCount() {
        return listaEstatisticas.size();
    }

    private class EstatisticasPorClienteFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            final FilterResults results = new FilterResults();
            final List<EstatisticaCliente> filteredList = new ArrayList<>();

            if (descricao == null || descricao.isEmpty()) {
                if (codigo == null || codigo.isEmpty()) {
                    filteredList.addAll(listaOriginal);
                } else {
                    for (EstatisticaCliente estatistica : listaOriginal) {
                        if (estatistica.getProdutoCodigo().startsWith(codigo)) {
                            filteredList.add(estatistica);
                        }
                    }
                }
            } else {
                if (codigo == null || codigo.isEmpty()) {
                    for (EstatisticaCliente estatistica : listaOriginal) {
                        if (estatistica.getDsProduto().contains(descricao)) {
                            filteredList.add(estatistica);
                        }
                    }
                } else {
                    for (EstatisticaCliente estatistica : listaOriginal) {
                        if (estatistica.getDsProduto().contains(descricao) && estatistica.getProdutoCodigo().startsWith(codigo)) {
                            filteredList.add(estatistica);
                        }
                    }
                }
            }

            results.count = filteredList.size();
            results.values = filteredList;

            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Refills the shown list in place on the UI thread and then redraws every row.
            listaEstatisticas.clear();
            listaEstatisticas.addAll((List<EstatisticaCliente>) filterResults.values);
            notifyDataSetChanged();
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final Locale locale = new Locale("pt", "BR");
        private final TextView tvCor, tvData, tvQtUltimo, tvVlUltimo, tvPcUltimo, tvQtPenultimo, tvQtAnterior, tvDsParcelas, tvProduto;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tvCor = itemView.findViewById(R.id.cor);
            tvData = itemView.findViewById(R.id.data);
            tvQtUltimo = itemView.findViewById(R.id.qt_ultimo);
            tvVlUltimo = itemView.findViewById(R.id.vl_ultimo);
            tvPcUltimo = itemView.findViewById(R.id.pc_ultimo);
            tvQtPenultimo = itemView.findViewById(R.id.penultimo);
            tvQtAnterior = itemView.findViewById(R.id.anterior);
            tvDsParcelas = itemView.findViewById(R.id.ds_parcelas);
            tvProduto = itemView.findViewById(R.id.tv_produto);
        }

        public void setItem(EstatisticaCliente item) {
            tvCor.setText(String.valueOf(item.getProdCorCodigo()));
            tvData.setText(item.getDtUltimaCompra());
            tvQtUltimo.setText(String.valueOf(item.getQtdPedidaUltima()));
            // The pt-BR locale uses a dot for thousands and a comma for decimals, so 1234.5 shows
            // as "1.234,50". This format needs a floating-point or BigDecimal value.
            tvVlUltimo.setText(String.format(locale, "%,.2f", item.getValorUnitario()));
            // %% prints a literal percent sign, so 5 shows as "5,00%".
            tvPcUltimo.setText(String.format(locale, "%,.2f%%", item.getPercentDesconto()));
            tvQtPenultimo.setText(String.valueOf(item.getQtdPedidaPenultima()));
            tvQtAnterior.setText(String.valueOf(item.getQtdPedidaAnterior()));
            tvDsParcelas.setText(item.getDsParcelas());

            // %-7s pads the code on the right to seven characters, so "123" becomes "123" plus
            // four spaces before the description. Longer codes are not cut.
            tvProduto.setText(String.format(locale, "%-7s %s", item.getProdutoCodigo(), item.getDsProduto()));
        }
    }
}
