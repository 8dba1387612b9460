/*
 * Lets the user pick or edit the client for a visit, then enter its date, time, comment and alarm
 * flag, and hands these back through the public getters. onCreateView inflates the layout and
 * wires the views. onViewCreated then sets the date and time masks, the picker dialogs and the
 * select-client launcher, and restores the client. The client comes from the saved state on
 * re-creation and from the fragment arguments otherwise. Activity results from the selection and
 * edit screens go through onActivityResult into setCliente. setCliente is the one place that
 * switches between the "select client" button and the client details panel.
 */
package com.fenmeren.savmobile.view.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.SwitchCompat;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.controller.DaoControllerInterface;
import com.fenmeren.savmobile.model.Cliente;
import com.fenmeren.savmobile.model.containers.DateTimeValidator;
import com.fenmeren.savmobile.model.rn.ClienteRn;
import com.fenmeren.savmobile.view.ColorBarActivity;
import com.fenmeren.savmobile.view.VCadastroCliente;
import com.fenmeren.savmobile.view.VSelecionarCliente;
import com.fenmeren.savmobile.view.widgets.components.Mask;
import com.fenmeren.savmobile.view.widgets.dialogs.VDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * The fragment is its own date and time picker listener, so the dialogs opened by the expand
 * buttons write their choice back through onDateSet and onTimeSet.
 */
