package com.fenmeren.savmobile.model.dao;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

/**
 * Holds one company's database helper and the database it opens. Callers call openDatabase, then
 * use getDatabase, then call close.
 */
public class DaoController {

    /**
     * Código da empresa
     */
    private final int cdEmpresa;

    /**
     * Instancia do SQLiteOpenHelper, como é possivel om a variavel cdEmpresa, pode ser representado pelo nome do banco.
     */
    private SAVSQLiteOpenHelper sqLiteOpenHelper;

    /**
     * Instancia da base de dados, esta é retornada pelo método getWritableDatabase da instancia de SQLiteOpenHelper.
     */
    private SQLiteDatabase database;

    /**
     * Indica se a base de dados está aberta
     */
    private boolean open;

    /**
     * Construtor, Define de qual empresa será obtida a base de dados
     *
     * @param context       Contexto da aplicação
     * @param cdEmpresa codigo da empresa, pode ser 1 ou 2
     */
    public DaoController(Context context, int cdEmpresa) {
        this.cdEmpresa = cdEmpresa;
        // Only codes 1 and 2 map to a database name. Any other code leaves sqLiteOpenHelper null.
        switch (cdEmpresa) {
            case 1:
                this.sqLiteOpenHelper = new SAVSQLiteOpenHelper(context, "db_sav_circulo");
                System.out.println("db_sav_circulo");
                break;
            case 2:
                this.sqLiteOpenHelper = new SAVSQLiteOpenHelper(context, "db_sav_plasvale");
                System.out.println("db_sav_plasvale");
                break;
        }
    }

    /**
     * O ID da empresa que se refere a esta instancia do DAOController<br>
     *
     * @return codigo da empresa
     */
    public int getCdEmpresa() {
        return this.cdEmpresa;
    }

    /**
     * Adquire a permissão para escrita na base de dados, este metodo deve ser chamado
     * sempre que se tem a intenção de utilizar getDatabase.
     *
     * @throws SQLException Indica que a base de dados não pôde ser aberta.
     */
    public void openDatabase() throws SQLException {
        open = true;
        // The helper returns the same database instance on repeated calls. It may create or
        // upgrade the database on the first call.
        database = this.sqLiteOpenHelper.getWritableDatabase();
    }

    /**
     * Indica se esta instancia do DAOController esta com
     * a permissão para leitura e escrita na base de dados
     *
     * @return true se a base de dados está aberta e pode ser escrita e lida, senão false
     */
    public boolean isOpen() {
        return this.open;
    }

    /**
     * Libera a permissão para leitura e escrita da base de dados, esta instancia do DAOController não poderá mais utilizar o banco de dados.
     * É necessario abrir o banco novamente com o metodo DAOController.openDatabase() para poder usa-lo.
     */
    public void close() {
        if (open) {
            // Closing the helper also closes the database it handed out. The reference kept in
            // database must not be used again until openDatabase runs.
            this.sqLiteOpenHelper.close();
            this.open = false;
        }
    }

    /**
     * Obtem a instancia do database do SAVSQLiteOpenHelper, obtida em openDatabase().
     *
     * @return SQLiteDatabase da empresa designada ao DaoController.
     */
    public SQLiteDatabase getDatabase() {
        // Null until openDatabase has been called.
        return this.database;
    }

    /**
     * Obtem a instancia do SQLiteOpenHelper da empresa designada ao DAOController.
     * O SQLiteOpenHelper é utilizado para obtência da base, com este objeto também se pode
     * controlar as versões do banco, mantendo assim a consistencia da base dentro da aplicação.
     *
     * @return SQLiteOpenHelper da empresa designada ao DaoController.
     */
    public SAVSQLiteOpenHelper getSqLiteOpenHelper() {
        return this.sqLiteOpenHelper;
    }
}
