/*
 * Sends this office's keep-alive to the gerenciador and logs the result.
 * verificaSituacaoEscritorio fills a DadosRequisicao with the identifier and the versions held in
 * ClasseAcessoPB and sends it through SocketUtils. SocketUtils does not throw, so codigo is the
 * only sign of failure.
 */
package escritorio;

import comum.ControleLog;

import comunicacao.SocketUtils;

import dados.DadosRequisicao;
import dados.DadosRetorno;

/**
 * The office's exchanges with the gerenciador.
 */
public class ComunicacaoEscritorio {

    private final ControleLog controleLog = new ControleLog();

    private long codigoIdentificador;

    public long getCodigoIdentificador() {
        return codigoIdentificador;
    }

    public void setCodigoIdentificador(long codigoIdentificador) {
        this.codigoIdentificador = codigoIdentificador;
        // Until this is called, requests carry the long default of 0.
        controleLog.setCodigoIdentificador(codigoIdentificador);
    }

    public void verificaSituacaoEscritorio() {

        DadosRequisicao lDadosRequisicao = new DadosRequisicao();
        lDadosRequisicao.setTipo(DadosRequisicao.ATUALIZAR_KEEP_ALIVE_ESCRITORIO);
        lDadosRequisicao.setCodigoIdentificador(getCodigoIdentificador());
        lDadosRequisicao.setVersao(ClasseAcessoPB.getVersao());
        lDadosRequisicao.setVersaoContabil(ClasseAcessoPB.getVersaoContabil());

        DadosRetorno dadosRetorno = SocketUtils.enviarRequisicaoGerenciador(lDadosRequisicao);

        // Any codigo other than 1, including -1 from a failed connection, is logged as an error.
        if (dadosRetorno.getCodigo() == 1) {
            controleLog.log("Situação do escritório atualizada: " + dadosRetorno.getMensagem());
        } else {
            controleLog.log(ControleLog.ERRO, "Erro ao atualizar a situação do escritório: " + dadosRetorno.getMensagem());
        }

    }

}
