/*
 * Each cycle reports this server's identifier and port to the gerenciador as a keep-alive and logs
 * whether it was accepted. ThreadBase sends exceptions to acoesExcecao, and the next cycle still
 * runs.
 */
package servidorsocket;

import comum.ControleLog;
import comum.ThreadBase;

import comunicacao.SocketUtils;

import dados.DadosRequisicao;
import dados.DadosRetorno;

/**
 * Keeps this server alive at the gerenciador.
 */
public class ThreadAlive extends ThreadBase {

    private final ControleLog controleLog = new ControleLog();

    @Override
    public void executar() {

        DadosRequisicao lDadosRequisicao = new DadosRequisicao();
        lDadosRequisicao.setTipo(DadosRequisicao.ATUALIZAR_KEEP_ALIVE_SERVIDOR);
        // ServidorSocketTest expects this to equal the identifier the gerenciador returned when
        // the server registered.
        lDadosRequisicao.setIdentificadorServidor(ServidorSocket.getIdentificador());
        lDadosRequisicao.setPorta(ServidorSocket.getPorta());

        DadosRetorno dadosRetorno = SocketUtils.enviarRequisicaoGerenciador(lDadosRequisicao);

        if (dadosRetorno.getCodigo() == 1) {
            controleLog.log("Alive servidor enviado: " + dadosRetorno.getMensagem());
        } else {
            controleLog.log(ControleLog.ERRO, "Erro no alive do servidor: " + dadosRetorno.getMensagem());
        }

    }

    @Override
    public void acoesExcecao(Exception ex) {
        controleLog.log(ControleLog.ERRO, "Exceção na ThreadAlive: " + ex);
    }

}
