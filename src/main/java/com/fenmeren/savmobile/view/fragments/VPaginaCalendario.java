/*
 * Shows a month calendar above a list of appointments, visits and date separators for the days
 * picked in it. When the selection changes, the fragment asks `VisitasDao`, through the host
 * activity's DAO controller, for matching items and replaces the adapter's list. The adapter picks
 * a row layout from which field of each item is set. Row taps come back through `click`, which
 * opens the visit screen or the client history. The list and whether the calendar card is hidden
 * are saved to and restored from the instance-state bundle.
 */
package com.fenmeren.savmobile.view.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.controller.DaoControllerInterface;
import com.fenmeren.savmobile.controller.ObservableBoolean;
import com.fenmeren.savmobile.controller.SAVUtils;
import com.fenmeren.savmobile.model.containers.CAgendaEVisita;
import com.fenmeren.savmobile.model.containers.CData;
import com.fenmeren.savmobile.model.containers.CVisita;
import com.fenmeren.savmobile.model.containers.VAgendaModelContent;
import com.fenmeren.savmobile.model.dao.VisitasDao;
import com.fenmeren.savmobile.model.rn.ClienteRn;
import com.fenmeren.savmobile.view.ColorBarActivity;
import com.fenmeren.savmobile.view.VActHistoricoCliente;
import com.fenmeren.savmobile.view.VVisitaEmAndamento;
import com.fenmeren.savmobile.view.widgets.adapters.OnClickListener;
import com.fenmeren.savmobile.view.widgets.adapters.SimpleItemDecorator;
import com.fenmeren.savmobile.view.widgets.components.SAVCalendarView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

