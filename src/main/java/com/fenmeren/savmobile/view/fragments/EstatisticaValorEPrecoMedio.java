/*
 * Shows a sales-statistics screen of seventeen figures, ten of them values and seven of them
 * average prices, each as a two-decimal number in its own TextView. The host activity pushes
 * figures into the float fields through the public setters, and atualizaCampos copies every field
 * into its TextView. The fields also go into the saved-state Bundle and come back out of it, so
 * the figures survive recreation. onAttach must run first to capture the host callback, because
 * onActivityCreated uses that callback to request the data.
 */
package com.fenmeren.savmobile.view.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.controller.EstatsVendaInterface;

import java.text.DecimalFormat;

public class EstatisticaValorEPrecoMedio extends Fragment {

    /**
     * Bundle keys for the value figures, written in onSaveInstanceState and read back under the
     * same names in both restore paths.
     */
    private static final String VL_COTA = "vl_cota";
    private static final String VL_VENDA = "vl_venda";
    private static final String VL_CANCELADOS = "vl_canc";
    private static final String VL_FATURAMENTO = "vl_fat";
    private static final String VL_MANUT_ANTERIOR = "vl_manut_anter";
    private static final String VL_DEVOLUCAO = "vl_dev";
    private static final String VL_MANUT_MAIS_VENDAS = "vl_manut_mais_ven";
    private static final String VL_REPROVADOS = "vl_reprov";
    private static final String VL_TOTAL_LIQUIDO = "vl_tot_liquid";
    private static final String VL_LIQUIDO_X_COTA = "vl_liqd_x_cota";

    /**
     * Bundle keys for the average-price figures; a key read in restore must be the same one used
     * when saving, or Bundle.getFloat quietly returns 0.
     */
    private static final String VL_PREMED_COTA = "premed_cota";
    private static final String VL_PREMED_VENDA = "premed_venda";
    private static final String VL_PREMED_CANCELADOS = "premed_cance";
    private static final String VL_PREMED_FATURAMENTO = "premed_fat";
    private static final String VL_PREMED_MANUT_ANTERIOR = "premed_manut_ant";
    private static final String VL_PREMED_DEVOLUCAO = "premed_dev";
    private static final String VL_PREMED_REPROVADOS = "premed_reprov";

    /**
     * References into the inflated layout, assigned only in onCreateView; atualizaCampos
     * dereferences every one, so calling it before the view exists throws a NullPointerException.
     */
    private TextView  textViewVlCota
                    , textViewsdVlVenda
                    , textViewsdVlCancelads
                    , textViewsdVlFaturamento
                    , textViewsdVlManutAnterior
                    , textViewsdVlDevolucao
                    , textViewsdVlManutMaisVenda
                    , textViewsdVlReprovados
                    , textViewsdVlTotalLiquido
                    , textViewsdVlLiquidoXCota;

    private TextView  textViewsdVlPreMedCota
            , textViewsdVlPreMedVenda
            , textViewsdVlPreMedFaturamento
            , textViewsdVlPreMedManutMaisVenda
            , textViewsdVlPreMedDevolucao
            , textViewsdVlPreMedCancelads
            , textViewsdVlPreMedReprovados;

    /**
     * Figures shown on screen; each starts at 0, so before any setter or restore runs the screen
     * shows 0.00 everywhere.
     */
    private float   sdVlCota
                , sdVlVenda
                , sdVlCancelads
                , sdVlFaturamento
                , sdVlManutAnterior
                , sdVlDevolucao
                , sdVlManutMaisVenda
                , sdVlReprovados
                , sdVlTotalLiquido
                , sdVlLiquidoXCota
                , sdVlPreMedCota
                , sdVlPreMedVenda
                , sdVlPreMedCancelads
                , sdVlPreMedFaturamento
                , sdVlPreMedManutMaisVenda
                , sdVlPreMedDevolucao
                , sdVlPreMedReprovados;

