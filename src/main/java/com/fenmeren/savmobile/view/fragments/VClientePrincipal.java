/*
 * Builds and manages the main page (index 0) of the client form: document number, names,
 * registration numbers, potential value, flag checkboxes, network number and the type and zone
 * spinners. onCreateView inflates the views, attaches masks and validation to the document field,
 * and fills both spinners from CommonDao lookup lists. onActivityCreated then copies the
 * callback's Cliente into the views on a fresh start and applies setEditable. carregarInfo reads
 * the views into a Cliente and setCliente does the reverse, so the two must agree on formats such
 * as the decimal comma of the potential value and the split of the network number into two parts.
 */
package com.fenmeren.savmobile.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.model.Cliente;
import com.fenmeren.savmobile.model.Documento;
import com.fenmeren.savmobile.model.DocumentoInvalidoException;
import com.fenmeren.savmobile.model.ItemGeral;
import com.fenmeren.savmobile.model.dao.CommonDao;
import com.fenmeren.savmobile.model.rn.ClienteRn;
import com.fenmeren.savmobile.view.widgets.components.Mask;

import java.util.List;
import java.util.Locale;

public class VClientePrincipal extends VInfoCliente {

    /**
     * Fixes the decimal separator used by setCliente: 1234.5 is shown as "1234,50", which
     * carregarInfo turns back into 1234.50 by swapping the comma for a dot.
     */
    private final Locale LOCALE = new Locale("pt", "BR");

    private EditText edtCnpj;
    private CheckBox cbSimplesNacional;
    private EditText edtRazao;
    private EditText edtInscricao;
    private EditText edtSuframa;
    private EditText edtPotencial;
    private EditText edtNrRede;
    private CheckBox cbPreferencial;
    private CheckBox cbConsumidorFinal;
    private CheckBox cbPredioProprio;
    private CheckBox cbRede;
    private Spinner spnTipo;
    private Spinner spnZona;

    /**
     * Position of this page in the host's pager; passed to callback.requestPageFocus when the
     * document field gains focus.
     */
    @Override
    protected int getPageIndex() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reset here and set again just before returning, so the flag stays false while views and
        // adapters are still being wired.
        inPageLoaded = false;
        View v = inflater.inflate(R.layout.fragment_add_cliente_principal, container, false);

