/*
 * Shows twenty sales statistics, ten in kilograms and ten in quantities, each held as a float
 * field and written into its own TextView. The host activity must implement EstatsVendaInterface:
 * onAttach casts the context to it, and onActivityCreated asks it for data through
 * solicitarDados(1). The setters only store values, so atualizaCampos must run afterwards to push
 * them into the views. Across recreation, onSaveInstanceState writes all twenty floats under the
 * string keys, and onViewCreated reads them back and renders them before the host is asked again.
 */
package com.fenmeren.savmobile.view.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.controller.EstatsVendaInterface;

import java.text.DecimalFormat;

/**
 * This fragment shows the quantity and kilogram sales statistics.
 * Activities that contain this fragment must implement the
 * {@link EstatsVendaInterface} interface
 * to handle interaction events.
 */
public class EstatisticaQtdEQuilos extends Fragment {

    // region TAGS
    private static final String KG_COTA = "kg_cota";
    private static final String KG_VENDA = "kg_venda";
    private static final String KG_CANCELADOS = "kg_canc";
    private static final String KG_FATURAMENTO = "kg_fat";
    private static final String KG_DEVOLUCAO = "kg_dev";
    private static final String KG_MANUT_ANTERIOR = "kg_manut_anter";
    private static final String KG_MANUT_MAIS_VENDAS = "kg_manut_mais_ven";
    private static final String KG_REPROVADOS = "kg_reprov";
    private static final String KG_TOTAL_LIQUIDO = "kg_tot_liquid";
    private static final String KG_LIQUIDO_X_COTA = "kg_liqd_x_cota";

    /**
     * The quantity keys sit in the same Bundle as the kilogram keys, so every key must be
     * distinct. The key used to save a value must also be the one used to read it, otherwise a
     * value is overwritten or comes back as 0.
     */
    private static final String QT_COTA = "qt_cota";
    private static final String QT_VENDA = "qt_venda";
    private static final String QT_CANCELADOS = "qt_canc";
    private static final String QT_FATURAMENTO = "qt_fat";
    private static final String QT_DEVOLUCAO = "qt_dev";
    private static final String QT_MANUT_ANTERIOR = "qt_manut_anter";
    private static final String QT_MANUT_MAIS_VENDAS = "qt_manut_mais_ven";
    private static final String QT_REPROVADOS = "qt_reprov";
    private static final String QT_TOTAL_LIQUIDO = "qt_tot_liquid";
    private static final String QT_LIQUIDO_X_COTA = "qt_liqd_x_cota";
    // endregion

    //region Members
    private EstatsVendaInterface mCallBack;

    /**
     * Every statistic starts at 0, so until a setter runs or state is restored, each view shows
     * 0.00.
     */
    private float sdKgCota = 0;
    private float sdKgVenda = 0;
    private float sdKgCancelads = 0;
    private float sdKgFaturamento = 0;
    private float sdKgDevolucao = 0;
    private float sdKgManutAnterior = 0;
    private float sdKgManutMaisVenda = 0;
    private float sdKgReprovados = 0;
    private float sdKgTotalLiquido = 0;
    private float sdKgLiquidoXCota = 0;

    private float sdQtCota = 0;
    private float sdQtVenda = 0;
    private float sdQtCancelads = 0;
    private float sdQtFaturamento = 0;
    private float sdQtDevolucao = 0;
    private float sdQtManutAnterior = 0;
    private float sdQtManutMaisVenda = 0;
    private float sdQtReprovados = 0;
    private float sdQtTotalLiquido = 0;
    private float sdQtLiquidoXCota = 0;

    /**
     * These views stay null until onCreateView assigns them, so atualizaCampos throws a
     * NullPointerException if called before the view exists.
     */
    private TextView textViewKgCota;
    private TextView textViewsdKgVenda;
    private TextView textViewsdKgCancelads;
    private TextView textViewsdKgFaturamento;
    private TextView textViewsdKgDevolucao;
    private TextView textViewsdKgManutAnterior;
    private TextView textViewsdKgManutMaisVenda;
    private TextView textViewsdKgReprovados;
    private TextView textViewsdKgTotalLiquido;
    private TextView textViewsdKgLiquidoXCota;

