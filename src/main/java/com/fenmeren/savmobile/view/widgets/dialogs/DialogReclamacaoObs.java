/*
 * Edits or views a complaint note in a three-tab dialog that also shows marketing and quality
 * notes. The caller sets the three texts and the edit flag before showing the dialog.
 * onCreateDialog copies the texts into the tabs, and a text watcher keeps dsObsReclamacao in step
 * with the complaint field. In edit mode the add button hands that text to the host through
 * ObsReclamacaoInterface, which the host activity must implement. The fragment is retained, so its
 * fields survive configuration changes without a saved-state bundle.
 */
package com.fenmeren.savmobile.view.widgets.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.fenmeren.savmobile.R;

public class DialogReclamacaoObs extends VDialog {
    /**
     * Decides both whether the complaint field is enabled and which buttons the dialog offers.
     */
    private boolean sdInEditar;

    private ObsReclamacaoInterface callback;

    private String dsObsReclamacao;
    private String dsObsMarketing;
    private String dsObsQualidade;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    public void setSdInEditar(boolean sdInEditar) {
        this.sdInEditar = sdInEditar;
    }

    public void setDsObsReclamacao(String obsReclamacao) {
        this.dsObsReclamacao = obsReclamacao;
    }

    public void setDsObsMarketing(String obsMarketing) {
        this.dsObsMarketing = obsMarketing;
    }

    public void setDsObsQualidade(String obsQualidade) {
        this.dsObsQualidade = obsQualidade;
    }

    @Override
    public void onDestroyView() {
        // Clearing the dismiss message keeps the retained dialog from being dismissed when its
        // view is torn down during a configuration change, so it shows again after rotation.
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);

        super.onDestroyView();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        View v = requireActivity().getLayoutInflater().inflate(R.layout.dialog_reclamacao_obs, null);

        TabHost tabHost = v.findViewById(R.id.tabHost);
        // setup must run before tabs are added when the TabHost comes from an inflated layout
        // rather than a TabActivity.
        tabHost.setup();

        TabHost.TabSpec tabDetalhes = tabHost.newTabSpec("tab1");
        TabHost.TabSpec tabMarketing = tabHost.newTabSpec("tab2");
        TabHost.TabSpec tabQualidade = tabHost.newTabSpec("tab3");

        tabDetalhes.setIndicator(getResources().getString(R.string.detalhes));
        tabDetalhes.setContent(R.id.tab1);

        tabMarketing.setIndicator(getResources().getString(R.string.marketing));
        tabMarketing.setContent(R.id.tab2);

        tabQualidade.setIndicator(getResources().getString(R.string.qualidade));
        tabQualidade.setContent(R.id.tab3);

        tabHost.addTab(tabDetalhes);
        tabHost.addTab(tabMarketing);
        tabHost.addTab(tabQualidade);

        EditText observacaoReclamacao = v.findViewById(R.id.obs_reclamacao);
        // Only the complaint field is upper-cased and limited to 600 characters; the other two
        // fields accept text unchanged.
        observacaoReclamacao.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(600)});
        EditText observacaoMarketing = v.findViewById(R.id.obs_marketing);
        EditText observacaoQualidade = v.findViewById(R.id.obs_qualidade);

        registerToCloseKeyboard(observacaoReclamacao);

        // Clearing and then appending leaves the cursor at the end. Reading the text back sends
        // the stored value through the filters, so a note of abc is kept as ABC and any text past
        // 600 characters is dropped.
        if (dsObsReclamacao != null) {
            observacaoReclamacao.setText("");
            observacaoReclamacao.append(dsObsReclamacao);
            dsObsReclamacao = observacaoReclamacao.getText().toString();
        }
        if (dsObsMarketing != null) {
            observacaoMarketing.setText("");
            observacaoMarketing.append(dsObsMarketing);
        }
        if (dsObsQualidade != null) {
            observacaoQualidade.setText("");
            observacaoQualidade.append(dsObsQualidade);
        }

        // Only the complaint field follows the edit flag; the marketing and quality fields stay as
        // the layout defines them.
        observacaoReclamacao.setEnabled(sdInEditar);

        // The watcher is added after the initial text is loaded, so loading does not fire it; from
        // then on every edit updates the value that the add button sends.
        observacaoReclamacao.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                dsObsReclamacao = s.toString();
            }
        });

        // In edit mode the add button passes the current complaint text to the host and cancel
        // only hides the keyboard; in view mode a single close button hides the keyboard.
        if (sdInEditar) {
            builder.setPositiveButton(R.string.adicionar, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    callback.setObservacao(dsObsReclamacao);
                    hideKey();
                }
            });

            builder.setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    hideKey();
                }
            });
        } else {
            builder.setPositiveButton(R.string.fechar, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    hideKey();
                }
            });
        }

        builder.setView(v);
        // Called after all three tabs exist, so each tab indicator receives the themed background.
        changetabs(tabHost.getTabWidget());

        return builder.create();
    }

    /**
     * Gives every tab indicator the drawable that the theme attribute tab_selector points to. Each
     * tab gets a fresh TypedArray, and so a separate drawable, which is recycled after use.
     * setBackground is used from API 16, and the older setBackgroundDrawable below it.
     */
    private void changetabs(TabWidget tabWidget) {
        for (int i = 0; i < tabWidget.getChildCount(); i++) {
            TypedArray ta = requireActivity().obtainStyledAttributes(new int[]{R.attr.tab_selector});
            Drawable d = ta.getDrawable(0);
            if (Build.VERSION.SDK_INT >= 16) {
                tabWidget.getChildAt(i).setBackground(d);
            } else {
                tabWidget.getChildAt(i).setBackgroundDrawable(d);
            }
            ta.recycle();
        }
    }

    /**
     * Binds the host activity; if it does not implement ObsReclamacaoInterface this throws at
     * attach time with a descriptive message.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            callback = (ObsReclamacaoInterface) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(
                    "Classe host precisa implementar ObsReclamacaoInterface");
        }
    }

    @Override
    protected boolean shouldOpenKeyboard() {
        return true;
    }

    /**
     * Implemented by the host activity to receive the complaint text when the add button is
     * pressed.
     */
    public interface ObsReclamacaoInterface {
        void setObservacao(String s);
    }
}
