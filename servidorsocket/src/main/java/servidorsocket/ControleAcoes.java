/*
 * Handles one decoded client request against the office registry shared through
 * ServidorSocket.iControleEscritorios. The caller sets the request and the output stream, then
 * calls ProcessarRequisicao, which dispatches on the request type. Each action looks up the office
 * by its identifier, reads or changes its company list and its note queue, and answers through
 * EnviarResposta with a status-coded XML body behind an HTTP 200 header. A note goes through the
 * queue in order: it is inserted (type 1), served to the office (2), marked as downloaded (7), and
 * finally removed when its sender consults it (3). Most queue changes happen only after the
 * response was written without error.
 */
package servidorsocket;

import comum.ControleLog;

import dados.DadosEmpresa;
import dados.DadosEscritorio;
import dados.DadosRequisicaoCliente;

import java.io.PrintStream;
import java.util.Date;
import java.util.Objects;

import javax.xml.bind.JAXBException;

public class ControleAcoes {

    /**
     * Must be set before ProcessarRequisicao is called, because every action reads the identifier,
     * the type and the other fields from it.
     */
    private DadosRequisicaoCliente iDadosRequisicaoCliente;
    /**
     * May be null. In that case EnviarResposta writes nothing and reports success, so the state
     * changes still happen.
     */
    private PrintStream iPrintStream;

    private final ControleLog controleLog = new ControleLog();

    /**
     * VerificaEscritorio receives the identifier before any action runs, and the same identifier
     * is attached to the log. The method returns the action's outcome. An unknown type is logged,
     * gets no response and returns false.
     */
    public boolean ProcessarRequisicao() {

        boolean lbRetorno = false;

        ServidorSocket.iControleEscritorios.VerificaEscritorio(iDadosRequisicaoCliente.getCodigoIdentificador());

        controleLog.setCodigoIdentificador(iDadosRequisicaoCliente.getCodigoIdentificador());

        switch (iDadosRequisicaoCliente.getTipo()) {

            case 1:
                lbRetorno = InserirNota();
                break;
            case 2:
                lbRetorno = BaixarNota();
                break;
            case 3:
                lbRetorno = ConsultarNota();
                break;
            case 4:
                lbRetorno = CarregarEmpresas();
                break;
            case 5:
                lbRetorno = removerEscritorio();
                break;
            case 6:
                lbRetorno = atualizarAliveEscritorio();
                break;
            case 7:
                lbRetorno = marcarNotaBaixada();
                break;
            case 8:
                lbRetorno = consultarEmpresa();
                break;
            default:
                controleLog.log("Tipo da requisição não informada.");
                break;
        }

        return lbRetorno;

    }

    /**
     * Flags the office's current note, as returned by getNota, as downloaded. ConsultarNota later
     * uses this flag to release the note. The flag is set only when the status 1 reply was
     * written.
     */
    private boolean marcarNotaBaixada() {

        boolean lbRetorno = false;
        DadosEscritorio lDadosEscritorio;
        DadosRequisicaoCliente lDadosNota;

        lDadosEscritorio = ServidorSocket.iControleEscritorios.getEscritorio(iDadosRequisicaoCliente.getCodigoIdentificador());

        // The company list must have been loaded by a type 4 request; while it is empty, every
        // note action answers -6.
        if (!lDadosEscritorio.getListaDadosEmpresa().isEmpty()) {

            lDadosNota = lDadosEscritorio.getNota();

            if (lDadosNota != null) {

                controleLog.log("Nota marcada como baixada");

                if (EnviarResposta(1)) {

                    lDadosNota.setNotaBaixadaEscritorio(true);

                    lbRetorno = true;

                }

            } else {

                controleLog.log("Erro marcando nota como baixada");

                EnviarResposta(-1);

            }

        } else {
            controleLog.log("Configuração não de empresas encontrada.");
            EnviarResposta(-6);
        }

        return lbRetorno;

    }

