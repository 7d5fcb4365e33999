/*
 * Runs one cycle of office checks: it asks ClasseAcessoPB's office communication object to check
 * the office's situation, then looks for a newer Busca NF-e version unless ClasseAcessoPB reports
 * the web domain. The update endpoint answers with text of the form "version|downloadLink".
 * validaRetornoSGD checks that answer and extracts the link, and getVersaoRetornoSGD extracts the
 * version. The result is published through ClasseAcessoPB's new-version flag and downloaded-file
 * setters. Stopping the thread also cancels a download in progress, because the same InternetUtils
 * instance serves both.
 */
package escritorio;

import comum.ControleLog;
import comum.Enderecos;
import comum.ThreadBase;

import comunicacao.InternetUtils;

import dados.DadosRetorno;

public class ThreadEscritorio extends ThreadBase {

    private final ControleLog controleLog = new ControleLog();
    /**
     * One instance serves the update request, the download and the cancel flag, so a stop
     * requested through setPararThread reaches a download started by executar.
     */
    private final InternetUtils internetUtils = new InternetUtils();

    /**
     * The stop flag is copied to the download cancel flag, so a long download does not hold the
     * thread after a stop is requested.
     */
    @Override
    public void setPararThread(boolean pararThread) {
        super.setPararThread(pararThread);
        internetUtils.setCancelarDownload(pararThread);
    }

    @Override
    public void acoesExcecao(Exception ex) {
        controleLog.log(ControleLog.ERRO, "Exceção na ThreadEscritorio: " + ex);
    }

    @Override
    public void executar() {

        // The situation check always runs first, and the version check follows in the same cycle.
        verificaSituacaoEscritorio();

        verificaVersaoDisponivel();

    }

    public void verificaSituacaoEscritorio() {

        ClasseAcessoPB.getComunicacaoEscritorio().verificaSituacaoEscritorio();

    }

    private void verificaVersaoDisponivel() {

        if (!ClasseAcessoPB.isDominioWeb()) {

            controleLog.log("Iniciando verificaVersaoDisponivel...");

            String lsVersaoBuscaNFe = ClasseAcessoPB.getVersao();
            String lsVersaoContabil = ClasseAcessoPB.getVersaoContabil();
            // The lookup is keyed by the contábil version sent as a query parameter, not by the
            // Busca NF-e version that is compared below.
            String lsLinkSGD = Enderecos.getLinkAtualizacao() + "/linkAtualizacao.jsp?tipo=0&sistemaVersao=1&versao=" + lsVersaoContabil;

            controleLog.log("Versão do Busca NF-e atual: " + lsVersaoBuscaNFe);
            controleLog.log("Versão do Contábil: " + lsVersaoContabil);

            DadosRetorno dadosRetorno = internetUtils.enviaRequisicao(lsLinkSGD);

            // Code 1 means the request succeeded and the message carries the endpoint's response
            // body.
            if (dadosRetorno.getCodigo() == 1) {

                String lsRetornoSGD = dadosRetorno.getMensagem();

                // The validation result replaces the request result. On failure validaRetornoSGD
                // has already logged the reason, so no else branch follows and the new-version
                // flag keeps its previous value.
                dadosRetorno = validaRetornoSGD(lsRetornoSGD);

                if (dadosRetorno.getCodigo() == 1) {

                    String lsLinkDownload = dadosRetorno.getMensagem();

                    // Parsing is safe here because a code of 1 guarantees a pipe at a position
                    // greater than 0.
                    String lsVersaoBuscaNFeDisponivel = getVersaoRetornoSGD(lsRetornoSGD);

                    controleLog.log("Versão do Busca NF-e disponível no FTP: " + lsVersaoBuscaNFeDisponivel);

                    // Versions are compared as text, character by character, so the download
                    // starts only when the available string sorts after the current one, e.g.
                    // "2.1" against "2.0".
                    if (lsVersaoBuscaNFeDisponivel.compareToIgnoreCase(lsVersaoBuscaNFe) > 0) {

                        controleLog.log("Iniciando download da versão " + lsVersaoBuscaNFeDisponivel + " do Busca NF-e.");

                        dadosRetorno = internetUtils.realizarDownload(lsLinkDownload);

                        if (dadosRetorno.getCodigo() == 1) {

                            // The flag is raised only after a successful download. A failed
                            // download leaves the flag and the stored file as they were.
                            ClasseAcessoPB.setNovaVersaoDisponivel(true);
                            ClasseAcessoPB.setArquivoBaixado(dadosRetorno.getMensagem());

                        } else {
                            controleLog.log(ControleLog.ERRO, "Erro ao realizar download:" + dadosRetorno.getMensagem());
                        }

                    } else {

                        controleLog.log("Versão do Busca NF-e atualizado.");

                        ClasseAcessoPB.setNovaVersaoDisponivel(false);
                    }

                }

            } else {

                controleLog.log(ControleLog.ERRO, "Erro ao enviar requisição para o SGD: " + dadosRetorno.getMensagem());

            }

            controleLog.log("Fim verificaVersaoDisponivel...");

        } else {

            controleLog.log("Verificação de nova versão não realizada por ser DomínioWeb...");

        }

    }

    /**
     * Splits the response at its first pipe and returns code 1 with everything after it as the
     * link, or code -1 with a logged reason. For example, "2.5|pacote.zip" yields "pacote.zip",
     * and any further pipes stay inside the link.
     */
    private DadosRetorno validaRetornoSGD(String asRetornoSGD) {

        int liPosPipe;
        String lsLinkDownload;
        String lsMensagemErro = "";
        DadosRetorno dadosRetorno = null;

        if (asRetornoSGD != null) {

            liPosPipe = asRetornoSGD.indexOf("|");
            // A pipe at index 0 is rejected, since the version before it would be empty.
            if (liPosPipe > 0) {

                lsLinkDownload = asRetornoSGD.substring(liPosPipe + 1, asRetornoSGD.length());

                // A link that is blank after trimming, as in "2.5|  ", is treated as invalid.
                if ((lsLinkDownload != null) && (!lsLinkDownload.trim().equals(""))) {

                    dadosRetorno = new DadosRetorno(1, lsLinkDownload);

                } else {
                    lsMensagemErro = "Link de download inválido.";
                }

            } else {
                lsMensagemErro = "Retorno do SGD inválido.";
            }

        } else {
            lsMensagemErro = "Retorno do SGD nulo.";
        }

        // All three failure paths arrive here with only a message set, and they share one error
        // result and one log line.
        if (dadosRetorno == null) {
            dadosRetorno = new DadosRetorno(-1, lsMensagemErro);
            controleLog.log(ControleLog.ERRO, lsMensagemErro);
        }

        return dadosRetorno;

    }

    /**
     * This requires a pipe in the text: without one, indexOf gives -1 and substring throws. It is
     * only called after validaRetornoSGD has accepted the same string.
     */
    private String getVersaoRetornoSGD(String asRetornoSGD) {

        String lsVersaoDisponivel;

        int liPosPipe = asRetornoSGD.indexOf("|");

        lsVersaoDisponivel = asRetornoSGD.substring(0, liPosPipe);

        return lsVersaoDisponivel;

    }

}
