/*
 * Builds key strings per company by joining a fixed prefix with the company code, so the same
 * setting gets a separate key for each company.
 */
package com.fenmeren.savmobile.view;

import java.util.Locale;

public class ConfigGeral{

    private static final String INPUT_CODIGO_DESCRICAO = "codigo_descricao_%d";
    /**
     * Public keys that, unlike the prefixes below, carry no company code.
     */
    public static final String LOGIN_SALVO = "login_salvo";
    public static final String SENHA_SALVA = "senha_salva";
    public static final String SALVA_CREDENCIAIS = "salva_cedenciais";
    private static final String INICIO_BLOQUEIO = "inicio_bloqueio";
    private static final String VENDEDOR = "vendedor_empresa_";
    private static final String PRIMEIRA_EXEC = "primeira_exec_";
    private static final String EMISSOR = "emissor_empresa_";
    private static final String BAIXAR_IMAGENS = "imagens_empresa_";
    private static final String SENHA = "senha_empresa_";
    private static final String LOGIN = "login_empresa_";
    private static final String PIN = "pin_empresa_";
    private static final String AVISO_PRODUTO = "aviso_produto_%d";

    /**
     * Here the prefix itself holds the %d, so company 3 gives aviso_produto_3.
     */
    public static String configAvisoProduto(int empresa) {
        // The fixed pt-BR locale keeps the formatted digits the same whatever the device locale
        // is.
        return String.format(new Locale("pt", "BR"), AVISO_PRODUTO, empresa);
    }

    public static String configGatilhoDeBloqueio(int empresa) {
        // No separator is added, so company 5 gives inicio_bloqueio5.
        return String.format(new Locale("pt", "BR"), "%s%d", INICIO_BLOQUEIO, empresa);
    }

    public static String configuracaoVendedor(int cdEmpresa) {
        // Company 2 gives vendedor_empresa_2; configuracaoPrimeiraExec through configuracaoLogin
        // build their keys the same way.
        return String.format(new Locale("pt", "BR"), "%s%d", VENDEDOR, cdEmpresa);
    }

    public static String configuracaoPrimeiraExec(int cdEmpresa) {
        return String.format(new Locale("pt", "BR"), "%s%d", PRIMEIRA_EXEC, cdEmpresa);
    }

    public static String configuracaoEmissor(int cdEmpresa) {
        return String.format(new Locale("pt", "BR"), "%s%d", EMISSOR, cdEmpresa);
    }

    public static String configuracaoImagens(int cdEmpresa) {
        return String.format(new Locale("pt", "BR"), "%s%d", BAIXAR_IMAGENS, cdEmpresa);
    }

    public static String configuracaoSenha(int cdEmpresa) {
        return String.format(new Locale("pt", "BR"), "%s%d", SENHA, cdEmpresa);
    }

    public static String configuracaoLogin(int cdEmpresa) {
        return String.format(new Locale("pt", "BR"), "%s%d", LOGIN, cdEmpresa);
    }

    public static String configuracaoEdtNumerico(int cdEmpresa) {
        return String.format(new Locale("pt", "BR"), "%s%d", INPUT_CODIGO_DESCRICAO, cdEmpresa);
    }
}