    /**
     * Replaces the office's company list with the one in the request. The write status is ignored
     * and the method always returns true.
     */
    private boolean CarregarEmpresas() {

        DadosEscritorio lDadosEscritorio;

        controleLog.log("Inicio receber empresas.");

        lDadosEscritorio = ServidorSocket.iControleEscritorios.getEscritorio(iDadosRequisicaoCliente.getCodigoIdentificador());

        lDadosEscritorio.setListaDadosEmpresa(iDadosRequisicaoCliente.getListaEmpresas());

        EnviarResposta(1);

        controleLog.log("Fim receber empresas.");

        return true;

    }

    /**
     * Sends the office's current note (CNPJ, key and content) inside CDATA with status 1, or
     * status 4 when there is none. The note stays queued, because removal belongs to ConsultarNota
     * once the note is flagged as downloaded.
     */
    private boolean BaixarNota() {

        boolean lbRetorno = false;
        DadosRequisicaoCliente lDadosNota;
        DadosEscritorio lDadosEscritorio;

        lDadosEscritorio = ServidorSocket.iControleEscritorios.getEscritorio(iDadosRequisicaoCliente.getCodigoIdentificador());

        if (!lDadosEscritorio.getListaDadosEmpresa().isEmpty()) {

            lDadosNota = lDadosEscritorio.getNota();

            if (lDadosNota != null) {

                if (EnviarResposta(1, ControleXml.getSessaoCDATA(ControleXml.getXmlConteudoNota(lDadosNota)))) {

                    lbRetorno = true;

                }

                controleLog.log("Nota enviada.");

            } else {

                controleLog.log("Sem notas.");

                EnviarResposta(4);

            }

        } else {
            controleLog.log("Configuração não de empresas encontrada.");
            EnviarResposta(-6);
        }

        return lbRetorno;

    }

    /**
     * Answers the sender of a note. Status 5 means it may send the next note, 2 means the note is
     * queued but not yet downloaded, 3 means another note of the same CNPJ is queued (its key is
     * returned), and -1 means the company is unknown.
     */
    private boolean ConsultarNota() {

        boolean lbRetorno = false;
        DadosRequisicaoCliente lDadosNota;
        DadosEscritorio lDadosEscritorio;
        DadosEmpresa lDadosEmpresa;

        lDadosEscritorio = ServidorSocket.iControleEscritorios.getEscritorio(iDadosRequisicaoCliente.getCodigoIdentificador());

        lDadosEmpresa = lDadosEscritorio.getDadosEmpresa(iDadosRequisicaoCliente.getCnpj());

        controleLog.log("consulta nota.");

        // Any exception is only logged: no response is sent and false is returned.
        try {

            if (lDadosEmpresa != null) {

                lDadosNota = lDadosEscritorio.VerificaNotaEnviadaEscritorio(iDadosRequisicaoCliente.getChaveNota());

                if (lDadosNota != null) {

                    if (lDadosNota.isNotaBaixadaEscritorio()) {

                        if (EnviarResposta(5)) {

                            controleLog.log("consulta nota: pode enviar");

                            // Removal and the transfer counter happen only after the status 5
                            // reply was written, so a failed write keeps the note queued for the
                            // next consult.
                            lDadosEscritorio.getListaDadosNota().remove(lDadosNota);

                            ServidorSocket.iControleEscritorios.adicionarNotaTransferida();

                            lbRetorno = true;

                        }

                    } else {

                        controleLog.log("consulta nota: aguardar");

                        EnviarResposta(2);

                    }

                } else {

                    // When the key is not queued, the sender may proceed only if no other note of
                    // its CNPJ is waiting.
                    lDadosNota = lDadosEscritorio.PossuiCNPJFila(iDadosRequisicaoCliente.getCnpj());

                    if (lDadosNota == null) {

                        controleLog.log("consulta nota: pode enviar 2");

                        EnviarResposta(5);

                        lbRetorno = true;

                    } else {

                        controleLog.log("consulta nota: aguardar outra nota");

                        EnviarResposta(3, lDadosNota.getChaveNota());

                    }

                }

            } else {

                EnviarResposta(-1, "Configuração não encontrada");

            }

        } catch (Exception ex) {

            controleLog.log("Erro consultado nota: " + ex.getMessage());

        }

        return lbRetorno;

    }

