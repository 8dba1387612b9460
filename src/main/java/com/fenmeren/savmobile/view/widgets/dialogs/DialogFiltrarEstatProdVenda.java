/*
 * Offers a spinner of month values taken from setLista and reports the chosen value to the host
 * activity through EstatsVendaInterface.atualizarMesAno. The last chosen value is kept in
 * ultimaData. It is saved to the instance state, restored on recreation and used to preselect the
 * matching item, and the fragment is also retained. setLista must be called before the dialog is
 * created, since the adapter is built from that list.
 */
package com.fenmeren.savmobile.view.widgets.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.controller.EstatsVendaInterface;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class DialogFiltrarEstatProdVenda extends VDialog  {

    private static final String ULTIMA_DATA = "ult_data";

    private ArrayList<String> lista;

    private String ultimaData;
    /**
     * Used as the adapter's context; set by setContext and overwritten in onAttach.
     */
    private Context context;
    private EstatsVendaInterface mCallback;
    private Spinner spinnerDatas;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString(ULTIMA_DATA, ultimaData);
    }

    public void setContext(Context contextRef) {
        context = contextRef;
    }

    @Override
    public void onDestroyView() {
        // Keep the retained dialog from being dismissed when the view is destroyed
        Dialog dialog = getDialog();
        if ((dialog != null) && getRetainInstance()) {
            dialog.setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());

        LayoutInflater inflater = requireActivity().getLayoutInflater();

        View dialogView = inflater.inflate(R.layout.dialog_filtrar_estat_venda, null);

        spinnerDatas = (Spinner) dialogView.findViewById(R.id.lista_datas);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                context,
                android.R.layout.simple_spinner_item, lista
        );

        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

        spinnerDatas.setAdapter(adapter);

        if (savedInstanceState != null) {
            ultimaData = savedInstanceState.getString(ULTIMA_DATA);
        }

        // With no saved or preset value, the current month is used, written as a four-digit year
        // followed by a two-digit month.
        if (ultimaData == null || ultimaData.length() < 1) {
            final SimpleDateFormat sdf = new SimpleDateFormat(
                    "yyyyMM", new Locale("PT", "BR")
            );
            ultimaData = sdf.format(new Date());
        }

        boolean selected = false;

        // Slashes are stripped on both sides before comparing, so an item written with slashes
        // matches the same digits without them.
        for (int i = 0; i < spinnerDatas.getAdapter().getCount(); i++) {

            String temp = spinnerDatas.getAdapter().getItem(i).toString();
            temp = temp.replaceAll("/", "");

            if(temp.equalsIgnoreCase(ultimaData.replaceAll("/", ""))){
                spinnerDatas.setSelection(i);
                selected = true;
                break;
            }
        }

        // With no match the last item is selected; an empty list selects nothing.
        if (!selected && spinnerDatas.getAdapter().getCount()>0){
            spinnerDatas.setSelection(spinnerDatas.getAdapter().getCount()-1);
        }

        // The host receives ultimaData even when it matched no item, so it can differ from the
        // item shown.
        mCallback.atualizarMesAno(ultimaData);

        spinnerDatas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView,
                                       View view, int i, long l) {
                // Child 0 is the view showing the current selection and may be null before layout.
                TextView textView = (TextView) adapterView.getChildAt(0);
                if (textView != null) {
                    textView.setTextColor(Color.BLACK);
                }
                // Stores the item text as shown, slashes included; later matching strips them
                // again.
                ultimaData = spinnerDatas.getAdapter().getItem(i).toString();
                mCallback.atualizarMesAno(ultimaData);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }

        });

        builder.setView(dialogView);
        builder.setNegativeButton(R.string.fechar, null);

        return builder.create();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;
        try {
            // The host activity must implement EstatsVendaInterface; otherwise attaching fails
            // with a message naming the activity.
            mCallback = (EstatsVendaInterface) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement EstatsVendaInterface");
        }
    }

    public void setUltimaData(String data) {
        ultimaData = data;
    }

    public void setLista(ArrayList<String> lista) {
        this.lista = lista;
    }
}
