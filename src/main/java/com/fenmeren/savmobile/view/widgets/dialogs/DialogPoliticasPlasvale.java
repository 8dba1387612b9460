/*
 * Shows a read-only summary of a sales policy: a discount percentage, an optional contract
 * discount with the combined total, eight text fields and a coloured margin image. The caller
 * fills the fields through the setters before showing the dialog, and onCreateDialog copies them
 * into the inflated layout. onSaveInstanceState and the saved-state branch of onCreateDialog carry
 * the values across recreation. The host activity must implement InterfacePoliticas, whose fechar
 * method runs when the close button is pressed.
 */
package com.fenmeren.savmobile.view.widgets.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmeren.savmobile.R;

import java.text.DecimalFormat;

public class DialogPoliticasPlasvale extends VDialog {

    /**
     * Bundle keys for the saved-state round trip; each value written in onSaveInstanceState is
     * read back under the same key in onCreateDialog.
     */
    private static final String ESTADO = "estado";
    private static final String UF = "uf";
    private static final String VIP = "vip";
    private static final String FAIXA = "faixa";
    private static final String PRECO_FEIRINHA = "pfeirinha";
    private static final String EXPOSITORES = "exposit";
    private static final String PROD_FEIRINHA = "prod_feirinha";
    private static final String DESC_MAXIMO = "descmax";
    private static final String PC_DESCONTO = "pc_desc";
    private static final String PC_DESCONTO_CONTRATO = "pc_desc_cont";
    private static final String APROVACAO = "aprovacao";

    private InterfacePoliticas callback;
    private String sdCdUf, sdCdVip, sdDsPedEstado, sdDsDescFaixaValor, sdDsProdPrecoFeirinha, sdDsExpositores, sdDsProdutoDescMaximo, sdDsProdutosFeirinha;
    /**
     * Percentages; a value of zero or less blanks or hides its part of the display.
     */
    private float sdPcDesconto, sdPcDescontoContrato;
    /**
     * Selects the margin image: 1, 2 and 3 pick the green, yellow and red drawables; any other
     * value, including the default 0, also shows red.
     */
    private int aprovacao;