    private TextView textViewQtCota;
    private TextView textViewsdQtVenda;
    private TextView textViewsdQtCancelads;
    private TextView textViewsdQtFaturamento;
    private TextView textViewsdQtDevolucao;
    private TextView textViewsdQtManutAnterior;
    private TextView textViewsdQtManutMaisVenda;
    private TextView textViewsdQtReprovados;
    private TextView textViewsdQtTotalLiquido;
    private TextView textViewsdQtLiquidoXCota;
    // endregion

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_estat_qtd_e_quilos, container, false);
        // Each id must exist in fragment_estat_qtd_e_quilos; a missing id leaves the field null
        // and makes atualizaCampos fail.
        textViewKgCota = (TextView) v.findViewById(R.id.kg_cota);
        textViewsdKgVenda = (TextView) v.findViewById((R.id.kg_venda));
        textViewsdKgCancelads = (TextView) v.findViewById(R.id.kg_cancelados);
        textViewsdKgFaturamento = (TextView) v.findViewById(R.id.kg_faturamento);
        textViewsdKgDevolucao = (TextView) v.findViewById(R.id.kg_devolucao);
        textViewsdKgManutAnterior = (TextView) v.findViewById(R.id.kg_manut_anterior);
        textViewsdKgManutMaisVenda = (TextView) v.findViewById(R.id.kg_manut_mais_venda);
        textViewsdKgReprovados = (TextView) v.findViewById(R.id.kg_reprovados);
        textViewsdKgTotalLiquido = (TextView) v.findViewById(R.id.kg_total_liquido);
        textViewsdKgLiquidoXCota = (TextView) v.findViewById(R.id.kg_liquido_x_cota);

        textViewQtCota = (TextView) v.findViewById(R.id.qt_cota);
        textViewsdQtVenda = (TextView) v.findViewById((R.id.qt_venda));
        textViewsdQtCancelads = (TextView) v.findViewById(R.id.qt_cancelados);
        textViewsdQtFaturamento = (TextView) v.findViewById(R.id.qt_faturamento);
        textViewsdQtDevolucao = (TextView) v.findViewById(R.id.qt_devolucao);
        textViewsdQtManutAnterior = (TextView) v.findViewById(R.id.qt_manut_anterior);
        textViewsdQtManutMaisVenda = (TextView) v.findViewById(R.id.qt_manut_mais_venda);
        textViewsdQtReprovados = (TextView) v.findViewById(R.id.qt_reprovados);
        textViewsdQtTotalLiquido = (TextView) v.findViewById(R.id.qt_total_liquido);
        textViewsdQtLiquidoXCota = (TextView) v.findViewById(R.id.qt_liquido_x_cota);

        return v;
    }

    /**
     * Called to save the current attributes of the fragment.
     *
     * @param outState Bundle in which to place fragment attributes.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // super runs first so the fragment's own view state is saved alongside the twenty floats
        // written below.
        super.onSaveInstanceState(outState);
        outState.putFloat(KG_COTA, sdKgCota);
        outState.putFloat(KG_VENDA, sdKgVenda);
        outState.putFloat(KG_CANCELADOS, sdKgCancelads);
        outState.putFloat(KG_FATURAMENTO, sdKgFaturamento);
        outState.putFloat(KG_DEVOLUCAO, sdKgDevolucao);
        outState.putFloat(KG_MANUT_ANTERIOR, sdKgManutAnterior);
        outState.putFloat(KG_MANUT_MAIS_VENDAS, sdKgManutMaisVenda);
        outState.putFloat(KG_REPROVADOS, sdKgReprovados);
        outState.putFloat(KG_TOTAL_LIQUIDO, sdKgTotalLiquido);
        outState.putFloat(KG_LIQUIDO_X_COTA, sdKgLiquidoXCota);

        // The quantity block mirrors the kilogram block key for key, and onViewCreated must read
        // back exactly these keys.
        outState.putFloat(QT_COTA, sdQtCota);
        outState.putFloat(QT_VENDA, sdQtVenda);
        outState.putFloat(QT_CANCELADOS, sdQtCancelads);
        outState.putFloat(QT_FATURAMENTO, sdQtFaturamento);
        outState.putFloat(QT_DEVOLUCAO, sdQtDevolucao);
        outState.putFloat(QT_MANUT_ANTERIOR, sdQtManutAnterior);
        outState.putFloat(QT_MANUT_MAIS_VENDAS, sdQtManutMaisVenda);
        outState.putFloat(QT_REPROVADOS, sdQtReprovados);
        outState.putFloat(QT_TOTAL_LIQUIDO, sdQtTotalLiquido);
        outState.putFloat(QT_LIQUIDO_X_COTA, sdQtLiquidoXCota);
    }

    /**
     * Called immediately after {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}
     * has returned, but before any saved state has been restored in to the view.
     * This gives subclasses a chance to initialize themselves once
     * they know their view hierarchy has been completely created.  The fragment's
     * view hierarchy is not however attached to its parent at this point.
     *
     * @param view               The View returned by {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On a first creation the Bundle is null, and the fields keep whatever they hold, either
        // the defaults or values stored by setters before the view was built.
        if (savedInstanceState != null) {
            // Bundle.getFloat returns 0 for an absent key, so a key saved under one name and read
            // under another silently shows 0.00.
            sdKgCota = savedInstanceState.getFloat(KG_COTA);
            sdKgVenda = savedInstanceState.getFloat(KG_VENDA);
            sdKgCancelads = savedInstanceState.getFloat(KG_CANCELADOS);
            sdKgFaturamento = savedInstanceState.getFloat(KG_FATURAMENTO);
            sdKgDevolucao = savedInstanceState.getFloat(KG_DEVOLUCAO);
            sdKgManutAnterior = savedInstanceState.getFloat(KG_MANUT_ANTERIOR);
            sdKgManutMaisVenda = savedInstanceState.getFloat(KG_MANUT_MAIS_VENDAS);
            sdKgReprovados = savedInstanceState.getFloat(KG_REPROVADOS);
            sdKgTotalLiquido = savedInstanceState.getFloat(KG_TOTAL_LIQUIDO);
            sdKgLiquidoXCota = savedInstanceState.getFloat(KG_LIQUIDO_X_COTA);

            sdQtCota = savedInstanceState.getFloat(QT_COTA);
            sdQtVenda = savedInstanceState.getFloat(QT_VENDA);
            sdQtCancelads = savedInstanceState.getFloat(QT_CANCELADOS);
            sdQtFaturamento = savedInstanceState.getFloat(QT_FATURAMENTO);
            sdQtDevolucao = savedInstanceState.getFloat(QT_DEVOLUCAO);
            sdQtManutAnterior = savedInstanceState.getFloat(QT_MANUT_ANTERIOR);
            sdQtManutMaisVenda = savedInstanceState.getFloat(QT_MANUT_MAIS_VENDAS);
            sdQtReprovados = savedInstanceState.getFloat(QT_REPROVADOS);
            sdQtTotalLiquido = savedInstanceState.getFloat(QT_TOTAL_LIQUIDO);
            sdQtLiquidoXCota = savedInstanceState.getFloat(QT_LIQUIDO_X_COTA);
        }
        // Renders at once, because onViewCreated follows onCreateView and every TextView is
        // assigned by now; restored values therefore appear without waiting for the host.
        atualizaCampos();
    }

    /**
     * Called when the fragment's activity has been created and this
     * fragment's view hierarchy instantiated.  It can be used to do final
     * initialization once these pieces are in place, such as retrieving
     * views or restoring state.  It is also useful for fragments that use
     * {@link #setRetainInstance(boolean)} to retain their instance,
     * as this callback tells the fragment when it is fully associated with
     * the new activity instance.  This is called after {@link #onCreateView}
     * and before {@link #onViewStateRestored(Bundle)}.
     *
     * @param savedInstanceState If the fragment is being re-created from
     *                           a previous saved state, this is the state.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mCallBack was set in onAttach, which precedes this call. The request repeats on every
        // activity creation, including recreation, after the restored values are already on
        // screen.
        mCallBack.solicitarDados(1);
    }

    /**
     * Formats all twenty fields with one DecimalFormat, writes them into their views, then colours
     * the two ratio views. It reads only the fields, so values changed through the setters show up
     * only when this runs again.
     */
    public void atualizaCampos() {
        // Obtem instancia para formatar os numeros obtidos
        DecimalFormat decFormat = new DecimalFormat();
        // Two decimals are always shown, and grouping is applied every three digits using the
        // default locale's symbols. For example, 1234.5f becomes "1,234.50" in an English locale,
        // 0 becomes "0.00" and -3 becomes "-3.00". Rounding uses DecimalFormat's default half-even
        // mode.
        decFormat.applyPattern("###,###,##0.00");

        // Kilogram values go into the kilogram views; any new field needs a matching line here as
        // well as in the save and restore methods.
        textViewKgCota.setText(decFormat.format(sdKgCota));
        textViewsdKgVenda.setText(decFormat.format(sdKgVenda));
        textViewsdKgCancelads.setText(decFormat.format(sdKgCancelads));
        textViewsdKgFaturamento.setText(decFormat.format(sdKgFaturamento));
        textViewsdKgDevolucao.setText(decFormat.format(sdKgDevolucao));
        textViewsdKgManutAnterior.setText(decFormat.format(sdKgManutAnterior));
        textViewsdKgManutMaisVenda.setText(decFormat.format(sdKgManutMaisVenda));
        textViewsdKgReprovados.setText(decFormat.format(sdKgReprovados));
        textViewsdKgTotalLiquido.setText(decFormat.format(sdKgTotalLiquido));
        textViewsdKgLiquidoXCota.setText(decFormat.format(sdKgLiquidoXCota));

        textViewQtCota.setText(decFormat.format(sdQtCota));
        textViewsdQtVenda.setText(decFormat.format(sdQtVenda));
        textViewsdQtCancelads.setText(decFormat.format(sdQtCancelads));
        textViewsdQtFaturamento.setText(decFormat.format(sdQtFaturamento));
        textViewsdQtDevolucao.setText(decFormat.format(sdQtDevolucao));
        textViewsdQtManutAnterior.setText(decFormat.format(sdQtManutAnterior));
        textViewsdQtManutMaisVenda.setText(decFormat.format(sdQtManutMaisVenda));
        textViewsdQtReprovados.setText(decFormat.format(sdQtReprovados));
        textViewsdQtTotalLiquido.setText(decFormat.format(sdQtTotalLiquido));
        textViewsdQtLiquidoXCota.setText(decFormat.format(sdQtLiquidoXCota));

        // The cut-off is 100: for example, 99.99 gets colorRed and 100.0 gets colorIndigo, and NaN
        // also gets indigo because the comparison is false. Both branches set a colour so that a
        // view that was red turns back once the value reaches 100.
        if(sdQtLiquidoXCota < 100){
            textViewsdQtLiquidoXCota.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorRed, null));
        }
        else{
            textViewsdQtLiquidoXCota.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorIndigo, null));
        }

        // The same 100 threshold and colours apply to the kilogram ratio, checked independently of
        // the quantity ratio.
        if(sdKgLiquidoXCota < 100){
            textViewsdKgLiquidoXCota.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorRed, null));
        }
        else{
            textViewsdKgLiquidoXCota.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorIndigo, null));
        }
    }

    //region --SETTERS--

    public void setSdKgCota(float sdKgCota) {
        // Stores only; the view keeps the old text until atualizaCampos is called, and the value
        // is kept across recreation through onSaveInstanceState.
        this.sdKgCota = sdKgCota;
    }

    public void setSdKgVenda(float sdKgVenda) {
        this.sdKgVenda = sdKgVenda;
    }

    public void setSdKgCancelads(float sdKgCancelads) {
        this.sdKgCancelads = sdKgCancelads;
    }

    public void setSdKgFaturamento(float sdKgFaturamento) {
        this.sdKgFaturamento = sdKgFaturamento;
    }

    public void setSdKgDevolucao(float sdKgDevolucao) {
        this.sdKgDevolucao = sdKgDevolucao;
    }

    public void setSdKgManutAnterior(float sdKgManutAnterior) {
        this.sdKgManutAnterior = sdKgManutAnterior;
    }

    public void setSdKgManutMaisVenda(float sdKgManutMaisVenda) {
        this.sdKgManutMaisVenda = sdKgManutMaisVenda;
    }

    public void setSdKgReprovados(float sdKgReprovados) {
        this.sdKgReprovados = sdKgReprovados;
    }

    public void setSdKgTotalLiquido(float sdKgTotalLiquido) {
        this.sdKgTotalLiquido = sdKgTotalLiquido;
    }

    public void setSdKgLiquidoXCota(float sdKgLiquidoXCota) {
        // Besides the displayed text, this value picks the colour of its view in atualizaCampos
        // through the 100 threshold.
        this.sdKgLiquidoXCota = sdKgLiquidoXCota;
    }

    public void setSdQtCota(float sdQtCota) {
        // Like the kilogram setters, the quantity setters touch no view, so they are safe to call
        // before onCreateView.
        this.sdQtCota = sdQtCota;
    }

    public void setSdQtVenda(float sdQtVenda) {
        this.sdQtVenda = sdQtVenda;
    }

    public void setSdQtCancelads(float sdQtCancelads) {
        this.sdQtCancelads = sdQtCancelads;
    }

    public void setSdQtFaturamento(float sdQtFaturamento) {
        this.sdQtFaturamento = sdQtFaturamento;
    }

    public void setSdQtDevolucao(float sdQtDevolucao) {
        this.sdQtDevolucao = sdQtDevolucao;
    }

    public void setSdQtManutAnterior(float sdQtManutAnterior) {
        this.sdQtManutAnterior = sdQtManutAnterior;
    }

    public void setSdQtManutMaisVenda(float sdQtManutMaisVenda) {
        this.sdQtManutMaisVenda = sdQtManutMaisVenda;
    }

    public void setSdQtReprovados(float sdQtReprovados) {
        this.sdQtReprovados = sdQtReprovados;
    }

    public void setSdQtTotalLiquido(float sdQtTotalLiquido) {
        this.sdQtTotalLiquido = sdQtTotalLiquido;
    }

    public void setSdQtLiquidoXCota(float sdQtLiquidoXCota) {
        // Drives the red or indigo colour of the quantity ratio view the next time atualizaCampos
        // runs.
        this.sdQtLiquidoXCota = sdQtLiquidoXCota;
    }
    //endregion

    //region --CALLBACKS--
    @Override
    public void onAttach(Context context) {
        // Attaching to a context that does not implement EstatsVendaInterface fails here, before
        // onActivityCreated could call solicitarDados on it.
        try {
            mCallBack = (EstatsVendaInterface) context;
        } catch (ClassCastException e) {
            // The new exception carries only the message; the original ClassCastException is not
            // attached as its cause.
            throw new ClassCastException("Classe host precisa implementar EstatsVendaInterface");
        }
        // The callback is assigned before super.onAttach, so it is already set by the time the
        // base attach logic finishes.
        super.onAttach(context);
    }
    //endregion
}
