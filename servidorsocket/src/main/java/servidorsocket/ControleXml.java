/*
 * Builds the server's response XML by joining strings: a fixed declaration with windows-1252
 * encoding, a dadosRetorno element carrying the status in its codigo attribute and a mensagem
 * child, and optionally an extra fragment after it. Values are inserted exactly as passed, with no
 * escaping. Note payloads are framed as cnpj, chaveNota and conteudo elements and can be wrapped
 * in CDATA.
 */
package servidorsocket;

import dados.DadosRequisicaoCliente;

public class ControleXml {

    public static String getheaderXml() {

        String lsXml;

        lsXml = "<?xml version=\"1.0\" encoding=\"windows-1252\" standalone=\"yes\"?>";

        return lsXml;
    }

    /**
     * Returns three sibling elements with no root, so it is meant to be placed inside another
     * element, such as the CDATA section of a response.
     */
    public static String getXmlConteudoNota(DadosRequisicaoCliente aDados) {

        String lsXml = "";

        lsXml = "<cnpj>" + aDados.getCnpj() + "</cnpj>"
                + "<chaveNota>" + aDados.getChaveNota() + "</chaveNota>"
                + "<conteudo>" + aDados.getConteudo() + "</conteudo>";

        return lsXml;
    }

    public static String getXmlRetorno(int alRetorno, String asMensagem) {

        String lsXml = "";
        lsXml = getheaderXml();
        lsXml += "<dadosRetorno codigo=\"" + alRetorno + "\">"
                + "<mensagem>" + asMensagem + "</mensagem>"
                + "</dadosRetorno>";

        return lsXml;

    }

    /**
     * The extra fragment sits after mensagem and inside dadosRetorno.
     */
    public static String getXmlRetorno(int alRetorno, String asMensagem, String asXml) {

        String lsXml = "";
        lsXml = getheaderXml();
        lsXml += "<dadosRetorno codigo=\"" + alRetorno + "\">"
                + "<mensagem>" + asMensagem + "</mensagem>"
                + asXml
                + "</dadosRetorno>";

        return lsXml;

    }

    /**
     * CDATA lets markup travel as plain text. A "]]>" inside asXml would end the section early.
     */
    public static String getSessaoCDATA(String asXml) {

        String lsXml;

        lsXml = "<![CDATA[" + asXml + "]]>";

        return lsXml;

    }

}