    /**
     * Host activity cast in onAttach; onActivityCreated calls it, which relies on onAttach having
     * already run.
     */
    private EstatsVendaInterface mCallBack;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putFloat(EstatisticaValorEPrecoMedio.VL_COTA, sdVlCota);
        outState.putFloat(EstatisticaValorEPrecoMedio.VL_VENDA, sdVlVenda);
        outState.putFloat(EstatisticaValorEPrecoMedio.VL_CANCELADOS, sdVlCancelads);
        outState.putFloat(EstatisticaValorEPrecoMedio.VL_FATURAMENTO, sdVlFaturamento);
        outState.putFloat(EstatisticaValorEPrecoMedio.VL_DEVOLUCAO, sdVlDevolucao);
        outState.putFloat(EstatisticaValorEPrecoMedio.VL_MANUT_ANTERIOR, sdVlManutAnterior);
        outState.putFloat(EstatisticaValorEPrecoMedio.VL_MANUT_MAIS_VENDAS, sdVlManutMaisVenda);
        outState.putFloat(EstatisticaValorEPrecoMedio.VL_REPROVADOS, sdVlReprovados);
        outState.putFloat(EstatisticaValorEPrecoMedio.VL_TOTAL_LIQUIDO, sdVlTotalLiquido);
        outState.putFloat(EstatisticaValorEPrecoMedio.VL_LIQUIDO_X_COTA, sdVlLiquidoXCota);

        outState.putFloat(EstatisticaValorEPrecoMedio.VL_PREMED_COTA, sdVlPreMedCota);
        outState.putFloat(EstatisticaValorEPrecoMedio.VL_PREMED_VENDA, sdVlPreMedVenda);
        outState.putFloat(EstatisticaValorEPrecoMedio.VL_PREMED_CANCELADOS, sdVlPreMedCancelads);
        outState.putFloat(EstatisticaValorEPrecoMedio.VL_PREMED_FATURAMENTO, sdVlPreMedFaturamento);
        outState.putFloat(EstatisticaValorEPrecoMedio.VL_PREMED_DEVOLUCAO, sdVlPreMedDevolucao);
        outState.putFloat(EstatisticaValorEPrecoMedio.VL_PREMED_MANUT_ANTERIOR, sdVlPreMedManutMaisVenda);
        outState.putFloat(EstatisticaValorEPrecoMedio.VL_PREMED_REPROVADOS, sdVlPreMedReprovados);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            sdVlCota = savedInstanceState.getFloat(EstatisticaValorEPrecoMedio.VL_COTA);
            sdVlVenda = savedInstanceState.getFloat(EstatisticaValorEPrecoMedio.VL_VENDA);
            sdVlCancelads = savedInstanceState.getFloat(EstatisticaValorEPrecoMedio.VL_CANCELADOS);
            sdVlFaturamento = savedInstanceState.getFloat(EstatisticaValorEPrecoMedio.VL_FATURAMENTO);
            sdVlDevolucao = savedInstanceState.getFloat(EstatisticaValorEPrecoMedio.VL_DEVOLUCAO);
            sdVlManutAnterior = savedInstanceState.getFloat(EstatisticaValorEPrecoMedio.VL_MANUT_ANTERIOR);
            sdVlManutMaisVenda = savedInstanceState.getFloat(EstatisticaValorEPrecoMedio.VL_MANUT_MAIS_VENDAS);
            sdVlReprovados = savedInstanceState.getFloat(EstatisticaValorEPrecoMedio.VL_REPROVADOS);
            sdVlTotalLiquido = savedInstanceState.getFloat(EstatisticaValorEPrecoMedio.VL_TOTAL_LIQUIDO);
            sdVlLiquidoXCota = savedInstanceState.getFloat(EstatisticaValorEPrecoMedio.VL_LIQUIDO_X_COTA);

