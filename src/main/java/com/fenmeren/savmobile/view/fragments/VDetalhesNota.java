/*
 * Shows the details of one invoice received as a Parcelable under the NOTA argument. onCreateView
 * binds the views, onActivityCreated reads the argument and sets the number pattern, and
 * carregarCamposInterface fills every field. The payment-term block is shown only when a typed
 * order exists for the invoice's order number, and its values come either from a registered
 * Vencimento looked up by code or from the order's own installment string. The redispatch card
 * appears only when a redispatch carrier description is present. The host must implement
 * DaoControllerInterface, whose DAO controller serves every lookup here.
 */
package com.fenmeren.savmobile.view.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.controller.DaoControllerInterface;
import com.fenmeren.savmobile.model.Nota;
import com.fenmeren.savmobile.model.PedidoDigitado;
import com.fenmeren.savmobile.model.Vencimento;
import com.fenmeren.savmobile.model.dao.CommonDao;
import com.fenmeren.savmobile.model.rn.ClienteRn;
import com.fenmeren.savmobile.model.rn.GeralRn;
import com.fenmeren.savmobile.model.rn.PedidoRn;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class VDetalhesNota extends Fragment {

    /**
     * Used for the decimal comma and plural texts of the payment terms and the carrier lines.
     */
    private final Locale LOCALE = new Locale("pt", "BR");

    public static final String NOTA = "nota";
    /**
     * Its pattern is applied in onActivityCreated and always shows two decimals, e.g. 1234.5
     * becomes "1,234.50" with the default locale's separators.
     */
    private final DecimalFormat DMF = new DecimalFormat();
    /**
     * Formats every shown date as day/month/four-digit year.
     */
    private final SimpleDateFormat SDF = new SimpleDateFormat("dd/MM/yyyy", LOCALE);

    /**
     * Set in onAttach; carregarCamposInterface needs it to reach the database.
     */
    private DaoControllerInterface callback;

    private Nota nota;

    private View separator;
    private TextView tvCliente, tvNrDocumento, tvNrPedido;
    private TextView tvNota, tvFilial, tvModelo, tvDtSaida, tvDtLimite, tvDtEmissao, tvVlTotal;
    private TextView tvLbVencimento, tvDsVencimento, tvLbPrazo, tvPrazo, tvDsDias, tvPreco;
    private TextView tvLbDias, tvLbVolume, tvNrVolume;
    private TextView tvDsEntregaTransp, tvDtEntrega, tvPrazoEntrega;
    private TextView tvDsTranspRedespacho, tvDtRedespacho, tvPrazoRedespacho;
    private TextView tvTituloRedespacho;
    private CardView cvRedespacho;

    public VDetalhesNota() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_nota_detalhes, container, false);

        separator = v.findViewById(R.id.separator);
        tvTituloRedespacho = (TextView) v.findViewById(R.id.lb_redespacho);
        cvRedespacho = (CardView) v.findViewById(R.id.cv_redespacho);
        tvPreco = (TextView) v.findViewById(R.id.tv_preco);
        tvLbVolume = (TextView) v.findViewById(R.id.tv_lb_volume);
        tvNrVolume = (TextView) v.findViewById(R.id.tv_nr_volume);
        tvCliente = (TextView) v.findViewById(R.id.tv_cliente);
        tvNrDocumento = (TextView) v.findViewById(R.id.tv_documento);
        tvNrPedido = (TextView) v.findViewById(R.id.tv_nr_pedido);
        tvLbVencimento = (TextView) v.findViewById(R.id.tv_lb_vencimento);
        tvLbPrazo = (TextView) v.findViewById(R.id.tv_lb_prazo);
        tvLbDias = (TextView) v.findViewById(R.id.tv_lb_dias);
        tvNota = (TextView) v.findViewById(R.id.tv_nr_nota);
        tvFilial = (TextView) v.findViewById(R.id.nr_filial);
        tvModelo = (TextView) v.findViewById(R.id.tv_nr_modelo);
        tvDtSaida = (TextView) v.findViewById(R.id.tv_dt_saida);
        tvDtLimite = (TextView) v.findViewById(R.id.tv_dt_limite);
        tvDtEmissao = (TextView) v.findViewById(R.id.tv_dt_emissao);
        tvVlTotal = (TextView) v.findViewById(R.id.tv_vl_bruto);
        tvDsVencimento = (TextView) v.findViewById(R.id.tv_ds_vencimento);
        tvPrazo = (TextView) v.findViewById(R.id.tv_prazo);
        tvDsDias = (TextView) v.findViewById(R.id.tv_ds_dias);
        tvDsEntregaTransp = (TextView) v.findViewById(R.id.tv_transportadora_entrega);
        tvPrazoEntrega = (TextView) v.findViewById(R.id.tv_prazo_entrega);
        tvDtEntrega = (TextView) v.findViewById(R.id.tv_data_entrega);
        tvDsTranspRedespacho = (TextView) v.findViewById(R.id.tv_transportadora_redespacho);
        tvDtRedespacho = (TextView) v.findViewById(R.id.tv_data_redespacho);
        tvPrazoRedespacho = (TextView) v.findViewById(R.id.tv_prazo_redespacho);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Pegar a nota completa para mostrar os seus detalhes
        Bundle b = getArguments();

        // Must run before carregarCamposInterface, which formats the total with this pattern.
        DMF.applyPattern("###,###,##0.00");

        // Without arguments nota stays null, and the fill step dereferences it, so the NOTA
        // argument is required.
        if (b != null)
            nota = b.getParcelable(NOTA);

        carregarCamposInterface();
    }

    /**
     * Fills all views from nota, first deciding the payment-term texts prazo, dsDias and
     * prazoVenc, then setting the invoice, carrier, redispatch and date fields.
     */
    private void carregarCamposInterface() {
        PedidoRn pedidoRn = new PedidoRn(callback.getDaoController());
        CommonDao cd = new CommonDao(callback.getDaoController());

        String prazo, dsDias, prazoVenc;

        // Every term field depends on this lookup; a null result hides the whole term section.
        PedidoDigitado pedidoDigitado = pedidoRn.buscarPedidoDigitado(nota.getNumeroPedido());

        // Montar as informacoes do vencimento, caso tenha um pedido digitado associado
        if (pedidoDigitado != null) {
            tvPrazo.setVisibility(View.VISIBLE);
            tvLbDias.setVisibility(View.VISIBLE);
            tvDsDias.setVisibility(View.VISIBLE);
            tvLbPrazo.setVisibility(View.VISIBLE);
            separator.setVisibility(View.VISIBLE);
            tvLbVolume.setVisibility(View.VISIBLE);
            tvNrVolume.setVisibility(View.VISIBLE);
            tvDsVencimento.setVisibility(View.VISIBLE);
            tvLbVencimento.setVisibility(View.VISIBLE);
            tvPreco.setVisibility(View.VISIBLE);

            int cdVencimento = pedidoDigitado.getCodigoVencimento();

            // The day count of the order's term picks the label: 0 gives the cash text, a positive
            // count fills x_dias with an "s" unless it is 1 (30 gives 30 and "s"), and a negative
            // count leaves the label empty.
            int nrVencimento = cd.getNrDiasVencimento(pedidoDigitado.getCodigoPrazo());

            if (nrVencimento == 0) {
                tvPreco.setText(getString(R.string.a_vista));
            } else if (nrVencimento > 0) {
                tvPreco.setText(String.format(getString(R.string.x_dias), nrVencimento, nrVencimento != 1 ? "s" : ""));
            } else {
                tvPreco.setText("");
            }

            // A positive code means the order uses a registered term, so its average and
            // installment description come from that record.
            if (cdVencimento > 0) {
                Vencimento vencimento = cd.buscarVencimentoPorCodigo(cdVencimento);

                if (vencimento != null) {
                    // Average term with two decimals and a decimal comma, e.g. 45.5 becomes
                    // "45,50".
                    prazo = String.format(LOCALE, "%.2f", vencimento.getPrazoMedio());
                    dsDias = vencimento.getDescricaoParcelas();

                    // Each part is parsed and printed again to drop leading zeros, e.g. "030/060"
                    // becomes "30/60" with qtNota 2; a non-numeric part makes parseInt throw.
                    String[] parcelas = vencimento.getDescricaoParcelas().split("/");
                    int qtNota = parcelas.length;

                    for (int i = 0; i < parcelas.length; i++) {
                        parcelas[i] = String.valueOf(Integer.parseInt(parcelas[i]));
                    }
                    dsDias = TextUtils.join("/", parcelas);

                    // Width 1 prints the code as is, e.g. code 7 with two installments gives "7 -
                    // 2 PARCELAS".
                    prazoVenc = String.format(LOCALE, "%01d - %d PARCELA%s", cdVencimento, qtNota, qtNota == 1 ? "" : "S");
                } else {
                    prazo = "";
                    dsDias = "";
                    prazoVenc = "";
                }
            } else {
                // With no registered code the installments come from the order's own string, split
                // by GeralRn.splitString with a size of 3.
                String parcelas = pedidoDigitado.getDescricaoParcelas();

                StringBuilder sb = new StringBuilder();

                if (parcelas != null) {
                    String[] parc = GeralRn.splitString(parcelas, 3);
                    prazoVenc = String.format(LOCALE, "%d PARCELA%s", parc.length, parc.length == 1 ? "" : "S");

                    float diasMedio = 0;
                    int i = 0;

                    for (String parcela :
                            parc) {
                        // If the split yields "030", "060" and "090", the days read "30/60/90",
                        // the count "3 PARCELAS" and the average 180 / 3 gives "60,00".
                        diasMedio += Integer.parseInt(parcela);
                        sb.append(String.valueOf(Integer.parseInt(parcela)));
                        // Adds a slash only between entries, never after the last one.
                        if (i < parc.length - 1)
                            sb.append("/");

                        i++;
                    }

                    dsDias = sb.toString();

                    // Guards the average against dividing by zero when the split yields no parts.
                    if (parc.length > 0) {
                        prazo = String.format(LOCALE, "%.2f", diasMedio / parc.length);
                    } else {
                        prazo = "";
                    }
                } else {
                    prazo = "";
                    dsDias = "";
                    prazoVenc = "";
                }
            }
        } else {
            // No typed order: the term views and the volume are hidden and their texts cleared, so
            // the shared assignments below stay valid.
            tvPrazo.setVisibility(View.GONE);
            tvDsDias.setVisibility(View.GONE);
            tvLbDias.setVisibility(View.GONE);
            tvLbPrazo.setVisibility(View.GONE);
            separator.setVisibility(View.GONE);
            tvLbVolume.setVisibility(View.GONE);
            tvNrVolume.setVisibility(View.GONE);
            tvDsVencimento.setVisibility(View.GONE);
            tvLbVencimento.setVisibility(View.GONE);
            tvPreco.setVisibility(View.GONE);

            prazo = "";
            dsDias = "";
            prazoVenc = "";
        }

        tvNota.setText(String.valueOf(nota.getNumero()));
        tvFilial.setText(String.valueOf(nota.getCodigoFilial()));
        tvModelo.setText(String.valueOf(nota.getModeloNotaFiscal()));
        tvVlTotal.setText(DMF.format(nota.getValorBruto()));
        tvNrPedido.setText(String.valueOf(nota.getNumeroPedido()));
        tvCliente.setText(nota.getClienteRazao());
        tvNrDocumento.setText(ClienteRn.formatarCnpj(nota.getClienteCnpj()));
        // The cast drops any fractional part of the volume.
        tvNrVolume.setText(String.valueOf((int) nota.getVolume()));

        tvPrazo.setText(prazo);
        tvDsDias.setText(dsDias);
        tvDsVencimento.setText(prazoVenc);
        tvPrazoEntrega.setText(nota.getDsDiasEntrega());
        // A missing date shows as empty text instead of being formatted.
        tvDtEntrega.setText(nota.getDtEntregaTransp() != null ? SDF.format(nota.getDtEntregaTransp()) : "");
        // The carrier shows as "code - name" only when its description exists.
        tvDsEntregaTransp.setText(nota.getSdDsTransp() != null ? String.format(LOCALE, "%d - %s", nota.getCodigoTransp(), nota.getSdDsTransp()) : "");

        // The redispatch title and card are shown or hidden together, depending on whether a
        // redispatch carrier description exists.
        if (nota.getSdDsTranspRedesp() != null) {
            tvTituloRedespacho.setVisibility(View.VISIBLE);
            cvRedespacho.setVisibility(View.VISIBLE);
            tvDsTranspRedespacho.setText(String.format(LOCALE, "%d - %s", nota.getCodigoDespacho(), nota.getSdDsTranspRedesp()));
            tvPrazoRedespacho.setText(nota.getDsDiasRedespacho());

            if (nota.getDtEntregaRedesp() != null) {
                tvDtRedespacho.setText(SDF.format(nota.getDtEntregaRedesp()));
            } else {
                tvDtRedespacho.setText("");
            }
        } else {
            tvTituloRedespacho.setVisibility(View.GONE);
            cvRedespacho.setVisibility(View.GONE);
        }

        tvDtEmissao.setText(nota.getDtEmissao() != null ? SDF.format(nota.getDtEmissao()) : "");
        tvDtSaida.setText(nota.getDtSaida() != null ? SDF.format(nota.getDtSaida()) : "");
        tvDtLimite.setText(nota.getDtLimite() != null ? SDF.format(nota.getDtLimite()) : "");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Throws ClassCastException if the host does not implement DaoControllerInterface.
        callback = (DaoControllerInterface) context;
    }
}
