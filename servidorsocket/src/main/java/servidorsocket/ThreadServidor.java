/*
 * Periodically removes offices whose last keep-alive is older than one sleep period, then logs how
 * many offices remain and how many notes were transferred.
 */
package servidorsocket;

import comum.ControleLog;
import comum.ThreadBase;

import dados.DadosEscritorio;

/**
 * Removes the offices that sent no keep-alive for a whole cycle.
 */
public class ThreadServidor extends ThreadBase {

    private final ControleLog controleLog = new ControleLog();

    @Override
    public void executar() {

        // For example, tempoSleep 300 gives a cutoff 300000 ms ago. An office last seen 301 s ago
        // is removed; one seen 299 s ago stays.
        long llLimite = System.currentTimeMillis() - getTempoSleep() * 1000L;

        for (DadosEscritorio lDadosEscritorio : ServidorSocket.iControleEscritorios.getEscritorios()) {

            // Logging depends on removerEscritorio's result, so an office that another thread
            // removed first is not logged here.
            if (lDadosEscritorio.getUltimoKeepAlive().getTime() < llLimite
                    && ServidorSocket.iControleEscritorios.removerEscritorio(lDadosEscritorio.getCodigoIdentificador())) {

                controleLog.log("Escritório " + lDadosEscritorio.getCodigoIdentificador() + " removido, último alive: " + lDadosEscritorio.getUltimoKeepAlive());

            }

        }

        controleLog.log("Escritórios conectados: " + ServidorSocket.iControleEscritorios.getEscritorios().size()
                + ". Notas transferidas: " + ServidorSocket.iControleEscritorios.getNotasTransferidas());

    }

    @Override
    public void acoesExcecao(Exception ex) {
        controleLog.log(ControleLog.ERRO, "Exceção na ThreadServidor: " + ex);
    }

}
