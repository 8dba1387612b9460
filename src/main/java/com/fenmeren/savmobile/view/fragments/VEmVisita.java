/*
 * Runs the visit screen for one customer visit: choosing or editing the customer, checking in and
 * out, entering the visit and rescheduling date and time, writing a comment and choosing
 * occurrence tags. The host activity must implement VVisitaOptionsCallback, because onAttach casts
 * the context to it and every edit is pushed there. The masked date and time fields validate their
 * text, merge a valid date and hour through concatDatesVisita or concatDatesReagendamento, and
 * otherwise send null. The picker dialogs share one pair of listener methods, and inPicker records
 * which field pair opened them. State is saved in onSaveInstanceState and restored in
 * onActivityCreated, which also creates the tag adapter that bloquearInterface and passResult
 * need.
 */
package com.fenmeren.savmobile.view.fragments;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.controller.DaoControllerInterface;
import com.fenmeren.savmobile.model.Cliente;
import com.fenmeren.savmobile.model.ItemGeral;
import com.fenmeren.savmobile.model.containers.CVisita;
import com.fenmeren.savmobile.model.containers.DateTimeValidator;
import com.fenmeren.savmobile.model.containers.SimpleSelectableItem;
import com.fenmeren.savmobile.model.dao.CommonDao;
import com.fenmeren.savmobile.model.rn.ClienteRn;
import com.fenmeren.savmobile.model.rn.GeralRn;
import com.fenmeren.savmobile.view.ColorBarActivity;
import com.fenmeren.savmobile.view.VCadastroCliente;
import com.fenmeren.savmobile.view.VSelecionarCliente;
import com.fenmeren.savmobile.view.widgets.components.Mask;
import com.fenmeren.savmobile.view.widgets.components.VMultiSelectDialog;
import com.fenmeren.savmobile.view.widgets.dialogs.VDialog;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * Listens for the results of the multi-select dialog and of the time and date pickers itself, so
 * each picker is built with this fragment as its listener.
 */
public class VEmVisita extends Fragment implements VMultiSelectDialog.VSelectItens, TimePickerDialog.OnTimeSetListener, DatePickerDialog.OnDateSetListener {

    /**
     * Request codes passed to startActivityForResult; onActivityResult switches on them to tell
     * picking a customer from editing one.
     */
    public static final int REQUEST_CLIENTE = 0;
    public static final int EDITAR_CLIENTE = 1;
    /**
     * Values stored in inPicker so onTimeSet and onDateSet know whether to fill the visit fields
     * or the rescheduling fields.
     */
    private static final int IN_PICKER_VISITA = 10;
    private static final int IN_PICKER_REAGENDAMENTO = 15;
    /**
     * Bundle keys for the check-in and check-out times, saved as epoch milliseconds with -1
     * meaning no time.
     */
    private static final String DATA_HORA_INICIO = "data_hora_inicio";
    private static final String DATA_HORA_TERMINO = "data_hora_termino";
    /**
     * Bundle keys for the rest of the saved state; CLIENTE is also the key of the customer extra
     * returned by the selection screen and of the fragment argument.
     */
    public static final String IN_EM_MODO_ATIVO = "in_modo_ativo";
    public static final String IN_HABILITAR = "in_habilitar";
    public static final String LISTA_SELECIONADOS = "lista_itens";
    public static final String CLIENTE = "cliente";
    public static final String PICKER_ATIVO = "picker_ativo";
    /**
     * Brazilian Portuguese locale shared by every formatter and String.format call in this class.
     */
    private static final Locale LOCALE = new Locale("pt", "BR");
    private static final String DLG_MULTI_SELECAO = "dlg_multi_selecao";
    private TextView tvCliente;
    private TextView tvDocumento;
    private TextView tvEndereco;
    private TextView tvVIP;
    private TextView tvCidade;
    private TextView tvTempo;
    private EditText edtComentario;
    private TextView tvLabelCheckin;
    private LinearLayout llDadosCliente;
    private AppCompatButton btSelecionarCliente;
    private ImageButton btAlterarCliente;
    private ImageButton btAtualizarCliente;
    private RelativeLayout llOcorrencias;
    private ImageButton ibtOcorrencias;
    private RecyclerView rvTags;
    private VAdapterTagSituacao adapter;
    private VVisitaOptionsCallback callback;
    private Date dataHoraInicio;
    private Date dataHoraTermino;
    private boolean inModoAtivo;
    private boolean inHabilitar;
    private Cliente cliente;
    private TextView tvMotivoVisita;
    private TextView tvDsAgendamento;
    private View separador;
    /**
     * Set just before each picker is shown, and saved with the instance state so a picker result
     * that arrives after recreation still reaches the right field pair.
     */
    private int inPicker; // Indica qual o tipo de data vindou do picker.
    private EditText edtHora;
    private EditText edtData;
    private EditText edtHoraVisita;
    private EditText edtDataVisita;
    private ImageButton imtExpandHoraReagendamento;
    private ImageButton imtExpandDataReagendamento;
    private ImageButton imtExpandHoraVisita;
    private ImageButton imtExpandDataVisita;
    /**
     * One validator shared by all four masked-field watchers.
     */
    private final DateTimeValidator VALIDATOR = new DateTimeValidator(false);
    /**
     * Formats that match the "##:##" and "##/##/####" masks, so text written by the pickers or by
     * setVisita is accepted by the field watchers when they parse it.
     */
    private final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm", LOCALE);
    private final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd/MM/yyyy", LOCALE);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All view lookups below need this inflated layout; no listener works before this point.
        View view = inflater.inflate(R.layout.fragment_em_visita, container, false);

