package com.fenmeren.savmobile.view.widgets.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.model.containers.CDateHolder;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Componente customizado que define o padrao de uma linha referente a uma semana dentro de um calendario na
 * visao de mes. Sendo uma implementacao que utiliza xml para determinar sua aparencia.
 */
public class SAVCalendarLineView extends LinearLayout implements CDateHolder.CDateHolderClickListener {

    /**
     * Locale a ser utilizado para obter datas e definir como os numeros vao aparecer.
     */
    private final Locale LOCALE = new Locale("pt", "BR");

    /**
     * Calendario a ser utilizado durante o componente.
     */
    private final Calendar CALENDAR = new GregorianCalendar(LOCALE);

    /**
     * Cor de acento do do sistema.
     */
    private final int accentCollor;

    /**
     * Cores claras do texto dos dias e cor branca do fundo da linha.
     */
    private final int textColorWhite1, textColorWhite2, bgColorWhite;

    /**
     * Cor preta a ser utilizada para exibir os dias que pertecem ao mes.
     */
    private final int textColorBlack1;

    /**
     * Cor preta a ser utilizada para exibir os dias que nao pertencem ao mes.
     */
    private final int textColorBlack2;

    private OnLineSelectedListener onLineSelectedListener;

    /**
     * Layout raiz da linha.
     */
    private LinearLayout    llRoot;
    private AppCompatCheckBox cbSelect;

    /**
     * Indice que sera utilizado para definir qual sera a referencia de semana utilizada durante o componente.
     */
    private int               weekIndex;
    private boolean inHeader;
    private boolean inSelecionado;

    /**
     * Array que contem as referencias das labels que serao utilizadas para exibit as datas.
     */
    private TextView[]    TV_DAYS_VIEW;
    private CDateHolder[] DAYS_DATA;

    private int startDay, startMonth, startYear;


    public SAVCalendarLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts on today, so a row shows the current month until setTime is called.
        CALENDAR.setTime(new Date());
        accentCollor    = fetchAccentColor(context);
        textColorBlack1 = ContextCompat.getColor(context, R.color.black);
        textColorBlack2 = ContextCompat.getColor(context, R.color.black_secondary_text);

        textColorWhite1 = ContextCompat.getColor(context, android.R.color.primary_text_dark);
        textColorWhite2 = ContextCompat.getColor(context, android.R.color.secondary_text_dark);
        bgColorWhite    = ContextCompat.getColor(context, R.color.white);