            sdVlPreMedCota = savedInstanceState.getFloat(EstatisticaValorEPrecoMedio.VL_PREMED_COTA);
            sdVlPreMedVenda = savedInstanceState.getFloat(EstatisticaValorEPrecoMedio.VL_PREMED_VENDA);
            sdVlPreMedCancelads = savedInstanceState.getFloat(EstatisticaValorEPrecoMedio.VL_PREMED_CANCELADOS);
            sdVlPreMedFaturamento = savedInstanceState.getFloat(EstatisticaValorEPrecoMedio.VL_PREMED_FATURAMENTO);
            sdVlPreMedDevolucao = savedInstanceState.getFloat(EstatisticaValorEPrecoMedio.VL_PREMED_DEVOLUCAO);
            sdVlPreMedManutMaisVenda = savedInstanceState.getFloat(EstatisticaValorEPrecoMedio.VL_PREMED_MANUT_ANTERIOR);
            sdVlPreMedReprovados = savedInstanceState.getFloat(EstatisticaValorEPrecoMedio.VL_PREMED_REPROVADOS);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        // Passing false leaves attaching the view to the container to the fragment manager; the
        // container is used only for layout parameters.
        View view = inflater.inflate(R.layout.fragment_estat_valor_e_preco_medio, container, false);

        textViewVlCota = (TextView) view.findViewById(R.id.vl_cota);
        textViewsdVlVenda = (TextView) view.findViewById(R.id.vl_venda);
        textViewsdVlCancelads = (TextView) view.findViewById(R.id.vl_cancelados);
        textViewsdVlFaturamento = (TextView) view.findViewById(R.id.vl_faturamento);
        textViewsdVlDevolucao = (TextView) view.findViewById(R.id.vl_devolucao);
        textViewsdVlManutAnterior = (TextView) view.findViewById(R.id.vl_manut_anterior);
        textViewsdVlManutMaisVenda = (TextView) view.findViewById(R.id.vl_manut_mais_venda);
        textViewsdVlReprovados = (TextView) view.findViewById(R.id.vl_reprovados);
        textViewsdVlTotalLiquido = (TextView) view.findViewById(R.id.vl_total_liquido);

        textViewsdVlLiquidoXCota = (TextView) view.findViewById(R.id.vl_liquido_x_cota);



        textViewsdVlPreMedCota = (TextView) view.findViewById(R.id.premed_cota);
        textViewsdVlPreMedVenda = (TextView) view.findViewById(R.id.premed_venda);
        textViewsdVlPreMedCancelads = (TextView) view.findViewById(R.id.premed_cancelados);
        textViewsdVlPreMedFaturamento = (TextView) view.findViewById(R.id.premed_faturamento);
        textViewsdVlPreMedDevolucao = (TextView) view.findViewById(R.id.premed_devolucao);
        textViewsdVlPreMedManutMaisVenda = (TextView) view.findViewById(R.id.premed_manut_mais_venda);
        textViewsdVlPreMedReprovados = (TextView) view.findViewById(R.id.premed_reprovados);

        return view;

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            sdVlCota = savedInstanceState.getFloat(EstatisticaValorEPrecoMedio.VL_COTA);
            sdVlVenda = savedInstanceState.getFloat(EstatisticaValorEPrecoMedio.VL_VENDA);
            sdVlCancelads = savedInstanceState.getFloat(EstatisticaValorEPrecoMedio.VL_CANCELADOS);
            sdVlFaturamento = savedInstanceState.getFloat(EstatisticaValorEPrecoMedio.VL_FATURAMENTO);
            sdVlDevolucao = savedInstanceState.getFloat(EstatisticaValorEPrecoMedio.VL_DEVOLUCAO);
            sdVlManutAnterior = savedInstanceState.getFloat(EstatisticaValorEPrecoMedio.VL_MANUT_ANTERIOR);
            sdVlManutMaisVenda = savedInstanceState.getFloat(EstatisticaValorEPrecoMedio.VL_MANUT_MAIS_VENDAS);
            sdVlReprovados = savedInstanceState.getFloat(EstatisticaValorEPrecoMedio.VL_REPROVADOS);
            sdVlTotalLiquido = savedInstanceState.getFloat(EstatisticaValorEPrecoMedio.VL_TOTAL_LIQUIDO);
            sdVlLiquidoXCota = savedInstanceState.getFloat(EstatisticaValorEPrecoMedio.VL_LIQUIDO_X_COTA);