        btSelecionarCliente = view.findViewById(R.id.bt_selecionar_cliente);
        llDadosCliente = view.findViewById(R.id.ll_dados_cliente);
        btAlterarCliente = view.findViewById(R.id.bt_alterar);
        btAtualizarCliente = view.findViewById(R.id.bt_detalhes);
        separador = view.findViewById(R.id.separator2);
        tvMotivoVisita = view.findViewById(R.id.tv_motivo_visita);
        tvDsAgendamento = view.findViewById(R.id.tv_ds_agendamento);
        tvTempo = view.findViewById(R.id.tv_tempo);
        tvCliente = view.findViewById(R.id.tv_show_nome);
        tvDocumento = view.findViewById(R.id.tv_show_cnpj);
        tvEndereco = view.findViewById(R.id.tv_show_endereco);
        tvCidade = view.findViewById(R.id.tv_show_cidade);
        tvVIP = view.findViewById(R.id.tv_show_vip);
        edtComentario = view.findViewById(R.id.edt_comentario);
        llOcorrencias = view.findViewById(R.id.ll_ocorrencias);
        tvLabelCheckin = view.findViewById(R.id.tv_label_checkin);
        ibtOcorrencias = view.findViewById(R.id.ibt_ocorrencias);
        rvTags = view.findViewById(R.id.rv_situacoes);
        edtHora = view.findViewById(R.id.edt_hora);
        edtData = view.findViewById(R.id.edt_data);
        edtHoraVisita = view.findViewById(R.id.edt_hora_visita);
        edtDataVisita = view.findViewById(R.id.edt_data_visita);
        imtExpandHoraReagendamento = view.findViewById(R.id.ibt_expand_hora);
        imtExpandDataReagendamento = view.findViewById(R.id.ibt_expand_data);
        imtExpandHoraVisita = view.findViewById(R.id.ibt_expand_hora_visita);
        imtExpandDataVisita = view.findViewById(R.id.ibt_expand_data_visita);

