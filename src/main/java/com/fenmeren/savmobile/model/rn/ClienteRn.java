/*
 * Checks, stores and updates client records in the app's local database, handing storage to
 * ClienteDao and postal-code lookups to CommonDao, both built over the same DaoController.
 * cadastrarCliente and atualizarCliente run nearly the same chain of field checks and collect
 * every failure into one text. When a check fails, they show that text in a DialogInformaErros and
 * return false, so the context must be an AppCompatActivity whenever a dialog can appear. After a
 * sync, stored clients are matched against device contact rows if contact permission is granted.
 * Static helpers format or strip CNPJ/CPF strings and check e-mail syntax.
 */
package com.fenmeren.savmobile.model.rn;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.controller.SAVUtils;
import com.fenmeren.savmobile.model.Cep;
import com.fenmeren.savmobile.model.Cliente;
import com.fenmeren.savmobile.model.InsertStatus;
import com.fenmeren.savmobile.model.containers.CCliente;
import com.fenmeren.savmobile.model.dao.ClienteDao;
import com.fenmeren.savmobile.model.dao.CommonDao;
import com.fenmeren.savmobile.model.dao.DaoController;
import com.fenmeren.savmobile.view.ConfigGeral;
import com.fenmeren.savmobile.view.widgets.dialogs.DialogInformaErros;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class ClienteRn {
    private final ClienteDao clienteDao;
    private final CommonDao commonDao;
    /**
     * Used for resources, preferences and the content resolver, and cast to AppCompatActivity to
     * show dialogs, so an activity is expected here.
     */
    private final Context context;

    /**
     * Both DAOs share the given controller, so their reads and writes go through the same
     * underlying connection object.
     */
    public ClienteRn(DaoController daoController, Context context) {
        clienteDao = new ClienteDao(daoController);
        commonDao = new CommonDao(daoController);
        this.context = context;
    }

    public List<Cliente> buscarClientesNovos() {
        return clienteDao.buscarClientesNovos();
    }

    /**
     * Armazena um objeto Cliente no banco de dados do aplicativo.
     *
     * @param cliente Objeto <code>Cliente</code> que ser\u00e1 armazenado.
     */
    public boolean cadastrarCliente(Cliente cliente, int codigoEmpresa) {
        // No check returns early. Each failing rule clears isValid and appends its own message, so
        // the user sees all problems in one dialog.
        boolean isValid = true;
        StringBuilder errors = new StringBuilder();
        DialogInformaErros dialogInformaErros = new DialogInformaErros();

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        if (cliente.getDocumento() != null) {
            // getNrPrincipal is cast to int and compared with the two blocked constants at the end
            // of the class. A match adds a rejection but lets the other checks keep running.
            if ((int) cliente.getDocumento().getNrPrincipal() == CNPJ_PRINCIPAL_PLASVALE || (int) cliente.getDocumento().getNrPrincipal() == CNPJ_PRINCIPAL_CIRCULO) {
                isValid = false;
                errors.append("Esse CNPJ n\u00e3o pode ser cadastrado.\n");
            }
            System.out.println("CNPJ pode ser cadastrado normalmente.");

            // VALIDAR CPF E CNPJ
            if (!cliente.getDocumento().isValido()) {
                isValid = false;
                errors.append(context.getResources().getString(R.string.alert_cnpj_invalido));
                errors.append("\n");
            }
        } else {
            // A missing document object counts as invalid and adds the mask hint alert instead of
            // the invalid-number alert.
            isValid = false;
            System.out.println("CNPJ/CPF inv\u00e1lido.\n");
            errors.append(context.getResources().getString(R.string.alert_ver_mascara_cnpj));
            errors.append("\n");
        }

        // The seller code is read from preferences under the company-specific key, or 0 if unset.
        // It is written onto the caller's object before the outcome is known, so a rejected client
        // still carries it.
        cliente.setCdVendedor(sharedPreferences.getInt(ConfigGeral.configuracaoVendedor(codigoEmpresa), 0));

        // An existing registration date is kept, and only a missing one is filled with the current
        // time.
        if (cliente.getDataCadastro() == null)
            cliente.setDataCadastro(new Date());

        // An 11-character document is treated as the kind that must not carry a state
        // registration. Any other length requires one. For example, "12345678901" with IE "123"
        // gets alert_ie_desnecessaria, and a 14-character value with an empty IE gets
        // alert_ie_necessaria. A null CNPJ skips both rules.
        if (cliente.getCnpj() != null) {
            if (cliente.getCnpj().length() == 11) {
                if (cliente.getInscricaoEstadual() != null && cliente.getInscricaoEstadual().length() > 0) {
                    isValid = false;
                    errors.append(context.getResources().getString(R.string.alert_ie_desnecessaria));
                    errors.append("\n");
                }
            } else {
                if (cliente.getInscricaoEstadual() == null || cliente.getInscricaoEstadual().length() <= 0) {
                    isValid = false;
                    errors.append(context.getResources().getString(R.string.alert_ie_necessaria));
                    errors.append("\n");
                }
            }
        }

        // The company name needs at least 3 characters, so "AB" or null is rejected and "ABC"
        // passes.
        if (cliente.getRazao() == null || cliente.getRazao().length() < 3) {
            isValid = false;
            errors.append(context.getResources().getString(R.string.alert_razao_invalida));
            errors.append("\n");
        }

        // When the network flag is 1, at least one of the two network numbers must be non-null. An
        // empty string still passes this test.
        if (cliente.getInRede() == 1 && cliente.getNrRedeCgcFre() == null && cliente.getNrRedeCgcNre() == null) {
            isValid = false;
            errors.append(context.getResources().getString(R.string.alert_rede_invalida));
            errors.append("\n");
        }

        // The main address is required. Without it, a single generic message replaces all of its
        // field checks.
        if (cliente.getEndereco() != null) {
            if (cliente.getEndereco().getRua().equals("")) {
                isValid = false;
                errors.append(context.getResources().getString(R.string.alert_rua_invalida));
                errors.append("\n");
            }
            if (String.valueOf(cliente.getEndereco().getNumero()).equals("")) {
                isValid = false;
                errors.append(context.getResources().getString(R.string.alert_numero_invalido));
                errors.append("\n");
            }
            if (cliente.getEndereco().getBairro().equals("")) {
                isValid = false;
                errors.append(context.getResources().getString(R.string.alert_bairro_invalido));
                errors.append("\n");
            }
            // A CEP of 7 characters or fewer fails before any lookup. "12345-678" (9 characters)
            // or "12345678" (8) goes on to the CommonDao lookup, and a null result adds the
            // not-found message formatted with the company name.
            if (cliente.getEndereco().getCep().length() <= 7) {
                isValid = false;
                errors.append(context.getResources().getString(R.string.alert_cep_invalido));
                errors.append("\n");
            } else if (commonDao.buscarDadosCep(cliente.getEndereco().getCep()) == null) {
                isValid = false;
                errors.append(String.format(context.getResources().getString(R.string.alert_cep_nao_encontrado), SAVUtils.getEmpresaNome(codigoEmpresa)));
            }
        } else {
            isValid = false;
            errors.append("Verificar dados do endere\u00e7o\n");
        }

        // The delivery address is checked in full only when delivery notes are filled in.
        // Otherwise only a non-empty delivery CEP is checked, and only for length.
        if (cliente.getEntregaObservacao() != null && !cliente.getEntregaObservacao().isEmpty()) {
            if (cliente.getEntrega().getCep().length() <= 7) {
                isValid = false;
                errors.append("Favor informar o CEP do endere\u00e7o de entrega no padr\u00e3o 00000-000\n");
            } else if (commonDao.buscarDadosCep(cliente.getEntrega().getCep()) == null) {
                isValid = false;
                errors.append(String.format("CEP de entrega n\u00e3o encontrado. Entre em contato com a %s e solicite que seja cadastrado\n", SAVUtils.getEmpresaNome(codigoEmpresa)));
            }
            if (cliente.getEntrega().getRua().equals("")) {
                isValid = false;
                errors.append("A rua do endere\u00e7o de entrega deve ser informada.\n");
            }
            if (String.valueOf(cliente.getEntrega().getNumero()).equals("")) {
                isValid = false;
                errors.append("N\u00famero do endere\u00e7o de entrega deve ser informado.\n");
            }
            if (cliente.getEntrega().getBairro().equals("")) {
                isValid = false;
                errors.append("Bairro do endere\u00e7o de entrega deve ser informado.\n");
            }
            if (cliente.getEntrega().getCep().equals("")) {
                isValid = false;
                errors.append("CEP do endere\u00e7o entrega deve ser informado.\n");
            }
        } else if (cliente.getEntrega() != null && cliente.getEntrega().getCep() != null && cliente.getEntrega().getCep().length() > 0) {
            if (cliente.getEntrega().getCep().length() <= 7) {
                isValid = false;
                errors.append("O CEP de entrega incompleto. Favor informar os 8 digitos do CEP no padr\u00e3o 00000-000\n");
            }
        }

        // The payment CEP is optional. An empty or null value passes, and a filled one must be
        // longer than 7 characters.
        if (cliente.getPagamento() != null && cliente.getPagamento().getCep() != null && cliente.getPagamento().getCep().length() > 0) {
            if (cliente.getPagamento().getCep().length() <= 7) {
                isValid = false;
                errors.append("O CEP de pagamento incompleto. Favor informar os 8 digitos do CEP no padr\u00e3o 00000-000\n");
            }
        }

        // At least one of the three phone fields must be non-zero. A client with only a fax number
        // passes.
        if (cliente.getContatoTelefone() == 0 && cliente.getContatoCelular() == 0 && cliente.getContatoFax() == 0) {
            errors.append(context.getResources().getString(R.string.alert_telefone_invalido));
            errors.append("\n");
            isValid = false;
        }

        // The primary e-mail is required. Because validaEmailN accepts an empty string, emptiness
        // is tested here first.
        if (cliente.getContatoEmail() != null && cliente.getContatoEmail().length() > 0) {
            if (!validaEmailN(cliente.getContatoEmail())) {
                errors.append("Email invalido\n");
                isValid = false;
            }
        } else {
            errors.append("Obrigatorio informar email\n");
            isValid = false;
        }

        // The second e-mail is optional. An empty value skips the syntax check.
        if (cliente.getContatoEmailB().length() > 0) {
            if (!validaEmailN(cliente.getContatoEmailB())) {
                errors.append("Email 2 invalido\n");
                isValid = false;
            }
        }


        // The NF-e e-mail is required and syntax-checked the same way as the primary one.
        if (cliente.getContatoNfe() != null && cliente.getContatoNfe().length() > 0) {
            if (!validaEmailN(cliente.getContatoNfe())) {
                errors.append("Email NFE invalido\n");
                isValid = false;
            }
        } else {
            errors.append("Obrigatorio informar email NFE.\n");
            isValid = false;
        }

        if (cliente.getParecerRepresentante() == null || cliente.getParecerRepresentante().length() < 1) {
            errors.append("Obrigatorio preencher o campo \"Parecer Representante\"\n");
            isValid = false;
        }

        if (cliente.getSociosDiretores() == null || cliente.getSociosDiretores().length() < 1) {
            errors.append("Obrigatorio preencher o campo \"Socios\\Diretores\"\n");
            isValid = false;
        }

        // Only negative values are rejected, so type 0 is accepted as a chosen type.
        if (cliente.getTipoCliente() < 0) {
            errors.append("Informe o tipo de estabelacimento\n");
            isValid = false;
        }

        if (isValid) {
            if (cliente.getDataCadastro() == null && cliente.getCodigo() < 1) {
                cliente.setDataCadastro(new Date());
            }

            boolean clienteCadastrado;
            // A non-blank situation for this CNPJ means a local record already exists. "D" gets
            // the inactive-client message, any other value gets the already-registered message,
            // and only a blank status lets the DAO insert.
            String status = clienteDao.buscarSituacaoCliente(cliente.getCnpj());
            if (!status.trim().isEmpty()) {
                if (status.equals("D")) {
                    errors.append(context.getString(R.string.alert_cliente_inativo_contatar_empresa));
                    errors.append("\n");
                } else {
                    errors.append(context.getResources().getString(R.string.alert_cnpj_ja_cadastrado));
                    errors.append("\n");
                }
                clienteCadastrado = false;
            } else {
                clienteCadastrado = clienteDao.cadastrarCliente(cliente);
            }

            // True is returned only when the DAO reports a successful insert. A refused duplicate
            // or a failed insert falls through to the dialog below.
            if (clienteCadastrado) {
                return true;
            }
        }

        // The dialog is attached through the activity's support fragment manager, which is why the
        // context is cast here.
        dialogInformaErros.setMensagem(errors.toString());
        dialogInformaErros.setShowsDialog(true);
        dialogInformaErros.show(((AppCompatActivity) context).getSupportFragmentManager(), "");

        return false;
    }

    /**
     * Atualiza os dados de um cliente armazenado no banco de dados do aplicativo.
     *
     * @param cliente Objeto <code>Cliente</code> com os dados atualizados.
     */
    public boolean atualizarCliente(Cliente cliente, int codigoEmpresa) {
        // Runs the same checks as cadastrarCliente with these differences: the seller code is set
        // before validating, no registration date is filled in, there is no duplicate-status
        // lookup, and success is reported with a toast instead of returning silently.
        boolean isValid = true;
        StringBuilder errors = new StringBuilder();
        DialogInformaErros dialogInformaErros = new DialogInformaErros();

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        cliente.setCdVendedor(sharedPreferences.getInt(ConfigGeral.configuracaoVendedor(codigoEmpresa), 0));

        if (cliente.getDocumento() != null) {
            if ((int) cliente.getDocumento().getNrPrincipal() == CNPJ_PRINCIPAL_PLASVALE || (int) cliente.getDocumento().getNrPrincipal() == CNPJ_PRINCIPAL_CIRCULO) {
                isValid = false;
                errors.append("Esse CNPJ n\u00e3o pode ser cadastrado.\n");
            }
            System.out.println("CNPJ pode ser cadastrado normalmente.");

            // VALIDAR CPF E CNPJ
            if (!cliente.getDocumento().isValido()) {
                isValid = false;
                errors.append(context.getResources().getString(R.string.alert_cnpj_invalido));
                errors.append("\n");
            }
        } else {
            isValid = false;
            System.out.println("CNPJ/CPF inv\u00e1lido.\n");
            errors.append(context.getResources().getString(R.string.alert_ver_mascara_cnpj));
            errors.append("\n");
        }

        if (cliente.getCnpj() != null) {
            if (cliente.getCnpj().length() == 11) {
                if (cliente.getInscricaoEstadual() != null && cliente.getInscricaoEstadual().length() > 0) {
                    isValid = false;
                    errors.append(context.getResources().getString(R.string.alert_ie_desnecessaria));
                    errors.append("\n");
                }
            } else {
                if (cliente.getInscricaoEstadual() == null || cliente.getInscricaoEstadual().length() <= 0) {
                    isValid = false;
                    errors.append(context.getResources().getString(R.string.alert_ie_necessaria));
                    errors.append("\n");
                }
            }
        }

        if (cliente.getRazao() == null || cliente.getRazao().length() < 3) {
            isValid = false;
            errors.append(context.getResources().getString(R.string.alert_razao_invalida));
            errors.append("\n");
        }

        if (cliente.getInRede() == 1 && cliente.getNrRedeCgcFre() == null && cliente.getNrRedeCgcNre() == null) {
            isValid = false;
            errors.append(context.getResources().getString(R.string.alert_rede_invalida));
            errors.append("\n");
        }


        // The CEP lookup runs before the length check, so even short CEPs reach CommonDao. The
        // result is used only when the CEP is longer than 7 characters.
        if (cliente.getEndereco() != null) {
            //VALIDAR CEP
            Cep cep = commonDao.buscarDadosCep(cliente.getEndereco().getCep());

            if (cliente.getEndereco().getRua().equals("")) {
                isValid = false;
                errors.append(context.getResources().getString(R.string.alert_rua_invalida));
                errors.append("\n");
            }
            if (String.valueOf(cliente.getEndereco().getNumero()).equals("")) {
                isValid = false;
                errors.append(context.getResources().getString(R.string.alert_numero_invalido));
                errors.append("\n");
            }
            if (cliente.getEndereco().getBairro().equals("")) {
                isValid = false;
                errors.append(context.getResources().getString(R.string.alert_bairro_invalido));
                errors.append("\n");
            }
            if (cliente.getEndereco().getCep().length() <= 7) {
                isValid = false;
                errors.append(context.getResources().getString(R.string.alert_cep_invalido));
                errors.append("\n");
            } else if (cep == null) {
                isValid = false;
                errors.append(String.format(context.getResources().getString(R.string.alert_cep_nao_encontrado), SAVUtils.getEmpresaNome(codigoEmpresa)));
            }
        } else {
            isValid = false;
            errors.append("Verificar dados do endere\u00e7o\n");
        }

        if (cliente.getEntregaObservacao() != null && !cliente.getEntregaObservacao().isEmpty()) {
            if (cliente.getEntrega().getCep().length() <= 7) {
                isValid = false;
                errors.append("Favor informar o CEP do endere\u00e7o de entrega no padr\u00e3o 00000-000\n");
            } else if (commonDao.buscarDadosCep(cliente.getEntrega().getCep()) == null) {
                isValid = false;
                errors.append(String.format("CEP de entrega n\u00e3o encontrado. Entre em contato com a %s e solicite que seja cadastrado\n", SAVUtils.getEmpresaNome(codigoEmpresa)));
            }
            if (cliente.getEntrega().getRua().equals("")) {
                isValid = false;
                errors.append("A rua do endere\u00e7o de entrega deve ser informada.\n");
            }
            if (String.valueOf(cliente.getEntrega().getNumero()).equals("")) {
                isValid = false;
                errors.append("N\u00famero do endere\u00e7o de entrega deve ser informado.\n");
            }
            if (cliente.getEntrega().getBairro().equals("")) {
                isValid = false;
                errors.append("Bairro do endere\u00e7o de entrega deve ser informado.\n");
            }
            if (cliente.getEntrega().getCep().equals("")) {
                isValid = false;
                errors.append("CEP do endere\u00e7o entrega deve ser informado.\n");
            }
        } else if (cliente.getEntrega() != null && cliente.getEntrega().getCep() != null && cliente.getEntrega().getCep().length() > 0) {
            if (cliente.getEntrega().getCep().length() <= 7) {
                isValid = false;
                errors.append("O CEP de entrega incompleto. Favor informar os 8 digitos do CEP no padr\u00e3o 00000-000\n");
            }
        }

        if (cliente.getPagamento() != null && cliente.getPagamento().getCep() != null && cliente.getPagamento().getCep().length() > 0) {
            if (cliente.getPagamento().getCep().length() <= 7) {
                isValid = false;
                errors.append("O CEP de pagamento incompleto. Favor informar os 8 digitos do CEP no padr\u00e3o 00000-000\n");
            }
        }

        if (cliente.getContatoTelefone() == 0 && cliente.getContatoCelular() == 0 && cliente.getContatoFax() == 0) {
            errors.append(context.getResources().getString(R.string.alert_telefone_invalido));
            errors.append("\n");
            isValid = false;
        }

        if (cliente.getContatoEmail() != null && cliente.getContatoEmail().length() > 0) {
            if (!validaEmailN(cliente.getContatoEmail())) {
                errors.append("Email invalido\n");
                isValid = false;
            }
        } else {
            errors.append("Obrigatorio informar email\n");
            isValid = false;
        }

        if (cliente.getContatoEmailB().length() > 0) {
            if (!validaEmailN(cliente.getContatoEmailB())) {
                errors.append("Email 2 invalido\n");
                isValid = false;
            }
        }


        if (cliente.getContatoNfe() != null && cliente.getContatoNfe().length() > 0) {
            if (!validaEmailN(cliente.getContatoNfe())) {
                errors.append("Email NFE invalido\n");
                isValid = false;
            }
        } else {
            errors.append("Obrigatorio informar email NFE.\n");
            isValid = false;
        }

        if (cliente.getParecerRepresentante() == null || cliente.getParecerRepresentante().length() < 1) {
            errors.append("Obrigatorio preencher o campo \"Parecer Representante\"\n");
            isValid = false;
        }

        if (cliente.getSociosDiretores() == null || cliente.getSociosDiretores().length() < 1) {
            errors.append("Obrigatorio preencher o campo \"Socios\\Diretores\"\n");
            isValid = false;
        }

        if (cliente.getTipoCliente() < 0) {
            errors.append("Informe o tipo de estabelacimento\n");
            isValid = false;
        }

        // Every message append above is paired with isValid = false, so the builder is empty on
        // this path and the toast shows only the updated-client text.
        if (isValid) {
            clienteDao.atualizarCliente(cliente);
            errors.append(context.getResources().getString(R.string.alert_cliente_atualizado));
            errors.append("\n");
            Toast.makeText(context, errors.toString(), Toast.LENGTH_SHORT).show();
            return true;
        } else {
            // On failure the collected messages are shown in one dialog, and the DAO is not
            // called.
            dialogInformaErros.setMensagem(errors.toString());
            dialogInformaErros.setShowsDialog(true);
            dialogInformaErros.show(((AppCompatActivity) context).getSupportFragmentManager(), "");
            return false;
        }
    }

    /**
     * The incoming list is first handed to the DAO. Contact matching then works on the full stored
     * client list reloaded from the DAO, not just the synced entries. Without READ_CONTACTS
     * granted, the matching step is skipped and no error is reported.
     */
    public void sincronizaClientes(List<Cliente> lista) {
        clienteDao.sincronizaClientes(lista);

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            lista = clienteDao.listarClientes();
            lista = avaliarListaClientes(lista);
            clienteDao.atualizacontatoWhatsAppClientes(lista);
        }
    }

    /**
     * Queries ContactsContract.Data for rows whose MIME type equals the value in selectionArgs,
     * reading each row's id and number. For each row, the first client with a positive mobile
     * number whose decimal digits occur inside that number gets the row id through setWhatsAppId.
     * A later row can overwrite the id of a client matched earlier. The same list instance is
     * returned, changed in place, and a null cursor leaves it unchanged.
     */
    private List<Cliente> avaliarListaClientes(List<Cliente> lista) {
        ContentResolver contentResolver = context.getContentResolver();

        String[] projection = new String[]{ContactsContract.Data._ID, ContactsContract.CommonDataKinds.Phone.NUMBER};
        String selection = String.format("%s = ?", ContactsContract.Data.MIMETYPE);
        String[] selectionArgs = new String[]{"vnd.android.cursor.item/vnd.com.whatsapp.profile"};
        Cursor cursor = contentResolver.query(ContactsContract.Data.CONTENT_URI, projection, selection, selectionArgs, null);

        if (cursor != null) {
            // On an empty cursor, moveToFirst leaves isAfterLast true, so the loop body never
            // runs.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                for (Cliente c : lista) {
                    // Matching is a plain substring test. Mobile 11987654321 matches
                    // "+5511987654321" but not "+55 11 98765-4321", because the separators break
                    // the digit run.
                    if (c.getContatoCelular() > 0 && cursor.getString(1).toUpperCase().contains(String.valueOf(c.getContatoCelular()))) {
                        c.setWhatsAppId(cursor.getLong(0));
                        // The break limits each contact row to at most one client.
                        break;
                    }
                }
                cursor.moveToNext();
            }
            cursor.close();
        }

        return lista;
    }

    /**
     * Recupera do banco de dados todos os clientes cadastrados.
     *
     * @return <code>List</code> com os objetos <code>CCliente</code> retornados.
     */
    public List<CCliente> listarCClientes() {
        return clienteDao.listarCClientes();
    }

    /**
     * Recupera um cliente do banco de dados do aplicativo pelo CNPJ.
     */
    public Cliente buscarCliente(String cnpj) {
        return clienteDao.buscarCliente(cnpj);
    }

    /**
     * Recupera um cliente do banco de dados do aplicativo.
     *
     * @param cdCliente C\u00f3digo do cliente que deve ser recuperado.
     * @return Objeto <code>Cliente</code> com os dados do cliente.
     */
    public Cliente buscarCliente(int cdCliente) {
        return clienteDao.buscarCliente(cdCliente);
    }


    public static boolean validaEmail(String email) {
        Pattern pattern = Pattern.compile("^[\\w-]+(\\.[\\w-]+)*@([\\w-]+\\.)+[a-zA-Z]{2,7}$");

        if (email.length() > 0) {

            return pattern.matcher(email).find();
        } else {
            return true;
        }
    }

    /**
     * Instance twin of validaEmail with the same pattern and the same empty-string result. The
     * validation methods of this class call this one.
     */
    public boolean validaEmailN(String email) {
        Pattern pattern = Pattern.compile("^[\\w-]+(\\.[\\w-]+)*@([\\w-]+\\.)+[a-zA-Z]{2,7}$");

        if (email.length() > 0) {
            return pattern.matcher(email).find();
        } else {
            return true;

        }
    }

    /**
     * Lays out the digits by length. With 15 characters, "123456789012345" becomes
     * "123.456.789/0123-45". With 11 characters, "12345678901" becomes "123.456.789-01". Any other
     * length, such as an already formatted string, comes back unchanged.
     */
    public static String formatarCnpj(String cnpj) {
        StringBuilder cnpjFormatado = new StringBuilder();

        if (cnpj.length() == 15) {
            cnpjFormatado.append(cnpj.substring(0, 3));
            cnpjFormatado.append(".");
            cnpjFormatado.append(cnpj.substring(3, 6));
            cnpjFormatado.append(".");
            cnpjFormatado.append(cnpj.substring(6, 9));
            cnpjFormatado.append("/");
            cnpjFormatado.append(cnpj.substring(9, 13));
            cnpjFormatado.append("-");
            cnpjFormatado.append(cnpj.substring(13, 15));
        } else if (cnpj.length() == 11) {
            cnpjFormatado.append(cnpj.substring(0, 3));
            cnpjFormatado.append(".");
            cnpjFormatado.append(cnpj.substring(3, 6));
            cnpjFormatado.append(".");
            cnpjFormatado.append(cnpj.substring(6, 9));
            cnpjFormatado.append("-");
            cnpjFormatado.append(cnpj.substring(9, 11));
        } else {
            cnpjFormatado.append(cnpj);
        }

        return cnpjFormatado.toString();
    }

    /**
     * A client with a positive code, or with inAltera equal to 5 or 0, is refused with the
     * alert_cliente_enviado dialog and is not touched.
     */
    public boolean deletarCliente(Cliente cliente) {
        DialogInformaErros dialogInformaErros = new DialogInformaErros();

        if(cliente.getCodigo() > 0 || cliente.getInAltera() == 5
                || cliente.getInAltera() == 0) {
            dialogInformaErros.setMensagem(context.getResources().getString(R.string.alert_cliente_enviado));
            dialogInformaErros.setShowsDialog(true);
            dialogInformaErros.show(((AppCompatActivity) context).getSupportFragmentManager(), "");
            return false;
        }

        // Deletion goes ahead only when verificarPediosCliente returns true. A false result shows
        // the alert_cliente_com_pedidos dialog and returns false.
        if(clienteDao.verificarPediosCliente(cliente.getCnpj())) {
            clienteDao.excluirCliente(cliente);
            Toast.makeText(context, context.getString(R.string.alert_cliente_excluido), Toast.LENGTH_LONG).show();
            return true;
        } else {
            dialogInformaErros.setMensagem(context.getResources().getString(R.string.alert_cliente_com_pedidos));
            dialogInformaErros.setShowsDialog(true);
            dialogInformaErros.show(((AppCompatActivity) context).getSupportFragmentManager(), "");
            return false;
        }
    }

    /**
     * Hands the per-record insert results to the DAO, which updates the matching local clients.
     */
    public void atualizaClientesEnviados(List<InsertStatus> statuses) {
        clienteDao.atualizaClientesEnviados(statuses);
    }

    public void limparClientes() {
        clienteDao.limparClientes();
    }

    /**
     * The returned count comes from the DAO unchanged.
     */
    public int clienteComTitulosVencidos(String cnpj) {
        return clienteDao.clienteComTitulosVencidos(cnpj);
    }

    public boolean clienteComJurosNaoPago(String cnpj) {
        return clienteDao.clienteComJurosNaoPago(cnpj);
    }

    /**
     * Removes dots, hyphens, slashes and parentheses, and leaves spaces and other characters in
     * place. "12.345.678/0001-90" becomes "12345678000190". Null gives an empty string.
     */
    public static String unformatCNPJ(String cnpj) {
        if (cnpj != null)
            return cnpj.replaceAll("[.]", "").replaceAll("[-]", "").replaceAll("[/]", "").replaceAll("[(]", "").replaceAll("[)]", "");
        return "";
    }

    /**
     * The CNPJ is stripped first, so formatted and raw input reach the DAO in the same digit-only
     * form.
     */
    public void atualizarCoordCliente(LatLng coord, String cnpj, int codigoEmpresa) {
        clienteDao.atualizarCoordCliente(coord, unformatCNPJ(cnpj), codigoEmpresa);
    }

    /**
     * Compared against the document's main number in both cadastrarCliente and atualizarCliente.
     * Either match rejects the client with the cannot-be-registered message.
     */
    private static final int CNPJ_PRINCIPAL_PLASVALE = 83495085;
    private static final int CNPJ_PRINCIPAL_CIRCULO = 84043009;

    /**
     * The map comes straight from the DAO, and no change is made here.
     */
    public HashMap<String, List<String>> buscaUfs() {
        return clienteDao.buscaUfs();
    }
}