            sdVlPreMedCota = savedInstanceState.getFloat(EstatisticaValorEPrecoMedio.VL_PREMED_COTA);
            sdVlPreMedVenda = savedInstanceState.getFloat(EstatisticaValorEPrecoMedio.VL_PREMED_VENDA);
            sdVlPreMedCancelads = savedInstanceState.getFloat(EstatisticaValorEPrecoMedio.VL_PREMED_CANCELADOS);
            sdVlPreMedFaturamento = savedInstanceState.getFloat(EstatisticaValorEPrecoMedio.VL_PREMED_FATURAMENTO);
            sdVlPreMedDevolucao = savedInstanceState.getFloat(EstatisticaValorEPrecoMedio.VL_PREMED_DEVOLUCAO);
            sdVlPreMedManutMaisVenda = savedInstanceState.getFloat(EstatisticaValorEPrecoMedio.VL_PREMED_MANUT_ANTERIOR);
            sdVlPreMedReprovados = savedInstanceState.getFloat(EstatisticaValorEPrecoMedio.VL_PREMED_REPROVADOS);
        }
        // The first fill of the views happens here, with restored figures or with the zero
        // defaults.
        atualizaCampos();
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Formats each field with one shared DecimalFormat and writes it to its TextView, then colours
     * the net-to-quota figure by a threshold. Setters only change fields, so a caller must invoke
     * this afterwards for new figures to appear, and only while the view exists.
     */
    public void atualizaCampos() {
        // The no-argument DecimalFormat uses the default locale's symbols, so the grouping and
        // decimal separators follow the device settings.
        DecimalFormat decimalFormat = new DecimalFormat();
        // The pattern groups by thousands and always prints two decimals with at least one integer
        // digit: 1234.5f becomes 1,234.50 under comma grouping, 0 becomes 0.00, and -5 becomes
        // -5.00; extra decimals round half-even.
        decimalFormat.applyPattern("###,###,##0.00");

        String s = decimalFormat.format(sdVlCota);
        textViewVlCota.setText(s);

        s = decimalFormat.format(sdVlVenda);
        textViewsdVlVenda.setText(s);

        s = decimalFormat.format(sdVlCancelads);
        textViewsdVlCancelads.setText(s);

        s = decimalFormat.format(sdVlFaturamento);
        textViewsdVlFaturamento.setText(s);

        s = decimalFormat.format(sdVlDevolucao);
        textViewsdVlDevolucao.setText(s);

        s = decimalFormat.format(sdVlManutAnterior);
        textViewsdVlManutAnterior.setText(s);

        s = decimalFormat.format(sdVlManutMaisVenda);
        textViewsdVlManutMaisVenda.setText(s);

        s = decimalFormat.format(sdVlReprovados);
        textViewsdVlReprovados.setText(s);

        s = decimalFormat.format(sdVlTotalLiquido);
        textViewsdVlTotalLiquido.setText( s );

        s = decimalFormat.format(sdVlLiquidoXCota);
        textViewsdVlLiquidoXCota.setText(s);

        s = decimalFormat.format(sdVlPreMedCota);
        textViewsdVlPreMedCota.setText(s);

        s = decimalFormat.format(sdVlPreMedVenda);
        textViewsdVlPreMedVenda.setText( s );
        
        s = decimalFormat.format(sdVlPreMedCancelads);
        textViewsdVlPreMedCancelads.setText(s);

        s = decimalFormat.format(sdVlPreMedFaturamento);
        textViewsdVlPreMedFaturamento.setText( s );


        s = decimalFormat.format(sdVlPreMedDevolucao);
        textViewsdVlPreMedDevolucao.setText( s );


        s = decimalFormat.format(sdVlPreMedManutMaisVenda);
        textViewsdVlPreMedManutMaisVenda.setText(s);


        s = decimalFormat.format(sdVlPreMedReprovados);
        textViewsdVlPreMedReprovados.setText(s);

        // Strictly below 100 shows red and 100 or more shows indigo, so 99.99 is red and exactly
        // 100 is indigo; the test uses the raw float, not the rounded text.
        if ( sdVlLiquidoXCota < 100 ) {
            textViewsdVlLiquidoXCota.setTextColor(ResourcesCompat.getColor(getResources(),
                    R.color.colorRed , null));
        } else {
            textViewsdVlLiquidoXCota.setTextColor(ResourcesCompat.getColor(getResources(),
                    R.color.colorIndigo, null));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Passes request code 2 to the host; what comes back arrives through the setters below,
        // followed by a call to atualizaCampos if it is to show.
        mCallBack.solicitarDados(2);
    }

    /**
     * Each setter only stores its figure, with no redraw and no check on the value, so negatives
     * and NaN are accepted as given.
     */
    public void setSdVlCota(float sdVlCota) {
        this.sdVlCota = sdVlCota;
    }

    public void setSdVlVenda(float sdVlVenda) { this.sdVlVenda = sdVlVenda; }

    public void setSdVlCancelads(float sdVlCancelads) { this.sdVlCancelads = sdVlCancelads; }

    public void setSdVlFaturamento(float sdVlFaturamento) { this.sdVlFaturamento = sdVlFaturamento; }

    public void setSdVlDevolucao(float sdVlDevolucao) { this.sdVlDevolucao = sdVlDevolucao; }

    public void setSdVlManutAnterior(float sdVlManutAnterior) { this.sdVlManutAnterior = sdVlManutAnterior; }

    public void setSdVlManutMaisVenda(float sdVlManutMaisVenda) { this.sdVlManutMaisVenda = sdVlManutMaisVenda; }

    public void setSdVlReprovados(float sdVlReprovados) { this.sdVlReprovados = sdVlReprovados; }

    public void setSdVlTotalLiquido(float sdVlTotalLiquido) { this.sdVlTotalLiquido = sdVlTotalLiquido; }

    public void setSdVlLiquidoXCota(float sdVlLiquidoXCota) { this.sdVlLiquidoXCota = sdVlLiquidoXCota; }


    /**
     * Average-price setters follow the same rule: store only, with display left to atualizaCampos.
     */
    public void setSdVlPreMedCota(float sdVlPreMedCota) {
        this.sdVlPreMedCota = sdVlPreMedCota;
    }

    public void setSdVlPreMedVenda(float sdVlPreMedVenda) {
        this.sdVlPreMedVenda = sdVlPreMedVenda;
    }

    public void setSdVlPreMedCancelads(float sdVlPreMedCancelads) {
        this.sdVlPreMedCancelads = sdVlPreMedCancelads;
    }

    public void setSdVlPreMedFaturamento(float sdVlPreMedFaturamento) {
        this.sdVlPreMedFaturamento = sdVlPreMedFaturamento;
    }

    public void setSdVlPreMedDevolucao(float sdVlPreMedDevolucao) {
        this.sdVlPreMedDevolucao = sdVlPreMedDevolucao;
    }

    public void setSdVlPreMedManutMaisVenda(float sdVlPreMedManutMaisVenda) {
        this.sdVlPreMedManutMaisVenda = sdVlPreMedManutMaisVenda;
    }

    public void setSdVlPreMedReprovados(float sdVlPreMedReprovados) {
        this.sdVlPreMedReprovados = sdVlPreMedReprovados;
    }

    @Override
    public void onAttach(Context context) {
        try {
            // The cast throws ClassCastException when the context does not implement the
            // interface.
            mCallBack = (EstatsVendaInterface) context;
        } catch (ClassCastException e) {
            // Rethrows as the same exception type with a message naming the interface the host
            // needs; the original exception is not chained.
            throw new ClassCastException("Classe host precisa implementar EstatsVendaInterface");
        }
        // Reached only when the cast succeeded, so mCallBack is non-null from here on.
        super.onAttach(context);
    }

}