        // Upper-cases the comment as it is typed, so the text sent through obsUpdateListener is
        // already in capitals.
        edtComentario.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        // Starts with no customer shown; setCliente toggles these two views once a customer is
        // known.
        btSelecionarCliente.setVisibility(View.VISIBLE);
        llDadosCliente.setVisibility(View.GONE);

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
                // Reads the CNPJ of the current customer, so this button relies on cliente having
                // been set; the screen's result comes back under EDITAR_CLIENTE.
                ClienteRn cliRN = new ClienteRn(callback.getDaoController(), VEmVisita.this.getContext());
                Intent intent = new Intent(VEmVisita.this.getContext(), VCadastroCliente.class);
                intent.putExtra("empresa", ColorBarActivity.getCdEmpresa(VEmVisita.this.getContext()));
                intent.putExtra("codigo", ColorBarActivity.getCodigo(VEmVisita.this.getContext()));
                // Sends a copy freshly read from storage rather than the object held here.
                intent.putExtra("cliente", cliRN.buscarCliente(cliente.getCnpj()));
                startActivityForResult(intent, EDITAR_CLIENTE);
            }
        });

        // Watches the rescheduling time field: with fewer than five characters it clears the error
        // and reports no rescheduling date, so a partial entry never leaves an old date on the
        // callback. At five characters, such as "09:15", it validates the time and, when the date
        // field also parses, merges both.
        edtHora.addTextChangedListener(Mask.insert("##:##", "##:##", edtHora, new Mask.MaskExtraAction() {
            @Override
            public void execute(EditText editText) {
                final String time = editText.getText().toString();
                // Five characters is the full length of an "HH:mm" value.
                if (time.length() >= 5) {
                    if (!VALIDATOR.validateTime(time)) {
                        editText.setError(getString(R.string.hora_invalida));
                        callback.updateDtReagenda(null);
                    } else {
                        // The merge only runs when the date field parses to a non-null Date; with
                        // an empty or partial date field the callback keeps whatever value it last
                        // received.
                        final Date date = GeralRn.convertDate("dd/MM/yyyy", edtData.getText().toString());
                        final Date hour = GeralRn.convertDate("HH:mm", time);
                        if (edtData.getText() != null && date != null) {
                            concatDatesReagendamento(date, hour);
                        }
                    }
                } else {
                    editText.setError(null);
                    callback.updateDtReagenda(null);
                }
            }
        }));
        // Same flow as the time watcher, keyed on the ten characters of a complete "dd/MM/yyyy"
        // value; the time text is read from the other field at the moment the date is completed.
        edtData.addTextChangedListener(Mask.insert("#", "##/##/####", edtData, new Mask.MaskExtraAction() {
            @Override
            public void execute(EditText editText) {
                final String data = editText.getText().toString();
                // Ten characters means the mask has a complete day, month and year.
                if (data.length() >= 10) {
                    if (!VALIDATOR.validateDate(data)) {
                        editText.setError(getString(R.string.data_invalida));
                        callback.updateDtReagenda(null);
                    } else {
                        final Date date = GeralRn.convertDate("dd/MM/yyyy", data);
                        // If the time field is still incomplete this Date can be null, and
                        // concatDatesReagendamento then sends nothing.
                        final Date hour = GeralRn.convertDate("HH:mm", edtHora.getText().toString());
                        if (edtData.getText() != null && date != null) {
                            concatDatesReagendamento(date, hour);
                        }
                    }
                } else {
                    editText.setError(null);
                    callback.updateDtReagenda(null);
                }
            }
        }));
        // Visit-time counterpart of the rescheduling time watcher, reporting through
        // updateDtVisita.
        edtHoraVisita.addTextChangedListener(Mask.insert("##:##", "##:##", edtHoraVisita, new Mask.MaskExtraAction() {
            @Override
            public void execute(EditText editText) {
                final String time = editText.getText().toString();
                if (time.length() >= 5) {
                    if (!VALIDATOR.validateTime(time)) {
                        editText.setError(getString(R.string.hora_invalida));
                        callback.updateDtVisita(null);
                    } else {
                        final Date date = GeralRn.convertDate("dd/MM/yyyy", edtDataVisita.getText().toString());
                        final Date hour = GeralRn.convertDate("HH:mm", time);
                        if (edtDataVisita.getText() != null && date != null) {
                            concatDatesVisita(date, hour);
                        }
                    }
                } else {
                    editText.setError(null);
                    callback.updateDtVisita(null);
                }
            }
        }));
        // Visit-date counterpart of the rescheduling date watcher, reporting through
        // updateDtVisita.
        edtDataVisita.addTextChangedListener(Mask.insert("#", "##/##/####", edtDataVisita, new Mask.MaskExtraAction() {
            @Override
            public void execute(EditText editText) {
                final String data = editText.getText().toString();
                if (data.length() >= 10) {
                    if (!VALIDATOR.validateDate(data)) {
                        editText.setError(getString(R.string.data_invalida));
                        callback.updateDtVisita(null);
                    } else {
                        final Date date = GeralRn.convertDate("dd/MM/yyyy", data);
                        final Date hour = GeralRn.convertDate("HH:mm", edtHoraVisita.getText().toString());
                        if (edtDataVisita.getText() != null && date != null) {
                            concatDatesVisita(date, hour);
                        }
                    }
                } else {
                    editText.setError(null);
                    callback.updateDtVisita(null);
                }
            }
        }));
        // Opens a time picker at the current time; inPicker is set before show so that onTimeSet
        // writes to the visit fields.
        imtExpandHoraVisita.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar timeC = new GregorianCalendar();
                timeC.setTime(new Date());
                final int hora = timeC.get(Calendar.HOUR_OF_DAY);
                final int min = timeC.get(Calendar.MINUTE);
                // The last argument asks for a 24-hour picker, which matches the "HH:mm" field
                // format.
                final TimePickerDialog tpDialog = new TimePickerDialog(getContext(), VEmVisita.this, hora, min, true);
                VDialog.onShowListener(tpDialog, getContext());
                inPicker = IN_PICKER_VISITA;
                tpDialog.show();
            }
        });
        imtExpandDataVisita.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar dateC = new GregorianCalendar();
                dateC.setTime(new Date());
                final int dia = dateC.get(Calendar.DAY_OF_MONTH);
                // Calendar.MONTH is zero-based, and DatePickerDialog also takes a zero-based
                // month, so the value is passed on unchanged.
                final int mes = (dateC.get(Calendar.MONTH));
                final int ano = dateC.get(Calendar.YEAR);
                final DatePickerDialog tpDialog = new DatePickerDialog(requireContext(), VEmVisita.this, ano, mes, dia);
                VDialog.onShowListener(tpDialog, requireContext());
                inPicker = IN_PICKER_VISITA;
                tpDialog.show();
            }
        });
        // Same as the visit time picker but tags the result for the rescheduling fields.
        imtExpandHoraReagendamento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar timeC = new GregorianCalendar();
                timeC.setTime(new Date());
                final int hora = timeC.get(Calendar.HOUR_OF_DAY);
                final int min = timeC.get(Calendar.MINUTE);
                final TimePickerDialog tpDialog = new TimePickerDialog(getContext(), VEmVisita.this, hora, min, true);
                VDialog.onShowListener(tpDialog, getContext());
                inPicker = IN_PICKER_REAGENDAMENTO;
                tpDialog.show();
            }
        });
        // Same as the visit date picker but tags the result for the rescheduling fields.
        imtExpandDataReagendamento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar dateC = new GregorianCalendar();
                dateC.setTime(new Date());
                final int dia = dateC.get(Calendar.DAY_OF_MONTH);
                final int mes = (dateC.get(Calendar.MONTH));
                final int ano = dateC.get(Calendar.YEAR);
                final DatePickerDialog tpDialog = new DatePickerDialog(requireContext(), VEmVisita.this, ano, mes, dia);
                VDialog.onShowListener(tpDialog, requireContext());
                inPicker = IN_PICKER_REAGENDAMENTO;
                tpDialog.show();
            }
        });

        // The first tap checks in and the second checks out; atualizarHorario removes this
        // listener once both times exist.
        tvLabelCheckin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                assumirVisita();
            }
        });

        // The row and its icon both open the same occurrence dialog.
        llOcorrencias.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                abrirDialogMultiSelecao();
            }
        });

        ibtOcorrencias.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                abrirDialogMultiSelecao();
            }
        });

        // Tags are laid out as a single horizontal row of chips.
        rvTags.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        // Every change is reported, including programmatic ones from setVisita and
        // addDetalhesPedido, so the callback always holds the current comment.
        edtComentario.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Ignorar
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Ignorar
            }

            @Override
            public void afterTextChanged(Editable s) {
                callback.obsUpdateListener(s.toString());
            }
        });
        return view;
    }

    /**
     * Writing the fields fires their watchers, which validate the text and report the merged date
     * and time back through updateDtVisita. The date is written first and merged with the time
     * text already present; writing the time then merges again, so the last value sent pairs both
     * new parts.
     */
    public void setDataVisita(Date data) {
        if (data != null) {
            edtDataVisita.setText(DATE_FORMAT.format(data));
            edtHoraVisita.setText(TIME_FORMAT.format(data));
        }
    }

    /**
     * Loads a saved visit into the fields; each setText fires the field watchers, so the callback
     * receives the comment and the merged dates again.
     */
    public void setVisita(CVisita visita, boolean bloquearInterface) {
        this.edtComentario.setText(visita.getDsObservacao());
        if (visita.getDtAtendido() != null) {
            edtDataVisita.setText(DATE_FORMAT.format(visita.getDtAtendido()));
            edtHoraVisita.setText(TIME_FORMAT.format(visita.getDtAtendido()));
        }
        if (visita.getDtReagendado() != null) {
            edtData.setText(DATE_FORMAT.format(visita.getDtReagendado()));
            edtHora.setText(TIME_FORMAT.format(visita.getDtReagendado()));
        }
        // The flag is passed on as bloquearInterface's habilitar parameter, so true leaves the
        // controls enabled.
        bloquearInterface(bloquearInterface);
    }

    /**
     * True enables every editing control and false disables them. The flag is kept in inHabilitar,
     * which the chip view holders read to show or hide their close buttons. This method needs the
     * adapter from onActivityCreated and the callback from onAttach.
     */
    public void bloquearInterface(boolean habilitar) {
        inHabilitar = habilitar;
        edtData.setEnabled(habilitar);
        edtHora.setEnabled(habilitar);
        edtDataVisita.setEnabled(habilitar);
        edtHoraVisita.setEnabled(habilitar);
        // The comment field stays enabled but, when false, cannot take focus by touch.
        edtComentario.setFocusableInTouchMode(habilitar);
        btAlterarCliente.setVisibility(habilitar ? ImageButton.VISIBLE : ImageButton.GONE);
        btAtualizarCliente.setVisibility(habilitar ? ImageButton.VISIBLE : ImageButton.GONE);
        imtExpandDataReagendamento.setEnabled(habilitar);
        imtExpandHoraReagendamento.setEnabled(habilitar);
        imtExpandDataVisita.setEnabled(habilitar);
        imtExpandHoraVisita.setEnabled(habilitar);
        llOcorrencias.setClickable(habilitar);
        tvLabelCheckin.setClickable(habilitar);
        ibtOcorrencias.setEnabled(habilitar);
        // INVISIBLE rather than GONE keeps the icon's space in the layout.
        ibtOcorrencias.setVisibility(habilitar ? ImageButton.VISIBLE : ImageButton.INVISIBLE);
        // The check-in label depends only on the callback's situation value being 0, not on the
        // habilitar flag.
        tvLabelCheckin.setVisibility(callback.getSituacao() == 0 ? TextView.VISIBLE : TextView.INVISIBLE);
        // Rebinds the chips so their close buttons follow the new inHabilitar value.
        adapter.notifyDataSetChanged();
    }

    /**
     * The chosen customer comes back in onActivityResult under REQUEST_CLIENTE.
     */
    private void selecionarCliente() {
        Intent intent = new Intent(VEmVisita.this.getContext(), VSelecionarCliente.class);
        intent.putExtra("empresa", ColorBarActivity.getCdEmpresa(VEmVisita.this.getContext()));
        startActivityForResult(intent, REQUEST_CLIENTE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CLIENTE:
                if (resultCode == AppCompatActivity.RESULT_OK) {
                    if (data != null) {
                        // The selection screen returns the customer as a Parcelable extra under
                        // the CLIENTE key.
                        setCliente(data.getParcelableExtra(CLIENTE));
                    }
                }
                break;
            case EDITAR_CLIENTE:
                if (resultCode == AppCompatActivity.RESULT_OK) {
                    // After an edit, the customer is read again by its unformatted CNPJ and shown
                    // again; setCliente also forwards the new object to the callback.
                    if (cliente != null) {
                        // Resgatar cliente atualizado:
                        ClienteRn clienteRN = new ClienteRn(callback.getDaoController(), getContext());
                        this.cliente = clienteRN.buscarCliente(ClienteRn.unformatCNPJ(cliente.getCnpj()));
                        setCliente(cliente);
                    }
                }
                break;
            default:
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Either restores saved state or, on a first start, takes the customer from the arguments and
     * calls callback.initialize; initialize is not called again on recreation.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        List<SimpleSelectableItem> listaOcorrencias;
        if (savedInstanceState != null) {
            setCliente(savedInstanceState.getParcelable(CLIENTE));

            // A value of -1 is what onSaveInstanceState writes for a missing time, so it turns
            // back into null here.
            final long dataStartL = savedInstanceState.getLong(DATA_HORA_INICIO);
            final long dtEndL = savedInstanceState.getLong("data_hora_termino");
            this.dataHoraInicio = dataStartL != -1 ? new Date(dataStartL) : null;
            this.dataHoraTermino = dtEndL != -1 ? new Date(dtEndL) : null;

            this.inHabilitar = savedInstanceState.getBoolean(IN_HABILITAR);
            this.inPicker = savedInstanceState.getInt(PICKER_ATIVO);

            boolean emModoAtivo = savedInstanceState.getBoolean(IN_EM_MODO_ATIVO);
            // Redraws the check-in labels only when a visit was active, since atualizarHorario
            // does nothing useful without a start time.
            if (emModoAtivo) {
                inModoAtivo = true;
                atualizarHorario();
            }
            listaOcorrencias = savedInstanceState.getParcelableArrayList(LISTA_SELECIONADOS);
        } else {
            // A fresh screen starts with no tags and editing enabled.
            listaOcorrencias = new ArrayList<>();
            inHabilitar = true;
            if (getArguments() != null) {
                setCliente(getArguments().getParcelable(CLIENTE));
            }
            callback.initialize();
        }
        // The adapter is created here, after onCreateView, so callers of bloquearInterface and
        // passResult must wait until this has run.
        adapter = new VAdapterTagSituacao(listaOcorrencias, this);
        rvTags.setAdapter(adapter);

        // The scheduling description block and its separator are shown only when the callback has
        // one.
        if (callback.getDsAgendamento() != null) {
            tvDsAgendamento.setVisibility(TextView.VISIBLE);
            tvMotivoVisita.setVisibility(TextView.VISIBLE);
            separador.setVisibility(View.VISIBLE);
            tvDsAgendamento.setText(callback.getDsAgendamento());
        } else {
            tvDsAgendamento.setVisibility(TextView.GONE);
            tvMotivoVisita.setVisibility(TextView.GONE);
            separador.setVisibility(View.GONE);
        }
    }

    /**
     * Waits 250 ms before focusing the comment and showing the keyboard; CHandler holds only a
     * weak reference, so the pending task does not keep the field alive.
     */
    public void abrirTeclado() {
        Handler handler = new Handler();
        handler.postDelayed(new CHandler(edtComentario), 250);
    }

    /**
     * The first call records the start time, calls checkIn and reports start with no end; the
     * second records the end and reports both. After both exist the label loses its click
     * listener, so later taps do not reach here.
     */
    private void assumirVisita() {
        inModoAtivo = true;
        if (dataHoraInicio == null) {
            dataHoraInicio = new Date();
            callback.checkIn();
            callback.chkUpdateListener(dataHoraInicio, null);
        } else if (dataHoraTermino == null) { // Caso já tenha iniciado e não tenha terminado.
            dataHoraTermino = new Date();
            callback.chkUpdateListener(dataHoraInicio, dataHoraTermino);
        }
        atualizarHorario();
    }

    /**
     * Saves the times as milliseconds or -1, the flags, the customer, a copy of the tag list and
     * the pending picker target.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(DATA_HORA_INICIO, dataHoraInicio != null ? dataHoraInicio.getTime() : -1);
        outState.putLong(DATA_HORA_TERMINO, dataHoraTermino != null ? dataHoraTermino.getTime() : -1);
        outState.putBoolean(IN_EM_MODO_ATIVO, inModoAtivo);
        outState.putBoolean(IN_HABILITAR, inHabilitar);
        outState.putParcelable(CLIENTE, cliente);
        outState.putParcelableArrayList(LISTA_SELECIONADOS, adapter.getListaItens());
        outState.putInt(PICKER_ATIVO, inPicker);
    }

    /**
     * A null customer shows the select button again; a non-null one is forwarded to the callback
     * and its details are displayed.
     */
    private void setCliente(Cliente cliente) {
        this.cliente = cliente;
        if (cliente != null) {
            callback.setCliente(cliente);
            btSelecionarCliente.setVisibility(View.GONE);
            llDadosCliente.setVisibility(View.VISIBLE);

            tvCliente.setText(cliente.getRazao());
            // Fills the pattern_cod_cnpj string with the customer code and the formatted CNPJ.
            tvDocumento.setText(String.format(LOCALE, getString(R.string.pattern_cod_cnpj),
                    cliente.getCodigo(), ClienteRn.formatarCnpj(cliente.getCnpj())));
            tvEndereco.setText(cliente.getEndereco().getRua());
            tvCidade.setText(cliente.getEndereco().getCidade());
            // The VIP line is blank when the value is null or empty.
            if (cliente.getVip() != null && !cliente.getVip().isEmpty()) {
                tvVIP.setText(String.format("%s %s", getString(R.string.vip_caps_2dot), cliente.getVip()));
            } else {
                tvVIP.setText("");
            }
            // Changing the customer is hidden when the callback says the visit comes from a
            // schedule.
            btAlterarCliente.setVisibility(callback.isDeAgendamento() ? View.GONE : View.VISIBLE);
            btAtualizarCliente.setVisibility(View.VISIBLE);
        } else {
            btSelecionarCliente.setVisibility(View.VISIBLE);
            llDadosCliente.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the dialog list from the ItemGeral rows returned by listarItemGeral, marking as
     * selected each row whose code matches the id of a chip already shown. The check compares
     * every row with every chip. The choices come back through passResult.
     */
    private void abrirDialogMultiSelecao() {
        final VMultiSelectDialog<SimpleSelectableItem> vMultiSelectDialog = new VMultiSelectDialog<>();
        Bundle args = new Bundle();
        final List<ItemGeral> itens = new CommonDao(callback.getDaoController()).listarItemGeral("CDOCOVIS", "descricao_elemento");
        List<SimpleSelectableItem> selectableItemList = new ArrayList<>();
        for (ItemGeral geral : itens) {
            SimpleSelectableItem selectableItem = new SimpleSelectableItem(geral.getDescricaoElemento(), geral.getCodigoElementoInt());
            for (SimpleSelectableItem item : adapter.getListaItens()) {
                if (item.getId() == geral.getCodigoElementoInt()) {
                    selectableItem.select(true);
                    break;
                }
            }
            selectableItemList.add(selectableItem);
        }
        // The cast holds because selectableItemList was created as an ArrayList.
        args.putParcelableArrayList("lista", (ArrayList<? extends Parcelable>) selectableItemList);
        vMultiSelectDialog.setArguments(args);
        vMultiSelectDialog.show(getChildFragmentManager(), DLG_MULTI_SELECAO);
    }

    /**
     * Throws ClassCastException if the host activity does not implement VVisitaOptionsCallback.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.callback = (VVisitaOptionsCallback) context;
    }

    /**
     * Atualiza o texto e o estado do check-in/check-out conforme os horários registrados.
     */
    private void atualizarHorario() {
        // Times are shown with seconds, unlike the "HH:mm" entry fields.
        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("HH:mm:ss", LOCALE);
        if (dataHoraInicio != null) {
            tvTempo.setVisibility(TextView.VISIBLE);
            // With both times the label turns grey, shows the closed text and loses its click
            // listener, so the visit cannot be toggled again.
            if (this.dataHoraTermino != null) {
                tvTempo.setText(String.format(getString(R.string.checkin_e_checkout), sdf.format(dataHoraInicio), sdf.format(dataHoraTermino)));
                tvLabelCheckin.setTextColor(ContextCompat.getColor(requireContext(), R.color.grey_secondary));
                tvLabelCheckin.setText(R.string.visita_encerrada);
                tvLabelCheckin.setOnClickListener(null);
            } else {
                tvTempo.setText(String.format(getString(R.string.checkin_as), sdf.format(dataHoraInicio)));
                tvTempo.setVisibility(TextView.VISIBLE);
                tvLabelCheckin.setText(R.string.checkout);
                tvLabelCheckin.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorRed));
            }
        }
    }

    /**
     * Rebuilds the chip list from the selected elements and reports them as ItemGeral objects,
     * using each id as both value and code and the text as the description. The adapter's remover
     * calls this with a copy of its list, which is needed because clear empties the adapter's own
     * list before the loop runs.
     */
    @Override
    public void passResult(List<? extends VMultiSelectDialog.SelectableElement> objects) {
        final List<ItemGeral> ocorrencias = new ArrayList<>();
        this.adapter.clear();
        for (VMultiSelectDialog.SelectableElement element : objects) {
            if (element.isSelected()) {
                adapter.add((SimpleSelectableItem) element);
                ItemGeral item = new ItemGeral();
                item.setValorElemento(((SimpleSelectableItem) element).getId());
                item.setCodigoElemento(String.valueOf(((SimpleSelectableItem) element).getId()));
                item.setDescricaoElemento(element.getText());
                ocorrencias.add(item);
            }
        }
        // The cast holds because ocorrencias was created as an ArrayList.
        callback.ocorrUpdateListener((ArrayList<ItemGeral>) ocorrencias);
    }

    /**
     * Places motivo on its own line above any existing comment: existing "A" plus motivo "B" gives
     * "B", a line break, then "A". Each setText and append fires the comment watcher, so the
     * callback also sees the intermediate texts.
     */
    public void addDetalhesPedido(String motivo) {
        if (edtComentario != null) {
            if (edtComentario.getText() != null && edtComentario.length() > 0) {
                String pedidos = edtComentario.getText().toString();
                edtComentario.setText(motivo);
                edtComentario.append("\n");
                edtComentario.append(pedidos);
            } else {
                edtComentario.setText(motivo);
            }
        }
    }

    /**
     * Starts from the current moment and overwrites hour, minute, day, month and year, so seconds
     * and milliseconds come from when this runs. Calendar.set only stores fields until getTime, so
     * setting the day before the month does not roll over early. A date part of day 10 with an
     * hour part of 09:15 gives day 10 at 09:15.
     */
    private void concatDatesVisita(final Date date, final Date hour) {
        if (date != null && hour != null) {
            final Calendar dateTimeC = new GregorianCalendar();
            Calendar dateC = new GregorianCalendar();
            Calendar hourC = new GregorianCalendar();
            dateC.setTime(date);
            hourC.setTime(hour);
            dateTimeC.set(Calendar.HOUR_OF_DAY, hourC.get(Calendar.HOUR_OF_DAY));
            dateTimeC.set(Calendar.MINUTE, hourC.get(Calendar.MINUTE));
            dateTimeC.set(Calendar.DAY_OF_MONTH, dateC.get(Calendar.DAY_OF_MONTH));
            dateTimeC.set(Calendar.MONTH, dateC.get(Calendar.MONTH));
            dateTimeC.set(Calendar.YEAR, dateC.get(Calendar.YEAR));
            callback.updateDtVisita(dateTimeC.getTime());
        }
    }

    /**
     * Same merge as concatDatesVisita, reported through updateDtReagenda.
     */
    private void concatDatesReagendamento(final Date date, final Date hour) {
        if (date != null && hour != null) {
            final Calendar dateTimeC = new GregorianCalendar();
            Calendar dateC = new GregorianCalendar();
            Calendar hourC = new GregorianCalendar();
            dateC.setTime(date);
            hourC.setTime(hour);
            dateTimeC.set(Calendar.HOUR_OF_DAY, hourC.get(Calendar.HOUR_OF_DAY));
            dateTimeC.set(Calendar.MINUTE, hourC.get(Calendar.MINUTE));
            dateTimeC.set(Calendar.DAY_OF_MONTH, dateC.get(Calendar.DAY_OF_MONTH));
            dateTimeC.set(Calendar.MONTH, dateC.get(Calendar.MONTH));
            dateTimeC.set(Calendar.YEAR, dateC.get(Calendar.YEAR));
            callback.updateDtReagenda(dateTimeC.getTime());
        }
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Any other inPicker value, such as the initial 0, drops the result.
        switch (inPicker) {
            case IN_PICKER_VISITA:
                this.setTimeVisita(hourOfDay, minute);
                break;
            case IN_PICKER_REAGENDAMENTO:
                this.setTimeReagendamento(hourOfDay, minute);
                break;
            default:
                // Ignorar
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // Routes the date the same way as onTimeSet.
        switch (inPicker) {
            case IN_PICKER_VISITA:
                this.setDateVisita(year, month, dayOfMonth);
                break;
            case IN_PICKER_REAGENDAMENTO:
                this.setDateReagendamento(year, month, dayOfMonth);
                break;
            default:
                // Ignorar
        }
    }

    /**
     * Clearing and then appending fires the field watcher twice, first reporting null for the
     * empty text and then merging the new time. The explicit merge below sends the same combined
     * value once more.
     */
    private void setTimeVisita(int hourOfDay, int minute) {
        final Calendar timeC = new GregorianCalendar();
        timeC.set(Calendar.HOUR_OF_DAY, hourOfDay);
        timeC.set(Calendar.MINUTE, minute);
        edtHoraVisita.setText("");
        edtHoraVisita.append(TIME_FORMAT.format(timeC.getTime()));
        final Date date = GeralRn.convertDate("dd/MM/yyyy", edtDataVisita.getText().toString());
        if (edtDataVisita.getText() != null && date != null) {
            concatDatesVisita(date, timeC.getTime());
        }
    }

    private void setTimeReagendamento(int hourOfDay, int minute) {
        final Calendar timeC = new GregorianCalendar();
        timeC.set(Calendar.HOUR_OF_DAY, hourOfDay);
        timeC.set(Calendar.MINUTE, minute);
        edtHora.setText("");
        edtHora.append(TIME_FORMAT.format(timeC.getTime()));
        final Date date = GeralRn.convertDate("dd/MM/yyyy", edtData.getText().toString());
        if (edtData.getText() != null && date != null) {
            concatDatesReagendamento(date, timeC.getTime());
        }
    }

    private void setDateVisita(int year, int month, int dayOfMonth) {
        final Calendar dateC = new GregorianCalendar();
        // Only year, month and day are replaced; the time of day of the moment this runs stays,
        // but only the date is formatted into the field.
        dateC.set(year, month, dayOfMonth);
        edtDataVisita.setText("");
        edtDataVisita.append(DATE_FORMAT.format(dateC.getTime()));
        // Reads the existing visit time field so a newly picked date can be merged with it.
        final Date date = GeralRn.convertDate("HH:mm", edtHoraVisita.getText().toString());
        if (edtDataVisita.getText() != null && date != null) {
            concatDatesVisita(dateC.getTime(), date);
        }
    }

    private void setDateReagendamento(int year, int month, int dayOfMonth) {
        final Calendar dateC = new GregorianCalendar();
        dateC.set(year, month, dayOfMonth);
        edtData.setText("");
        edtData.append(DATE_FORMAT.format(dateC.getTime()));
        final Date date = GeralRn.convertDate("HH:mm", edtHora.getText().toString());
        if (edtData.getText() != null && date != null) {
            concatDatesReagendamento(dateC.getTime(), date);
        }
    }

    /**
     * True as soon as either rescheduling field has any text, even a partial or invalid one.
     */
    public boolean datasInformadas() {
        return !edtData.getText().toString().isEmpty() || !edtHora.getText().toString().isEmpty();
    }

    /**
     * Delayed task that focuses a field and asks for the soft keyboard, holding the field only
     * weakly.
     */
    private static class CHandler implements Runnable {
        private final WeakReference<EditText> editText;

        private CHandler(EditText editText) {
            this.editText = new WeakReference<>(editText);
        }

        @Override
        public void run() {
            // The field may have been collected while the task waited, in which case nothing
            // happens.
            if (this.editText.get() != null) {
                final EditText editText = this.editText.get();
                editText.requestFocus();
                InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    /**
     * Contract the host activity must fulfil; getDaoController, inherited from
     * DaoControllerInterface, supplies the storage access used by ClienteRn and CommonDao.
     */
    public interface VVisitaOptionsCallback extends DaoControllerInterface {
        void checkIn();

        void chkUpdateListener(Date dataInicio, Date dataFim);

        void obsUpdateListener(String observacoes);

        void ocorrUpdateListener(ArrayList<ItemGeral> ocorrencias);

        Date getDtVisita();

        void updateDtVisita(Date date);

        void updateDtReagenda(Date date);

        void initialize();

        int getSituacao();

        String getDsAgendamento();

        boolean isDeAgendamento();

        void setCliente(Cliente cliente);
    }

    /**
     * Holds the fragment and the close listener weakly, so a chip view does not keep the fragment
     * alive.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {
        private final WeakReference<ChipCloseListener> closeListener;
        private final TextView tvConteudo;
        private final ImageButton ibtFechar;
        private final WeakReference<VEmVisita> vEmVisita;

        public ViewHolder(View itemView, ChipCloseListener closeListener, VEmVisita vEmVisita) {
            super(itemView);
            this.closeListener = new WeakReference<>(closeListener);
            this.tvConteudo = itemView.findViewById(R.id.tv_conteudo);
            this.ibtFechar = itemView.findViewById(R.id.ibt_fechar);
            this.vEmVisita = new WeakReference<>(vEmVisita);
        }

        public void setItem(SimpleSelectableItem item) {
            this.tvConteudo.setText(item.getText());
            // The close button shows only while the fragment is editable.
            if (this.vEmVisita.get() != null && this.vEmVisita.get().inHabilitar) {
                this.ibtFechar.setVisibility(ImageButton.VISIBLE);
            } else {
                this.ibtFechar.setVisibility(ImageButton.GONE);
            }
            this.ibtFechar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Skips clicks on a chip whose position is no longer known to the adapter.
                    if (closeListener.get() != null && ViewHolder.this.getAdapterPosition() != RecyclerView.NO_POSITION) {
                        closeListener.get().remover(ViewHolder.this.getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * Keeps the list it was given rather than a copy, so the restored or new list passed in is the
     * one that gets changed.
     */
    private static class  VAdapterTagSituacao extends RecyclerView.Adapter<ViewHolder> implements ChipCloseListener {
        private final List<SimpleSelectableItem> listaItens;
        private final WeakReference<VEmVisita> vEmVisita;

        private VAdapterTagSituacao(List<SimpleSelectableItem> itens, VEmVisita vEmVisita) {
            this.listaItens = itens;
            this.vEmVisita = new WeakReference<>(vEmVisita);
        }

        public void add(SimpleSelectableItem item) {
            this.listaItens.add(item);
            this.notifyDataSetChanged();
        }

        public void clear() {
            this.listaItens.clear();
            this.notifyDataSetChanged();
        }

        public SimpleSelectableItem get(int posicao) {
            return this.listaItens.get(posicao);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_simple_chip, parent, false);
            return new ViewHolder(view, VAdapterTagSituacao.this, this.vEmVisita.get());
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.setItem(this.listaItens.get(position));
        }

        @Override
        public int getItemCount() {
            // Reports zero items when the list is null.
            return (this.listaItens != null ? this.listaItens.size() : 0);
        }

        /**
         * Removes the chip only while editing is enabled, then sends a copy of the remaining list
         * to passResult, which clears and refills this adapter.
         */
        @Override
        public void remover(int posicao) {
            if (vEmVisita.get() != null) {
                if (vEmVisita.get().inHabilitar) {
                    this.listaItens.remove(posicao);
                }
                vEmVisita.get().passResult(new ArrayList<>(listaItens));
            }
            this.notifyDataSetChanged();
        }

        /**
         * Returns a copy, or an empty list when there is none, so the saved bundle and the dialog
         * cannot change the adapter's list.
         */
        public ArrayList<SimpleSelectableItem> getListaItens() {
            if (this.listaItens == null) {
                return new ArrayList<>();
            } else {
                return new ArrayList<>(this.listaItens);
            }
        }

    }

    /**
     * Lets a chip's close button ask the adapter to drop the item at its position.
     */
    private interface ChipCloseListener {
        void remover(int posicao);
    }
}