    /**
     * Stores every value the setters can set, so a recreated dialog shows the same content without
     * the caller setting it again.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString(UF, sdCdUf);
        outState.putString(VIP, sdCdVip);
        outState.putString(ESTADO, sdDsPedEstado);
        outState.putString(FAIXA, sdDsDescFaixaValor);
        outState.putString(PRECO_FEIRINHA, sdDsProdPrecoFeirinha);
        outState.putString(EXPOSITORES, sdDsExpositores);
        outState.putString(DESC_MAXIMO, sdDsProdutoDescMaximo);
        outState.putString(PROD_FEIRINHA, sdDsProdutosFeirinha);
        outState.putFloat(PC_DESCONTO, sdPcDesconto);
        outState.putFloat(PC_DESCONTO_CONTRATO, sdPcDescontoContrato);
        outState.putInt(APROVACAO, aprovacao);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        View v = requireActivity().getLayoutInflater().inflate(R.layout.dialog_pla_politicas, null);
        DecimalFormat df = new DecimalFormat();
        builder.setView(v);

        TextView politicaDesconto = v.findViewById(R.id.politica_desconto);
        TextView lblPcContrato = v.findViewById(R.id.pc_contrato);
        TextView lblPcNovoDesconto = v.findViewById(R.id.pc_novo_desconto);
        TextView politicaUf = v.findViewById(R.id.politica_uf);
        TextView politicaVip = v.findViewById(R.id.politica_vip);
        TextView politicaValEstado = v.findViewById(R.id.politica_val_estado);
        TextView politicaDescFaixaValor = v.findViewById(R.id.politica_desc_faixa_valor);
        TextView politicaProdPrecoFeirinha = v.findViewById(R.id.politica_prod_preco_feirinha);
        TextView politicaExpositores = v.findViewById(R.id.politica_expositores);
        TextView politicaProdDescMaximo = v.findViewById(R.id.politica_prod_desc_maximo);
        TextView politicaProdFeirinha = v.findViewById(R.id.politica_prod_feirinha);
        LinearLayout llPcContrato = v.findViewById(R.id.container_pc_contrato);
        ImageView politicaMargem = v.findViewById(R.id.politica_margem);

        // On first show the bundle is null and the setter values are used; on recreation the
        // values saved by onSaveInstanceState replace them.
        if (savedInstanceState != null) {
            sdCdUf = savedInstanceState.getString(UF);
            sdCdVip = savedInstanceState.getString(VIP);
            sdDsPedEstado = savedInstanceState.getString(ESTADO);
            sdDsDescFaixaValor = savedInstanceState.getString(FAIXA);
            sdDsProdPrecoFeirinha = savedInstanceState.getString(PRECO_FEIRINHA);
            sdDsExpositores = savedInstanceState.getString(EXPOSITORES);
            sdDsProdutoDescMaximo = savedInstanceState.getString(DESC_MAXIMO);
            sdDsProdutosFeirinha = savedInstanceState.getString(PROD_FEIRINHA);

            sdPcDesconto = savedInstanceState.getFloat(PC_DESCONTO);
            sdPcDescontoContrato = savedInstanceState.getFloat(PC_DESCONTO_CONTRATO);
            aprovacao = savedInstanceState.getInt(APROVACAO);
        }

        // Always two decimals and a group separator every three digits, using the default locale's
        // symbols: 1234.5 becomes 1,234.50 in an English locale.
        df.applyPattern("###,###,##0.00");

        // A discount of zero or less leaves the label blank instead of showing a zero percentage.
        if (sdPcDesconto > 0)
            politicaDesconto.setText(String.format("%s%%", df.format(sdPcDesconto)));
        else
            politicaDesconto.setText("");

        // The contract block appears only for a positive contract discount, and the new discount
        // is the plain sum: 5 and 2.5 give 7.50%.
        if (sdPcDescontoContrato > 0) {
            llPcContrato.setVisibility(View.VISIBLE);
            lblPcContrato.setText(String.format("%s%%", df.format(sdPcDescontoContrato)));
            lblPcNovoDesconto.setText(String.format("%s%%", df.format(sdPcDesconto + sdPcDescontoContrato)));
        }
        else {
            llPcContrato.setVisibility(View.GONE);
        }

        politicaUf.setText(sdCdUf);
        politicaVip.setText(sdCdVip);
        politicaValEstado.setText(sdDsPedEstado);
        politicaDescFaixaValor.setText(sdDsDescFaixaValor);
        politicaProdPrecoFeirinha.setText(sdDsProdPrecoFeirinha);
        politicaExpositores.setText(sdDsExpositores);
        politicaProdDescMaximo.setText(sdDsProdutoDescMaximo);
        politicaProdFeirinha.setText(sdDsProdutosFeirinha);

        switch (aprovacao) {
            case 1:
                politicaMargem.setImageBitmap(drawableToBitmap(getResources().getDrawable(R.drawable.margem_verde)));
                break;
            case 2:
                politicaMargem.setImageBitmap(drawableToBitmap(getResources().getDrawable(R.drawable.margem_amarela)));
                break;
            case 3:
                politicaMargem.setImageBitmap(drawableToBitmap(getResources().getDrawable(R.drawable.margem_vermelha)));
                break;
            // Unknown approval codes fall back to the red image, which is decoded straight from
            // the resource instead of going through drawableToBitmap.
            default:
                politicaMargem.setImageBitmap(
                        BitmapFactory.decodeResource(requireActivity().getResources(),
                                R.drawable.margem_vermelha));
                break;
        }

        // The listener only notifies the host; AlertDialog dismisses itself after a button
        // listener returns.
        builder.setPositiveButton("Fechar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                callback.fechar();
            }
        });

        return builder.create();
    }

    public void setSdPcDescontoContrato(float sdPcDescontoContrato) {
        this.sdPcDescontoContrato = sdPcDescontoContrato;
    }

    public void setAprovacao(int aprovacao) {
        this.aprovacao = aprovacao;
    }

    public void setSdPcDesconto(float sdPcDesconto) {
        this.sdPcDesconto = sdPcDesconto;
    }

    public void setSdCdUf(String sdCdUf) {
        this.sdCdUf = sdCdUf;
    }

    public void setSdCdVip(String sdCdVip) {
        this.sdCdVip = sdCdVip;
    }

    public void setSdDsPedEstado(String sdDsPedEstado) {
        this.sdDsPedEstado = sdDsPedEstado;
    }

    public void setSdDsDescFaixaValor(String sdDsDescFaixaValor) {
        this.sdDsDescFaixaValor = sdDsDescFaixaValor;
    }

    public void setSdDsProdPrecoFeirinha(String sdDsProdPrecoFeirinha) {
        this.sdDsProdPrecoFeirinha = sdDsProdPrecoFeirinha;
    }

    public void setSdDsExpositores(String sdDsExpositores) {
        this.sdDsExpositores = sdDsExpositores;
    }

    public void setSdDsProdutoDescMaximo(String sdDsProdutoDescMaximo) {
        this.sdDsProdutoDescMaximo = sdDsProdutoDescMaximo;
    }

    public void setSdDsProdutosFeirinha(String sdDsProdutosFeirinha) {
        this.sdDsProdutosFeirinha = sdDsProdutosFeirinha;
    }

    /**
     * Returns the drawable's own bitmap when it already wraps one; otherwise it renders the
     * drawable at its intrinsic size onto a new ARGB_8888 bitmap. The intrinsic width and height
     * must be positive, because createBitmap rejects sizes of zero or below.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {

        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bounds must cover the whole canvas, or draw would paint nothing or only part of the
        // drawable.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * Binds the host activity as the callback. A host that does not implement InterfacePoliticas
     * fails here with a descriptive ClassCastException, not later when the button is pressed.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            callback = (InterfacePoliticas) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("Classe host precisa implementar InterfacePoliticas");
        }
    }

    /**
     * Implemented by the host activity to react when the dialog is closed.
     */
    public interface InterfacePoliticas {
        void fechar();
    }
}
