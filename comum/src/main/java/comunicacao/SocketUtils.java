/*
 * Carries XML requests as raw HTTP/1.0 over a plain socket. enviarRequisicaoGerenciador marshals
 * the request, sends it with enviarRequisicao to the address in Enderecos, and unmarshals the
 * reply body as a DadosRetorno. Any failure becomes codigo -1 with a message, so callers never get
 * an exception. lerCorpoHttp serves both sides: it reads the body of an incoming request as well
 * as that of a response.
 */
package comunicacao;

import comum.Enderecos;

import dados.DadosRequisicao;
import dados.DadosRetorno;
import dados.DadosXML;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * The wire form: an HTTP POST whose body is XML; the answer is read up to the end of the connection.
 */
public class SocketUtils {

    public static DadosRetorno enviarRequisicaoGerenciador(DadosRequisicao aDadosRequisicao) {

        try {

            byte[] lResposta = enviarRequisicao(Enderecos.getIpGerenciador(), Enderecos.getPortaGerenciador(),
                    aDadosRequisicao.toXML().getBytes(StandardCharsets.UTF_8));

            return DadosXML.fromXML(lResposta, DadosRetorno.class);

        } catch (Exception ex) {

            return new DadosRetorno(-1, "Erro na comunicação com o gerenciador " + Enderecos.getIpGerenciador()
                    + ":" + Enderecos.getPortaGerenciador() + ": " + ex);

        }

    }

    public static byte[] enviarRequisicao(String asIp, int aiPorta, byte[] aCorpo) throws IOException {

        try (Socket lSocket = new Socket(asIp, aiPorta)) {

            OutputStream lSaida = lSocket.getOutputStream();
            // Content-Length lets the receiver stop at the end of the body instead of waiting for
            // the connection to close.
            lSaida.write(("POST / HTTP/1.0\r\nContent-Length: " + aCorpo.length + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            lSaida.write(aCorpo);
            lSaida.flush();

            // The socket stays open until the reply body has been read, and closes when the try
            // ends.
            return lerCorpoHttp(lSocket.getInputStream());

        }

    }

    // Skips the request or status line and the headers; the body is Content-Length bytes, or all up to the end.
    public static byte[] lerCorpoHttp(InputStream aEntrada) throws IOException {

        int liTamanho = -1;
        String lsLinha;

        // The first line, such as POST / HTTP/1.0 or HTTP/1.0 200 OK, is read and dropped.
        lerLinha(aEntrada);

        // An empty line ends the headers. At end of stream lerLinha also returns an empty string,
        // so a cut-off header block ends the loop too.
        while (!(lsLinha = lerLinha(aEntrada)).isEmpty()) {
            if (lsLinha.toLowerCase().startsWith("content-length:")) {
                // The header name matches in any case; "Content-Length: 42" gives 42. A value that
                // is not a number throws NumberFormatException.
                liTamanho = Integer.parseInt(lsLinha.substring("content-length:".length()).trim());
            }
        }

        // Without Content-Length, as in GerenciadorTeste's reply, the body is everything up to the
        // close. readNBytes returns fewer bytes if the stream ends early.
        return liTamanho < 0 ? aEntrada.readAllBytes() : aEntrada.readNBytes(liTamanho);

    }

    private static String lerLinha(InputStream aEntrada) throws IOException {

        StringBuilder lLinha = new StringBuilder();
        int liByte;

        // Each byte is cast to a char on its own, so only ASCII header text reads as intended.
        // Dropping '\r' makes CRLF and bare LF line endings both work.
        while ((liByte = aEntrada.read()) != -1 && liByte != '\n') {
            if (liByte != '\r') {
                lLinha.append((char) liByte);
            }
        }

        return lLinha.toString();

    }

}
