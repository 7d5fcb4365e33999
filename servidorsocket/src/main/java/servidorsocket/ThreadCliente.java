/*
 * Handles one accepted socket. It unmarshals the HTTP body as a DadosRequisicaoCliente, gives a
 * new ControleAcoes the request and an output stream, and lets ProcessarRequisicao write the
 * answer. The try-with-resources then closes the socket.
 */
package servidorsocket;

import comum.ControleLog;

import comunicacao.SocketUtils;

import dados.DadosRequisicaoCliente;
import dados.DadosXML;

import java.io.PrintStream;
import java.net.Socket;

/**
 * Serves one connection: reads the request, has ControleAcoes answer it, closes the connection.
 */
public class ThreadCliente implements Runnable {

    private final Socket iSocket;
    private final ControleLog controleLog = new ControleLog();

    public ThreadCliente(Socket aSocket) {
        iSocket = aSocket;
    }

    @Override
    public void run() {

        try (Socket lSocket = iSocket) {

            // A new ControleAcoes per connection keeps request state separate between threads.
            ControleAcoes lControleAcoes = new ControleAcoes();

            lControleAcoes.setDadosRequisicaoCliente(DadosXML.fromXML(SocketUtils.lerCorpoHttp(lSocket.getInputStream()), DadosRequisicaoCliente.class));
            // The answer's XML header declares windows-1252.
            lControleAcoes.setPrintStream(new PrintStream(lSocket.getOutputStream(), true, "windows-1252"));

            lControleAcoes.ProcessarRequisicao();

        } catch (Exception ex) {

            // A body that does not unmarshal ends here with nothing written. ServidorSocketTest's
            // "nada" request gets zero bytes back.
            controleLog.log(ControleLog.ERRO, "Requisição inválida do cliente " + iSocket.getInetAddress().getHostAddress() + ": " + ex);

        }

    }

}