public class VPaginaCalendario extends Fragment implements SAVCalendarView.OnMonthChangeListener,
        SAVCalendarView.OnSelectionChangeListener, OnClickListener<CAgendaEVisita> {

    /**
     * Bundle keys written in `onSaveInstanceState` and read back in `onActivityCreated`.
     */
    public static final String LISTA_ITENS = "lista_itens";
    public final static String IN_CALENDARIO_OCULTO = "in_calendario_oculto";

    /**
     * Request codes that tell apart which screen `startActivityForResult` opened: an appointment
     * or an existing visit.
     */
    private static final int MANIPULAR_AGENDAMENTO = 0;
    private static final int EDITAR_VISITA = 1;

    private final Locale LOCALE = new Locale("pt", "BR");
    private SAVCalendarView calendarView;
    private ImageButton ibtAvancar;
    private ImageButton ibtVoltar;
    private TextView tvDsMes;
    private RecyclerView rvConteudo;
    /**
     * Company code cached in `onActivityCreated`; only `clickAgendamento` uses this cached value,
     * the other click handlers read it again from `ColorBarActivity`.
     */
    private int cdEmpresa;
    private VDatasAdapter adapter;
    private CardView cvCalendario;
    private Button btAlternarCalendario;
    /**
     * Set as soon as the toggle is tapped, before the 250 ms delay ends, so a save during the
     * animation stores the target state.
     */
    private boolean inCalendarioOculto;
    /**
     * Host activity, assigned in `onAttach`; `selectionChanged` dereferences it with no null
     * check.
     */
    private DaoControllerInterface callback;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only binds views and listeners here; the adapter and restored state are set up later in
        // `onActivityCreated`, which needs the host context.
        View v = inflater.inflate(R.layout.fragment_calendario, container, false);
        calendarView = v.findViewById(R.id.sav_calendar);
        ibtAvancar = v.findViewById(R.id.ibt_avancar_mes);
        ibtVoltar = v.findViewById(R.id.ibt_voltar_mes);
        tvDsMes = v.findViewById(R.id.tv_nome_mes);
        rvConteudo = v.findViewById(R.id.rv_conteudo);
        cvCalendario = v.findViewById(R.id.cv_calendario);
        btAlternarCalendario = v.findViewById(R.id.bt_alternar_calendario);

        // The fragment receives both month-name changes (to refresh the header) and day-selection
        // changes (to reload the list).
        calendarView.setOnMonthChangeListener(this);
        calendarView.setOnSelectionChangeListener(this);

        ibtAvancar.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                calendarView.nextMonth();
            }
        });

        ibtVoltar.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                calendarView.previousMonth();
            }
        });

        btAlternarCalendario.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // The direction is chosen from the card's current visibility, not from
                // `inCalendarioOculto`. The visibility only changes after the 250 ms delay, so a
                // second tap inside that window still sees the card as visible and takes the hide
                // branch again.
                if (cvCalendario.getVisibility() != android.view.View.GONE) {
                    inCalendarioOculto = true;

                    cvCalendario.clearAnimation();
                    cvCalendario.startAnimation(AnimationUtils.loadAnimation(getContext(),
                            R.anim.slide_up));
                    // The card stays `VISIBLE` while the slide-up animation plays and is set to
                    // `GONE` only when the posted runnable runs 250 ms later on the thread that
                    // created the `Handler`.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            cvCalendario.setVisibility(android.view.View.GONE);
                            btAlternarCalendario.setText(R.string.mostrar_calendario);
                        }
                    }, 250);
                } else {
                    inCalendarioOculto = false;

                    cvCalendario.clearAnimation();
                    cvCalendario.startAnimation(AnimationUtils.loadAnimation(getContext(),
                            R.anim.slide_down));
                    // When showing, the slide-down animation is started while the card is still
                    // `GONE`; visibility and button text switch 250 ms later.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            cvCalendario.setVisibility(android.view.View.VISIBLE);
                            btAlternarCalendario.setText(R.string.ocultar_calendario);
                        }
                    }, 250);
                }
            }
        });

        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Read here rather than in `onCreateView` because `requireContext` throws if the fragment
        // is not attached.
        cdEmpresa = ColorBarActivity.getCdEmpresa(requireContext());

        List<CAgendaEVisita> lista;

        // After recreation the saved list and hidden flag are restored; on a fresh start the list
        // is empty until the calendar reports a selection.
        if (savedInstanceState != null) {
            lista = savedInstanceState.getParcelableArrayList(LISTA_ITENS);
            inCalendarioOculto = savedInstanceState.getBoolean(IN_CALENDARIO_OCULTO);
        } else {
            lista = new ArrayList<>();
        }

        // When the calendar's observable boolean becomes true (`isInValor`), both month arrows are
        // made invisible; when it is false they are shown again. `INVISIBLE` keeps their layout
        // space.
        calendarView.addLineSelectedObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                if (((ObservableBoolean) o).isInValor()) {
                    ibtAvancar.setVisibility(View.INVISIBLE);
                    ibtVoltar.setVisibility(View.INVISIBLE);
                } else {
                    ibtAvancar.setVisibility(View.VISIBLE);
                    ibtVoltar.setVisibility(View.VISIBLE);
                }
            }
        });

        // The adapter keeps this exact list instance; later updates clear and refill it in place,
        // so the list saved in `onSaveInstanceState` is always the one on screen.
        adapter = new VDatasAdapter(lista);
        adapter.setOnClickListener(this);

        rvConteudo.addItemDecoration(new SimpleItemDecorator(1));
        rvConteudo.setLayoutManager(new LinearLayoutManager(getContext()));
        rvConteudo.setAdapter(adapter);

        // Applies the restored flag directly, without animation, so the button label and card
        // visibility agree with `inCalendarioOculto` after recreation.
        btAlternarCalendario.setText(
                inCalendarioOculto
                        ? R.string.mostrar_calendario
                        : R.string.ocultar_calendario);

        cvCalendario.setVisibility(
                inCalendarioOculto
                        ? View.GONE
                        : View.VISIBLE);

    }

    @Override
    public void onNameChanged(int ano, String s) {
        if (tvDsMes != null) {
            tvDsMes.setText(String.format(LOCALE, "%d - %s", calendarView.getYear(), SAVUtils.capitalizeWord(s)));
        }
    }

    @Override
    public void selectionChanged(ArrayList<CData> datasSelecionadas) {
        VisitasDao visitasDao = new VisitasDao(callback.getDaoController());
        if (adapter != null) {
            adapter.setItens(visitasDao.getListaVisitasOuAgendamentos(datasSelecionadas));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(IN_CALENDARIO_OCULTO, inCalendarioOculto);

        if (adapter != null) {
            // Copied into a new `ArrayList` because `putParcelableArrayList` needs that concrete
            // type. The key is skipped when the adapter is null.
            outState.putParcelableArrayList(LISTA_ITENS, new ArrayList<>(adapter.getListItens()));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast fails with `ClassCastException` at attach time if the host activity does not
        // implement `DaoControllerInterface`.
        callback = (DaoControllerInterface) context;
    }

    @Override
    public void click(CAgendaEVisita item, int clickType) {
        switch (clickType) {
            case VDatasAdapter.TIPO_AGENDAMENTO:
                clickAgendamento(item.getAgendamento());
                break;
            case VDatasAdapter.TIPO_VISITA:
                clickVisita(item.getVisita());
                break;
            case VDatasAdapter.TIPO_HISTORICO:
                clickHistorico(item.getVisita());
                break;
        }
    }

    /**
     * Opens the visit screen for an appointment with the cached company code, the user code and
     * the appointment itself.
     */
    public void clickAgendamento(VAgendaModelContent agendamento) {
        Intent intent = new Intent(getContext(), VVisitaEmAndamento.class);
        intent.putExtra("empresa", cdEmpresa);
        intent.putExtra("codigo", ColorBarActivity.getCodigo(getContext()));
        intent.putExtra("agendamento", agendamento);
        startActivityForResult(intent, MANIPULAR_AGENDAMENTO);
    }

    private void clickVisita(CVisita visita) {
        Intent intent = new Intent(getContext(), VVisitaEmAndamento.class);
        intent.putExtra("empresa", ColorBarActivity.getCdEmpresa(getContext()));
        intent.putExtra("codigo", ColorBarActivity.getCodigo(getContext()));
        intent.putExtra("cd_situacao", 1);
        intent.putExtra("visita_consulta", visita);
        startActivityForResult(intent, EDITAR_VISITA);
    }

    /**
     * Opens the client history; the visit's document number is passed through
     * `ClienteRn.unformatCNPJ` before being sent as "cliente".
     */
    private void clickHistorico(CVisita visita) {
        Intent intent = new Intent(getContext(), VActHistoricoCliente.class);
        intent.putExtra("empresa", ColorBarActivity.getCdEmpresa(getContext()));
        intent.putExtra("codigo", ColorBarActivity.getCodigo(getContext()));
        intent.putExtra("cliente", ClienteRn.unformatCNPJ(visita.getNrDocumento()));
        startActivity(intent);
    }

    //Adaptador

    private static class VDatasAdapter extends RecyclerView.Adapter<BaseHolder> {

        /**
         * `TIPO_AGENDAMENTO`, `TIPO_VISITA` and `TIPO_SEPARADOR` are view types. `TIPO_HISTORICO`
         * is never returned by `getItemViewType`; it is only a click type sent by the visit
         * holder's history button.
         */
        static final int TIPO_AGENDAMENTO = 0;
        static final int TIPO_VISITA = 1;
        static final int TIPO_SEPARADOR = 2;
        static final int TIPO_HISTORICO = 3;
        /**
         * Final and shared with the fragment's saved state; the reference is never replaced, only
         * its contents.
         */
        private final List<CAgendaEVisita> listItens;
        private OnClickListener<CAgendaEVisita> onClickListener;

        List<CAgendaEVisita> getListItens() {
            return listItens;
        }

        public void setOnClickListener(OnClickListener<CAgendaEVisita> onClickListener) {
            this.onClickListener = onClickListener;
        }

        private VDatasAdapter(List<CAgendaEVisita> listItens) {
            this.listItens = listItens;
        }

        /**
         * Clears the current contents, then appends the new items and rebinds every row through
         * `notifyDataSetChanged`.
         */
        public void setItens(List<CAgendaEVisita> listItens) {
            this.listItens.clear();
            addItens(listItens);
        }

        void addItens(List<CAgendaEVisita> listItens) {
            this.listItens.addAll(listItens);
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            // The checks run in order, so an item with both an appointment and a visit is shown as
            // an appointment. An item with neither and `getCdTipo()` 0 yields -1, which
            // `onCreateViewHolder` rejects.
            if (listItens.get(position).getAgendamento() != null) {
                return TIPO_AGENDAMENTO;
            } else if (listItens.get(position).getVisita() != null) {
                return TIPO_VISITA;
            } else if (listItens.get(position).getCdTipo() != 0) {
                return TIPO_SEPARADOR;
            } else {
                return -1;
            }
        }

        @Override
        public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            switch (viewType) {
                case TIPO_AGENDAMENTO:
                    return new VHolderAgendamento(inflater.inflate(R.layout.adapter_a_v_agendamento, parent, false), onClickListener);
                case TIPO_VISITA:
                    return new VHolderVisita(inflater.inflate(R.layout.adapter_a_v_visita, parent, false), onClickListener);
                case TIPO_SEPARADOR:
                    return new VHolderSeparator(inflater.inflate(R.layout.adapter_separador, parent, false));
            }
            // Reached for the -1 type or any other value not handled above.
            throw new AssertionError("VPaginaCalendario: A view do especificada é invalida");
        }

        @Override
        public void onBindViewHolder(BaseHolder holder, int position) {
            holder.setItem(listItens.get(position));
        }

        @Override
        public int getItemCount() {
            return listItens.size();
        }
    }

    //Holders

    private abstract static class BaseHolder extends RecyclerView.ViewHolder {

        BaseHolder(View itemView) {
            super(itemView);
        }

        /**
         * Called on every bind. Holders are reused across positions, so each implementation has to
         * rewrite every view it touches, or text from the previous item stays visible.
         */
        abstract void setItem(CAgendaEVisita item);
    }

    private static class VHolderSeparator extends BaseHolder {

        private final SimpleDateFormat SDF = new SimpleDateFormat("dd/MM/yyyy", new Locale("pt", "BR"));
        private final TextView tvDataTipo;

        VHolderSeparator(View view) {
            super(view);
            tvDataTipo = view.findViewById(R.id.tv_data);
        }

        @Override
        void setItem(CAgendaEVisita item) {
            // Type 2 shows the appointments header and type 6 the visits header, both with the
            // date as `dd/MM/yyyy`; any other code leaves the text as it was.
            switch (item.getCdTipo()) {
                case 2:
                    tvDataTipo.setText(String.format(tvDataTipo.getContext().getString(R.string.agendamentos_data), SDF.format(item.getData())));
                    break;
                case 6:
                    tvDataTipo.setText(String.format(tvDataTipo.getContext().getString(R.string.visitas_data), SDF.format(item.getData())));
                    break;
            }

        }
    }

    private static class VHolderVisita extends BaseHolder {

        /**
         * One static formatter shared by every visit holder, printing date plus 24-hour time.
         */
        private static final SimpleDateFormat SDF_DATE_TIME = new SimpleDateFormat("dd/MM/yyyy HH:mm", new Locale("pt", "BR"));

        private final OnClickListener<CAgendaEVisita> onClickListener;
        private final CardView cvRoot;
        private final TextView tvRazaoSocial;
        private final TextView tvNrDocumento;
        private final TextView tvDtAgendado;
        private final TextView tvDtAtendido;
        private final TextView tvDsObservacao;
        private final TextView tvDtReagendado;
        private final Button btVerHistorico;

        VHolderVisita(View view, OnClickListener<CAgendaEVisita> onClickListener) {
            super(view);
            this.onClickListener = onClickListener;
            btVerHistorico = view.findViewById(R.id.bt_ver_historico);
            tvRazaoSocial = view.findViewById(R.id.tv_raza_social);
            tvNrDocumento = view.findViewById(R.id.tv_nr_documento);
            tvDtAgendado = view.findViewById(R.id.tv_dt_agendado);
            tvDtAtendido = view.findViewById(R.id.tv_dt_atendido);
            tvDsObservacao = view.findViewById(R.id.tv_ds_observacoes);
            tvDtReagendado = view.findViewById(R.id.tv_dt_reagendado);
            cvRoot = view.findViewById(R.id.cv_root);
        }

        @Override
        void setItem(CAgendaEVisita item) {

            // Final copy so the click listeners created below can capture the bound item.
            final CAgendaEVisita agendaEVisita = item;

            // Worked cases for the two dates. If attended is set and scheduled is null, both views
            // are visible and scheduled is blank. If both are null, both views are `GONE`. If only
            // scheduled is set, attended is visible but blank.
            if (item.getVisita().getDtAtendido() != null) {
                tvDtAtendido.setVisibility(View.VISIBLE);
                tvDtAtendido.setText(String.format(cvRoot.getContext().getString(R.string.atendido_2dot), SDF_DATE_TIME.format(item.getVisita().getDtAtendido())));
            } else {
                tvDtAtendido.setVisibility(View.VISIBLE);
                tvDtAtendido.setText("");
            }

            if (item.getVisita().getDtAgendado() != null) {
                tvDtAgendado.setVisibility(View.VISIBLE);
                tvDtAgendado.setText(String.format(cvRoot.getContext().getString(R.string.agendado_2dot), SDF_DATE_TIME.format(item.getVisita().getDtAgendado())));
            } else {
                if (item.getVisita().getDtAtendido() == null) {
                    tvDtAgendado.setVisibility(View.GONE);
                    tvDtAtendido.setVisibility(View.GONE);
                    tvDtAgendado.setText("");
                } else {
                    tvDtAgendado.setVisibility(View.VISIBLE);
                    tvDtAgendado.setText("");
                }
            }

            if (item.getVisita().getDtReagendado() != null) {
                tvDtReagendado.setVisibility(View.VISIBLE);
                tvDtReagendado.setText(String.format(cvRoot.getContext().getString(R.string.reagendado_para), SDF_DATE_TIME.format(item.getVisita().getDtReagendado())));
            } else {
                tvDtReagendado.setVisibility(View.GONE);
            }

            tvRazaoSocial.setText(item.getVisita().getDsRazaoCliente());
            tvNrDocumento.setText(ClienteRn.formatarCnpj(item.getVisita().getNrDocumento()));

            // Both null and empty observations fall back to the "no observations" string.
            if (item.getVisita().getDsObservacao() != null && !item.getVisita().getDsObservacao().isEmpty()) {
                tvDsObservacao.setText(item.getVisita().getDsObservacao());
            } else {
                tvDsObservacao.setText(R.string.sem_observacoes);
            }

            // Listeners are replaced on each bind so a recycled card reports the item currently
            // bound, not an earlier one.
            cvRoot.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    onClickListener.click(agendaEVisita, VDatasAdapter.TIPO_VISITA);
                }
            });

            btVerHistorico.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    onClickListener.click(agendaEVisita, VDatasAdapter.TIPO_HISTORICO);
                }
            });

        }

    }

    private static class VHolderAgendamento extends BaseHolder {

        private static final Locale LOCALE = new Locale("pt", "BR");
        private static final SimpleDateFormat SDF_DATA = new SimpleDateFormat("dd/MM/yyyy", LOCALE);
        /**
         * The pattern prints hours and minutes followed by a literal `h` and a trailing space.
         */
        private static final SimpleDateFormat SDF_HORARIO = new SimpleDateFormat("HH:mm 'h' ", LOCALE);
        private final OnClickListener<CAgendaEVisita> onClickListener;
        private final CardView cvRoot;

        private final TextView tvCliente;
        private final TextView tvEndereco;
        private final TextView tvData;
        private final TextView tvHorario;

        VHolderAgendamento(View view, OnClickListener<CAgendaEVisita> onClickListener) {
            super(view);
            this.onClickListener = onClickListener;
            cvRoot = view.findViewById(R.id.cv_root);
            tvCliente = view.findViewById(R.id.tv_cliente);
            tvEndereco = view.findViewById(R.id.tv_ds_endereco);
            tvData = view.findViewById(R.id.tv_data);
            tvHorario = view.findViewById(R.id.tv_horario);
        }

        @Override
        void setItem(CAgendaEVisita item) {
            final CAgendaEVisita agendaEVisita = item;
            tvCliente.setText(item.getAgendamento().getDsCliente());
            tvEndereco.setText(item.getAgendamento().getDsEndereco());
            // A null appointment date blanks both fields, so a recycled holder does not keep the
            // previous row's date and time.
            if (item.getAgendamento().getDtAgendamento() != null) {
                tvData.setText(SDF_DATA.format(item.getAgendamento().getDtAgendamento()));
                tvHorario.setText(SDF_HORARIO.format(item.getAgendamento().getDtAgendamento()));
            } else {
                tvData.setText("");
                tvHorario.setText("");
            }
            cvRoot.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    onClickListener.click(agendaEVisita, VDatasAdapter.TIPO_AGENDAMENTO);
                }
            });
        }
    }

}