        //region - Iniciando views
        edtCnpj = v.findViewById(R.id.edt_documento);
        // The two patterns have 15 and 11 digit slots. After each edit the extra action strips the
        // formatting and validates the digits, flagging an error once 15 or more digits, or
        // exactly 11, are present, and clearing it for any other count while the user is still
        // typing.
        edtCnpj.addTextChangedListener(Mask.insert("###.###.###/####-##",
                "###.###.###-##", edtCnpj, new Mask.MaskExtraAction() {
                    @Override
                    public void execute(EditText editText) {
                        String docUnmask = ClienteRn.unformatCNPJ(editText.getText().toString());
                        if (docUnmask.length() >= 15 || docUnmask.length() == 11) {
                            try {
                                // An invalid document and a constructor exception both produce the
                                // same error message.
                                Documento doc = new Documento(docUnmask);
                                if (!doc.isValido()) {
                                    editText.setError(getString(R.string.alert_cnpj_invalido));
                                }
                            } catch (DocumentoInvalidoException e) {
                                editText.setError(getString(R.string.alert_cnpj_invalido));
                            }
                        } else {
                            editText.setError(null);
                        }
                    }
                }));
        // On blur the check repeats, but only for exactly 15 or 11 digits, and any other length
        // clears the error. On focus gain the host is asked to show this page.
        edtCnpj.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String docUnmask = ClienteRn.unformatCNPJ(edtCnpj.getText().toString());
                    if (docUnmask.length() == 15 || docUnmask.length() == 11) {
                        try {
                            Documento doc = new Documento(docUnmask);
                            if (!doc.isValido()) {
                                edtCnpj.setError(getString(R.string.alert_cnpj_invalido));
                            }
                        } catch (DocumentoInvalidoException e) {
                            edtCnpj.setError(getString(R.string.alert_cnpj_invalido));
                        }
                    } else {
                        edtCnpj.setError(null);
                    }
                } else {
                    callback.requestPageFocus(getPageIndex());
                }
            }
        });

        edtRazao = v.findViewById(R.id.edt_razao);
        edtInscricao = v.findViewById(R.id.edt_inscricao_estadual);
        edtSuframa = v.findViewById(R.id.edt_suframa);

        edtPotencial = v.findViewById(R.id.edt_potencial);
        edtNrRede = v.findViewById(R.id.add_nr_rede);
        cbPreferencial = v.findViewById(R.id.check_preferencia);
        cbConsumidorFinal = v.findViewById(R.id.check_consumidor);
        cbPredioProprio = v.findViewById(R.id.check_predio_proprio);
        cbSimplesNacional = v.findViewById(R.id.cb_simples_nacional);
        cbRede = v.findViewById(R.id.check_rede);
        //endregion

        editTextListenerRequestPageFocus(edtRazao, edtInscricao, edtSuframa, edtPotencial, edtNrRede);

        // One 16-character pattern with 13 digit slots; carregarInfo relies on this length to tell
        // when the number is fully typed.
        edtNrRede.addTextChangedListener(Mask.insert("###.###.###/####", "###.###.###/####", edtNrRede));
        // Checking enables the network number and moves focus to it. Unchecking clears it, and
        // carregarInfo only reads it while the box is checked. The setChecked call in setCliente
        // also fires this listener whenever the state changes.
        cbRede.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                edtNrRede.setEnabled(isChecked);
                if (isChecked) {
                    edtNrRede.requestFocus();
                } else {
                    edtNrRede.setText("");
                }
            }
        });

        spnTipo = v.findViewById(R.id.add_cliente_spinner_tipo);
        spnZona = v.findViewById(R.id.add_cliente_spinner_zona);

        CommonDao commonDao = new CommonDao(callback.getDaoController());
        //Preenchendo spinners
        List<ItemGeral>  itemGeralList = commonDao.listarItemGeral("TPESTABE", "valor_elemento");
        // Prepends a placeholder entry, shown first and selected by default, so no type is
        // preselected. Every entry's code is later parsed with Integer.parseInt, so codes must be
        // numeric.
        itemGeralList.add(0, new ItemGeral("", "-1", "", 0, ""));

        ArrayAdapter<ItemGeral> adTipo = new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_item,
                itemGeralList);
        adTipo.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spnTipo.setAdapter(adTipo);

        // The zone list gets no placeholder, so its first entry stays selected until setCliente
        // finds a match.
        List<ItemGeral>  zonaList = commonDao.listarItemGeral("INZONFRA", "valor_elemento");
        ArrayAdapter<ItemGeral> adZona = new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_item, zonaList);
        adZona.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spnZona.setAdapter(adZona);

        inPageLoaded = true;
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loads only on a fresh creation. After recreation the views keep their restored state
        // instead of being overwritten from the callback's Cliente.
        if (savedInstanceState == null) {
            setCliente(callback.getCliente());
        }
        // Runs on every creation, after any data load, so the enabled state follows the callback's
        // current active flag.
        setEditable(callback.isAtivo());
    }

    @Override
    public void setEditable(boolean isAtivo){
        // The document and Simples Nacional fields can change only while the client is active and
        // the registration is new. For an existing client they stay locked even when it is active.
        if (isAtivo) {
            edtCnpj.setEnabled(callback.isNovoCadastro());
            cbSimplesNacional.setEnabled(callback.isNovoCadastro());
        } else {
            edtCnpj.setEnabled(false);
            cbSimplesNacional.setEnabled(false);
        }

        edtRazao.setEnabled(isAtivo);
        edtInscricao.setEnabled(isAtivo);
        edtSuframa.setEnabled(isAtivo);
        edtPotencial.setEnabled(isAtivo);
        cbPreferencial.setEnabled(isAtivo);
        cbConsumidorFinal.setEnabled(isAtivo);
        cbPredioProprio.setEnabled(isAtivo);
        cbRede.setEnabled(isAtivo);
        // The network number is enabled only when the client is active and the network box is
        // checked, matching the checkbox listener.
        if (isAtivo && cbRede.isChecked()) {
            edtNrRede.setEnabled(true);
        } else {
            edtNrRede.setEnabled(false);
        }
        spnTipo.setEnabled(isAtivo);
        spnZona.setEnabled(isAtivo);
    }

    @Override
    public void carregarInfo(Cliente c) {
        // If Documento rejects the text, documento stays null and the Cliente receives null.
        Documento documento = null;
        try {
            documento = new Documento(Mask.unmask(edtCnpj.getText().toString()));
        } catch (DocumentoInvalidoException e) {
            e.getLocalizedMessage();
        }
        c.setDocumento(documento);
        // Newlines are stripped from the name and the state registration.
        c.setRazao(edtRazao.getText().toString().replaceAll("\n", ""));
        c.setInscricaoEstadual(edtInscricao.getText().toString().replaceAll("\n", ""));
        c.setSuframa(edtSuframa.getText().toString());
        // An empty potential leaves the Cliente's previous value. Otherwise "1500,75" becomes
        // 1500.75.
        if (edtPotencial.getText().length() > 0) {
            c.setValorPotencia(Double.parseDouble(edtPotencial.getText().toString().replace(",", ".")));
        }

        // The selected entries' codes are stored as integers, so a non-numeric code throws
        // NumberFormatException.
        c.setTipoCliente(Integer.parseInt(((ItemGeral) spnTipo.getSelectedItem()).getCodigoElemento()));
        c.setZonaFranca(Integer.parseInt(((ItemGeral) spnZona.getSelectedItem()).getCodigoElemento()));

        // Checkbox states are stored as 1 or 0, the same encoding setCliente compares against.
        c.setClientePreferencial(cbPreferencial.isChecked() ? 1 : 0);
        c.setConsumidorFinal(cbConsumidorFinal.isChecked() ? 1 : 0);
        c.setPredioProprio(cbPredioProprio.isChecked() ? 1 : 0);
        c.setInRede(cbRede.isChecked() ? 1 : 0);
        c.setInSimplesNacional(cbSimplesNacional.isChecked() ? 1 : 0);

        // Copied only when the box is checked and the text is longer than 15 characters, which
        // with the 16-character mask means fully typed. For example, 13 digits 1234567890123 split
        // into "123456789" and "0123". Otherwise the Cliente keeps its previous parts.
        if (cbRede.isChecked() && !edtNrRede.getText().toString().equals("")) {
            if (edtNrRede.getText().toString().length() > 15) {
                String nrRede = Mask.unmask(edtNrRede.getText().toString());
                c.setNrRedeCgcFre(nrRede.substring(0, 9));
                c.setNrRedeCgcNre(nrRede.substring(9, nrRede.length()));
            }
        }
    }

    @Override
    public void setCliente(Cliente c) {
        // A null Cliente leaves every view unchanged.
        if (c == null) {
            return;
        }

        edtCnpj.setText(ClienteRn.formatarCnpj(c.getCnpj()));
        edtRazao.setText(c.getRazao());
        edtInscricao.setText(c.getInscricaoEstadual());
        edtSuframa.setText(c.getSuframa());
        // A zero or negative potential is shown as an empty field rather than "0,00".
        if (c.getValorPotencia() > 0) {
            edtPotencial.setText(String.format(LOCALE, "%.2f", c.getValorPotencia()));
        } else {
            edtPotencial.setText("");
        }

        // Both parts are joined unformatted. If either part is null, or the client is not in a
        // network, the field is cleared.
        if (c.getInRede() == 1 && c.getNrRedeCgcNre() != null && c.getNrRedeCgcFre() != null) {
            edtNrRede.setText(String.format("%s%s", c.getNrRedeCgcFre(), c.getNrRedeCgcNre()));
        } else {
            edtNrRede.setText("");
        }

        cbPreferencial.setChecked(c.getClientePreferencial() == 1);
        cbConsumidorFinal.setChecked(c.getConsumidorFinal() == 1);
        cbPredioProprio.setChecked(c.getPredioProprio() == 1);
        // This fires the network listener when the state changes, which may enable the field and
        // request focus.
        cbRede.setChecked(c.getInRede() == 1);
        cbSimplesNacional.setChecked(c.getInSimplesNacional() == 1);

        // There is no break, so if several entries share the code the last one wins. If none
        // matches, the current selection stays. Every code must parse as an integer.
        for (int i = 0; i < spnTipo.getAdapter().getCount(); i++) {
            if (Integer.parseInt(((ItemGeral) spnTipo.getAdapter().getItem(i)).getCodigoElemento()) ==
                    c.getTipoCliente()) {
                spnTipo.setSelection(i);
            }
        }

        for (int i = 0; i < spnZona.getAdapter().getCount(); i++) {
            if (Integer.parseInt(((ItemGeral) spnZona.getAdapter().getItem(i)).getCodigoElemento()) ==
                    c.getZonaFranca()) {
                spnZona.setSelection(i);
            }
        }
    }
}