        // Indexes 0 and 1 read in init follow the attribute order declared in the styleable.
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SAVCalendarLineView, 0, 0);

        init(context, ta);
    }


    public void setOnLineSelectedListener(OnLineSelectedListener onLineSelectedListener) {
        this.onLineSelectedListener = onLineSelectedListener;
    }


    /**
     * Reuses the existing day holders and only recomputes their dates and colors for the month of
     * the given time.
     */
    public void setTime(long time){
        CALENDAR.setTimeInMillis(time);
        identifyDates();
    }


    /**
     * Obtem a cor de acento do sistema através do tema definido.
     *
     * @param context
     * Contexto atual do sistema.
     *
     * @return
     * Cor de Acento do sistema.
     */
    private int fetchAccentColor(Context context) {
        TypedValue typedValue = new TypedValue();

        TypedArray typedArray = context.obtainStyledAttributes(typedValue.data, new int[] { R.attr.colorAccent });
        // Falls back to 0 when the theme does not define colorAccent.
        int color = typedArray.getColor(0, 0);

        typedArray.recycle();

        return color;
    }


    /**
     * Metodo responsavel por inicializar e determinar os elementos de tela, assim como suas
     * configuracoes iniciais.
     * <p>
     * Ira definir inflater como layout a ser utilizado, assim como obter os atributos que estarao sendo
     * passados e a referenciar os componentes graficos que estarao sendo utilizados neste componente.
     * </p>
     * @param context
     * Contexto atual da aplicacao corrente.
     *
     * @param ta
     * Array de atributos que contem os atributos passados no layout.
     */
    private void init(Context context, TypedArray ta) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.comp_calendar_line, this, true );

        // Header rows never read the week index, so weekIndex keeps its default of 0 and the
        // header shows the first week. A missing attribute gives -1.
        inHeader = ta.getBoolean(0, false);

        if (!inHeader) {
            weekIndex = ta.getInteger(1, -1);
        }

        // Recycled before any further use, so ta must not be read after this point.
        ta.recycle();

        this.cbSelect = (AppCompatCheckBox) findViewById(R.id.cb_select);
        this.llRoot   = (LinearLayout) findViewById(R.id.ll_root);

        // The order must be Sunday through Saturday, because loadExtremeDates steps back
        // DAY_OF_WEEK - 1 days (SUNDAY is 1) to reach index 0.
        this.TV_DAYS_VIEW = new TextView[] {
                findByRes(R.id.tv_dom),
                findByRes(R.id.tv_seg),
                findByRes(R.id.tv_ter),
                findByRes(R.id.tv_qua),
                findByRes(R.id.tv_qui),
                findByRes(R.id.tv_sex),
                findByRes(R.id.tv_sab)
        };

        // Must run after TV_DAYS_VIEW is filled, because each holder wraps one of those views.
        createDaysArray();

        if (this.inHeader) {
            cbSelect.setVisibility(INVISIBLE);
        }

        prepareViewEvents();
    }

    /**
     * Carrega o primeiro dia (dia e mes) desta linha definindo-o a partir do indice da semana
     * colocado como atributo na classe.
     */
    private void loadExtremeDates() {
        // The row starts on the Sunday on or before day weekIndex * 7 + 1. For example, with
        // weekIndex 0 and day 1 falling on a Wednesday (DAY_OF_WEEK 4), it goes back 3 days, so
        // startDay, startMonth and startYear point into the previous month (and year, in January).
        final Calendar TEMPO = new GregorianCalendar(LOCALE);
        TEMPO.setTime(CALENDAR.getTime());
        TEMPO.set(Calendar.DAY_OF_MONTH, getFistDayOfTheRow());
        TEMPO.add(Calendar.DAY_OF_MONTH, -(TEMPO.get(Calendar.DAY_OF_WEEK) - 1));

        startDay   = TEMPO.get(Calendar.DAY_OF_MONTH);
        startMonth = TEMPO.get(Calendar.MONTH);
        startYear  = TEMPO.get(Calendar.YEAR);

        TEMPO.add(Calendar.DAY_OF_MONTH, 6);
    }


    /**
     * Utilizado para obter qual o dia do mes corresponde o primeiro dia da semana
     * de acordo com o indice da semana definido como atributo.
     *
     * @return O primeiro dia da semana de acordo com o indice desta linha.
     */
    private int getFistDayOfTheRow() {
        return this.weekIndex * 7 + 1;
    }


    /**
     * Metodo que ira instanciar um array de CDateHolder de acordo com os atributos utilizados, e define
     * seu valor e eventos inicias.
     */
    private void createDaysArray() {
        final Calendar TEMPO = new GregorianCalendar(LOCALE);
        loadExtremeDates();

        DAYS_DATA = new CDateHolder[7];

        TEMPO.setTime(CALENDAR.getTime());
        TEMPO.set(Calendar.DAY_OF_MONTH, startDay);
        TEMPO.set(Calendar.MONTH, this.startMonth);
        TEMPO.set(Calendar.YEAR, this.startYear);


        for (int i = 0 ; i < DAYS_DATA.length ; i++){
            // Days outside the calendar's month get the secondary text colors.
            if (TEMPO.get(Calendar.MONTH) == CALENDAR.get(Calendar.MONTH)) {
                DAYS_DATA[i] = new CDateHolder(TV_DAYS_VIEW[i], inHeader, textColorBlack1, textColorWhite1, accentCollor);
            }
            else {
                DAYS_DATA[i] = new CDateHolder(TV_DAYS_VIEW[i], inHeader, textColorBlack2, textColorWhite2, accentCollor);
            }

            DAYS_DATA[i].setOnClickListener(this);

            DAYS_DATA[i].set(TEMPO.get(Calendar.DAY_OF_MONTH), TEMPO.get(Calendar.MONTH), TEMPO.get(Calendar.YEAR));

            TEMPO.add(Calendar.DAY_OF_MONTH, 1);
        }
    }


    /**
     * Metodo usado para definir os eventos que estarao sendo relacionados aos componentes visuais
     * utilizados neste compontemente.
     * Neste momento o evento relacionado ao checkbox que era clicado e que altera a cor da linha.
     */
    private void prepareViewEvents() {
        cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                inSelecionado = isChecked;
                changeSelectState();
            }
        });
    }


    public CDateHolder[] getDaysArray() {
        return DAYS_DATA;
    }


    /**
     * Metodo que ira criar a cor do que e selecionado na linha, e tambem informara ao gerenciador de selecao que houve uma alteracao.
     */
    private void changeSelectState() {
        // Steps run in this order: background, date refresh, lineSelected, then clearSelection,
        // and only after that the per-day add or remove calls.
        this.llRoot.setBackgroundColor(inSelecionado ? accentCollor : bgColorWhite);
        identifyDates();

        if (this.onLineSelectedListener != null) {
            this.onLineSelectedListener.lineSelected(inSelecionado, weekIndex);
            this.onLineSelectedListener.clearSelection();
        }

        for(CDateHolder holder : DAYS_DATA) {
            holder.setInSelected(inSelecionado, inSelecionado);

            // Without a listener, only the visuals change.
            if (this.onLineSelectedListener == null) {
                continue;
            }

            if (inSelecionado) {
                this.onLineSelectedListener.addToSelected(holder.getDay(), holder.getMonth(), holder.getYear());
            }
            else {
                this.onLineSelectedListener.removeFromSelected(holder.getDay(), holder.getMonth(), holder.getYear());
            }
        }
    }


    /**
     * Ira limpar a linha, definindo todos os dias como nao selecionados.
     */
    public void clearLine() {
        // Resets only the day visuals. The checkbox, the background and the listener are left
        // untouched.
        for(CDateHolder holder : DAYS_DATA) {
            holder.setInSelected(false, false);
        }
    }


    /**
     * Ira setar se sera selecionado atraves do checkbox que e necessario na linha.
     *
     * @param selected
     * Status atual de seleçao.
     */
    @Override
    public void setSelected(boolean selected) {
        // Does not call super. Checking the box fires onCheckedChanged only when the state
        // actually changes, which then runs changeSelectState. The null check covers calls made
        // before init assigns cbSelect.
        if (this.cbSelect != null) {cbSelect.setChecked(selected); }
    }


    /**
     * Ira definir como cada dia deve ser exibido dentro de sua linha, de acordo com o dia de inicio que foi definido anteriormente.
     * <p>
     * Analiza qual a cor base devera ser utilizada tanto para a selecao como para a nao selecao.
     * </p>
     */
    private void identifyDates() {
        // Walks the same seven days as createDaysArray, but updates the existing holders instead
        // of creating new ones.
        final Calendar TEMPO = new GregorianCalendar(LOCALE);
        loadExtremeDates();

        TEMPO.setTime(CALENDAR.getTime());
        TEMPO.set(Calendar.DAY_OF_MONTH, startDay);
        TEMPO.set(Calendar.MONTH, this.startMonth);
        TEMPO.set(Calendar.YEAR, this.startYear);

        for (int i = 0 ; i < DAYS_DATA.length ; i++){
            if (TEMPO.get(Calendar.MONTH) == CALENDAR.get(Calendar.MONTH)) {
                DAYS_DATA[i].setColorBase(textColorBlack1);
                DAYS_DATA[i].setColorBaseLight(textColorWhite1);
            }
            else {
                DAYS_DATA[i].setColorBase(textColorBlack2);
                DAYS_DATA[i].setColorBaseLight(textColorWhite2);
            }

            DAYS_DATA[i].setOnClickListener(this);

            DAYS_DATA[i].set(TEMPO.get(Calendar.DAY_OF_MONTH), TEMPO.get(Calendar.MONTH), TEMPO.get(Calendar.YEAR));

            TEMPO.add(Calendar.DAY_OF_MONTH, 1);
        }
    }


    /**
     * Utilizado para converter o id para o tipo TextView com o proprio findViewById com similares.
     *
     * @param  res id a ser encontrado este item.
     * @return TextView correspondente ao item passado como argumento.
     */
    private TextView findByRes(int res) {
        return (TextView) findViewById(res);
    }


    /**
     * Requires a listener, because it is used here without a null check.
     */
    @Override
    public void click(int day, int month, int year, boolean selected) {
        if (selected) {
            onLineSelectedListener.addToSelected(day, month, year);
        }
        else {
            onLineSelectedListener.removeFromSelected(day, month, year);
        }
    }


    /**
     * Months are zero-based Calendar.MONTH values, as passed to CDateHolder.set.
     */
    public interface OnLineSelectedListener {
        void lineSelected(boolean selected, int index);
        void addToSelected(int day, int month, int year);
        void removeFromSelected(int day, int month, int year);
        void clearSelection();
    }
}