    /**
     * Keeps at most one distinct note key per CNPJ in the queue. A different key for a CNPJ that
     * already has a queued note is answered with status 3 and the queued key. A resend with the
     * same key passes the check and is appended again.
     */
    private boolean InserirNota() {

        boolean lbRetorno = false;
        DadosRequisicaoCliente lDadosNota;
        DadosEscritorio lDadosEscritorio;
        DadosEmpresa lDadosEmpresa;

        lDadosEscritorio = ServidorSocket.iControleEscritorios.getEscritorio(iDadosRequisicaoCliente.getCodigoIdentificador());

        lDadosEmpresa = lDadosEscritorio.getDadosEmpresa(iDadosRequisicaoCliente.getCnpj());

        controleLog.log("Inicio inserir Nota");

        if (lDadosEmpresa != null) {

            if (lDadosEmpresa.getPermiteBaixarNotas()) {

                lDadosNota = lDadosEscritorio.PossuiCNPJFila(iDadosRequisicaoCliente.getCnpj());

                if (lDadosNota != null && !Objects.equals(iDadosRequisicaoCliente.getChaveNota(), lDadosNota.getChaveNota())) {

                    controleLog.log("Tentou enviar duas notas.");

                    EnviarResposta(3, lDadosNota.getChaveNota());

                } else {
                    // Logs the content size in bytes, encoded with the platform default charset.
                    controleLog.log("thread " + Thread.currentThread().getName() + " recebeu nota: " + iDadosRequisicaoCliente.getConteudo().getBytes().length);

                    // The note joins the queue only if the status 1 acknowledgement was written.
                    if (EnviarResposta(1)) {

                        lDadosEscritorio.getListaDadosNota().add(iDadosRequisicaoCliente);

                        lbRetorno = true;

                    }

                }

            } else {

                EnviarResposta(-1, "Empresa sem permissão.");

            }

        } else {

            EnviarResposta(-1, "Configuração não encontrada");

        }

        return lbRetorno;

    }

    /**
     * Both outcomes answer status 1 and differ only in the message. The return value tells whether
     * an office was actually removed.
     */
    private boolean removerEscritorio() {

        boolean lbRetorno;

        controleLog.log("Inicio remover escritorio");

        lbRetorno = ServidorSocket.iControleEscritorios.removerEscritorio(getDadosRequisicaoCliente().getCodigoIdentificador());

        if (lbRetorno) {
            controleLog.log("Escritorio removido.");
            EnviarResposta(1, "Escritório removido.");
        } else {
            controleLog.log("Escritorio inexistente.");
            EnviarResposta(1, "Escritório inexistente.");
        }

        return lbRetorno;

    }

    /**
     * Records the time of this request as the office's last keep-alive, or answers -1 if the
     * identifier is not registered.
     */
    private boolean atualizarAliveEscritorio() {

        boolean lbRetorno;

        controleLog.log("Inicio alive escritorio");

        DadosEscritorio dadosEscritorio = ServidorSocket.iControleEscritorios.getEscritorio(getDadosRequisicaoCliente().getCodigoIdentificador());

        if (dadosEscritorio != null) {

            dadosEscritorio.setUltimoKeepAlive(new Date());

            controleLog.log("Alive escritorio: " + dadosEscritorio.getCodigoIdentificador() + " - " + dadosEscritorio.getUltimoKeepAlive());

            EnviarResposta(1);

            lbRetorno = true;

        } else {

            EnviarResposta(-1, "Escritório não encontrado.");

            lbRetorno = false;

        }

        return lbRetorno;

    }