public class VCadastroVisita extends Fragment implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    /**
     * Request codes for startActivityForResult; onActivityResult branches on them, so each must
     * stay distinct.
     */
    private static final int REQUEST_CLIENTE = 0;
    private static final int CD_SELECIONAR_CLIENTE = 1;
    private static final int EDITAR_CLIENTE        = 2;
    public static final  String    CLIENTE         = "cliente";
    private static final Locale   LOCALE                     = new Locale("pt", "BR");
    /**
     * Shared by both mask callbacks to check the date and time text once it has been fully typed.
     */
    private final        DateTimeValidator VALIDATOR          = new DateTimeValidator(false);
    private              DaoControllerInterface callback;
    private AppCompatButton                 btSelecionarCliente;
    private ImageButton                     btAlterarCliente;
    private SwitchCompat                    swAlarme;
    private EditText                        edtData;
    private EditText                        edtHora;
    private LinearLayout                    llDadosCliente;
    private Cliente                         cliente;
    private ImageButton                     imtExpandData;
    private ImageButton                     imtExpandHora;
    private int                             empresa;
    private String                          codigo;
    protected TextView                      tvCliente;
    protected TextView                      tvDocumento;
    protected TextView                      tvEndereco;
    protected TextView                      tvCidade;
    protected EditText                      edtComentario;
    protected TextView                      tvVIP;
    private ImageButton btAtualizarCliente;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement DaoControllerInterface or this cast throws
        // ClassCastException; the DAO it provides is used to reload the client after an edit.
        callback = (DaoControllerInterface) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_cadastro_visita, container, false);

        //recupera controles
        btAlterarCliente       = view.findViewById(R.id.bt_alterar);
        btAtualizarCliente     = view.findViewById(R.id.bt_detalhes);
        btSelecionarCliente    = view.findViewById(R.id.bt_selecionar_cliente);
        swAlarme               = view.findViewById(R.id.sw_alarme);
        edtComentario          = view.findViewById(R.id.edt_comentario);
        edtData                = view.findViewById(R.id.edt_data);
        edtHora                = view.findViewById(R.id.edt_hora);
        imtExpandData          = view.findViewById(R.id.ibt_expand_data);
        imtExpandHora          = view.findViewById(R.id.ibt_expand_horario);
        llDadosCliente         = view.findViewById(R.id.ll_dados_cliente);
        //TextView's
        this.tvCliente      = view.findViewById(R.id.tv_show_nome);
        this.tvDocumento    = view.findViewById(R.id.tv_show_cnpj);
        this.tvEndereco     = view.findViewById(R.id.tv_show_endereco);
        this.tvCidade       = view.findViewById(R.id.tv_show_cidade);
        this.tvVIP          = view.findViewById(R.id.tv_show_vip);
        //modifica atribuitos
        edtComentario.setFilters(new InputFilter []{ new InputFilter.AllCaps()});
        //seta listeners
        btAlterarCliente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selecionarCliente();
            }
        });
        btSelecionarCliente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selecionarCliente();
            }
        });
        btAtualizarCliente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the client edit screen with the current client; the result comes back as
                // EDITAR_CLIENTE, which reloads the client from storage.
                Intent it = new Intent(getContext(), VCadastroCliente.class);
                it.putExtra("empresa", ColorBarActivity.getCdEmpresa(getContext()));
                it.putExtra("codigo", ColorBarActivity.getCodigo(getContext()));
                it.putExtra("cliente", cliente);
                startActivityForResult(it, EDITAR_CLIENTE);
            }
        });

        return view;
    }

    /**
     * Launches client selection with the company from ColorBarActivity; the chosen client returns
     * under REQUEST_CLIENTE.
     */
    private void selecionarCliente(){
        Intent it = new Intent(getContext(), VSelecionarCliente.class);
        it.putExtra("empresa", ColorBarActivity.getCdEmpresa(getContext()));
        startActivityForResult(it, REQUEST_CLIENTE);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Context context = requireContext();

        // These values feed the selection launcher set up below; without arguments they stay at 0
        // and null.
        Bundle args = getArguments();
        if (args != null){
            empresa = args.getInt("empresa");
            codigo = args.getString("codigo");
        }

        //cria mascara para data
        edtData.addTextChangedListener(Mask.insert("#", "##/##/####", edtData, new Mask.MaskExtraAction() {
            @Override
            public void execute(EditText editText) {

                String data = editText.getText().toString();
                if (data.length() >=10){
                    if (!VALIDATOR.validateDate(data))
                        editText.setError(getString(R.string.data_invalida));
                }else
                    editText.setError(null);
            }
        }));
        edtHora.addTextChangedListener(Mask.insert("##:##", "##:##", edtHora, new Mask.MaskExtraAction() {
            @Override
            public void execute(EditText editText) {
                String hora = editText.getText().toString();
                // Same rule for the time: 5 characters of HH:mm trigger validation, and fewer
                // clear the error.
                if (hora.length() >= 5){
                    if (!VALIDATOR.validateTime(hora))
                        editText.setError(getString(R.string.hora_invalida));
                }else
                    editText.setError(null);
            }
        }));
        // The panel is reset to the "no client" state before the client is restored below, so
        // setCliente only has to show it when a client exists.
        llDadosCliente.setVisibility(View.GONE);
        btSelecionarCliente.setVisibility(View.VISIBLE);
        // This replaces the listener set in onCreateView, so this button passes empresa and codigo
        // from the arguments and reports back as CD_SELECIONAR_CLIENTE.
        btSelecionarCliente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(getContext(), VSelecionarCliente.class);
                it.putExtra("empresa", empresa);
                it.putExtra("codigo", codigo);
                startActivityForResult(it, CD_SELECIONAR_CLIENTE);
            }
        });
        //data
        imtExpandData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = new GregorianCalendar();
                c.setTime(new Date());
                int dia = c.get(Calendar.DATE);
                int mes = c.get(Calendar.MONTH);
                int ano = c.get(Calendar.YEAR);
                // The dialog opens on today's date; the month from Calendar is zero-based, as
                // DatePickerDialog expects.
                DatePickerDialog datePickerDialog = new DatePickerDialog(context,
                        VCadastroVisita.this, ano, mes, dia);
                VDialog.onShowListener(datePickerDialog, getContext());
                datePickerDialog.show();
            }
        });
        //hora
        imtExpandHora.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = new GregorianCalendar();
                c.setTime(new Date());
                int hora = c.get(Calendar.HOUR_OF_DAY);
                int minuto = c.get(Calendar.MINUTE);
                // The last argument selects 24-hour mode, matching the HH:mm format written by
                // onTimeSet.
                TimePickerDialog d = new TimePickerDialog(getContext(), VCadastroVisita.this, hora, minuto, true);
                VDialog.onShowListener(d, getContext());
                d.show();
            }
        });

        // Saved state takes priority over the arguments, so a client chosen after creation
        // survives re-creation instead of reverting to the one passed in.
        if (savedInstanceState != null){
            cliente = savedInstanceState.getParcelable("cliente");
            if (cliente != null){
                setCliente(cliente);
            }
        } else {
            Bundle bundle = getArguments();
            if (bundle != null){
                setCliente(bundle.<Cliente>getParcelable("cliente"));
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onViewCreated under the same key.
        outState.putParcelable("cliente", cliente);
    }

    /**
     * Needs the views from onCreateView, so it must not be called before the view exists. A null
     * client hides the details panel and shows the select button again.
     */
    public void setCliente(Cliente cliente) {

        this.cliente = cliente;
        if (cliente != null) {
            btSelecionarCliente.setVisibility(View.GONE);
            llDadosCliente.setVisibility(View.VISIBLE);
            tvCliente.setText(cliente.getRazao());
            // Combines the client code and the formatted CNPJ through a string resource pattern,
            // using the pt-BR locale.
            String documento = String.format(LOCALE,
                    getString(R.string.pattern_cod_cnpj),
                    cliente.getCodigo(), ClienteRn.formatarCnpj(cliente.getCnpj()));
            tvDocumento.setText(documento);
            tvEndereco.setText(cliente.getEndereco().getRua());
            tvCidade.setText(cliente.getEndereco().getCidade());
            // tvVIP shows the VIP value when one exists; otherwise it is cleared.
            if (cliente.getVip() != null && !cliente.getVip().isEmpty())
                tvVIP.setText(String.format("%s %s", getString(R.string.vip_caps_2dot), cliente.getVip()));
            else
                tvVIP.setText("");
        }else {
            llDadosCliente.setVisibility(View.GONE);
            btSelecionarCliente.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode){
            case REQUEST_CLIENTE:
                // An OK result with no data or no client leaves the current client unchanged.
                if (resultCode == Activity.RESULT_OK && data != null){

                    Cliente cliente = data.getParcelableExtra("cliente");
                    if (cliente != null)
                        setCliente(cliente);
                }
                break;

            case CD_SELECIONAR_CLIENTE:
                if (resultCode == Activity.RESULT_OK) {
                    Cliente c = data.getParcelableExtra("cliente");
                    if (c != null)
                        setCliente(c);
                }
                break;
            case EDITAR_CLIENTE:
                // The client is looked up again by its unformatted CNPJ to pick up the edits. If
                // the lookup gives null, setCliente hides the details panel.
                if (resultCode == Activity.RESULT_OK && cliente != null){

                    ClienteRn rn = new ClienteRn(callback.getDaoController(), getContext());
                    cliente = rn.buscarCliente(ClienteRn.unformatCNPJ(cliente.getCnpj()));
                    setCliente(cliente);
                }
                break;
        }
    }

    /**
     * Joins the two fields with a space and parses them as "dd/MM/yyyy HH:mm". Any ParseException
     * gives null; for example, an empty time field leaves a trailing space and the parse fails.
     */
    public Date getDataHora(){
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm", LOCALE);
        String data = edtData.getText().toString();
        String hora = edtHora.getText().toString();
        try {
            return format.parse(data + ' ' + hora);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Returns an empty string if called before the view has been created.
     */
    public String getComentario(){
        if (edtComentario != null)
            return edtComentario.getText().toString();
        return "";
    }

    public Cliente getCliente() {
        return cliente;
    }

    /**
     * False when the switch has not been inflated yet.
     */
    public boolean getInAlarme(){
        return swAlarme != null && swAlarme.isChecked();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar c = new GregorianCalendar();
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", LOCALE);

        // The DatePicker month is zero-based, matching Calendar.set, so it passes through
        // unchanged.
        c.set(year , month, dayOfMonth);
        // Emptying first makes the appended text replace whatever was typed; the append still
        // passes through the date mask watcher.
        edtData.setText("");
        edtData.append(formatter.format(c.getTime()));
    }

    @Override
    public void onTimeSet(TimePicker view, int hour, int minute) {

        Calendar c = new GregorianCalendar();
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", LOCALE);

        // Only hour and minute are set on a calendar for the current moment; the other fields do
        // not matter for the HH:mm output.
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        edtHora.setText("");
        edtHora.append(formatter.format(c.getTime()));
    }
}
