/*
 * Lets the user filter a quota statistics list by month, product code and product description. Any
 * change to either text field or to the month spinner calls the listener's filtrar with both
 * current texts, and a month change first calls atualizarMesAno. The listener is the activity when
 * it implements OnFilterListener, replaced by the parent fragment when that implements it. The
 * month list, the month and the codigo and descricao fields are saved to the instance state and
 * restored in onCreateDialog.
 */
package com.fenmeren.savmobile.view.widgets.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.fenmeren.savmobile.R;

import java.util.ArrayList;

public class DialogFiltrarEstatisticaCota extends VDialog {

    private static final String ULTIMA_DATA = "ult_data";
    private static final String CODIGO = "codigo";
    private static final String DESCRICAO = "descricao";
    private static final String LISTA = "lista";

    private ArrayList<String> lista;
    private String descricao;
    private String codigo;

    private String ultimaData;

    private OnFilterListener onFilterListener;

    private Spinner spnDatas;
    private EditText edtCdProduto;
    private EditText edtDsProduto;

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        outState.putString(ULTIMA_DATA, ultimaData);
        outState.putString(CODIGO, codigo);
        outState.putString(DESCRICAO, descricao);
        outState.putStringArrayList(LISTA, lista);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        super.onCreateDialog(savedInstanceState);

        Fragment parentFragment = getParentFragment();

        if (getParentFragment() instanceof OnFilterListener) {
            onFilterListener = (OnFilterListener) parentFragment;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());

        View dialogView = LayoutInflater.from(getContext())
                .inflate(R.layout.dialog_filtrar_estat_cota, null, false);

        spnDatas = (Spinner) dialogView.findViewById(R.id.lista_datas);
        edtCdProduto = (EditText) dialogView.findViewById(R.id.produto_filter_codigo);
        edtDsProduto = (EditText) dialogView.findViewById(R.id.produto_filter_descricao);

        // Saved values replace those given through the setters.
        if (savedInstanceState != null) {
            ultimaData = savedInstanceState.getString(ULTIMA_DATA);
            codigo = savedInstanceState.getString(CODIGO);
            descricao = savedInstanceState.getString(DESCRICAO);
            lista = savedInstanceState.getStringArrayList(LISTA);
        }

        // The text fields are prepared before the spinner because the spinner's listener reads
        // both of them.
        prepareEdtCodigo();
        prepareEdtDescricao();
        prepareSpinnerData();

        builder.setView(dialogView);

        // Closing hides the keyboard before the dialog goes away.
        builder.setNegativeButton(R.string.fechar, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                hideKey();
            }
        });

        return builder.create();
    }

    /**
     * Builds the adapter from lista and preselects the first item whose digits equal those of
     * ultimaData, ignoring any separators. ultimaData must be non-null here. With no match the
     * spinner keeps its default position.
     */
    private void prepareSpinnerData() {

        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                requireActivity(), android.R.layout.simple_spinner_item, lista
        );

        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

        spnDatas.setAdapter(adapter);

        spnDatas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                ultimaData = spnDatas.getAdapter().getItem(i).toString();

                onFilterListener.atualizarMesAno(ultimaData);

                onFilterListener.filtrar(
                        edtCdProduto.getText().toString(),
                        edtDsProduto.getText().toString()
                );
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Runs after the listener is attached, so the host is notified of the selected month and
        // refilters from it.
        for (int i = 0; i < spnDatas.getAdapter().getCount(); i++) {

            String data = spnDatas.getAdapter().getItem(i).toString();
            data = data.replaceAll("[^0-9]", "");

            if(data.equalsIgnoreCase(ultimaData.replaceAll("[^0-9]", ""))){

                spnDatas.setSelection(i);
                break;
            }
        }
    }

    private void prepareEdtCodigo() {

        registerToCloseKeyboard(edtCdProduto);

        // The text is set before the watcher is added, so restoring it does not trigger a filter
        // call.
        edtCdProduto.setText(codigo);

        edtCdProduto.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Each edit refilters with the new code and the current description.
                onFilterListener.filtrar(
                        editable.toString(),
                        edtDsProduto.getText().toString()
                );
            }
        });
    }

    private void prepareEdtDescricao() {

        registerToCloseKeyboard(edtDsProduto);

        // Same order as for the code field: the text is set first, then watched.
        edtDsProduto.setText(descricao);

        edtDsProduto.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Each edit refilters with the current code and the new description.
                onFilterListener.filtrar(
                        edtCdProduto.getText().toString(),
                        editable.toString()
                );
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // onCreateDialog later replaces this with the parent fragment if that fragment implements
        // the listener.
        if (context instanceof OnFilterListener) {
            onFilterListener = (OnFilterListener) context;
        }
    }

    @Override
    protected boolean shouldOpenKeyboard() {
        return true;
    }

    public void setUltimaData(String data) {
        ultimaData = data;
    }

    public void setLista(ArrayList<String> lista) {
        this.lista = lista;
    }

    /**
     * Implemented by the host: filtrar receives the code and description filters exactly as typed,
     * and atualizarMesAno receives the selected spinner item's text.
     */
    public interface OnFilterListener {

        void filtrar(String codigoCota, String descricaoCota);

        void atualizarMesAno(String data);
    }

}