    /**
     * Serialises the company found by CNPJ with toXML and sends it inside CDATA. A JAXB failure is
     * answered with -1 and its message. The return value is true only when the status 1 reply was
     * written.
     */
    private boolean consultarEmpresa() {

        boolean lbRetorno = false;
        DadosEscritorio dadosEscritorio;
        DadosEmpresa dadosEmpresa;

        controleLog.log("Inicio consultarEmpresa");

        dadosEscritorio = ServidorSocket.iControleEscritorios.getEscritorio(getDadosRequisicaoCliente().getCodigoIdentificador());

        if (dadosEscritorio != null) {

            dadosEmpresa = dadosEscritorio.getDadosEmpresa(getDadosRequisicaoCliente().getCnpj());

            if (dadosEmpresa != null) {

                try {
                    lbRetorno = EnviarResposta(1, ControleXml.getSessaoCDATA(dadosEmpresa.toXML()));
                } catch (JAXBException ex) {
                    EnviarResposta(-1, "Problema ao transformar o objeto de empresa em XML: " + ex.getMessage());
                }

            } else {

                EnviarResposta(-1, "Empresa não encontrada.");

            }

        } else {

            EnviarResposta(-1, "Escritório não encontrado.");

        }

        controleLog.log("Fim consultarEmpresa");

        return lbRetorno;

    }

    /**
     * An empty XML argument makes the three-argument form choose the variant without an extra
     * fragment.
     */
    private boolean EnviarResposta(int aiStatus, String asMensagem) {
        return EnviarResposta(aiStatus, asMensagem, "");
    }

    private boolean EnviarResposta(int aiStatus) {

        return EnviarResposta(aiStatus, "", "");
    }

    /**
     * Builds a minimal HTTP 200 header, a blank line and the XML body. For example, status 4 with
     * no message gives "HTTP/1.0 200 OK\r\n\r\n<?xml ...?><dadosRetorno
     * codigo="4"><mensagem></mensagem></dadosRetorno>". println then adds a line separator.
     */
    private boolean EnviarResposta(int aiStatus, String asMensagem, String asXml) {

        boolean lbRetorno = false;
        String lsXmlResposta = "HTTP/1.0 200 OK\r\n\r\n";

        if (asXml.length() == 0) {
            lsXmlResposta += ControleXml.getXmlRetorno(aiStatus, asMensagem);
        } else {
            lsXmlResposta += ControleXml.getXmlRetorno(aiStatus, asMensagem, asXml);
        }

        if (iPrintStream != null) {

            iPrintStream.println(lsXmlResposta);

            // checkError flushes the stream and reports any error seen so far on it, so a broken
            // connection shows up here as a false result.
            if (!iPrintStream.checkError()) {

                controleLog.log("Envio de responta com sucesso. resposta: " + lsXmlResposta);

                lbRetorno = true;

            } else {

                controleLog.log("Envio de responta com erro. resposta: " + lsXmlResposta);

            }

        } else {

            lbRetorno = true;

        }

        return lbRetorno;

    }

    /**
     * @return the iDadosRequisicaoCliente
     */
    public DadosRequisicaoCliente getDadosRequisicaoCliente() {
        return iDadosRequisicaoCliente;
    }

    /**
     * @param aDadosRequisicaoCliente the iDadosRequisicaoCliente to set
     */
    public void setDadosRequisicaoCliente(DadosRequisicaoCliente aDadosRequisicaoCliente) {
        iDadosRequisicaoCliente = aDadosRequisicaoCliente;
    }

    public PrintStream getPrintStream() {
        return iPrintStream;
    }

    /**
     * @param aPrintStream the iPrintStream to set
     */
    public void setPrintStream(PrintStream aPrintStream) {
        iPrintStream = aPrintStream;
    }

}
