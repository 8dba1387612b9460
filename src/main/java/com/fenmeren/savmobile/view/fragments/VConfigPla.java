/*
 * Settings screen for the images of company folder "02": the checkbox "imagens_empresa_2" turns
 * the delete button on or off, and the button unchecks the box, disables itself, removes that
 * folder's image files and then calls the DAO's image cleanup. The host activity must implement
 * DaoControllerInterface, which onAttach casts and limparImagens uses for the DAO controller.
 */
package com.fenmeren.savmobile.view.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.controller.DaoControllerInterface;
import com.fenmeren.savmobile.controller.SAVUtils;
import com.fenmeren.savmobile.model.dao.CommonDao;

import java.io.File;

public class VConfigPla extends PreferenceFragment {

    private DaoControllerInterface daoControllerInterface;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.config_plasvale);

        final Preference button = findPreference(getString(R.string.pref_button_excluir_imagens_2));
        final CheckBoxPreference checkBoxPreference = (CheckBoxPreference) findPreference("imagens_empresa_2");

        // Returning true stores the new value; anything other than a Boolean is rejected with
        // false and leaves the button unchanged.
        checkBoxPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if (newValue instanceof Boolean) {
                    if ((Boolean) newValue) {
                        button.setEnabled(true);
                        return true;
                    } else {
                        button.setEnabled(false);
                        return true;
                    }
                }

                return false;
            }
        });

        button.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The button and checkbox are reset before the deletion so the screen already
                // shows no saved images.
                button.setEnabled(false);
                checkBoxPreference.setChecked(false);

                limparImagens();

                return true;
            }
        });

        // Applies the saved checkbox value on start, since the listener only handles later
        // changes.
        if (!checkBoxPreference.isChecked())
            button.setEnabled(false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement DaoControllerInterface makes this cast throw
        // ClassCastException.
        daoControllerInterface = (DaoControllerInterface) context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        daoControllerInterface = (DaoControllerInterface) activity;
    }

    private void limparImagens() {
        Activity c = getActivity();
        CommonDao cd = new CommonDao(daoControllerInterface.getDaoController());

        ContextWrapper cw = new ContextWrapper(c);
        String contextWrapper = cw.getFilesDir().toString();

        // Folder "02" under the internal files directory holds this company's product images.
        String ds = contextWrapper + "/" + "SAVmobile" + "/" + "imagens" + "/" + "02" + "/" + "produtos";

        File dir = new File(ds);

        // Deletion is skipped when the folder is missing, but the DAO cleanup still runs.
        if (dir.exists())
            SAVUtils.deleteRecursive(dir);

        cd.limparImagens();
    }

}
